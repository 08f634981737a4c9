/*
 * Stand-in for the sign-in SDK's store of a platform's authorisation: user id and token.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String token;

    void set(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
