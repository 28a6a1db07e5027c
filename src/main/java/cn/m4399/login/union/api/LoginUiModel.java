package cn.m4399.login.union.api;

import android.view.View;

import cn.m4399.login.union.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the game puts on the carriers' auth pages: views of its own, the privacy text and the
 * checkbox's first state, and extra arguments sent with the token exchange.
 */
public class LoginUiModel {
    /**
     * Sent with the token exchange. UnicomLogin sends a copy, so keys it sets, such as
     * accessToken, clientId and sign, overwrite any the game gave with the same name.
     */
    private final Map<String, String> extraArg = new HashMap<>();
    private final List<ExtendViewHolder> extendViewHolders = new ArrayList<>();
    private boolean privacyChecked;
    /**
     * Starts with null text, which validate accepts and which stands for the SDK's own line.
     */
    private PrivacySpannableHolder privacySpannableHolder = new PrivacySpannableHolder(null);

    /** A layout of the game's, added to the auth page, with what a click on it does. */
    public static class ExtendViewHolder {
        public final int layoutId;
        public final View.OnClickListener onClick;

        public ExtendViewHolder(int layoutId, View.OnClickListener onClick) {
            this.layoutId = layoutId;
            this.onClick = onClick;
        }
    }

    /**
     * The privacy line under the login button; "%s" marks where the carrier's protocol goes. null
     * takes the SDK's own line.
     */
    public static class PrivacySpannableHolder {
        private final String text;

        public PrivacySpannableHolder(String text) {
            this.text = text;
        }

        public String text() {
            return text;
        }

        /** 0 when the text can be used, else the string resource that says why not. */
        public int validate() {
            return text == null || text.contains("%s") ? 0 : R.string.m4399_login_error_privacy_invalid;
        }
    }

    public LoginUiModel putExtraArg(String key, String value) {
        // A repeated key replaces the earlier value.
        extraArg.put(key, value);
        return this;
    }

    public LoginUiModel addExtendView(ExtendViewHolder holder) {
        // Kept in the order added; nothing stops the same holder from being added twice.
        extendViewHolders.add(holder);
        return this;
    }

    public LoginUiModel setPrivacyChecked(boolean checked) {
        this.privacyChecked = checked;
        return this;
    }

    public LoginUiModel setPrivacy(PrivacySpannableHolder holder) {
        // holder may be null here, and privacySpannableHolder() then returns null, not the
        // default.
        this.privacySpannableHolder = holder;
        return this;
    }

    public Map<String, String> extraArg() {
        // The live map, not a copy: changes made through it reach the next exchange.
        return extraArg;
    }

    public List<ExtendViewHolder> extendViewHolders() {
        return extendViewHolders;
    }

    public boolean noExtendView() {
        return extendViewHolders.isEmpty();
    }

    public boolean privacyChecked() {
        return privacyChecked;
    }

    public PrivacySpannableHolder privacySpannableHolder() {
        return privacySpannableHolder;
    }
}
