/*
 * Bag response splitting the records into coupons, gifts, items and noble lists.
 */
package qsbk.app.live.model;

import java.util.List;

public class LiveBagDataRecordResponse {
    public List<LiveBagDataRecord> coupons;
    public List<LiveBagDataRecord> gifts;
    public List<LiveBagDataRecord> items;
    public List<LiveBagDataRecord> noble;
}
