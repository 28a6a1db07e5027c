/*
 * Writes uncaught exceptions whose stack trace mentions the SDK's package as JSON report files in
 * a crash folder under the SDK's main directory, and uploads files left by earlier runs. install
 * creates the folder and puts this handler in front of the previously installed default handler.
 * Outside debug builds, install also submits a CrashUploader to the shared executor. The uploader
 * parses each .crash file, sends it through Reporter and deletes it; files that fail to parse stay
 * on disk.
 */
package seltenix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The handler that was the default before install. Every crash is passed on to it after any
     * file is written, so the app's usual crash handling still runs.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler;
    private final String crashDir;

    private CrashHandler(String crashDir, Thread.UncaughtExceptionHandler defaultHandler) {
        this.crashDir = crashDir;
        this.defaultHandler = defaultHandler;
    }

    public static void install() {
        String crashDir = LoginSdk.getOptions().getMainDir() + File.separator + "crash";
        // If the folder cannot be created, the handler is not installed and no upload runs.
        if (!FileUtils.ensureDir(crashDir)) {
            return;
        }

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashDir, Thread.getDefaultUncaughtExceptionHandler()));
        if (!LoginSdk.isDebug()) {
            LoginSdk.getExecutor().submit(new CrashUploader(crashDir));
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String traceMessages = stackTraceOf(throwable);

        // Crashes whose trace lacks the SDK package are only forwarded, never written to disk.
        if (isSdkCrash(traceMessages)) {
            try {
                long ts = System.currentTimeMillis();

                JSONObject crash = new ReportBuilder()
                        .putSubject("crash")
                        .putString("stackTrace", traceMessages)
                        .build();

                // Files are named by millisecond timestamp and opened without append, so a second
                // crash in the same millisecond overwrites the first.
                FileWriter fw = new FileWriter(crashFilePath(ts), false);
                fw.write(crash.toString());
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.warn("Write trace message failed, %s", e.getMessage());
            }
        }

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }

    }

    private boolean isSdkCrash(String message) {
        // Creates the crash folder again if it was removed since install; if that fails, the crash
        // is not written.
        return message.contains("cn.m4399") && FileUtils.ensureDir(crashDir);
    }

    private String crashFilePath(long ts) {
        // For ts 123456 this gives crashDir/123456.crash, whose suffix is the one the uploader
        // filters on.
        return crashDir + File.separator + ts + ".crash";
    }

    /**
     * Captures the printStackTrace output, including any causes, into a string through an
     * in-memory stream.
     */
    private String stackTraceOf(final Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            throwable.printStackTrace(new PrintStream(baos));
        } finally {
            try {
                baos.close();
            } catch (IOException e) {
                Logger.warn("Close stream failed: %s", e.getMessage());
            }
        }
        return baos.toString();
    }

    private static class CrashUploader implements Runnable {

        private final String crashDir;

        public CrashUploader(String crashDir) {
            this.crashDir = crashDir;
        }

        private File[] listCrashFiles(String crashDir) {
            File crashParent = new File(crashDir);
            if (!crashParent.exists()) {
                Logger.error("Parent of exception files not exists: %s", crashDir);
                return new File[0];
            }

            // listFiles returns null when the folder cannot be read, which is why uploadAll checks
            // for null before looping.
            return crashParent.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().endsWith(".crash");
                }
            });
        }

        private void uploadAll(String dir) {
            File[] crashFiles = listCrashFiles(dir);
            if (crashFiles != null && crashFiles.length > 0) {
                for (File file : crashFiles) {
                    String content = FileUtils.readText(file);

                    JSONObject message = null;
                    try {
                        message = new JSONObject(content);

                        Reporter.report(message);

                        // A file is deleted only after its content parses and Reporter.report
                        // returns, so a file that fails to parse is kept and retried at the next
                        // upload.
                        boolean deleted = file.delete();
                        Logger.error("Report crash %s, %s", file.getAbsolutePath(), deleted);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public void run() {
            uploadAll(crashDir);
        }
    }
}
