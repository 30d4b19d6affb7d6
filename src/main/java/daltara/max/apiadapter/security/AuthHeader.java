package daltara.max.apiadapter.security;

/**
 * Credentials sent with every API request. A token is kept in the user slot with an empty password.
 */
public class AuthHeader {
    private final String user;
    private final String password;

    public AuthHeader(String user, String password) {
        this.user = user;
        this.password = password;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }
}
