package qsbk.app.live.ui.guard;

/**
 * A guard in the ranks, in short keys: a avatar, n name, p platform id, b origin id, s source,
 * l user level, il guard level, iy intimacy, ig guard count, r rank, nj 1: not to be opened.
 */
public class GuardRankData {
    public String a;
    public String n;
    public long p;
    public long b;
    public long s;
    public int l;
    public int il;
    public long iy;
    public long ig;
    public int r;
    public int nj;
}
