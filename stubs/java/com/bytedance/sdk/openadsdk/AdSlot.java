package com.bytedance.sdk.openadsdk;

/*
 * Stand-in for the ad SDK (not the real service): a plain replacement that lets the app's ad code
 * run. Loads answer, on the main thread, with an ad object for the slot id (an empty id is an
 * error); shows call the interaction listener as a finished, rewarded ad would.
 */
public class AdSlot {
    String codeId;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
