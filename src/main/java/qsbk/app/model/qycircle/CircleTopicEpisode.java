/*
 * Reads one episode's id, title, episode label and picture url from JSON, returning null when the
 * object is null.
 */
package qsbk.app.model.qycircle;

import org.json.JSONObject;

import java.io.Serializable;

/** One week's topic recommendation. JSON keys: id, title, episode, pic_url. */
public class CircleTopicEpisode implements Serializable {
    public String id;
    public String title;
    public String episode;
    public String picUrl;

    public static CircleTopicEpisode parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CircleTopicEpisode episode = new CircleTopicEpisode();
        episode.id = json.optString("id");
        episode.title = json.optString("title");
        episode.episode = json.optString("episode");
        // Missing keys give empty strings, not null, since optString defaults to empty.
        episode.picUrl = json.optString("pic_url");
        return episode;
    }
}
