/*
 * Holds one eagerly created session object reached through getInstance; the token and user id are
 * read through getters and stay null until assigned.
 */
package tech.telvelia.appsdk;

/** The SDK's session: the signed-in user's id and token. */
public class AppSdk {
    private static final AppSdk instance = new AppSdk();
    private String token;
    private String userId;

    public static AppSdk getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
