/*
 * At start it stores the application context for uploads and wraps whatever default
 * uncaught-exception handler was set before. It then records activity lifecycle events and asks
 * ExceptionHandler to send stored logs. On a crash, report turns the throwable into a stack
 * string, logs it and passes it to ExceptionHandler.reportException. It then waits up to three
 * seconds for a no-op queued on the handler's executor before the earlier handler runs.
 */
package com.lanvelor.fnsdk.tool.crashcatch2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lanvelor.fnsdk.tool.crashcatch2.core.FNUploadManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashInfoManager;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.CrashLog;
import com.lanvelor.fnsdk.tool.crashcatch2.utils.ExceptionHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

/**
 * The crash-catch setup: at start the reports waiting from earlier runs are sent; an uncaught
 * exception is saved as a report (then handed on to the handler installed before), and the
 * activities' lifecycle is kept for the reports.
 */
public class FNCrashCatchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Init comes first so that FNUploadManager holds its context before any later step that
        // uploads.
        FNUploadManager.init(this);
        // Captured before being replaced so that a crash still reaches the handler installed
        // earlier; if there was none this is null, and report is the only step taken.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // report runs before the earlier handler because that handler may end the process,
                // and the report would then be lost.
                report(thread, throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
        registerActivityLifecycleCallbacks(new LifecycleRecorder());
        ExceptionHandler.getInstance().sendErrorLog(this);
    }

    private void report(Thread thread, Throwable throwable) {
        try {
            StringWriter stack = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stack));
            CrashLog.i("uncaught in " + thread.getName() + ": " + throwable);
            ExceptionHandler handler = ExceptionHandler.getInstance();
            handler.reportException(this, "java", "crash", thread.getName() + ": " + throwable,
                    stack.toString(), "", "0");
            // The handler's one worker runs reports in order: once this no-op ran, the report is
            // saved and the process may end.
            handler.executor.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get(3, TimeUnit.SECONDS);
        } catch (Throwable t) {
            // Any failure here is only printed, including a TimeoutException from the three-second
            // wait, so the crash still goes on to the earlier handler.
            t.printStackTrace();
        }
    }

    /**
     * Adds a line such as "MainActivity onResume" per event to CrashInfoManager's list, which
     * keeps only the last 50. Save-instance-state is not recorded.
     */
    private static class LifecycleRecorder implements ActivityLifecycleCallbacks {
        private static void record(Activity activity, String event) {
            CrashInfoManager.getInstance().recordLifeCycle(activity.getClass().getSimpleName() + " " + event);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            record(activity, "onCreate");
        }

        @Override
        public void onActivityStarted(Activity activity) {
            record(activity, "onStart");
        }

        @Override
        public void onActivityResumed(Activity activity) {
            record(activity, "onResume");
        }

        @Override
        public void onActivityPaused(Activity activity) {
            record(activity, "onPause");
        }

        @Override
        public void onActivityStopped(Activity activity) {
            record(activity, "onStop");
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            record(activity, "onDestroy");
        }
    }
}
