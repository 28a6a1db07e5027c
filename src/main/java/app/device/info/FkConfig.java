package app.device.info;

/**
 * The device-fingerprint settings: the switch and the upload address come from the server's plugin
 * config (on, through the log-2 channel, until it says otherwise); the channel from the game.
 */
public class FkConfig {
    /**
     * Static, so one server answer switches every instance; isEnabled reads it on each call.
     */
    public static boolean serverEnabled = true;
    /**
     * Copied into postUrl when an instance is made, so a later change reaches only instances made
     * after it.
     */
    public static String serverPostUrl = "";

    /** Where reportEncData sends with GET; empty: through the log-2 channel. */
    public String postUrl = serverPostUrl;
    private String channel = "";

    public boolean isEnabled() {
        return serverEnabled;
    }

    /** Whether the item named key is collected: every item while fingerprinting is on. */
    public boolean isEnabled(String key) {
        // key is not looked at, so no single item can be turned off alone.
        return isEnabled();
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
