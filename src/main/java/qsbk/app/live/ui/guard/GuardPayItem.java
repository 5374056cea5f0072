package qsbk.app.live.ui.guard;

/**
 * A guard one can buy: months (plus reward months) for a price in diamonds.
 */
public class GuardPayItem {
    public long payId;
    public int month;
    public int rewardMonth;
    public long price;
    public String monthAverage;
    public String desc;
}
