/*
 * Builds a room's gift panel. The constructor inflates getLayoutId, wires clicks on whichever of
 * the send button, balance, balance switch and first-charge views the layout has, then lets
 * initGiftBox set up the grid. initGiftView picks the category list by mGiftType, so setGiftType
 * must come before it; it fills the grid with the first category's gifts and shows the balance.
 * The selected gift is kept in mCurrentGift together with the gifts' own selected flags, and it
 * decides whether the send button is enabled. show re-reads the package switch preference and the
 * balance every time the panel appears. Sending and paying go to the GiftBoxListener. The panel is
 * also its own lifecycle owner, resumed while attached to a window.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.GiftCategory;
import qsbk.app.core.model.GiftData;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.live.R;
import qsbk.app.live.adapter.GiftBoxAdapter;

/**
 * The gift panel at the bottom of a room: the gifts of the room's kind (giftType) by category,
 * the balance in diamonds (and the package coin, when its switch is on), and the send button.
 * The chosen gift is handed to the GiftBoxListener when sent.
 */
public class GiftBox extends FrameLayout implements GiftBoxAdapter.OnGiftItemClickListener, View.OnClickListener,
        androidx.lifecycle.LifecycleOwner {

    /** Resumed while the panel is attached to a window, created (stopped) otherwise. */
    private final androidx.lifecycle.LifecycleRegistry mLifecycle = new androidx.lifecycle.LifecycleRegistry(this);

    @Override
    public androidx.lifecycle.Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // LifecycleRegistry steps through STARTED on its way to RESUMED, so observers get each
        // event in order.
        mLifecycle.setCurrentState(androidx.lifecycle.Lifecycle.State.RESUMED);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The state is lowered before super, so observers see the stop while the view is still
        // attached.
        mLifecycle.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
        super.onDetachedFromWindow();
    }

    /**
     * Outside handlers: selection changes, the send request, and the request to open payment from
     * the balance or first-charge views.
     */
    public interface GiftBoxListener {
        void onGiftItemClick(GiftData giftData);

        void doSendGift();

        void toPayActivity();
    }

    /** The categories (GiftCategory) shown. */
    protected List<Object> mItems = new ArrayList<>();
    /**
     * The gift that a send would use; while it is null the send button is disabled and send clicks
     * are ignored.
     */
    protected GiftData mCurrentGift;
    /**
     * Stored here only; setting it forces a refresh.
     */
    protected List<GiftData> mSpecialGifts;
    /**
     * The last force flag given to notifyDataSetChanged; show passes it again.
     */
    protected boolean mForceRefresh;
    protected boolean mGiftResSyncCompleted = true;
    /**
     * Read by initGiftBox during the constructor. A subclass's own field initializers have not run
     * yet at that point, so a subclass that changes the column count must do so inside its
     * initGiftBox override.
     */
    protected int mColumnCount = 4;
    protected boolean mBalanceSwitchOn;
    /**
     * Chooses which balance tvBalance shows; setBalanceView forces it back to diamonds whenever
     * switching is not possible.
     */
    protected boolean mUsingDiamond = true;

    private int mGiftType;
    private GiftBoxListener mGiftBoxListener;

    protected TextView tvBalance;
    protected TextView btnGiftSend;
    protected View mFirstCharge;
    protected View mBalanceSwitch;
    protected ImageView mBalanceIcon;
    private RecyclerView mRecyclerView;
    private GiftBoxAdapter mAdapter;

    public GiftBox(Context context) {
        this(context, null);
    }

    public GiftBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The lifecycle starts at CREATED, before any view exists.
        mLifecycle.setCurrentState(androidx.lifecycle.Lifecycle.State.CREATED);
        // getLayoutId is called from the constructor, so an override must not depend on subclass
        // fields.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        tvBalance = findViewById(R.id.tv_balance);
        btnGiftSend = findViewById(R.id.btn_gift_send);
        mFirstCharge = findViewById(R.id.first_charge);
        mBalanceSwitch = findViewById(R.id.live_balance_switch);
        mBalanceIcon = findViewById(R.id.live_balance_icon);
        // Each view may be missing from a given layout, so each one is wired only when it was
        // found.
        if (btnGiftSend != null) {
            btnGiftSend.setOnClickListener(this);
        }
        if (tvBalance != null) {
            tvBalance.setOnClickListener(this);
        }
        if (mBalanceSwitch != null) {
            mBalanceSwitch.setOnClickListener(this);
        }
        if (mFirstCharge != null) {
            mFirstCharge.setOnClickListener(this);
        }
        // Runs last, after every view reference has been looked up.
        initGiftBox();
    }

    protected int getLayoutId() {
        return R.layout.live_gift_box_simple;
    }

    /**
     * The plain panel: one grid of the first category's gifts, mColumnCount to a row.
     */
    protected void initGiftBox() {
        mRecyclerView = findViewById(R.id.recycler_view);
        if (mRecyclerView != null) {
            // GridLayoutManager rejects a span count below 1, so a column count of 0 still gives
            // one column.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, mColumnCount)));
        }
    }

    public void setGiftType(int type) {
        mGiftType = type;
    }

    public int getGiftType() {
        return mGiftType;
    }

    public void setGiftBoxListener(GiftBoxListener listener) {
        mGiftBoxListener = listener;
    }

    /**
     * Loads the categories of this box's kind (type 4 is the audio room's) and the balance.
     */
    public void initGiftView() {
        ConfigInfoUtil config = getConfigInstance();
        // Type 4 takes the audio room categories; every other type takes the ordinary ones.
        List<GiftCategory> categories = mGiftType == 4 ? config.getAudioGiftCategories() : config.getGiftCategories();
        mItems.clear();
        if (categories != null) {
            mItems.addAll(categories);
        }
        if (mRecyclerView != null) {
            List<Object> gifts = new ArrayList<>();
            // Only the first category fills the grid. For example, with ids [11, 12, 13] where 12
            // has no GiftData in the config, the grid shows two gifts.
            if (!mItems.isEmpty() && ((GiftCategory) mItems.get(0)).giftIds != null) {
                for (Long giftId : ((GiftCategory) mItems.get(0)).giftIds) {
                    GiftData gift = config.getGiftDataById(giftId);
                    if (gift != null) {
                        gifts.add(gift);
                    }
                }
            }
            // Each call builds a new adapter and replaces the previous one.
            mAdapter = new GiftBoxAdapter(getContext(), gifts);
            mAdapter.setGiftType(mGiftType);
            mAdapter.setOnGiftItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        // The refresh is forced, then the balance is read from the user info provider.
        notifyDataSetChanged(true);
        setBalanceView(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
    }

    protected ConfigInfoUtil getConfigInstance() {
        return ConfigInfoUtil.instance();
    }

    protected int getGiftCategory() {
        // The first category's id narrowed to int, or 0 when there are no categories.
        return mItems.isEmpty() ? 0 : (int) ((GiftCategory) mItems.get(0)).id;
    }

    public void notifyDataSetChanged(boolean force) {
        mForceRefresh = force;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Set to true after every notify, whatever force was.
        mGiftResSyncCompleted = true;
    }

    public void setSpecialGift(List<GiftData> gifts) {
        mSpecialGifts = gifts;
        notifyDataSetChanged(true);
    }

    /**
     * A click selects the gift, or unselects it when it was selected.
     */
    @Override
    public void onGiftItemClick(int category, GiftData item) {
        if (item == null) {
            return;
        }
        // The previously chosen gift is unselected only when a different gift was tapped. The
        // item's selected flag is read just after this, so it must already have its new value:
        // tapping A makes A current, tapping A again (selected now false) leaves none.
        if (mCurrentGift != null && mCurrentGift != item) {
            mCurrentGift.selected = false;
        }
        mCurrentGift = item.selected ? item : null;
        // The gift is tagged with the category it was sent from.
        item.sendGiftCategory = getGiftCategory();
        setGiftSendBtnBg();
        if (mGiftBoxListener != null) {
            mGiftBoxListener.onGiftItemClick(item);
        }
    }

    public void clearGiftCheck() {
        clearGiftCheck(null);
    }

    /**
     * Unselects every gift but the given one (none when null), which becomes the one sent.
     */
    public void clearGiftCheck(GiftData keep) {
        // The current gift keeps its flag only when it is the one being kept; otherwise it is
        // unselected.
        if (mCurrentGift != null && mCurrentGift != keep) {
            mCurrentGift.selected = false;
        }
        mCurrentGift = keep;
        if (mAdapter != null) {
            mAdapter.clearGiftCheck(keep);
        }
        setGiftSendBtnBg();
    }

    public GiftData getCurrentGift() {
        return mCurrentGift;
    }

    protected void setGiftSendBtnBg() {
        if (btnGiftSend != null) {
            // The send button is enabled only while a gift is chosen.
            btnGiftSend.setEnabled(mCurrentGift != null);
        }
    }

    public View getGiftSendBtn() {
        return btnGiftSend;
    }

    public boolean isUsingDiamond() {
        return mUsingDiamond;
    }

    /**
     * balance is in diamonds; giftBalance is the package coin, offered only with the switch on.
     */
    public void setBalanceView(long balance, long giftBalance) {
        if (tvBalance != null) {
            // The amount shown follows mUsingDiamond: the diamond balance, or the package coin.
            tvBalance.setText(FormatUtils.formatCoupon(mUsingDiamond ? balance : giftBalance));
        }
        // Switching is offered only with the preference on and a positive package coin. For
        // example, with the switch on but a package coin of 0, the switch is hidden and diamonds
        // are used.
        boolean canSwitch = mBalanceSwitchOn && giftBalance > 0;
        if (!canSwitch) {
            mUsingDiamond = true;
        }
        if (mBalanceSwitch != null) {
            mBalanceSwitch.setVisibility(canSwitch ? VISIBLE : GONE);
        }
        if (mBalanceIcon != null) {
            // The icon follows the currency chosen after the forcing above.
            mBalanceIcon.setImageResource(mUsingDiamond ? R.drawable.live_balance_diamond : R.drawable.live_balance_like);
        }
    }

    protected void requestBalance() {
        setBalanceView(AppUtils.getInstance().getUserInfoProvider().getBalance(), AppUtils.getInstance().getUserInfoProvider().getPackageCoin());
    }

    public void switchBgCorner(boolean topRound) {
    }

    public int getGiftBoxBackground() {
        return R.color.live_gift_box_bg;
    }

    public void hideFirstCharge() {
        if (mFirstCharge != null) {
            mFirstCharge.setVisibility(GONE);
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // what changed while hidden is shown now
        notifyDataSetChanged(mForceRefresh);
        // A preference value of 1 turns the package balance switch on.
        mBalanceSwitchOn = PrefKeys.INSTANCE.getConfigGiftPackageOn() == 1;
        // Runs after the flag is read, so the switch's visibility uses the fresh value.
        requestBalance();
        setGiftSendBtnBg();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void releaseResource() {
        mGiftBoxListener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == btnGiftSend) {
            // Send taps with no chosen gift do nothing.
            if (mCurrentGift != null && mGiftBoxListener != null) {
                mGiftBoxListener.doSendGift();
            }
        } else if (v == mBalanceSwitch) {
            // Toggles the currency, then redraws; if switching is not allowed, setBalanceView puts
            // it back to diamonds.
            mUsingDiamond = !mUsingDiamond;
            requestBalance();
        } else if (v == tvBalance || v == mFirstCharge) {
            if (mGiftBoxListener != null) {
                mGiftBoxListener.toPayActivity();
            }
        }
    }
}
