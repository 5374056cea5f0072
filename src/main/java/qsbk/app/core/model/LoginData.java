/*
 * Holds a logged-in user with its token and login type.
 */
package qsbk.app.core.model;

public class LoginData {
    public User user;
    public String token;
    public int type;

    public LoginData(User user, String token, int type) {
        this.user = user;
        this.token = token;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LoginData loginData = (LoginData) o;

        // A missing user on either side makes the objects unequal, even when both users are null;
        // once both are present, only origin and origin id are compared, so `token` and `type`
        // play no part.
        if (user == null || loginData.user == null) return false;

        if (user.getOrigin() != loginData.user.getOrigin()) return false;
        return user.getOriginId() == loginData.user.getOriginId();

    }
}
