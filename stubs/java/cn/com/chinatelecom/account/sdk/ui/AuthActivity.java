package cn.com.chinatelecom.account.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.com.chinatelecom.account.sdk.CtAuth;

/*
 * Stand-in for China Telecom's one-key login SDK (a sign-in service, not the real one): pre-login
 * answers the SIM's masked number and an access code that names the number; the auth page shows
 * the app's page view and answers its login button, back and "other login way".
 */
public class AuthActivity extends Activity {

    private View byName(String name) {
        return findViewById(getResources().getIdentifier(name, "id", getPackageName()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final CtAuth auth = CtAuth.getInstance();
        View page = auth.pageView(this);
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        setContentView(page);
        byName("ct_account_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox privacy = (CheckBox) byName("ct_auth_privacy_checkbox");
                if (privacy != null && !privacy.isChecked()) {
                    Dialog dialog = new Dialog(AuthActivity.this);
                    View text = auth.dialogView();
                    if (text.getParent() != null) {
                        ((ViewGroup) text.getParent()).removeView(text);
                    }
                    dialog.setContentView(text);
                    dialog.show();
                    return;
                }
                auth.answerLogin();
            }
        });
        byName("ct_account_nav_return").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        byName("ct_account_other_login_way").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                auth.answer("{\"result\":80201,\"msg\":\"other login way\"}");
            }
        });
    }

    @Override
    public void onBackPressed() {
        CtAuth.getInstance().answer("{\"result\":80200,\"msg\":\"user cancel\"}");
    }
}
