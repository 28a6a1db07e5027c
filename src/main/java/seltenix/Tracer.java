package seltenix;

import android.os.SystemClock;

/**
 * Times one step of a carrier SDK and reports it with its cost in ms once it has worked.
 */
public class Tracer {
    protected final ReportBuilder builder = new ReportBuilder();
    private long begin;

    public Tracer setup(String sdk, String serviceType, String appKey) {
        builder.putString("p3rd", sdk).putString("service", serviceType).putString("appKey", appKey);
        return this;
    }

    public Tracer step(String step) {
        builder.putSubject(step);
        return this;
    }

    /** Starts the clock. */
    public Tracer build() {
        // SystemClock.elapsedRealtime is unaffected by wall-clock changes.
        begin = SystemClock.elapsedRealtime();
        return this;
    }

    public void report() {
        // The cost is counted from build(). Calling report() without build() counts from device
        // boot.
        Reporter.send(builder.putString("cost", String.valueOf(SystemClock.elapsedRealtime() - begin)).build());
    }
}
