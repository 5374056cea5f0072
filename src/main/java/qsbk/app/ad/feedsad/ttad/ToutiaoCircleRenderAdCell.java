/*
 * Subclass of ToutiaoRenderAdCell that only overrides the layout. It uses the same article comment
 * ad layout as its sibling.
 */
package qsbk.app.ad.feedsad.ttad;

import android.app.Activity;

import qsbk.app.R;

public class ToutiaoCircleRenderAdCell extends ToutiaoRenderAdCell {
    public ToutiaoCircleRenderAdCell(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.article_comment_toutiao_render_ad;
    }

}
