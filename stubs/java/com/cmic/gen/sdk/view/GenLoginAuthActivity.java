package com.cmic.gen.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

/*
 * Stand-in for China Mobile's one-key login SDK (a sign-in service, not the real one): getPhoneInfo
 * answers the SIM's masked number; loginAuth opens an auth page that shows the theme's content view
 * above its own login button and answers a token that names the number, or 200020 on back.
 */
public class GenLoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        View content = GenAuthnHelper.getInstance(this).pageShown(this);
        if (content != null) {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            page.addView(content);
        }
        Button login = new Button(this);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenAuthnHelper.getInstance(GenLoginAuthActivity.this).answer(true);
            }
        });
        page.addView(login);
        setContentView(page);
    }

    @Override
    public void onBackPressed() {
        GenAuthnHelper.getInstance(this).answer(false);
    }
}
