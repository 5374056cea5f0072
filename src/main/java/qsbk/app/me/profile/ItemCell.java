/*
 * Recycler cell for one profile menu Item: an icon, a title, an optional red-dot badge with its
 * own icon and text, and an optional divider. onUpdate redraws all of these and attaches a cell
 * click that goes through itemClick. itemClick lets a valid red dot handle the click first,
 * redraws the cell, then runs the item's own handler. The cell view is tagged with the item id.
 */
package qsbk.app.me.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.QBImageView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.profile.model.Item;
import qsbk.app.model.me.RedDot;

public class ItemCell extends BaseRecyclerCell {
    public TextView mDescView;
    public QBImageView mIconView;
    public ImageView mRedDotImage;
    public ImageView mRedDotView;
    public TextView mRedDotDesc;
    public View mDividerView;

    @Override
    public void onCreate() {
        super.onCreate();
        mDescView = (TextView) findViewById(R.id.title);
        mIconView = (QBImageView) findViewById(R.id.icon);
        mRedDotDesc = (TextView) findViewById(R.id.red_dot_desc);
        mRedDotImage = (ImageView) findViewById(R.id.red_dot_img);
        mRedDotView = (ImageView) findViewById(R.id.red_dot);
        mDividerView = findViewById(R.id.divider);
    }

    @Override
    public void onUpdate() {
        // The bound item is cast without a check, so this cell must only be given Item objects.
        Item item = (Item) getItem();
        FrescoImageloader.displayImage(mIconView, item.icon, null, true);
        mDescView.setText(item.desc);
        RedDot redDot = item.redDot;
        // The badge appears only when a red dot exists and reports itself valid; otherwise its
        // text, image and dot are all hidden.
        if (redDot != null && item.redDot.isValid()) {
            mRedDotDesc.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mRedDotDesc, View.VISIBLE);
            mRedDotImage.setVisibility(View.VISIBLE);
            mRedDotView.setVisibility(View.VISIBLE);
            FrescoImageloader.displayAvatar(mRedDotImage, item.redDot.icon);
            mRedDotDesc.setText(item.redDot.content);
            mRedDotView.setVisibility(View.VISIBLE);
        } else {
            mRedDotDesc.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mRedDotDesc, View.GONE);
            mRedDotImage.setVisibility(View.GONE);
            mRedDotView.setVisibility(View.GONE);
        }
        // The divider view is optional in the layout; when present, item.showLine decides between
        // VISIBLE and GONE.
        if (mDividerView != null) {
            int visibility = item.showLine ? View.VISIBLE : View.GONE;
            mDividerView.setVisibility(visibility);
            VdsAgent.onSetViewVisibility(mDividerView, visibility);
        }
        // A fresh listener replaces the old one on each update, so a recycled cell always acts on
        // its current item.
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                itemClick(v);
            }
        });
        getCellView().setTag(R.id.tag, item.id);
    }

    public void itemClick(View v) {
        Item item = (Item) getItem();
        if (item != null) {
            // Redrawing after the red dot's click shows its new state: if that click makes isValid
            // false, the badge is hidden. The item's own onclick then runs whether or not there
            // was a badge.
            if (item.redDot != null && item.redDot.isValid()) {
                item.redDot.onClick(v);
                onUpdate();
            }
            item.onclick(v);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_profile_item_normal;
    }
}
