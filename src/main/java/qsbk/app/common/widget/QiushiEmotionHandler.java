package qsbk.app.common.widget;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import qsbk.app.R;

/**
 * The emotions that comments may hold, by their code ("[笑]"): each with its picture.
 */
public class QiushiEmotionHandler {

    /** One emotion: its code and its picture. */
    public static class EmotionData {
        /** The key of a panel that deletes the character before the cursor. */
        public static final EmotionData DELETE = new EmotionData("[删除]", R.drawable.feed_publish_image_delete);

        private final String key;
        private final int resId;

        public EmotionData(String key, int resId) {
            this.key = key;
            this.resId = resId;
        }

        public String getKey() {
            return key;
        }

        public String getName() {
            return key;
        }

        public int getResId() {
            return resId;
        }
    }

    private static QiushiEmotionHandler sInstance;
    private final Map<String, EmotionData> mEmotions = new LinkedHashMap<>();

    private QiushiEmotionHandler() {
        String[] names = {"[微笑]", "[大笑]", "[哭]", "[怒]", "[赞]"};
        for (String name : names) {
            mEmotions.put(name, new EmotionData(name, R.drawable.emotion_placeholder));
        }
    }

    public static synchronized QiushiEmotionHandler getInstance() {
        if (sInstance == null) {
            sInstance = new QiushiEmotionHandler();
        }
        return sInstance;
    }

    public Map<String, EmotionData> getAll() {
        return Collections.unmodifiableMap(mEmotions);
    }

    public EmotionData get(String key) {
        return mEmotions.get(key);
    }
}
