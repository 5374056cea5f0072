package qsbk.app.utils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import qsbk.app.Constants;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.qarticle.Article;

/**
 * The articles the user reported in this run (id to the report's type): the lists leave them out.
 */
public class ReportArticle {
    public static final Map<String, Integer> mReportArtcicle = new HashMap<>();

    /** The reports already sent to the server. */
    private static final Set<String> SENT = new HashSet<>();

    public static void setReportArticle(Article article, int type) {
        mReportArtcicle.put(article.id, type);
    }

    /** Sends the reports not sent yet (article_id, type), now when now is true, else nothing. */
    public static synchronized void reportHandler(boolean now) {
        if (!now) return;
        for (Map.Entry<String, Integer> report : mReportArtcicle.entrySet()) {
            if (!SENT.add(report.getKey())) continue;
            Map<String, Object> params = new HashMap<>();
            params.put("article_id", report.getKey());
            params.put("type", report.getValue());
            SimpleHttpTask task = new SimpleHttpTask(SimpleHttpTask.METHOD_POST, Constants.CONTENT_DOMAINS + "/article/report", null);
            task.setMapParams(params);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
