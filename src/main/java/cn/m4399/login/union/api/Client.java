package cn.m4399.login.union.api;

/**
 * The game's client id and customer at the sign-in server.
 */
public class Client {
    private final String id;
    private final String customer;

    /**
     * Both values are stored as given, with no check for null or empty.
     */
    public Client(String id, String customer) {
        this.id = id;
        this.customer = customer;
    }

    public String id() {
        return id;
    }

    public String customer() {
        return customer;
    }
}
