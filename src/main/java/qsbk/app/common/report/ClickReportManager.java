/*
 * Sends one "articleClick" statistics event for a tap on part of an article's page, tagged with
 * the action and with the article's fields.
 */
package qsbk.app.common.report;

import java.util.HashMap;

import qsbk.app.QsbkApp;
import qsbk.app.model.qarticle.Article;
import qsbk.app.utils.Statistic;

/** Reports taps on the parts of an article's page (the comment input's buttons...). */
public class ClickReportManager {

    /**
     * Turns the page name into the browse type that Statistic uses for reports, then delegates.
     */
    public static void onReport(String page, Article article, String action) {
        onReportWithBrowseType(Statistic.getReportArticleType(page), article, action);
    }

    public static void onReportWithBrowseType(String browseType, Article article, String action) {
        HashMap<String, String> params = Statistic.getStatisticParams(article, browseType);
        // The action is added last, so it overrides any action_var key in the article's params.
        params.put("action_var", action);
        Statistic.getInstance().onEvent(QsbkApp.getInstance(), "articleClick", params);
    }
}
