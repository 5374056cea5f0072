/*
 * Maps a circle list row to its playable view by checking the type of the cell object stored as
 * the item view's tag. Unknown tags, null items and forwards with no original article yield null.
 */
package qsbk.app.business.media.common.autoplay.strategy;

import android.view.View;
import android.widget.ListView;

import qsbk.app.business.media.common.autoplay.AutoPlayHelper;
import qsbk.app.common.widget.qiuyoucircle.NormalCell;
import qsbk.app.qarticle.base.cells.CircleSingleLiveRecommendCell;
import qsbk.app.qycircle.base.cell.ForwardCell;

/**
 * 根据圈子列表 item 的 cell 类型取出其中的视频播放控件
 */
public class CircleStrategy extends ListViewStrategy {
    public CircleStrategy(AutoPlayHelper autoPlayHelper, ListView listView) {
        super(autoPlayHelper, listView);
    }

    @Override
    protected View getVideoFromItemView(View itemView) {
        if (itemView == null) return null;

        Object tag = itemView.getTag();
        if (tag != null && tag instanceof NormalCell) {
            NormalCell cell = (NormalCell) tag;
            // A video article returns playerView; any other article returns the GIF video view.
            return cell.circleArticle.isVideoArticle() ? cell.playerView : cell.gIfVideoPlayerView;
        } else if (tag != null && tag instanceof ForwardCell) {
            ForwardCell cell = (ForwardCell) tag;
            // For a forward, the choice follows the original article. With no original, the code
            // falls through to null.
            if (cell.getOriginCircleArticle() != null) {
                return cell.getOriginCircleArticle().isVideoArticle() ? cell.originalVideoPlayer : cell.originalgIfVideoPlayerView;
            }
        } else if (tag != null && tag instanceof CircleSingleLiveRecommendCell) {
            CircleSingleLiveRecommendCell cell = (CircleSingleLiveRecommendCell) tag;
            // This cell locates its own widget, and the result is cast to View, so that widget
            // must be a View.
            return (View) cell.findPlayWidget();
        }
        return null;
    }
}
