package qsbk.app.core.model;

import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A button the server adds to the room's bottom bar: what it does (tabType), its picture, the
 * page or parameter it opens, and for a pay button its gift offer (giftPay: "r" resource,
 * "m" money).
 */
public class CustomButton implements Serializable {
    public String tabType;
    public String image;
    public String url;
    public int param;
    public boolean hide;
    public JsonObject giftPay;
}
