package qsbk.app.live.model;

import java.util.List;

public class LiveBagDataRecordResponse {
    public List<Object> coupons;
    public List<Object> gifts;
    public int items;
    public Object noble;
}
