/*
 * Shows a horizontal, two-row grid of GIF thumbnails under a text input and swaps its contents as
 * the text changes. Non-empty text from inputData goes to InputRecommandManager, whose subscriber
 * built in the constructor fills the adapter with RecommendPicBean results. Empty text, failed
 * lookups and empty results fall back to the hot HotGifBean list from CommentDataManager. A tap on
 * a thumbnail is handed to the PushDataEvent according to its bean type. onCreate must run before
 * show, hide or a result arrives, since they use the views it looks up; onDestory releases the
 * manager and pending requests.
 */
package qsbk.app.common.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.adapter.base.BaseRecycleAdapter;
import qsbk.app.adapter.base.QBSpaceItemDecoration;
import qsbk.app.common.rx.DisposeSubscriber;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.common.input.HotGifBean;
import qsbk.app.model.common.input.RecommendPicBean;
import qsbk.app.utils.CommentDataManager;
import qsbk.app.utils.InputRecommandManager;
import qsbk.app.utils.ToastUtil;

public class RecommendGifHelper implements BottomViewOperateEvent {
    private Context context;
    private View commentImgContainer;
    private RecyclerView mRecommendRecycle;
    private RecommendGifAdapter mAdapter;
    private PushDataEvent pushDataEvent;
    /**
     * True only while the grid holds a non-empty default hot list; lets showDefault skip reloading
     * it and is cleared by hide or by new recommendation results.
     */
    boolean isShowDefalut = false;
    private View recommendGifContainer;


    @Override
    public boolean canViewScrollVertical() {
        // The grid is laid out horizontally, so this always reports no vertical scrolling.
        return false;
    }

    @Override
    public void setHight(int newHeight) {

    }

    /**
     * Holds a mix of RecommendPicBean and HotGifBean items and binds each by its runtime type.
     */
    public class RecommendGifAdapter extends BaseRecycleAdapter<Object> {
        private static final int MAX = 6;

        public RecommendGifAdapter(Context context, List<Object> mDatas) {
            super(context, mDatas);
        }

        @Override
        protected View getItemLayout() {
            return LayoutInflater.from(getContext()).inflate(R.layout.image_gif_item_layout, null);
        }

        @Override
        public int getItemCount() {
            // Up to six items are counted as they are; more than six report Integer.MAX_VALUE so
            // the row can be scrolled without end.
            if (getData().size()<=MAX)
                return getData().size();
            return  Integer.MAX_VALUE ;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int realcount = getData().size();
            if (realcount!=0){
            // Wraps the virtual position back onto the real list, e.g. with 8 items, position 13
            // binds item 13 % 8 = 5; the zero check avoids a division by zero on an empty list.
            position = position%realcount;
            }
            super.onBindViewHolder(holder, position);

        }

