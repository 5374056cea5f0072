/*
 * Shows an ad inside a comment list cell and passes user actions to the ad data. onCreate inflates
 * the layout and looks up its views once. onUpdate fills the views from the current item, cast to
 * AdItemData, and routes clicks on five views to onClick. onClick and onShowOnScreen each pass the
 * cell view and its position to the item's onClick or onShow.
 */
package qsbk.app.common.widget.qiushi;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.qq.e.ads.nativ.MediaView;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.ad.feedsad.AdItemData;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.common.widget.FriendTextView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.MobileTransformationMethod;
import qsbk.app.utils.UIHelper;

public class QiushiCommentAdCell extends BaseCell implements View.OnClickListener {
    private static final String TAG = "QiushiCommentAdCell";
    public TextView likeCount;
    public ImageView mAdIV;
    public TextView mContentView;
    public FriendTextView mTitleView;
    public View mMainLayout;
    public ImageView mIConView;
    public MediaView mAdVideo;
    public View adMark;
    @Override
    public void onCreate() {
        setCellView(R.layout.qiushi_comment_ad);

        mMainLayout = findViewById(R.id.mainLayout);
        mTitleView = (FriendTextView) findViewById(R.id.userName);
        mContentView = (TextView) findViewById(R.id.content);
        mContentView.setTransformationMethod(new MobileTransformationMethod());
        mIConView = (ImageView) findViewById(R.id.userIcon);

        adMark = findViewById(R.id.ad_mark);
        adMark.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(adMark, View.VISIBLE);


        mAdIV = (ImageView) findViewById(R.id.image);
        // Rounds the corners of the image and video views with a 5 dp radius converted to pixels.
        UIHelper.setCornerAfterLollipop(mAdIV,UIHelper.dip2px(5));
        mAdVideo= (MediaView) findViewById(R.id.video);
        UIHelper.setCornerAfterLollipop(mAdVideo,UIHelper.dip2px(5));

        // Tagging the view with this cell lets code that holds only the view get the cell back.
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        // The current item must be an AdItemData; any other type throws ClassCastException.
        AdItemData adData = (AdItemData) getItem();
        mTitleView.setText(adData.getTitle());
        mContentView.setText(adData.getDesc());
        FrescoImageloader.displayAvatar(mIConView, adData.getIcon());
        FrescoImageloader.displayImage(mAdIV, adData.getImage(), QsbkApp.getInstance().getResources().getDrawable(UIHelper.getDefaultImagePlaceHolder()));

        // All of these listeners lead to the same onClick, which reports the whole cell view
        // rather than the child that was tapped.
        mTitleView.setOnClickListener(this);
        mContentView.setOnClickListener(this);

        mAdIV.setOnClickListener(this);
        mIConView.setOnClickListener(this);
        adMark.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Tracker.onClick(view);
        VdsAgent.onClick(this, view);
        AdItemData adData = (AdItemData)getItem();
        if(adData!=null){
            adData.onClick(getCellView(), getPosition());
        }

    }
    @Override
    public void onShowOnScreen(View view) {
        super.onShowOnScreen(view);
        AdItemData adData = (AdItemData)getItem();
        if(adData!=null){
            adData.onShow(getCellView(), getPosition());
        }
    }

}
