/*
 * Response wrapping a list of market data records under items.
 */
package qsbk.app.live.model;

import java.util.List;

public class LiveMarketDataRecordResponse {
    public List<LiveMarketDataRecord> items;
}
