/*
 * parse builds a record from one JSON trade and leaves missing fields as empty strings or 0;
 * records compare equal by id alone.
 */
package qsbk.app.model.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/** One trade of the wallet: what it was, its amount ("+3.50"), when, from where, and a note. */
public class TradeRecord {
    public String id;
    public String content;
    public String money;
    /** 1 for money in. */
    public int pos;
    public long time;
    public String source;
    public String toast;

    public static TradeRecord parse(JSONObject json) {
        TradeRecord record = new TradeRecord();
        record.id = json.optString("id");
        record.content = json.optString("content");
        record.money = json.optString("money");
        record.pos = json.optInt("pos");
        record.time = json.optLong("time");
        record.source = json.optString("source");
        record.toast = json.optString("toast");
        return record;
    }

    public boolean isPositive() {
        return pos == 1;
    }

    /** The time of the trade, e.g. "2024-05-01 12:30". */
    public String getTimeString() {
        // time holds seconds, so it is multiplied by 1000 to get milliseconds; the result is
        // formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time * 1000));
    }

    @Override
    public boolean equals(Object o) {
        // Records with a null or empty id never equal anything; otherwise equality is the id,
        // which matches hashCode.
        return o instanceof TradeRecord && !TextUtils.isEmpty(id) && id.equals(((TradeRecord) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
