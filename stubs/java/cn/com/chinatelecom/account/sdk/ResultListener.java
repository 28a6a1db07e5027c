package cn.com.chinatelecom.account.sdk;

/*
 * Stand-in for China Telecom's one-key login SDK (a sign-in service, not the real one): pre-login
 * answers the SIM's masked number and an access code that names the number; the auth page shows
 * the app's page view and answers its login button, back and "other login way".
 */
public interface ResultListener {
    void onResult(String result);
}
