/*
 * Models one entry of a menu list, built either as a fixed special entry or parsed from a server
 * JSON object. The special entries for user, statistic and adolescent are shared static instances
 * whose type is their id's position in SPECIAL_ID. Parsed entries get their type the same way when
 * the id is special, and from JSON otherwise. gridItem parses a JSON array into entries and wraps
 * them as one grid entry. After parsing, missing icons are filled from local drawables and a few
 * ids get fixed text and links; onclick then opens the link, sending logged-out users to login
 * first when the entry requires it.
 */
package qsbk.app.me.profile.model;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.me.login.ActionBarLoginActivity;
import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.RedDot;
import qsbk.app.utils.LogUtil;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.comm.ArrayUtils;

public class Item {

    public static final String ID_COMMENT = "comment";
    public static final String ID_MEDAL = "medal";
    public static final String ID_COLLECTION = "collection";
    public static final String ID_CERTIFY = "certify";
    public static final String ID_AUDIT = "audit";
    public static final String ID_HISTORY = "history";
    public static final String ID_GAME = "game";
    public static final String ID_FEEDBACK = "feedback";
    public static final String ID_BLACK_HOST = "black_host";
    public static final String ID_PUNCHCARD = "punch_card";
    public static final String ID_MISSION = "mission";
    public static final String ID_WALLET = "wallet";
    public static final String ID_SHOP = "shop";
    public static final String ID_ADOLESCENT = "adolescent";


    public static final String ID_EXPERT = "expert";
    public static final String ID_BANNER = "banner";
    public static final String ID_THEME = "theme";
    public static final String ID_GRID = "grid";
    public static final String ID_USER = "user";
    public static final String ID_STATISTIC = "statistic";
    /**
     * The empty string at position 0 is a placeholder, so every real special id sits at a positive
     * position; fromJsonn treats only positive positions as special.
     */
    public static final String[] SPECIAL_ID = {"", ID_THEME, ID_USER, ID_STATISTIC, ID_WALLET, ID_BANNER, ID_GAME,ID_ADOLESCENT};

    /**
     * Each shared entry's type is its id's position in SPECIAL_ID, e.g. user is at 2, statistic at
     * 3 and adolescent at 7.
     */
    public static final Item USER = newInstance(ID_USER, ArrayUtils.indexOf(ID_USER, SPECIAL_ID));
    public static final Item STATISTIC = newInstance(ID_STATISTIC, ArrayUtils.indexOf(ID_STATISTIC, SPECIAL_ID));
    public static final Item ADOLESCENT = newInstance(ID_ADOLESCENT, ArrayUtils.indexOf(ID_ADOLESCENT, SPECIAL_ID));



    public String id;
    public String icon;
    public String desc;
    public String url;
    public boolean clickLogin;//点击是否需要登录
    public boolean showAtLogin; //登录后是否显示
    public ImageInfo pic;
    /**
     * Holds the id's position in SPECIAL_ID for special ids, otherwise the JSON "type" value,
     * which is 0 when absent.
     */
    public int type;
    public int noticeCount;
    public boolean showLine;
    public RedDot redDot;


    /**
     * Put before a drawable resource id to form an icon string that points at a local resource.
     */
    private static final String SCHEMA_DRAWABLE = "res:/";


    public static Item newInstance(String id) {
        Item item = new Item();
        item.id = id;
        return item;
    }

    public static Item newInstance(String id, int type) {
        Item item = new Item();
        item.id = id;
        item.type = type;
        return item;
    }

    public static Item user() {
        return USER;
    }

    public static Item statistic() {
        return STATISTIC;
    }

    /**
     * Sets the icon, text and link on the one shared instance on every call, so all callers get
     * and alter the same object.
     */
    public static Item adolescent(){
        ADOLESCENT.icon = "res:/"+ R.drawable.icon_adolescent;
        ADOLESCENT.desc = "青少年模式";
        ADOLESCENT.url = "mqsbk://adolescent";
        return ADOLESCENT;
    }

    public static Item gridItem(JSONArray array) {
        // Returns null for a null or empty array, and also when no element parsed, so callers must
        // handle null.
        if (array == null || array.length() <= 0) return null;

        List<Item> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An element that is not a JSON object is logged and skipped; the remaining elements
            // still become items.
            try {
                items.add(new Item().fromJsonn(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (items.size() > 0) {
            return new ItemGrid(items, ID_GRID);
        }

        return null;
    }

    public Item fromJsonn(JSONObject json) {
        // optString gives an empty string for a missing key, so absent text fields end up empty
        // rather than null.
        id = json.optString("id");
        icon = json.optString("icon");
        desc = json.optString("desc");
        url = json.optString("url");
        // Flags arrive as integers; only 1 means true, and a missing key reads as 0, i.e. false.
        clickLogin = json.optInt("click_login") == 1;
        showAtLogin = json.optInt("show_login") == 1;
        showLine = json.optInt("show_line") == 1;

        // A special id overrides any JSON type; an empty id would match the placeholder at
        // position 0 and so falls back to the JSON type.
        int index = ArrayUtils.indexOf(id, SPECIAL_ID);
        if (index > 0) {
            type = index;
        } else {
            type = json.optInt("type", 0);
        }

        // pic stays null when the key is absent or its value is not an object.
        if (json.has("pic")) {
            JSONObject obj = json.optJSONObject("pic");
            if (obj != null) {
                pic = new ImageInfo();
                pic.fromJson(obj);
            }
        }

        // Only empty icons are filled, each from a local drawable chosen by id; ids not listed
        // here keep the empty icon.
        if (TextUtils.isEmpty(icon)) {
            LogUtil.w("myprofile: " + id);
            if (ID_WALLET.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getWalletIcon();
            } else if (ID_MEDAL.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getMyMedalIcon();
            } else if (ID_HISTORY.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getHistoryIcon();
            } else if (ID_CERTIFY.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getAuthenticationIcon();
            } else if (ID_AUDIT.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getMyAuditIcon();
            } else if (ID_GAME.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getGameCenterIcon();
            } else if (ID_PUNCHCARD.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getPunchIcon();
            } else if (ID_BLACK_HOST.equals(id)) {
                icon = SCHEMA_DRAWABLE + UIHelper.getBlackHouseIcon();
            } else if (ID_MISSION.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_myinfo_mission;
            } else if (ID_SHOP.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_my_shop;
            }
            else if (ID_COLLECTION.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_my_collector;
            }
            else if (ID_COMMENT.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_my_comment;
            }
            else if (ID_EXPERT.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_my_expert;
            }
            else if (ID_FEEDBACK.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_my_feedback;
            }
            else if (ID_ADOLESCENT.equals(id)) {
                icon = SCHEMA_DRAWABLE + R.drawable.icon_adolescent;
            }
        }

        // Wallet and adolescent text and links are fixed here, overwriting whatever the JSON sent
        // for them.
        if (ID_WALLET.equals(id)) {
            desc = "糗百钱袋";
            url = "mqsbk://wallet";
        }
        if (ID_ADOLESCENT.equals(id)) {
            desc = "青少年模式";
            url = "mqsbk://adolescent";
        }
        return this;
    }

    /**
     * Does nothing without a url; for an entry marked clickLogin and a logged-out user it opens
     * the login screen instead of the link.
     */
    public void onclick(View view) {
        if (!TextUtils.isEmpty(url)) {
            if (clickLogin && !QsbkApp.isUserLogin()) {
                ActionBarLoginActivity.launch(view.getContext());
            } else {
                RedirectActivity.navigateToActivity(url);
            }
        }
    }
}
