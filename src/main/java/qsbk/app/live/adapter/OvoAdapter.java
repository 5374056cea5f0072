/*
 * Binds a mixed feed of three row kinds into a RecyclerView: a rotating cover "entry" card,
 * one-on-one profile cards and live-stream cards. convert rounds every row's corners and then
 * dispatches by view type. Profile and live rows share one layout and run the same chain of
 * helpers: avatar height, cover labels, author and gallery, online status, state text and start
 * button. All nested gallery lists draw views from one pool that each adapter creates. The entry
 * row gives its two stacked images and its cover list to an attach listener; while attached, the
 * listener waits three seconds, zooms and fades the top image to reveal the bottom one, moves both
 * on by one cover and repeats. OvoItemEntity tags each model with its row type, and the static
 * indexOf and contains search a wrapped list for a profile.
 */
package qsbk.app.live.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.adapter.base.multi.BaseMultiItemQuickAdapter;
import qsbk.app.core.adapter.base.multi.MultiItemEntity;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.Gallery;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.OvoEntry;
import qsbk.app.core.model.User;
import qsbk.app.core.provider.ImageProviderHelper;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.imagepreview.UserImagePreviewActivity;
import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.FreeCardCache;
import qsbk.app.live.ui.ovo.OvoAccostCache;
import qsbk.app.live.utils.AbTestConfig;
import qsbk.app.live.utils.Utils;

public class OvoAdapter extends BaseMultiItemQuickAdapter<OvoAdapter.OvoItemEntity, BaseViewHolder> {
    /**
     * 两侧 16dp 间距
     */
    private static final int LIVE_LABEL_WIDTH = (WindowUtils.getScreenWidth() - WindowUtils.dp2Px(32)) / 2;
    /**
     * 172:196 实际视图比例
     */
    private static final int LIVE_LABEL_HEIGHT = (int) (LIVE_LABEL_WIDTH * 196f / 172f);
    /**
     * 100dp 宽，300:340 实际视图比例
     */
    private static final int OVO_LABEL_WIDTH = WindowUtils.dp2Px(100);
    /**
     * At 3x density the 100dp width is 300px, so the height is 300 * 340 / 300 = 340px.
     */
    private static final int OVO_LABEL_HEIGHT = (int) (OVO_LABEL_WIDTH * 340f / 300f);

    private final String mSource;
    /**
     * A single pool shared by every gallery list this adapter binds, so gallery item views
     * recycled in one row can be reused in another.
     */
    private final RecyclerView.RecycledViewPool mGalleryViewPool;
    /**
     * Holds only the most recently created entry listener. convertOvoEntry stops and unregisters
     * it before creating a new one, so at most one carousel is driven through this field at a
     * time.
     */
    private OvoEntryAttachListener mOvoEntryAttachListener;

    public OvoAdapter(List<OvoItemEntity> data, String source) {
        super(data);
        // Profile and live rows both inflate item_ovo, so the shared helpers below work on the
        // same view ids for either type.
        addItemType(OvoItemEntity.TYPE_OVO_ENTRY, R.layout.item_ovo_entry);
        addItemType(OvoItemEntity.TYPE_OVO, R.layout.item_ovo);
        addItemType(OvoItemEntity.TYPE_LIVE, R.layout.item_ovo);

        this.mSource = source;

        this.mGalleryViewPool = new RecyclerView.RecycledViewPool();
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = super.onCreateDefViewHolder(parent, viewType);
        // Only layouts that contain the gallery list return a view here; holders without it skip
        // the shared pool.
        RecyclerView rv = holder.getView(R.id.ovo_list_item_rv_gallery);
        if (rv != null) {
            rv.setRecycledViewPool(mGalleryViewPool);
        }
        return holder;
    }

    @Override
    protected void convert(BaseViewHolder helper, OvoItemEntity item) {
        // Runs before the type switch, so every row gets 8dp corners, including unknown types that
        // are only logged.
        convertCommon(helper, item);
        final int viewType = helper.getItemViewType();

        switch (viewType) {
            case OvoItemEntity.TYPE_OVO_ENTRY:
                convertOvoEntry(helper, item);
                break;
            case OvoItemEntity.TYPE_OVO:
                convertOvo(helper, item);
                break;
            case OvoItemEntity.TYPE_LIVE:
                convertLive(helper, item);
                break;
            default:
                LogUtils.e("ExAdapter", "convert: illegal type %d", viewType);
                break;
        }
    }

