/*
 * Mutable holder for one token string, null until setToken runs.
 */
package app.model;

public class AuthToken {
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