        @Override
        protected void bindData(BaseRecycleHolder viewHolder, int position, Object item) {
            try {
            ImageView img = (ImageView) viewHolder.findView(R.id.img_id);
            // Every cell is forced to a square of the qb_px_80 dimension, whatever the inflated
            // layout gave it.
            int imagewidth = getContext().getResources().getDimensionPixelSize(R.dimen.qb_px_80);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                    img.getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(imagewidth,imagewidth);
                }
                params.height = imagewidth;
                params.width = imagewidth;
                img.setLayoutParams(params);
                // Placeholder drawable shown by Fresco until the GIF arrives.
                Drawable holder = getContext().getResources().getDrawable(R.drawable.recommend_gif_holder);
                if (item instanceof RecommendPicBean){
                    RecommendPicBean bean = (RecommendPicBean) item;
                    FrescoImageloader.displayImage(img, bean.getThumb().getGif(),holder,false);
                }else if (item instanceof HotGifBean){
                    HotGifBean bean = (HotGifBean) item;
                    FrescoImageloader.displayImage(img, bean.c,holder,false);
                }
                // FIT_CENTER is applied only when the view is a drawee, so GIFs of any aspect
                // ratio fit the square cell whole.
                if (img instanceof SimpleDraweeView) {
                    SimpleDraweeView simpleDraweeView = (SimpleDraweeView) img;
                    GenericDraweeHierarchy genericDraweeHierarchy = simpleDraweeView.getHierarchy();
                    if (genericDraweeHierarchy != null) {
                        genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    }
                }
          } catch (Exception e) {
              // A failure binding one cell is logged and leaves that cell unbound instead of
              // crashing the list.
              Log.e("RecommendGifHelper", "bindData failed at position " + position, e);
        }
        }
    }


    private InputRecommandManager inputRecommandManager;

    public RecommendGifHelper() {
        if (inputRecommandManager!=null){
            inputRecommandManager.onDestory();
            inputRecommandManager = null;
        }
        // The subscriber receives the async results for the text passed to inPutContent and
        // decides between showing them and falling back to defaults.
        inputRecommandManager = new InputRecommandManager(new DisposeSubscriber<List<RecommendPicBean>>() {

            @Override
            public void onNext(List<qsbk.app.model.common.input.RecommendPicBean> recommendPicBeen) {
                // Results that arrive after the activity has started finishing are dropped.
                if (context!=null&&context instanceof Activity){
                   boolean isFinishing = ((Activity) context).isFinishing();
                    if (isFinishing){
                        return;}
                }
                // Results are ignored once the edit text has left search mode.
                if (pushDataEvent!=null&&!pushDataEvent.isEditTextInSearch())return;
                // If the input was cleared while the lookup ran, the stale results are replaced by
                // the default list.
                if (TextUtils.isEmpty(latestContent)){showDefault();return;}
                if (recommendPicBeen != null && recommendPicBeen.size() > 0 && mAdapter != null) {
                    mAdapter.setList(getObjectList(recommendPicBeen));
                    isShowDefalut = false;
                    mAdapter.notifyDataSetChanged();
                    // The grid is refreshed even when the edit text is clear, but made visible
                    // only when it is not.
                    if (!pushDataEvent.isEditTextClear()){
                    show();
                    }
                } else {
                    showDefault();

                }
            }
            @Override
            public void onError(Throwable throwable) {
                if (context!=null&&context instanceof Activity){
                    boolean isFinishing = ((Activity) context).isFinishing();
                    if (isFinishing){return;}
                }
                // hide runs after showDefault, so the grid ends up hidden and the flag reset,
                // unless a pending hot GIF fetch later succeeds and shows it again.
                if (mAdapter != null) {
                    showDefault();
                }
                hide();
            }
        });
    }

    /**
     * 接口返回的是特定的类型 合并成一个list
     */

    private ArrayList<Object> getObjectList(List been) {
        // Copies each element into an ArrayList<Object> so both bean types can share one adapter;
        // a null input gives an empty list.
        ArrayList<Object> result = new ArrayList<>();
        if (been != null) {
            for (Object bean : been) {
                result.add(bean);
            }

        }
        return result;
    }


    @Override
    public void onCreate(View contentView) {
        mRecommendRecycle = (RecyclerView) contentView.findViewById(R.id.recyclerview_recommend_gif_id);
        commentImgContainer = contentView.findViewById(R.id.comment_img_container);
        recommendGifContainer=contentView.findViewById(R.id.gif_container_id);
        // The context is taken from the inflated view, and InputRecommandManager gets it here.
        context = mRecommendRecycle.getContext();

        // Two rows laid out horizontally, matching the canVerticalScroll answer above.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false);
        inputRecommandManager.setContext(context);
        mRecommendRecycle.setLayoutManager(gridLayoutManager);
        int px5dp = context.getResources().getDimensionPixelSize(R.dimen.qb_px_5);
        mRecommendRecycle.addItemDecoration(new QBSpaceItemDecoration(px5dp));
        mAdapter = new RecommendGifAdapter(context, new ArrayList<Object>());
        mRecommendRecycle.setAdapter(mAdapter);
        mAdapter.setOnCLickListener(new BaseRecycleAdapter.OnRecycleViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The item is looked up by the position the click reports and dispatched by type:
                // search results to showRecommendGif, hot GIFs to showImage.
                Object data = mAdapter.getItem(position);
                if (data instanceof RecommendPicBean){
                    if (pushDataEvent != null) {
                        pushDataEvent.showRecommendGif((RecommendPicBean) data);
                    }
                }else if (data instanceof HotGifBean) {
                    if (pushDataEvent != null) {
                        pushDataEvent.showImage((HotGifBean) data);
                    }

                }
            }
        });
        // The delegate's overrides are left empty, so the grid fills in no accessibility node info
        // or events and sends no accessibility events.
        mRecommendRecycle.setAccessibilityDelegateCompat(new RecyclerViewAccessibilityDelegate(mRecommendRecycle) {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {

            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                return;
            }
        });
    }




    public void showDefault() {
        // Calls made before onCreate are ignored.
        if (mAdapter==null)
            return;
        if (isShowDefalut) {
            return;
        }
        final IDataManager iDataManager = CommentDataManager.getInstance(context);
        // Cached hot GIFs are loaded at once; otherwise they are fetched and loaded in the
        // callback, and a failed fetch only shows a toast.
        if (iDataManager.isHotGifExist()) {
            List<HotGifBean> list = iDataManager.getGifs();

            loadDefault(list);
        } else {
            iDataManager.fetchGifData(new IDataCallBack() {
                @Override
                public void onSuccess() {
                    List<HotGifBean> list = iDataManager.getGifs();
                    loadDefault(list);
                }

                @Override
                public void onFail() {
                    ToastUtil.Short("网络请求失败，请稍后再试");
                }
            });
        }
        // Shown right away even while a fetch is pending, so the grid may briefly keep its
        // previous items.
        show();

    }

    private void loadDefault(List list) {
        // The flag is set only for a non-empty list, so an empty default list lets the next
        // showDefault try again.
        if (list != null && list.size() > 0) {
            isShowDefalut = true;
        }

        // The list is replaced even when empty, which clears any earlier recommendations.
        mAdapter.setList(getObjectList(list));
        mAdapter.notifyDataSetChanged();
        show();
    }

    /**
     * The last text passed to inputData, with "" meaning the input is empty; the result subscriber
     * checks it to drop results for text that has since been cleared.
     */
    private String latestContent = "";




    @Override
    public void show() {
        // Each visibility change is also reported to VdsAgent; the same pairing is used in hide.
        recommendGifContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(recommendGifContainer, View.VISIBLE);
        mRecommendRecycle.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mRecommendRecycle, View.VISIBLE);

    }

    @Override
    public boolean isShowing() {
        // Judged by the grid alone, so it is false before onCreate.
        if (mRecommendRecycle != null && mRecommendRecycle.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    @Override
    public void hide() {
        recommendGifContainer.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recommendGifContainer, View.GONE);
        mRecommendRecycle.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mRecommendRecycle, View.GONE);
        // Resetting the flag makes the next showDefault reload the hot list instead of skipping
        // it.
        isShowDefalut = false;
    }

    @Override
    public void inputData(Object data) {
        // Only String input is handled; any other type, or null, is ignored.
        if (data instanceof String) {
            latestContent = (String) data;
            //如果content 为空
            if (TextUtils.isEmpty(latestContent)) {
                latestContent = "";
                showDefault();
            } else {
                // Non-empty text starts an async lookup whose outcome arrives in the subscriber
                // set up in the constructor.
                inputRecommandManager.inPutContent(latestContent);
            }
        }
    }

    @Override
    public void setPushDataEvent(PushDataEvent pushDataEvent) {
        this.pushDataEvent = pushDataEvent;
    }

    @Override
    public void onDestory() {
        if(inputRecommandManager!=null){inputRecommandManager.onDestory();}
        // Pending hot GIF requests are cleared, and the context and event are dropped, so a late
        // result no longer performs the finishing check or forwards taps.
        CommentDataManager.getInstance(context).clearRequest();
        context = null;
        pushDataEvent = null;
    }

}
