package qsbk.app.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle videos waiting to be mixed into the article feeds.
 */
public class QiushiCircleVideoManager {
    public static final List<Object> circleVideos = new ArrayList<>();
}
