package qsbk.app.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import qsbk.app.model.qycircle.CircleTopic;

/**
 * Reads circle topics out of the server's replies.
 */
public class CircleTopicManager {
    /** The topics of a reply's "topics" array. */
    public static ArrayList<CircleTopic> parseTopics(JSONObject reply) throws JSONException {
        ArrayList<CircleTopic> topics = new ArrayList<>();
        JSONArray array = reply.getJSONArray("topics");
        for (int i = 0; i < array.length(); i++) {
            CircleTopic topic = CircleTopic.parse(array.getJSONObject(i));
            if (topic != null) {
                topics.add(topic);
            }
        }
        return topics;
    }
}