    private void convertCommon(BaseViewHolder helper, OvoItemEntity item) {
        Utils.setCornerAfterLollipop(helper.itemView, WindowUtils.dp2Px(8));
    }

    protected void convertOvoEntry(BaseViewHolder helper, OvoItemEntity item) {
        OvoEntry entry = item.getOvoEntry();
        // With a null entry, or an empty cover list below, nothing more is bound, and the images
        // keep whatever they showed before.
        if (entry == null) {
            return;
        }
        helper.setText(R.id.live_video_item_ovo_tv_title, entry.title)
                .setText(R.id.live_video_item_ovo_tv_sub_title, entry.subTitle);

        List<String> covers = entry.covers;
        if (CollectionHelper.isNotNullAndEmpty(covers)) {
            SimpleDraweeView sdvTop = (SimpleDraweeView) helper.getView(R.id.live_video_item_ovo_sdv_top);
            SimpleDraweeView sdvBottom = (SimpleDraweeView) helper.getView(R.id.live_video_item_ovo_sdv_bottom);
            //noinspection ConstantConditions
            if (mOvoEntryAttachListener != null) {
                // Calling the detach callback by hand cancels the old timer and animation and
                // restores the old top view. Only then is the listener unregistered, so two
                // carousels never keep driving views after a rebind.
                mOvoEntryAttachListener.onViewDetachedFromWindow(sdvTop);
                sdvTop.removeOnAttachStateChangeListener(mOvoEntryAttachListener);
            }
            mOvoEntryAttachListener = new OvoEntryAttachListener(sdvTop, sdvBottom, covers);
            sdvTop.addOnAttachStateChangeListener(mOvoEntryAttachListener);
            // A view that is already attached gets no attach callback, so the carousel is started
            // directly. Otherwise the next attach starts it.
            if (ViewCompat.isAttachedToWindow(sdvTop)) {
                mOvoEntryAttachListener.onViewAttachedToWindow(sdvTop);
            }
        }
    }

    protected void convertOvo(BaseViewHolder helper, OvoItemEntity item) {
        Ovo ovo = item.getOvo();
        if (ovo == null) {
            return;
        }
        // Profiles with at least one gallery image get a 100dp avatar frame; all others get 90dp.
        convertLayout(helper, CollectionHelper.isNotNullAndEmpty(ovo.galleries));
        // The single cover label is wrapped in a one-element array, so label 1 is marked shown
        // even if coverLabel is null, and label 2 never is.
        convertCoverLabel(helper, new String[]{ovo.coverLabel}, OVO_LABEL_WIDTH, OVO_LABEL_HEIGHT);
        convertAuthor(helper, ovo.author, ovo.galleries);
        convertStatus(helper, ovo.status, ovo.getStatusDescDivState());
        convertState(helper, ovo.state, ovo.canFree, ovo.price);
        convertOvoStartAction(helper, ovo.isAccostOrImFree(), OvoAccostCache.INSTANCE.isAccostedOfList(ovo));
        helper.addOnClickListener(R.id.ovo_list_item_sdv_start);
    }

    protected void convertLive(BaseViewHolder helper, OvoItemEntity item) {
        CommonVideo live = item.getLive();
        if (live == null) {
            return;
        }
        // Live rows have no gallery, a fixed status of 1 with the "在线" text (green dot), and state
        // text with free forced on and price 0.
        convertLayout(helper, false);
        convertCoverLabel(helper, live.listDecUrlArr, LIVE_LABEL_WIDTH, LIVE_LABEL_HEIGHT);
        convertAuthor(helper, live.author, null);
        convertStatus(helper, 1, "在线");
        convertState(helper, live.state, true, 0);
        convertLiveStartAction(helper);
        helper.addOnClickListener(R.id.ovo_list_item_sdv_start);
    }

