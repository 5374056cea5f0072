package qsbk.app.live.model;


public class LiveMarketDataRecordResponse {
    public int items;
}
