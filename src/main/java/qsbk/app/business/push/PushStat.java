package qsbk.app.business.push;

import java.util.HashMap;

import qsbk.app.utils.Statistic;

/** The statistics of a push message shown as a notification. */
public class PushStat {

    private final QBPushMessage mMessage;

    public PushStat(QBPushMessage message) {
        mMessage = message;
    }

    public HashMap<String, String> toMap() {
        return Statistic.getPushParams(mMessage);
    }
}
