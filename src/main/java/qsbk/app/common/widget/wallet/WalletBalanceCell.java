/*
 * Shows the wallet's balance item and keeps it fresh. The first onUpdate fetches the balance from
 * the server, writes the money, minimum withdrawal and coin into the same WalletBalance item, and
 * redraws it. mLoaded guards that fetch so later binds only redraw, and a failed fetch clears it
 * so the next bind tries again. The withdraw button checks the item's amounts before asking the
 * listener to set up a withdrawal.
 */
package qsbk.app.common.widget.wallet;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.common.http.EncryptHttpTask;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.me.WalletBalance;
import qsbk.app.utils.ToastAndDialog;

/**
 * The wallet's balance, with its withdraw button: a withdrawal is set up only when the balance
 * reaches the least amount that can be withdrawn.
 */
public class WalletBalanceCell extends BaseRecyclerCell {
    private final OnWithDrawActionListener mListener;
    private TextView mMoney;
    private TextView mCoin;
    private TextView mMinWithdraw;
    /**
     * This is set as soon as a fetch starts, so binds during the request do not start a second
     * one; only onFailure sets it back to false.
     */
    private boolean mLoaded;

    public interface OnWithDrawActionListener {
        void onWithdrawSetup(double balance, double minWithDraw);
    }

    public WalletBalanceCell(OnWithDrawActionListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mMoney = (TextView) findViewById(R.id.wallet_money);
        mCoin = (TextView) findViewById(R.id.wallet_coin);
        mMinWithdraw = (TextView) findViewById(R.id.wallet_min_withdraw);
        findViewById(R.id.wallet_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletBalance balance = (WalletBalance) getItem();
                if (balance == null || mListener == null) {
                    return;
                }
                double money = balance.mMoneyBalance.doubleValue();
                double min = balance.mMinWithDraw.doubleValue();
                // The check rejects a balance below the minimum or not positive. A minimum of 0
                // with a balance of 0 still shows the toast, because 0 < 0 is false but 0 <= 0 is
                // true.
                if (money < min || money <= 0) {
                    ToastAndDialog.makeNegativeToast(v.getContext(), String.format(Locale.US, "满%.2f元才能提现", min)).show();
                    return;
                }
                mListener.onWithdrawSetup(money, min);
            }
        });
    }

    @Override
    public void onUpdate() {
        show();
        if (!mLoaded) {
            refreshBalance();
        }
    }

    private void show() {
        WalletBalance balance = (WalletBalance) getItem();
        if (balance == null) {
            return;
        }
        // Locale.US keeps a dot as the decimal separator on every device; 12.5 shows as 12.50.
        mMoney.setText(String.format(Locale.US, "%.2f", balance.mMoneyBalance.doubleValue()));
        mCoin.setText("趣币 " + balance.mCoin);
        mMinWithdraw.setText(String.format(Locale.US, "满%.2f元可提现", balance.mMinWithDraw.doubleValue()));
    }

    /** Asks the server for the balance again and shows it. */
    public void refreshBalance() {
        mLoaded = true;
        EncryptHttpTask task = new EncryptHttpTask(Constants.WALLET_BALANCE, new HttpCallBack() {
            @Override
            public void onSuccess(String key, JSONObject response) {
                WalletBalance balance = (WalletBalance) getItem();
                if (balance == null) {
                    return;
                }
                // A missing field or text such as "abc" makes parse return 0, so the cell shows
                // 0.00 instead of failing.
                balance.mMoneyBalance = parse(response.optString("money"));
                balance.mMinWithDraw = parse(response.optString("min_withdraw"));
                // When coin is absent it shows as "0".
                balance.mCoin = response.optString("coin", "0");
                show();
            }

            @Override
            public void onFailure(String key, String error) {
                mLoaded = false;
            }
        });
        // The thread pool executor lets this request run alongside other tasks instead of queueing
        // behind them on the platform's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static Double parse(String number) {
        try {
            // Double.valueOf throws on anything that is not a number, and the catch turns every
            // such case into 0.
            return Double.valueOf(number);
        } catch (Exception e) {
            return 0d;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_wallet_balance;
    }
}
