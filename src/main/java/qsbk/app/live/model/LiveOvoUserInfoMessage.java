package qsbk.app.live.model;

import java.io.Serializable;

import qsbk.app.core.model.User;

/**
 * Local only: the line that introduces the other side of a one-to-one call in its chat.
 */
public class LiveOvoUserInfoMessage extends LiveMessage implements Serializable {
    public User user;

    public LiveOvoUserInfoMessage(User user) {
        this.user = user;
    }
}
