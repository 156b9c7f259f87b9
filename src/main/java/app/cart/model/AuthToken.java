/*
 * Keeps a login's user name, password and session id per instance, while the API key, secret and
 * endpoint are static fields shared by every instance across the process.
 */
package app.cart.model;

public class AuthToken {

    public static String apiKey;
    public static String apiSecret;
    public static String apiEndpoint;

    private String userName;
    private String password;
    private String sessionId;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

}
