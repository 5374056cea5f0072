package qsbk.app.model.me;

/** One punishment: what it was for, when, until when, and the user punished. */
public class BlackHouseBean {
    public String content;
    public String created_at;
    public String limit_deadline;
    public PunishedUser user;

    /** The punished user, as the black house lists it. */
    public static class PunishedUser {
        public String userId;
        public String userName;
        public String mediumPicUrl;
    }
}
