/*
 * Subclass of ToutiaoRenderAdCell that changes only one thing: it inflates the article comment
 * Toutiao ad layout.
 */
package qsbk.app.ad.feedsad.ttad;

import android.app.Activity;

import qsbk.app.R;

public class ToutiaoCircleCommentRenderAdCell extends ToutiaoRenderAdCell {
    public ToutiaoCircleCommentRenderAdCell(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_comment_toutiao_render_ad;
    }


}
