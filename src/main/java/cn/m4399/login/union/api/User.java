/*
 * Immutable account handed to the game; fromResult is the only way to build one, copying the token
 * exchange's fields.
 */
package cn.m4399.login.union.api;

import cn.m4399.login.union.main.TokenData;

/**
 * The account a login ends with.
 */
public class User {
    private final String uid;
    private final String username;
    private final String phone;
    private final String accessToken;

    private User(String uid, String username, String phone, String accessToken) {
        this.uid = uid;
        this.username = username;
        this.phone = phone;
        this.accessToken = accessToken;
    }

    /**
     * phone takes the desensitized number the server returned, not the full number.
     */
    public static User fromResult(TokenData data) {
        return new User(data.uid, data.username, data.desensitizedPhone, data.accessToken);
    }

    public String uid() {
        return uid;
    }

    public String username() {
        return username;
    }

    public String phone() {
        return phone;
    }

    public String accessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        // accessToken is left out, so logging a User does not print the token.
        return "User{" + uid + ", " + username + ", " + phone + '}';
    }
}
