package qsbk.app.business.media.video;

import com.qiushibaike.statsdk.StatSDK;

import java.util.LinkedHashMap;
import java.util.Map;

import qsbk.app.QsbkApp;

/**
 * Counts how often videos were played to the end and reports the counts in batches.
 */
public class VideoLoopStatistics {
    private static final int BATCH_SIZE = 10;
    private static VideoLoopStatistics sInstance;

    private final Map<String, Integer> mLoops = new LinkedHashMap<>();

    public static synchronized VideoLoopStatistics getInstance() {
        if (sInstance == null) {
            sInstance = new VideoLoopStatistics();
        }
        return sInstance;
    }

    /**
     * Stores the play count of the article; once BATCH_SIZE articles are waiting they are sent as
     * one "id:count,id:count" event.
     */
    public synchronized void loopBatch(String articleId, int number) {
        mLoops.put(articleId, number);
        if (mLoops.size() >= BATCH_SIZE) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Integer> entry : mLoops.entrySet()) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(entry.getKey()).append(':').append(entry.getValue());
            }
            mLoops.clear();
            StatSDK.onEvent(QsbkApp.getInstance(), "video_loop", sb.toString());
        }
    }
}
