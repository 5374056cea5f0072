package qsbk.app.model.me;

/** The wallet's balance in yuan, its coins, and the least amount that can be withdrawn. */
public class WalletBalance {
    public Double mMoneyBalance = 0d;
    public Double mMinWithDraw = 0d;
    public String mCoin = "0";
}
