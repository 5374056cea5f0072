/*
 * Fills a sideways-scrolling three-row grid with GIF items from CommentDataManager and shows or
 * hides it inside the bottom input panel. onCreate must run first, since it finds the RecyclerView
 * that the other methods use. A tapped item is passed to the PushDataEvent set by
 * setPushDataEvent, and its position is reported back to CommentDataManager.
 */
package qsbk.app.common.input;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.R;
import qsbk.app.adapter.base.BaseRecycleAdapter;
import qsbk.app.adapter.base.QBSpaceItemDecoration;
import qsbk.app.common.widget.ImageAdapter;
import qsbk.app.model.common.input.HotGifBean;
import qsbk.app.utils.CommentDataManager;

/**
 * 表情框内的表情view相关操作
 */

@Deprecated
public class GifHelper implements BottomViewOperateEvent {
    private RecyclerView recyclerView;
    private int height;
    private ImageAdapter adapter;
    private Context context;
    private PushDataEvent pushDataEvent;

    private boolean isAlive() {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }


    @Override
    public void onCreate(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_gif_id);
        context = recyclerView.getContext();
        List<HotGifBean> gifs = CommentDataManager.getInstance(context).getGifs();
        // With HORIZONTAL orientation the span count of 3 is the number of rows, and the grid
        // scrolls sideways.
        GridLayoutManager gridLayoutmanager = new GridLayoutManager(context, 3, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(gridLayoutmanager);
        recyclerView.addItemDecoration(new QBSpaceItemDecoration(context.getResources().getDimensionPixelSize(R.dimen.qb_px_0_5)));
        adapter = new ImageAdapter(context, gifs);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(0);

        adapter.setOnCLickListener(new BaseRecycleAdapter.OnRecycleViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                HotGifBean bean = adapter.getItem(position);
                // Without a PushDataEvent the tap is still reported to CommentDataManager, but
                // nothing is shown.
                if (null != pushDataEvent)
                    pushDataEvent.showImage(bean);
                CommentDataManager.getInstance(context).clickGifItem(position);
            }
        });
        // The empty overrides stop the list from filling accessibility node info and from
        // initializing or sending accessibility events.
        recyclerView.setAccessibilityDelegateCompat(new RecyclerViewAccessibilityDelegate(recyclerView) {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
            }

            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
            }
        });
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void show() {
        // Reapplies the last height given to setHight (0 if none) before making the list visible.
        // The parent is asked to lay out again because the list's size and visibility changed.
        setHight(height);
        recyclerView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        recyclerView.getParent().requestLayout();
    }

    @Override
    public void hide() {
        recyclerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
        recyclerView.getParent().requestLayout();
    }

    @Override
    public void setHight(int hight) {
        this.height = hight;
        ViewGroup.LayoutParams param = recyclerView.getLayoutParams();
        // A view not yet attached to a parent may have no layout params, so full-width params are
        // created before the height is applied.
        if (param == null) {
            param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        param.height = hight;
        recyclerView.setLayoutParams(param);
        recyclerView.requestLayout();
    }

    @Override
    public boolean isShowing() {
        // False before onCreate has found the list.
        return null != recyclerView && recyclerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setPushDataEvent(PushDataEvent p) {
        this.pushDataEvent = p;
    }


    @Override
    public boolean canViewScrollVertical() {
        // The grid only scrolls sideways, so this never reports vertical scrolling.
        return false;
    }

    @Override
    public void inputData(Object data) {
        //do nothing
    }
}
