package qsbk.app.business.share.utils;

import java.util.HashMap;

import qsbk.app.QsbkApp;
import qsbk.app.model.ShareArticleOrCircleArticle;
import qsbk.app.model.ShareImageExtraData;
import qsbk.app.utils.Statistic;

/**
 * Statistics events of sharing.
 */
public class ShareStatUtils {

    /**
     * A picture or video saved to the phone, with the article it came from and the screen that
     * saved it.
     */
    public static void statSaveImage(String saveType, ShareArticleOrCircleArticle article, String articleId,
                                     String from, ShareImageExtraData extra) {
        HashMap<String, String> data = new HashMap<>();
        data.put("saveType_var", saveType);
        data.put("media_var", article.getMedia());
        data.put("articleId_var", articleId);
        data.put("browseType_var", from);
        if (extra != null) {
            data.put("passiveUserId_var", String.valueOf(extra.getPassiveUserId()));
            data.put("articlePos_var", String.valueOf(extra.getPos()));
            data.put("contentFrom_var", String.valueOf(extra.getContentFrom()));
        }
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "saveImage", data);
    }
}
