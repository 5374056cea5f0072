package qsbk.app.live.ui.guard;


public class GuardPayItem {
    public String desc;
    public int month;
    public int monthAverage;
    public long payId;
    public long price;
    public int rewardMonth;
}
