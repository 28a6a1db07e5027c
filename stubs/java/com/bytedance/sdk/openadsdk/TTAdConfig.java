package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the ad SDK (not the real service): a plain replacement that lets the app's ad code
 * run. Loads answer, on the main thread, with an ad object for the slot id (an empty id is an
 * error); shows call the interaction listener as a finished, rewarded ad would.
 */
public class TTAdConfig {
    String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useMediation(boolean use) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
