/*
 * Recycler cell that shows one Game entry: an image, a name, a description and an action button.
 * onCreate finds the four views once, and onUpdate fills them for the bound item. The button opens
 * a deep link formed from the game's link. Items that are not Game leave the views as they were.
 */
package qsbk.app.me.profile;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.QBImageView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.common.foundfragmentitem.Game;

public class GameCell extends BaseRecyclerCell {
    /**
     * Same layout id that getLayoutId returns, used as the cell's view type.
     */
    public static final int ITEM_TYPE = R.layout.cell_my_one_game;

    QBImageView mImageView;
    TextView mTitleView;
    TextView mDescView;
    Button mButton;

    @Override
    public void onCreate() {
        super.onCreate();
        mImageView = (QBImageView) findViewById(R.id.image);
        mTitleView = (TextView) findViewById(R.id.title);
        mDescView = (TextView) findViewById(R.id.desc);
        mButton = (Button) findViewById(R.id.btn);
    }

    @Override
    public void onUpdate() {
        if (getItem() instanceof Game) {
            final Game game = (Game) getItem();
            FrescoImageloader.displayImage(mImageView, game.image);
            mTitleView.setText(game.name);
            mDescView.setText(game.description);
            // An empty action label leaves whatever text the button already shows.
            if (!TextUtils.isEmpty(game.act)) {
                mButton.setText(game.act);
            }
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analytics trackers record the click before the game link is opened.
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    RedirectActivity.navigateToActivity("mqsbk://game/" + game.link);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_my_one_game;
    }
}
