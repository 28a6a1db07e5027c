package cn.m4399.login.union.api;

/**
 * One of the accounts of a phone number.
 */
public class AccountCandidate {
    private final String username;

    /**
     * username is kept as given; TokenData passes "" for a candidate without one.
     */
    public AccountCandidate(String username) {
        this.username = username;
    }

    public String username() {
        return username;
    }

    @Override
    public String toString() {
        return "AccountCandidate{" + username + '}';
    }
}
