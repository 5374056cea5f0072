/*
 * A comment's author: a BaseUserInfo subtype that is either built empty or copied from another
 * user.
 */
package qsbk.app.model.me;

/** The author shown on a comment. */
public class CommentUser extends BaseUserInfo {

    public CommentUser() {
    }

    /**
     * Copies each field except isNickSpecial; a null user leaves every field at its default, such
     * as NO_REL.
     */
    public CommentUser(BaseUserInfo user) {
        if (user != null) {
            userId = user.userId;
            userName = user.userName;
            userIcon = user.userIcon;
            gender = user.gender;
            age = user.age;
            relationship = user.relationship;
            anonymous = user.anonymous;
            thumbUrl = user.thumbUrl;
            mediumUrl = user.mediumUrl;
            headFrame = user.headFrame;
        }
    }

    /** The author of an anonymous comment. */
    public static CommentUser instanceAnonymousUser() {
        return new CommentUser(BaseUserInfo.createAnonymous());
    }
}
