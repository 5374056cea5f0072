package qsbk.app.model.me;

/** The remark (a name of one's own choosing) given to the user uid. */
public class Remark {
    public String uid;
    public String remark;
}
