/*
 * Walks a ForceUpdateDialog through the loading panel at 35%, then state 1 and state 2 with
 * AUTH_ERROR, RETRY_LATER and another code, printing the latest dialog after each step. The
 * callbacks only print.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.welvaren.net.ErrorCode;
import com.welvaren.net.ui.ForceUpdateDialog;
import com.welvaren.net.ui.UpdateCallback;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Shows the network dialog: loading with progress, then each error state. Run with -Dtest=ForceUpdateDialogExample. */
@RunWith(RobolectricTestRunner.class)
public class ForceUpdateDialogExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForceUpdateDialog dialog = new ForceUpdateDialog(activity, new UpdateCallback() {
            @Override public void onReload() { System.out.println("callback: reload"); }
            @Override public void onRelogin(int state, int errorCode) { System.out.println("callback: relogin " + state + "/" + errorCode); }
            @Override public void onSupport(String extraInfo) { System.out.println("callback: support " + extraInfo); }
        });
        dialog.show();
        dialog.setProgress(35);
        Screen.printLatestDialog("loading");
        dialog.showError("当前网络未链接，请检查您的网络配置", 1, 0);
        Screen.printLatestDialog("state 1");
        dialog.showError("网络需要授权", 2, ErrorCode.AUTH_ERROR);
        Screen.printLatestDialog("state 2 AUTH_ERROR");
        dialog.showError("服务器繁忙.", 2, ErrorCode.RETRY_LATER);
        // Advancing the main looper three seconds lets the RETRY_LATER countdown tick, so the
        // print shows the label mid-count.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Screen.printLatestDialog("state 2 RETRY_LATER after 3 s");
        dialog.showError("加载失败", 2, 0);
        Screen.printLatestDialog("state 2 other");
        dialog.dismiss();
    }
}
