package seltenix;

/**
 * Times a login from the token exchange's start and reports it when it succeeds.
 */
public class LoginReporter extends Tracer {

    public LoginReporter putAppInfo(String appId, String channel, String session) {
        // The second app field is always sent as "".
        builder.putAppInfo(appId, "", channel, session);
        return this;
    }

    public LoginReporter putSubject(String subject) {
        step(subject);
        return this;
    }

    public LoginReporter begin() {
        // Starts the clock; the cost sent by finish() is counted from here.
        build();
        return this;
    }

    public void finish() {
        report();
    }
}
