package cn.com.chinatelecom.account.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.chinatelecom.account.sdk.ui.AuthActivity;

import java.util.UUID;

/*
 * Stand-in for China Telecom's one-key login SDK (a sign-in service, not the real one): pre-login
 * answers the SIM's masked number and an access code that names the number; the auth page shows
 * the app's page view and answers its login button, back and "other login way".
 */
public class CtAuth {
    private static final CtAuth instance = new CtAuth();

    private Context context;
    private View pageView;
    private View dialogView;
    private ResultListener authListener;
    private Activity authActivity;

    public static CtAuth getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
        this.context = context.getApplicationContext();
    }

    /** The SIM's number (the line number, or a test number when the SIM gives none). */
    public static String phone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line = tm == null ? null : tm.getLine1Number();
        return TextUtils.isEmpty(line) ? "13800000000" : line;
    }

    /** {"result":0,"msg":..,"data":{"number":masked,"accessCode":..}}; -8001 before init. */
    public void requestPreLogin(final ResultListener listener) {
        final String result;
        if (context == null) {
            result = "{\"result\":-8001,\"msg\":\"not init\"}";
        } else {
            String phone = phone(context);
            result = "{\"result\":0,\"msg\":\"success\",\"data\":{\"number\":\"" + phone.substring(0, 3) + "****"
                    + phone.substring(phone.length() - 4) + "\",\"accessCode\":\"ct-" + phone + "-" + UUID.randomUUID() + "\"}}";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(result);
            }
        });
    }

    public void openAuthActivity(Activity activity, View pageView, View dialogView, ResultListener listener) {
        this.pageView = pageView;
        this.dialogView = dialogView;
        this.authListener = listener;
        activity.startActivity(new Intent(activity, AuthActivity.class));
    }

    public void finishAuthActivity() {
        if (authActivity != null) {
            authActivity.finish();
            authActivity = null;
        }
    }

    public View pageView(Activity authActivity) {
        this.authActivity = authActivity;
        return pageView;
    }

    public View dialogView() {
        return dialogView;
    }

    /** Answers the login button: an access code and an auth code for the number. */
    public void answerLogin() {
        String phone = phone(context);
        answer("{\"result\":0,\"msg\":\"success\",\"data\":{\"accessCode\":\"ct-" + phone + "-" + UUID.randomUUID()
                + "\",\"authCode\":\"" + UUID.randomUUID() + "\"}}");
    }

    public void answer(String result) {
        if (authListener != null) {
            authListener.onResult(result);
        }
    }
}