    private void convertLayout(BaseViewHolder helper, boolean hasGallery) {
        FrameLayout avatar = helper.getView(R.id.ovo_list_item_fl_avatar);
        ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
        int height = WindowUtils.dp2Px(hasGallery ? 100 : 90);
        // Layout params are reassigned only on a real change, so binding a row of the same kind
        // does not request a new layout.
        if (layoutParams.height != height) {
            layoutParams.height = height;
            avatar.setLayoutParams(layoutParams);
        }
    }

    /**
     * Takes at most the first two entries of labels and ignores the rest; a null or empty array
     * marks both labels as not shown. Both label views are resized to the given size whether or
     * not they are shown, because profile and live rows reuse the same views at different sizes.
     */
    private void convertCoverLabel(BaseViewHolder helper, String[] labels, int width, int height) {
        String label1 = null;
        String label2 = null;
        boolean showLabel1 = false;
        boolean showLabel2 = false;
        if (labels != null && labels.length > 0) {
            label1 = labels[0];
            showLabel1 = true;
            if (labels.length > 1) {
                label2 = labels[1];
                showLabel2 = true;
            }
        }
        SimpleDraweeView sdvLabel1 = helper.getView(R.id.ovo_list_item_sdv_label_1);
        ViewGroup.LayoutParams layoutParams1 = sdvLabel1.getLayoutParams();
        if (layoutParams1.width != width || layoutParams1.height != height) {
            layoutParams1.width = width;
            layoutParams1.height = height;
            sdvLabel1.setLayoutParams(layoutParams1);
        }
        SimpleDraweeView sdvLabel2 = helper.getView(R.id.ovo_list_item_sdv_label_2);
        ViewGroup.LayoutParams layoutParams2 = sdvLabel2.getLayoutParams();
        if (layoutParams2.width != width || layoutParams2.height != height) {
            layoutParams2.width = width;
            layoutParams2.height = height;
            sdvLabel2.setLayoutParams(layoutParams2);
        }

        helper.setImageURI(R.id.ovo_list_item_sdv_label_1, label1)
                .setGone(R.id.ovo_list_item_sdv_label_1, showLabel1)
                .setImageURI(R.id.ovo_list_item_sdv_label_2, label2)
                .setGone(R.id.ovo_list_item_sdv_label_2, showLabel2)
        ;
    }

    private void convertAuthor(BaseViewHolder helper, User author, List<Gallery> galleries) {
        // author is dereferenced without a check, so every profile and live row must carry a
        // non-null author.
        helper.setImageURI(R.id.ovo_list_item_sdv_avatar, author.getAvatar())
                .setText(R.id.ovo_list_item_tv_name, author.name)
                .setText(R.id.ovo_list_item_tv_intro, author.intro);

        RecyclerView rvGallery = helper.getView(R.id.ovo_list_item_rv_gallery);
        rvGallery.setHasFixedSize(true);
        if (CollectionHelper.isNullOrEmpty(galleries)) {
            // INVISIBLE keeps the gallery's space in the layout, so rows with and without
            // galleries keep the same structure.
            rvGallery.setVisibility(View.INVISIBLE);
        } else {
            List<Gallery> items = new ArrayList<>();
            // Shows at most the first three galleries. Because they are a prefix of the full list,
            // a click position maps directly to the same image in the full list passed to the
            // preview.
            for (int i = 0; i < Math.min(3, galleries.size()); i++) {
                items.add(galleries.get(i));
            }
            // A new inner adapter is created on every bind; only the item views come from the
            // shared pool.
            BaseQuickAdapter<Gallery, BaseViewHolder> adapter = new BaseQuickAdapter<Gallery, BaseViewHolder>(R.layout.item_ovo_anchor_gallery, items) {

                @Override
                protected void convert(BaseViewHolder helper, Gallery item) {
                    helper.setImageURI(R.id.ovo_anchor_gallery_list_item_sdv, item.galleryUrl);
                }
            };
            // 处理点击图片
            adapter.setOnItemClickListener((adapter1, view, position) ->
                    UserImagePreviewActivity.buildParams(mContext).setUser(author).setGalleries(galleries).setPosition(position).launch());
            rvGallery.setAdapter(adapter);
            rvGallery.setVisibility(View.VISIBLE);
        }
    }

