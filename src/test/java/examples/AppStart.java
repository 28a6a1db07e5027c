/*
 * Loads the launcher class by reflection from the package manager's launch intent, builds it with
 * that intent, and reads the WebView in the web_content frame to report its loaded URL. It then
 * pumps the main looper for up to three seconds waiting for an alert dialog from the update check,
 * and prints it. It resets the shadow so the back press shows its own dialog, and stops the server
 * at the end.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/**
 * Starts the app as its manifest declares it (application class, launcher activity), with the stub
 * server running, and prints what the screen holds. Run with -Dtest=AppStart; -DnewestVersion=3
 * (and -Dforce=1) make the server offer an update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        for (String key : new String[]{"newestVersion", "force"}) {
            // Each property given on the command line reaches the server as key=value, the form
            // its main takes.
            if (System.getProperty(key) != null) StubServer.main(new String[]{key + "=" + System.getProperty(key)});
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        int id = activity.getResources().getIdentifier("web_content", "id", activity.getPackageName());
        // The id is looked up by name at runtime, and the WebView is taken as the frame's first
        // child.
        WebView web = (WebView) ((FrameLayout) activity.findViewById(id)).getChildAt(0);
        System.out.println("webview loads: " + shadowOf(web).getLastLoadedUrl());

        long end = System.currentTimeMillis() + 3000;
        // The wait ends early once any alert dialog appears; sleeping between idles gives
        // background threads time to post their results.
        while (System.currentTimeMillis() < end && ShadowAlertDialog.getLatestAlertDialog() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        printDialog("update check");
        // Without the reset the update dialog would still be the latest and be printed again after
        // back.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        printDialog("back");
        shadowOf(Looper.getMainLooper()).idle();
        StubServer.stop();
    }

    /**
     * When a dialog exists, it must have both positive and negative buttons, or getText fails.
     */
    private static void printDialog(String when) {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (d == null) {
            System.out.println(when + ": no dialog");
            return;
        }
        System.out.println(when + ": dialog \"" + shadowOf(d).getTitle() + "\" \"" + shadowOf(d).getMessage() + "\" buttons ["
                + d.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
                + d.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
    }
}
