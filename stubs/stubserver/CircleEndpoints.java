package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.Constants;

/**
 * The circle part's endpoints of the server stand-in: topic categories with their paged topic
 * lists. The state is in memory; tests fill it through {@link #addTopic}.
 */
public class CircleEndpoints {
    static final int PAGE_SIZE = 10;
    /** The topic categories by id, in the order they were added, each with its topics. */
    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static final Map<String, List<Map<String, Object>>> TOPICS = new LinkedHashMap<>();

    static void register() {
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_TOPIC_CATEGORY_ALL), request -> {
            List<Map<String, Object>> categories = new ArrayList<>();
            synchronized (CircleEndpoints.class) {
                for (Map.Entry<String, String> category : CATEGORIES.entrySet()) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", category.getKey());
                    item.put("name", category.getValue());
                    categories.add(item);
                }
            }
            Map<String, Object> answer = ArticleEndpoints.ok();
            answer.put("categories", categories);
            return answer;
        });
        // the category and the page come in the query (category_id, page)
        StubServer.register(ArticleEndpoints.path(Constants.CIRCLE_TOPIC_CATEGORY_LIST), request -> {
            List<Map<String, Object>> all;
            synchronized (CircleEndpoints.class) {
                all = new ArrayList<>(TOPICS.getOrDefault(request.get("category_id"), new ArrayList<>()));
            }
            return page(request, "topics", all);
        });
    }

    /** One page ("page", from 1) of the list under the key, with has_more. */
    static Map<String, Object> page(StubServer.Request request, String key, List<?> all) {
        int page = request.get("page") == null ? 1 : Math.max(1, Integer.parseInt(request.get("page")));
        int from = Math.min(all.size(), (page - 1) * PAGE_SIZE);
        int to = Math.min(all.size(), from + PAGE_SIZE);
        Map<String, Object> answer = ArticleEndpoints.ok();
        answer.put(key, new ArrayList<>(all.subList(from, to)));
        answer.put("has_more", to < all.size());
        return answer;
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
}
