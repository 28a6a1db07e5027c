package cn.m4399.login.union.main;

import android.text.TextUtils;

import cn.m4399.login.union.R;

import seltenix.HashUtil;
import seltenix.LoginSdk;

/**
 * Signatures of the requests to the sign-in server, and its address (the string resource
 * m4399_login_base_url).
 */
public class SignUtil {

    /** md5 of the parts joined by "|", in the order given. */
    public static String sign(String... parts) {
        // The order and count of parts change the signature: sign("a", "b") hashes "a|b". A null
        // part joins as "null".
        return HashUtil.encode(TextUtils.join("|", parts));
    }

    public static String baseUrl() {
        return LoginSdk.getContext().getString(R.string.m4399_login_base_url);
    }
}
