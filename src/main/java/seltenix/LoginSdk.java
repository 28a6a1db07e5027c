/*
 * Holds process-wide SDK state in static fields: the app context, the Options passed to init and a
 * lazily created thread pool. Options records the app and SDK identity and settings. Its
 * constructor also stores the context in the shared static field, and getMainDir derives and
 * caches the SDK's storage folder. After the first call, init ignores any later options while a
 * context is held.
 */
package seltenix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import cn.m4399.login.union.support.network.UserAgentPart;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginSdk {
    /**
     * Created on the first getExecutor call; the synchronized getter keeps two concurrent first
     * calls from building two pools.
     */
    private static ExecutorService executor;
    private static Options sdkOptions;
    @SuppressLint("StaticFieldLeak")
    static Context appContext;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadCount());
        }
        return executor;
    }

    public static boolean isDebug() {
        // Reads sdkOptions directly, so init must have run before this is called.
        return "debug".equalsIgnoreCase(sdkOptions.sdkBuildType);
    }

    public static class Options {

        private String mainDir;
        public String appId;
        public String authority;
        public String sdkName;
        public String sdkVersion;
        public String sdkBuildType;
        public final List<UserAgentPart> userAgents = new ArrayList<>();
        public boolean uploadCrash = false;
        public boolean ignoreSslError = true;
        public boolean debuggable;

        public Options(Context context) {
            authority = "";
            // Creating any Options replaces the shared static context, even when that Options is
            // never passed to init.
            appContext = context;
        }

        public Options setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Options setSdkName(String sdkName) {
            this.sdkName = sdkName;
            return this;
        }


        public Options setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        @Override
        public String toString() {
            return "Options{" +
                    "appContext=" + appContext +
                    ", appId='" + appId + '\'' +
                    ", authority='" + authority + '\'' +
                    ", sdkName='" + sdkName + '\'' +
                    ", sdkVersion='" + sdkVersion + '\'' +
                    ", sdkBuildType='" + sdkBuildType + '\'' +
                    ", mainDir='" + mainDir + '\'' +
                    ", userAgent='" + userAgents + '\'' +
                    ", uploadCrash=" + uploadCrash +
                    ", ignoreSslError=" + ignoreSslError +
                    ", debuggable=" + debuggable +
                    '}';
        }

        public String getMainDir() {
            // A non-empty cached path is returned as is. Otherwise the external files folder is
            // tried first, then the internal one.
            if (!TextUtils.isEmpty(mainDir)) {
                return mainDir;
            }

            File mainRoot = appContext.getExternalFilesDir(null);
            if (mainRoot == null) {
                mainRoot = appContext.getFilesDir();
            }

            // mainDir is only set when the sdkName subfolder exists or can be created. If not, the
            // still-unset value is returned and the next call tries again.
            if (FileUtils.ensureDir(mainRoot, sdkName)) {
                mainDir = mainRoot.getAbsolutePath() + File.separator + sdkName;
            }
            return mainDir;
        }

        public Options setDebuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Options addInterceptor(UserAgentPart userAgent) {
            userAgents.add(userAgent);
            return this;
        }
    }

    public static void init(Options options) {
        // The first call always proceeds because sdkOptions starts as null; after that, init
        // returns early as long as a context is held.
        if (sdkOptions != null && appContext != null) {
            return;
        }

        Logger.error("%s", options);

        sdkOptions = options;
        CacheInit.init(appContext);
    }

    public static Context getContext() {
        return appContext;
    }

    public static void log(String action, String extra) {
        Logger.log(action, extra);
    }

    public static Options getOptions() {
        // Passes the current context on, as the constructor writes the shared static context.
        return sdkOptions == null ? new Options(appContext) : sdkOptions;
    }

    /**
     * Uses four threads per processor, held between 5 and 12. One CPU gives 4, raised to 5; two
     * CPUs give 8; four CPUs give 16, capped at 12.
     */
    private static int threadCount() {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        int expect = 4 * cpuCount;
        int least = Math.max(expect, 5);
        return Math.min(least, 12);
    }
}
