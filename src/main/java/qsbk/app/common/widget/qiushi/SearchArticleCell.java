package qsbk.app.common.widget.qiushi;

import android.app.Activity;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * An article in the search results; the scenario names the search it came from.
 */
public class SearchArticleCell extends ArticleCell {
    protected final String mScenario;

    public SearchArticleCell(Activity context, String votePoint, ListView listView, ArrayList dataSource, String scenario) {
        super(context, votePoint, listView, dataSource);
        mScenario = scenario;
    }
}
