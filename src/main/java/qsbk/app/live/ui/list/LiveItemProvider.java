/*
 * Binds one CommonVideo to a grid cell. It sets the cell height, fills the player or cover view
 * and the text fields, and shows up to two decoration images and the anchor level badge.
 * LiveListAdapter registers it for TYPE_LIVE, the only view type that adapter returns, so every
 * row goes through convert. Each optional view gets its shown or hidden state set on every bind,
 * so a recycled holder does not keep values from an earlier item.
 */
package qsbk.app.live.ui.list;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.helper.LevelHelper;
import qsbk.app.live.widget.player.AutoPlayVideoView;

public class LiveItemProvider extends BaseLiveItemProvider<CommonVideo> {
    /**
     * Height of a two-column cell with a 172:196 width-to-height ratio, after 32dp of margins are
     * taken off the screen width, using integer math. Example: width 1080 and dp2Px(32) returning
     * 96 give (1080 - 96) / 2 = 492, then 492 * 196 / 172 = 560.
     */
    private final int mLiveItemHeight = (WindowUtils.getScreenWidth() - WindowUtils.dp2Px(32)) / 2 * 196 / 172;

    @Override
    public int layout() {
        return R.layout.item_newest_live;
    }

    @Override
    public void convert(BaseViewHolder helper, CommonVideo item, int position) {
        // Overrides the height from the inflated layout so that all cells match.
        helper.itemView.getLayoutParams().height = mLiveItemHeight;

        View contentView = helper.getView(R.id.live_list_item_auto_player_video);
        // The layout may hold either an auto-play player or a plain image under this id. Any other
        // view type gets no cover.
        if (contentView instanceof AutoPlayVideoView) {
            AutoPlayVideoView autoPlayVideoView = (AutoPlayVideoView) contentView;
            autoPlayVideoView.setAspectRatio(1f);
            autoPlayVideoView.setHidePlayIcon(true);
            autoPlayVideoView.setTag(item.getAuthorName());
            autoPlayVideoView.loadCover(item.getThumbUrl());

            // Audio rooms get a null path, so only the cover shows. Other items pass their live
            // URL on for auto play.
            String videoPath = item.isAudioRoom() ? null : item.getLiveUrl();
            autoPlayVideoView.setVideoPath(videoPath);
        } else if (contentView instanceof SimpleDraweeView) {
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) contentView;
            simpleDraweeView.setImageURI(item.getThumbUrl());
        }

        helper.setText(R.id.newest_live_item_tv_location, item.location)
                .setText(R.id.newest_live_item_tv_num, item.getVisitorsCountStr())
                .setText(R.id.newest_live_item_tv_content, item.getContent())
                .setText(R.id.newest_live_item_tv_username,
                        item.author != null ? item.author.name : "");

        String sdv1Url = null;
        String sdv2Url = null;
        boolean showSdv1 = false;
        boolean showSdv2 = false;
        // Only the first two decoration URLs are used. A null or empty array hides both views, a
        // single entry shows only the first, and any further entries are ignored.
        if (item.listDecUrlArr != null && item.listDecUrlArr.length > 0) {
            sdv1Url = item.listDecUrlArr[0];
            showSdv1 = true;
            if (item.listDecUrlArr.length > 1) {
                sdv2Url = item.listDecUrlArr[1];
                showSdv2 = true;
            }
        }
        helper.setImageURI(R.id.newest_live_item_sdv_dec1, sdv1Url)
                .setGone(R.id.newest_live_item_sdv_dec1, showSdv1)
                .setImageURI(R.id.newest_live_item_sdv_dec2, sdv2Url)
                .setGone(R.id.newest_live_item_sdv_dec2, showSdv2);

        TextView levelTextView = helper.getView(R.id.newest_live_item_tv_level);
        // The badge shows only for non-audio rooms whose author has a positive anchor level. A
        // null author, a level of 0 or an audio room hides it.
        if (item.author != null && item.author.levelAnchor > 0 && !item.isAudioRoom()) {
            LevelHelper.setAnchorLevelText(levelTextView, item.author.levelAnchor, true);
            helper.setGone(R.id.newest_live_item_tv_level, true);
        } else {
            helper.setGone(R.id.newest_live_item_tv_level, false);
        }
    }

    @Override
    public int viewType() {
        return LiveListAdapter.TYPE_LIVE;
    }
}
