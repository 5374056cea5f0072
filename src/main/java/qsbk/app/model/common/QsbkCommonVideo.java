package qsbk.app.model.common;

import qsbk.app.core.model.CommonVideo;

/** A live room as the app's lists carry it, with the id of its live show. */
public class QsbkCommonVideo extends CommonVideo {
    public String live_id;
}
