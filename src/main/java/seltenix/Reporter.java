package seltenix;

import cn.m4399.login.union.main.SignUtil;
import cn.m4399.login.union.support.AlResult;
import cn.m4399.login.union.support.network.HttpClient;

import org.json.JSONObject;

/**
 * Sends reports (failures, crashes, traces) to the sign-in server's "/onekey/report".
 */
public class Reporter {

    /** Records the report in the log, then sends it. */
    public static void report(JSONObject report) {
        // Logged at record level, unlike send(), which leaves no trace of its own.
        Logger.record("report %s", report);
        send(report);
    }

    public static void send(JSONObject report) {
        HttpClient.request()
                .url(SignUtil.baseUrl() + "/onekey/report")
                .param("report", report.toString())
                .execute(Void.class, new ResultCallback<Void>() {
                    @Override
                    public void onResult(AlResult<Void> result) {
                        // The outcome is only logged; a failed send is not retried.
                        Logger.verbose("report sent: %s", result);
                    }
                });
    }
}
