package qsbk.app.utils;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.model.qarticle.Article;

/**
 * The articles the user reported in this run (id to the report's type): the lists leave them out.
 */
public class ReportArticle {
    public static final Map<String, Integer> mReportArtcicle = new HashMap<>();

    public static void setReportArticle(Article article, int type) {
        mReportArtcicle.put(article.id, type);
    }
}
