package seltenix;

import cn.m4399.login.union.api.PreLoginStatus;
import cn.m4399.login.union.support.AlResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A carrier's pre-login, shared by the providers: waitFor answers with the pre-login that worked,
 * or asks the carrier again (once, for every waiter); complete uses it up after the auth page.
 */
abstract class PreLoginTask<R> {
    private final List<ResultCallback<R>> waiting = new ArrayList<>();
    private AlResult<R> result;
    private boolean running;

    /** Asks the carrier; the answer goes to done. */
    abstract void request();

    /** The masked number of a pre-login that worked. */
    abstract String fakeMobile(R data);

    void done(AlResult<R> answer) {
        result = answer;
        running = false;
        // The waiters are copied and cleared first, so a callback that calls waitFor again is
        // queued for a new request instead of being lost or changing the list being walked.
        List<ResultCallback<R>> callbacks = new ArrayList<>(waiting);
        waiting.clear();
        for (ResultCallback<R> callback : callbacks) {
            callback.onResult(answer);
        }
    }

    void waitFor(ResultCallback<R> callback) {
        // Only a successful result is reused. After a failure, the next waiter triggers a new
        // request.
        if (result != null && result.success()) {
            callback.onResult(result);
            return;
        }
        waiting.add(callback);
        // While a request is running, later waiters only queue, so the carrier is asked once for
        // all of them.
        if (!running) {
            running = true;
            request();
        }
    }

    void complete() {
        // After this, status() gives 80104 and the next waitFor asks the carrier again.
        result = null;
    }

    PreLoginStatus status(String operator, int operatorType) {
        if (result == null) {
            return new PreLoginStatus(80104, operator, operatorType, "");
        }
        return new PreLoginStatus(result.code(), operator, operatorType,
                result.success() ? fakeMobile(result.data()) : "");
    }
}
