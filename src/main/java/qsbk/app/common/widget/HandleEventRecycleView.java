/*
 * Extends RecyclerView so that every hover dispatch and every touch event delivered to it posts
 * the value true under BUS_EVENT_VIEWPAGER_EVENT_HANDLE through RxBusUtils. It does this before
 * the normal RecyclerView handling runs, and that handling and its return value are left
 * unchanged, so scrolling behaves as usual.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.common.otto.RxBusUtils;

public class HandleEventRecycleView extends RecyclerView {

    public HandleEventRecycleView(Context context) {
        super(context);
        initAll();
    }

    public HandleEventRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAll();
    }

    public HandleEventRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    private void initAll() {

    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_VIEWPAGER_EVENT_HANDLE, true);
        return super.dispatchHoverEvent(event);
    }

    /**
     * The post happens for every touch event, whether or not the RecyclerView itself consumes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_VIEWPAGER_EVENT_HANDLE, true);
        return super.onTouchEvent(e);
    }
}
