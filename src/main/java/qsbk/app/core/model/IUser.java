package qsbk.app.core.model;

/**
 * A user as the live room knows one: by origin id and origin, with a name and avatar.
 */
public interface IUser {
    String getName();

    String getAvatar();

    long getOriginId();

    long getOrigin();
}
