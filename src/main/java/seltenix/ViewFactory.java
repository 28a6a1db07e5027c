package seltenix;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.m4399.login.union.R;
import cn.m4399.login.union.api.LoginUiModel;
import cn.m4399.login.union.main.MNC;
import cn.m4399.login.union.main.OneKeyLoginSdk;

/**
 * Builds the auth page the carriers show: the operator's logo, the masked number, the login button,
 * the privacy checkbox with the carrier's protocol, back and "other login way"; and the privacy
 * dialog. customized is set when the game gave its own privacy line.
 */
public class ViewFactory {
    private final LayoutInflater inflater;
    boolean customized;

    public ViewFactory(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    private String privacyText(LoginUiModel model) {
        String line = model.privacySpannableHolder().text();
        // This is set again on every call, so it reflects the model used last.
        customized = line != null;
        // The line is a format pattern: the carrier's protocol name fills its placeholder.
        return String.format(line == null ? ResUtils.getString(R.string.m4399_login_privacy_default) : line,
                ResUtils.getString(MNC.current().privacyProtocol()));
    }

    public View createPageView(LoginUiModel model) {
        // With no parent given, the root's layout params are dropped, so the carrier's page
        // decides the size.
        View page = inflater.inflate(R.layout.m4399_login_auth_page, null);
        ((ImageView) page.findViewById(R.id.m4399_login_logo)).setImageResource(MNC.current().defaultAppLogo());
        ((TextView) page.findViewById(R.id.m4399_login_number))
                .setText(OneKeyLoginSdk.getInstance().getPreLoginStatus().fakeMobile());
        CheckBox privacy = page.findViewById(R.id.ct_auth_privacy_checkbox);
        privacy.setText(privacyText(model));
        privacy.setChecked(model.privacyChecked());
        return page;
    }

    public View createDialogView(LoginUiModel model) {
        View dialog = inflater.inflate(R.layout.m4399_login_privacy_dialog, null);
        ((TextView) dialog.findViewById(R.id.m4399_login_privacy_text)).setText(privacyText(model));
        return dialog;
    }
}
