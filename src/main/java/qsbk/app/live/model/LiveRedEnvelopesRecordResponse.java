package qsbk.app.live.model;


public class LiveRedEnvelopesRecordResponse {
    public Object info;
    public int items;
}