    private void convertStatus(BaseViewHolder helper, int status, String text) {
        TextView tvStatus = helper.getView(R.id.ovo_list_item_tv_status);
        tvStatus.setText(text);

        // Status 0 gets grey text and no icon; any other value gets green text plus a 6dp online
        // dot with 4dp padding.
        if (status == 0) {
            tvStatus.setTextColor(Color.parseColor("#ABABAB"));
            tvStatus.setCompoundDrawablePadding(0);
            tvStatus.setCompoundDrawables(null, null, null, null);
        } else {
            tvStatus.setTextColor(Color.parseColor("#1ED64E"));
            tvStatus.setCompoundDrawablePadding(WindowUtils.dp2Px(4));
            Drawable drawable = ResourcesCompat.getDrawable(mContext.getResources(), R.drawable.ic_ovo_list_item_status_online, null);
            // setCompoundDrawables draws the drawable with its bounds as set, so the 6dp square
            // must be set before attaching it.
            drawable.setBounds(0, 0, WindowUtils.dp2Px(6), WindowUtils.dp2Px(6));
            tvStatus.setCompoundDrawables(drawable, null, null, null);
        }
    }

    private void convertState(BaseViewHolder helper, String state, boolean free, int price) {
        String suffix;
        // The price suffix is added only when the preference is on. For example, state "空闲", free
        // false and price 20 give "空闲 | 20钻"; free true gives "空闲 | 免费". The state view's
        // visibility follows whether state is empty.
        if (!PrefKeys.INSTANCE.getLaunchTabOvoPriceShowOfBoolean()) {
            suffix = "";
        } else {
            suffix = " | " + (free ? "免费" : price + "钻");
        }
        helper.setText(R.id.ovo_list_item_tv_state, state + suffix)
                .setGone(R.id.ovo_list_item_tv_state, !TextUtils.isEmpty(state));
    }

    private void convertLiveStartAction(BaseViewHolder helper) {
        // Action -1 selects the live branch, and the free badge is hidden.
        convertStartAction(helper, false, -1);
    }

    private void convertOvoStartAction(BaseViewHolder helper, boolean isAccostOrImFree, boolean isAccosted) {
        // An accosted profile checks the message free card and gets action 2; any other profile
        // checks the accost free card and gets action 1.
        String cardType = isAccosted ? "free_card_message" : "free_card_accost";
        convertStartAction(helper, FreeCardCache.INSTANCE.isFree(cardType, isAccostOrImFree), isAccosted ? 2 : 1);
    }

    private void convertStartAction(BaseViewHolder helper, boolean free, int startAction) {
        helper.setVisible(R.id.ovo_list_item_sdv_fair_free, free);

        SimpleDraweeView sdvStart = helper.getView(R.id.ovo_list_item_sdv_start);
        SimpleDraweeView sdvLiving = helper.getView(R.id.ovo_list_item_sdv_living);
        // -1: 直播, 2: 私信, 其他: 搭讪
        switch (startAction) {
            case -1:
                sdvLiving.setVisibility(View.VISIBLE);
                ImageProviderHelper.loadAnimOfRaw(sdvLiving, R.raw.ic_ovo_list_item_living);
                sdvStart.setImageResource(R.drawable.ic_ovo_list_item_start_living);
                break;
            case 2:
                // Clearing the controller stops the looping animation a live row may have left on
                // this recycled view.
                sdvLiving.setController(null);
                sdvLiving.setVisibility(View.INVISIBLE);
                sdvStart.setImageResource(R.drawable.ic_ovo_list_item_start_im);
                break;
            // Falls through to case 1, so any unexpected action value shows the accost button.
            default:
            case 1:
                sdvLiving.setController(null);
                sdvLiving.setVisibility(View.INVISIBLE);
                sdvStart.setImageResource(AbTestConfig.getOvoAccostDrawableResId());
                break;
        }
    }

    /**
     * Each constructor sets exactly one model field and fixes the row type, so only the getter
     * matching getItemType returns non-null.
     */
    public static class OvoItemEntity implements MultiItemEntity {
        /**
         * These values are the view types registered with addItemType in the adapter constructor.
         */
        static final int TYPE_OVO_ENTRY = 2;
        static final int TYPE_OVO = 1;
        static final int TYPE_LIVE = 3;

        private OvoEntry mOvoEntry;
        private Ovo mOvo;
        private final int mItemType;
        private CommonVideo mLive;

