package stubserver;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.Constants;

/**
 * The article and circle endpoints of the server stand-in. Circle topics live in categories; the
 * lists are paged from this in-memory state, which tests fill through {@link #addTopic}.
 */
public class ArticleEndpoints {
    static final int PAGE_SIZE = 10;
    /** The topic categories by id, in the order they were added, each with its topics. */
    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> TOPICS = new LinkedHashMap<>();

    static void register() {
        StubServer.register(path(Constants.CIRCLE_TOPIC_CATEGORY_ALL), request -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            synchronized (ArticleEndpoints.class) {
                for (Map.Entry<String, String> category : CATEGORIES.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", category.getKey());
                    item.put("name", category.getValue());
                    categories.add(item);
                }
            }
            Map<String, Object> answer = ok();
            answer.put("categories", categories);
            return answer;
        });
        StubServer.register(path(Constants.CIRCLE_TOPIC_CATEGORY_LIST), request -> {
            // /topic/category/<id>/list?page=<page>
            String[] segments = request.path.split("/");
            String categoryId = segments[segments.length - 2];
            int page = request.get("page") == null ? 1 : Math.max(1, Integer.parseInt(request.get("page")));
            List<Map<String, Object>> all;
            synchronized (ArticleEndpoints.class) {
                all = new ArrayList<>(TOPICS.getOrDefault(categoryId, new ArrayList<>()));
            }
            int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
            int to = Math.min(all.size(), from + PAGE_SIZE);
            Map<String, Object> answer = ok();
            answer.put("topics", new ArrayList<>(all.subList(from, to)));
            answer.put("has_more", to < all.size());
            return answer;
        });
    }

    /** Adds a topic to a category, creating the category when it is new. */
    public static synchronized void addTopic(String categoryId, String categoryName, String topicId, String content, int articleCount) {
        CATEGORIES.putIfAbsent(categoryId, categoryName);
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("id", topicId);
        topic.put("content", content);
        topic.put("article_count", articleCount);
        TOPICS.computeIfAbsent(categoryId, k -> new ArrayList<>()).add(topic);
    }

    static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("err", 0);
        return answer;
    }

    /** The path of one of the app's URL templates, without its query. */
    static String path(String url) {
        return URI.create(url.replace("%s", "PLACEHOLDER").replace("%d", "PLACEHOLDER")).getPath()
                .replace("PLACEHOLDER", "%s");
    }
}
