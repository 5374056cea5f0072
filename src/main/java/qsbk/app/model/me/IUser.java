package qsbk.app.model.me;

/** A user whose avatar can be shown: id, name, icon name, and full avatar URLs when known. */
public interface IUser {
    String uid();

    String name();

    String icon();

    String thumbUrl();

    String mediumUrl();
}
