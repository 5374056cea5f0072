package qsbk.app.im.group.vote.bean;

/**
 * How active a group member was on one day; the count picks the level picture.
 */
public class DayActivityInfo {
    public int mActivities;
}
