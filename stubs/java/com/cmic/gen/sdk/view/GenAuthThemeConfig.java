package com.cmic.gen.sdk.view;

import android.view.View;

/*
 * Stand-in for China Mobile's one-key login SDK (a sign-in service, not the real one): getPhoneInfo
 * answers the SIM's masked number; loginAuth opens an auth page that shows the theme's content view
 * above its own login button and answers a token that names the number, or 200020 on back.
 */
public class GenAuthThemeConfig {
    public View authContentView;

    public static class Builder {
        private final GenAuthThemeConfig config = new GenAuthThemeConfig();

        public Builder setAuthContentView(View view) {
            config.authContentView = view;
            return this;
        }

        public GenAuthThemeConfig build() {
            return config;
        }
    }
}
