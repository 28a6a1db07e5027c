/*
 * Sorts the device's network operator into one of four enum constants, each carrying string and
 * drawable resource IDs for its name, privacy protocol and default logo. current() and mnType()
 * read the SIM operator code and match it against the same three fixed groups of codes. Anything
 * else, including an empty code, gives Other or "unknown". loginImpl picks the provider class from
 * the prefix of the major name rather than from the constant it is called on, except that Other
 * returns null.
 */
package cn.m4399.login.union.main;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.m4399.login.union.R;
import cn.m4399.login.union.unicom.UnicomLogin;
import cn.m4399.login.union.support.ChainedMap;

import seltenix.CmUnion;
import seltenix.CtUnion;
import seltenix.LoginSdk;
import seltenix.Logger;
import seltenix.ResUtils;
import seltenix.UnionProvider;

// MNC - Mobile Network Code
public enum MNC {
    Mobile {
        @Override
        public int displayName() {
            return R.string.m4399_login_sp_mobile;
        }

        @Override
        public int privacyProtocol() {
            return R.string.m4399_login_privacy_protocol_mobile;
        }

        @Override
        public int defaultAppLogo() {
            return R.drawable.mobile_account_default_app_logo;
        }
    },
    Unicom {
        @Override
        public int displayName() {
            return R.string.m4399_login_sp_unicom;
        }

        @Override
        public int privacyProtocol() {
            return R.string.m4399_login_privacy_protocol_unicom;
        }

        @Override
        public int defaultAppLogo() {
            return R.drawable.unicom_account_default_app_logo;
        }
    },
    Telecom {
        @Override
        public int displayName() {
            return R.string.m4399_login_sp_telecom;
        }

        @Override
        public int privacyProtocol() {
            return R.string.m4399_login_privacy_protocol_telecom;
        }

        @Override
        public int defaultAppLogo() {
            return R.drawable.ct_account_default_app_logo;
        }
    },
    /**
     * Other has no resources, so every resource getter returns 0, and its loginImpl override
     * returns null for any input.
     */
    Other {
        @Override
        public int displayName() {
            return 0;
        }

        @Override
        public int privacyProtocol() {
            return 0;
        }

        @Override
        public int defaultAppLogo() {
            return 0;
        }

        @Override
        public UnionProvider loginImpl(String kind, String customer) {
            return null;
        }
    };

    /**
     * Maps the lowercase operator names to the tags "cmcc", "wo" and "tianyi"; mnType returns
     * "unicom" for the unicom group rather than "wo".
     */
    public static final ChainedMap<String, String> MajorTypes;

    static {
        MajorTypes = new ChainedMap<String, String>()
                .chain("mobile", "cmcc")
                .chain("unicom", "wo")
                .chain("telecom", "tianyi");
    }

    /**
     * Reads the operator code through value(). For example "46001" gives Unicom, while "" (no
     * telephony service) or an unlisted code gives Other.
     */
    public static MNC current() {
        String simOperator = value();
        if ("46000".equals(simOperator) || "46002".equals(simOperator)
                || "46004".equals(simOperator) || "46007".equals(simOperator)) {
            return Mobile;
        } else if ("46001".equals(simOperator) || "46006".equals(simOperator)
                || "46009".equals(simOperator)) {
            return Unicom;
        } else if ("46003".equals(simOperator) || "46005".equals(simOperator)
                || "46011".equals(simOperator)) {
            return Telecom;
        } else {
            return Other;
        }
    }

    /**
     * Uses the same code groups as current() but returns a tag string. For example "46005" gives
     * "tianyi", and null gives "unknown" because each comparison calls equals on the literal.
     */
    public static String mnType(String mnc) {
        if ("46000".equals(mnc) || "46002".equals(mnc)
                || "46004".equals(mnc) || "46007".equals(mnc)) {
            return "cmcc";
        } else if ("46001".equals(mnc) || "46006".equals(mnc)
                || "46009".equals(mnc)) {
            return "unicom";
        } else if ("46003".equals(mnc) || "46005".equals(mnc)
                || "46011".equals(mnc)) {
            return "tianyi";
        } else {
            return "unknown";
        }
    }

    public static void showP3rdAndMNC(int p3rdDisplayName) {
        // Looks up the display names of the current operator and of the given third-party resource
        // and only logs them through the formatted 3rd-info string.
        final String unionName = ResUtils.getString(MNC.current().displayName());
        final String pName = ResUtils.getString(p3rdDisplayName);
        Logger.debug(ResUtils.getFormatted(R.string.m4399_login_3rd_info, unionName, pName));
    }

    /**
     * Returns the SIM operator code from TelephonyManager, or an empty string when the service is
     * unavailable, which current() then treats as Other.
     */
    public static String value() {
        final TelephonyManager manager = (TelephonyManager) LoginSdk.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            return manager.getSimOperator();
        } else {
            return "";
        }
    }

    public UnionProvider loginImpl(String major, String appKey) {
        // The class is chosen by the major name's prefix: Ct names give CtUnion, Cu names give
        // UnicomLogin and Cm names give CmUnion, with the full name passed on. Any other name
        // returns null, and a null major throws NullPointerException from the switch.
        switch (major) {
            case "CtMobile":
            case "CtUnicom":
            case "CtTelecom":
                return new CtUnion(major, appKey);

            case "CuMobile":
            case "CuUnicom":
            case "CuTelecom":
                return new UnicomLogin(major, appKey);

            case "CmTelecom":
            case "CmMobile":
            case "CmUnicom":
                return new CmUnion(major, appKey);

            default:
                return null;
        }
    }

    /**
     * Each getter returns a resource ID for the operator; 0 means there is none, as for Other.
     */
    public abstract int displayName();

    public abstract int privacyProtocol();

    public abstract int defaultAppLogo();
}
