/*
 * Maps each item of a shared list to one of six full-screen cell kinds by its class. Each cell is
 * created empty in onCreateViewHolder, then given its item and the top inset in onBindViewHolder.
 * The inset is kept in mCellTopPadding, and only a change to it rebinds the items.
 */
package qsbk.app.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import qsbk.app.ad.feedsad.AdItemData;
import qsbk.app.ad.feedsad.BaseVideoAdItemData;
import qsbk.app.ad.feedsad.gdtad.GdtAdItemData;
import qsbk.app.ad.feedsad.immersionapi.ImmersionApiAdItem;
import qsbk.app.ad.feedsad.ttad.ToutiaoAdItemData;
import qsbk.app.ad.feedsad.ttad.ToutiaoImmersionCell;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.common.widget.video.immersion2.AdGdt2ImmersionCell2;
import qsbk.app.common.widget.video.immersion2.AdImageImmersionCell2;
import qsbk.app.common.widget.video.immersion2.AdVideoImmersionCell2;
import qsbk.app.common.widget.video.immersion2.CircleImmersionCell;
import qsbk.app.common.widget.video.immersion2.OnImmersionHostListener;
import qsbk.app.common.widget.video.immersion2.VideoImmersionCell2;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * The immersive video list: one full-screen cell per item, a video article, a circle video, or
 * one of the feed ads that ImmersionFeedsAd put in (the own API ad as a video or a picture, GDT,
 * Pangle). Every cell places its top controls below the status bar.
 */
public class VideoImmersionAdapter2 extends RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler> {
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_CIRCLE = 1;
    private static final int TYPE_AD_VIDEO = 2;
    private static final int TYPE_AD_IMAGE = 3;
    private static final int TYPE_AD_GDT = 4;
    private static final int TYPE_AD_TOUTIAO = 5;

    private final ArrayList<Object> mItems;
    private final OnImmersionHostListener mListener;
    private int mCellTopPadding;

    public VideoImmersionAdapter2(ArrayList<Object> items, OnImmersionHostListener listener) {
        mItems = items;
        mListener = listener;
    }

    /** The status bar's height: the cells' top controls sit below it. */
    public void setCellTopPadding(int top) {
        // Setting the same height twice, say 72 and then 72, rebinds nothing; a new value rebinds
        // every item so each cell moves its controls.
        if (mCellTopPadding != top) {
            mCellTopPadding = top;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        Object item = mItems.get(position);
        // The specific ad classes are tested before the general BaseVideoAdItemData and AdItemData
        // checks. A GDT or Pangle item therefore gets its own cell even if it also matches a
        // later, broader test.
        if (item instanceof CircleArticle) {
            return TYPE_CIRCLE;
        } else if (item instanceof GdtAdItemData) {
            return TYPE_AD_GDT;
        } else if (item instanceof ToutiaoAdItemData) {
            return TYPE_AD_TOUTIAO;
        } else if (item instanceof BaseVideoAdItemData
                && (!(item instanceof ImmersionApiAdItem) || ((ImmersionApiAdItem) item).isVideoAd())) {
            return TYPE_AD_VIDEO;
        } else if (item instanceof AdItemData) {
            return TYPE_AD_IMAGE;
        }
        // Anything matching none of the tests above, such as a video article, gets the plain video
        // cell.
        return TYPE_VIDEO;
    }

    @Override
    public BaseRecyclerCell.CellViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        VideoImmersionBaseCell cell;
        switch (viewType) {
            case TYPE_CIRCLE:
                cell = new CircleImmersionCell(mListener);
                break;
            case TYPE_AD_VIDEO:
                cell = new AdVideoImmersionCell2(mListener);
                break;
            case TYPE_AD_IMAGE:
                cell = new AdImageImmersionCell2(mListener);
                break;
            case TYPE_AD_GDT:
                cell = new AdGdt2ImmersionCell2(mListener);
                break;
            case TYPE_AD_TOUTIAO:
                cell = new ToutiaoImmersionCell(mListener);
                break;
            default:
                cell = new VideoImmersionCell2(mListener);
                break;
        }
        // Cells are built with no item; the real item arrives through performUpdate at bind time,
        // so a recycled holder is simply bound again.
        cell.performCreate(0, parent, null);
        return cell.getViewHoler();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseRecyclerCell.CellViewHoler holder, int position) {
        VideoImmersionBaseCell cell = (VideoImmersionBaseCell) holder.cell;
        cell.performUpdate(position, null, mItems.get(position));
        // The inset is applied on every bind, so a recycled cell gets the current value, not the
        // one from its earlier item.
        cell.setSystemInsetTop(mCellTopPadding);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }
}
