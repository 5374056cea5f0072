package qsbk.app.live.model;

import java.util.List;

/**
 * Who got how much of a red envelope, and how many of its parts (count) have been unfolded
 * (foldCount).
 */
public class LiveRedEnvelopesRecordResponse {
    public List<LiveRedEnvelopesRecord> items;
    public Info info;

    public static class Info {
        public int foldCount;
        public int count;
    }
}