        public static OvoItemEntity wrap(OvoEntry ovoEntry) {
            return new OvoItemEntity(ovoEntry);
        }

        public static OvoItemEntity wrap(Ovo ovo) {
            return new OvoItemEntity(ovo);
        }

        public static OvoItemEntity wrap(CommonVideo ovo) {
            return new OvoItemEntity(ovo);
        }

        /**
         * Returns null, not an empty list, for a null or empty input. Otherwise each profile is
         * wrapped in order.
         */
        public static List<OvoItemEntity> wrap(List<Ovo> ovos) {
            List<OvoItemEntity> items = null;
            if (ovos != null && !ovos.isEmpty()) {
                items = new ArrayList<>();
                for (Ovo ovo : ovos) {
                    items.add(wrap(ovo));
                }
            }
            return items;
        }

        public OvoItemEntity(OvoEntry ovoEntry) {
            this.mOvoEntry = ovoEntry;
            this.mItemType = TYPE_OVO_ENTRY;
        }

        public OvoItemEntity(Ovo ovo) {
            this.mOvo = ovo;
            this.mItemType = TYPE_OVO;
        }

        public OvoItemEntity(CommonVideo item) {
            this.mLive = item;
            this.mItemType = TYPE_LIVE;
        }

        @Override
        public int getItemType() {
            return mItemType;
        }

        public OvoEntry getOvoEntry() {
            return mOvoEntry;
        }

        public Ovo getOvo() {
            return mOvo;
        }

        public CommonVideo getLive() {
            return mLive;
        }

        public boolean isOvoEntry() {
            return mItemType == TYPE_OVO_ENTRY;
        }

        public boolean isOvo() {
            return mItemType == TYPE_OVO;
        }

