package qsbk.app.live.ui.guard;


public class GuardRankData {
    public String a;
    public int b;
    public int ig;
    public int il;
    public int iy;
    public int l;
    public String n;
    public int nj;
    public int p;
    public int r;
    public int s;
}
