package cn.m4399.login.union.api;

/**
 * Where pre-login stands: code 0 when a one-key login can go on. operator is "CM", "CU", "CT" or
 * "UN" (none), operatorType the MNC's ordinal; phoneChecked is set when the sign-in server found the
 * number new (no account yet).
 */
public class PreLoginStatus {
    private final int code;
    private final String operator;
    private final int operatorType;
    private final String fakeMobile;
    private final boolean phoneChecked;

    public PreLoginStatus(int code, String operator, int operatorType, String fakeMobile) {
        // Without the flag, a status never reports a new number.
        this(code, operator, operatorType, fakeMobile, false);
    }

    public PreLoginStatus(int code, String operator, int operatorType, String fakeMobile, boolean phoneChecked) {
        this.code = code;
        this.operator = operator;
        this.operatorType = operatorType;
        this.fakeMobile = fakeMobile;
        this.phoneChecked = phoneChecked;
    }

    public int code() {
        return code;
    }

    public String operator() {
        return operator;
    }

    public String fakeMobile() {
        return fakeMobile;
    }

    /** A number the server has no account for. */
    public boolean newPhoneNo() {
        // A failed pre-login never counts as new, whatever the flag says.
        return code == 0 && phoneChecked;
    }

    @Override
    public String toString() {
        return "PreLoginStatus{" + code + ", " + operator + "(" + operatorType + "), " + fakeMobile
                + (phoneChecked ? ", new" : "") + '}';
    }
}