        public boolean isLive() {
            return mItemType == TYPE_LIVE;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            OvoItemEntity that = (OvoItemEntity) o;
            // Two wrappers are equal only when their types match and all three model fields are
            // equal.
            return mItemType == that.mItemType && Objects.equals(mOvoEntry, that.mOvoEntry) && Objects.equals(mOvo, that.mOvo) && Objects.equals(mLive, that.mLive);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mOvoEntry, mOvo, mItemType, mLive);
        }
    }

    /**
     * Linear scan that considers only profile rows and matches with Ovo.equals. Returns the first
     * matching position, or -1 for a null or empty list, a null profile, or no match.
     */
    public static int indexOf(List<OvoItemEntity> data, Ovo ovo) {
        if (data == null || data.isEmpty() || ovo == null) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            OvoItemEntity item = data.get(i);
            if (item.isOvo() && item.getOvo().equals(ovo)) {
                return i;
            }
        }
        return -1;
    }

    public static boolean contains(List<OvoItemEntity> data, Ovo ovo) {
        return indexOf(data, ovo) >= 0;
    }

    public static class OvoEntryAttachListener implements View.OnAttachStateChangeListener {
        private static final long OFFSET_DURATION = 3000L;
        private static final long DURATION_MULTI = 1L;
        /**
         * Scaling lasts 1116ms. Fading lasts 1000ms but starts 116ms late, so both animations end
         * together at 1116ms.
         */
        private static final long SCALE_DURATION = 1000 * DURATION_MULTI + 116 * DURATION_MULTI;
        private static final long ALPHA_DURATION = 1000 * DURATION_MULTI;
        private static final long ALPHA_OFFSET_DURATION = 116 * DURATION_MULTI;

        private final SimpleDraweeView mTopSdv;
        private final SimpleDraweeView mBottomSdv;
        private final List<String> mCovers;
        private final int mSize;
        /**
         * Used only as a three-second delay before each transition; onTick does nothing.
         */
        private CountDownTimer mCountDownTimer;
        private AnimatorSet mAnimSet;
        private final Rect mVisibleCheckRect = new Rect();
        /**
         * Counts finished transitions. The top view shows cover mIndex % mSize and the bottom view
         * shows the next one; detaching resets it to 0.
         */
        private int mIndex;

        public OvoEntryAttachListener(SimpleDraweeView topSdv, SimpleDraweeView bottomSdv, List<String> covers) {
            this.mTopSdv = topSdv;
            this.mBottomSdv = bottomSdv;
            this.mCovers = covers;

            // The size is read once. Callers only construct this with a non-empty list, since an
            // empty one would make every modulo divide by zero.
            mSize = covers.size();
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // For example, with 3 covers and mIndex 2, the top view shows cover 2 and the bottom
            // view wraps to cover 0.
            mTopSdv.setImageURI(mCovers.get(mIndex % mSize));
            mBottomSdv.setImageURI(mCovers.get((mIndex + 1) % mSize));
            startCountDown();
        }

        private void startCountDown() {
            // stopCountDown nulls the field, so the check below always passes and a fresh timer is
            // built for each cycle.
            stopCountDown();
            if (mCountDownTimer == null) {
                mCountDownTimer = new CountDownTimer(OFFSET_DURATION, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        startAnim();
                    }
                };
            }
            mCountDownTimer.start();
        }

        private void startAnim() {
            // Restores the top view and clears any earlier animation before the visibility check,
            // so a skipped round leaves no half-scaled image.
            resetView();
            stopAnim();

            mVisibleCheckRect.setEmpty();
            // getGlobalVisibleRect returns false when no part of the view is on screen. In that
            // case the round is skipped and the timer is re-armed, so an off-screen carousel
            // re-checks every three seconds without animating.
            if (!mTopSdv.getGlobalVisibleRect(mVisibleCheckRect)) {
                resetView();
                stopAnim();

                startCountDown();
                return;
            }

            // 缩放
            ValueAnimator scaleMapping = ValueAnimator.ofFloat(1f, 1.2f);
            scaleMapping.setDuration(SCALE_DURATION);
            scaleMapping.addUpdateListener(animation -> {
                float r = (float) animation.getAnimatedValue();
                mTopSdv.setScaleX(r);
                mTopSdv.setScaleY(r);
            });

            // 生长渐变
            ValueAnimator alphaMapping = ValueAnimator.ofFloat(1f, 0f);
            alphaMapping.setDuration(ALPHA_DURATION);
            alphaMapping.setStartDelay(ALPHA_OFFSET_DURATION);
            alphaMapping.addUpdateListener(animation -> {
                float r = (float) animation.getAnimatedValue();
                mTopSdv.setAlpha(r);
            });

            mAnimSet = new AnimatorSet();
            mAnimSet.playTogether(scaleMapping, alphaMapping);
            mAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pre-increment advances the cycle. For example, with 3 covers, going from 2
                    // to 3 gives top 3 % 3 = 0 and bottom 4 % 3 = 1.
                    int index = ++mIndex;
                    final int topIndex = index % mSize;
                    int bottomIndex = (index + 1) % mSize;
                    LogUtils.d("ExAdapter", "onAnimationEnd: mIndex = %d, topIndex = %d, bottomIndex = %d", index, topIndex, bottomIndex);
                    // The top view is restored to full size and opacity while taking the image the
                    // bottom view was showing, so the swap looks continuous. The bottom view then
                    // loads the next cover.
                    mTopSdv.setScaleX(1);
                    mTopSdv.setScaleY(1);
                    mTopSdv.setImageURI(mCovers.get(topIndex));
                    mTopSdv.setAlpha(1);
                    mBottomSdv.setImageURI(mCovers.get(bottomIndex));

                    startCountDown();
                }
            });
            mAnimSet.start();
        }

        private void resetView() {
            mTopSdv.setScaleX(1f);
            mTopSdv.setScaleY(1f);
            mTopSdv.setAlpha(1f);
        }

        private void stopCountDown() {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer = null;
            }
        }

        private void stopAnim() {
            if (mAnimSet != null) {
                // Listeners are removed first so that ending or cancelling does not run
                // onAnimationEnd, which would advance mIndex and re-arm the timer.
                mAnimSet.removeAllListeners();
                if (mAnimSet.isRunning()) {
                    // A running set is ended so its values jump to their final state; callers then
                    // call resetView to restore the top view.
                    mAnimSet.end();
                } else {
                    mAnimSet.cancel();
                }
                mAnimSet = null;
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            // Resetting the index makes each new attach start again from the first cover, then any
            // pending timer and animation are stopped and the view is restored.
            mIndex = 0;
            stopCountDown();
            stopAnim();
            resetView();
        }
    }

}
