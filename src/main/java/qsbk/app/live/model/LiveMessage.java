package qsbk.app.live.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import qsbk.app.core.model.RedEnvelopes;
import qsbk.app.core.model.User;

/**
 * A live-room message as received from the socket (and the local messages shown on the public
 * screen). The sender travels in the content's "u"; the room counters and the ack id ride along
 * on any message. The createXxx factories build the outgoing messages.
 */
public class LiveMessage extends LiveMessageBase implements Serializable {

    // message types, as the socket's table and the room's handlers name them
    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_FOLLOW = 2;
    public static final int TYPE_LOVE = 3;
    /**
     * isEnterMessage also accepts TYPE_ENTER_NOBLE (144), so both kinds of entry pass through that
     * one check.
     */
    public static final int TYPE_ENTER = 4;
    public static final int TYPE_SHARE = 5;
    /**
     * isGiftMessage also treats TYPE_GIFT_SEND_ALL as a gift, so a handler that switches on
     * TYPE_GIFT alone misses gifts sent to everyone.
     */
    public static final int TYPE_GIFT = 6;
    /**
     * Sent with user id 0 and only an origin set; see createHeartBeatMessage.
     */
    public static final int TYPE_HEART_BEAT = 10;
    public static final int TYPE_CLOSE = 12;
    public static final int TYPE_SYSTEM = 13;
    /**
     * Used by two factories of the same name: one builds a local line with text, the other a bare
     * LiveMessageBase to send.
     */
    public static final int TYPE_ANCHOR_SUSPEND = 17;
    public static final int TYPE_ANCHOR_CONTINUE = 18;
    /**
     * Paired with TYPE_SILENT_CANCEL (51); both are built as LiveSilentMsg with the same
     * arguments, and only the type differs.
     */
    public static final int TYPE_SILENT = 21;
    public static final int TYPE_BARRAGE = 24;
    /**
     * createAdminMessage picks this or TYPE_ADMIN_CANCEL from its boolean argument.
     */
    public static final int TYPE_ADMIN = 27;
    public static final int TYPE_ADMIN_CANCEL = 28;
    public static final int TYPE_SILENT_CANCEL = 51;
    public static final int TYPE_MIC = 52;
    public static final int TYPE_GIFT_SEND_ALL = 56;
    public static final int TYPE_FREE_GIFT_GET = 73;
    public static final int TYPE_SEND_RED_ENVELOPES = 100;
    public static final int TYPE_ROB_RED_ENVELOPES = 101;
    /**
     * Not what isHistoryCommentMessage checks: that method tests TYPE_COMMENT with clientMsgId -1,
     * not this type.
     */
    public static final int TYPE_HISTORY_COMMENT = 104;
    public static final int TYPE_GUIDE = 105;
    public static final int TYPE_PK = 111;
    /**
     * createUnfoldRedEnvelopesMessage does not pass this constant; LiveUnfoldRedEnvelopesMessage
     * receives only the user and envelope ids.
     */
    public static final int TYPE_UNFOLD_RED_ENVELOPES = 116;
    public static final int TYPE_REMIND = 133;
    public static final int TYPE_FOLLOW_HINT = 135;
    public static final int TYPE_ENTER_NOBLE = 144;
    public static final int TYPE_LIVE_WIDGET = 226;
    public static final int TYPE_COLOR_TEXT = 888;
    /** Local only: the chat room's connection state shown on the public screen. */
    public static final int TYPE_CONNECT = -100;

    /** Set by the server on the ack of a message this client sent. */
    @JsonProperty("q")
    @SerializedName("q")
    public long seqId;

    /**
     * Room counters can arrive on any message type; when a key is absent the field stays at 0, so
     * 0 cannot be told apart from a count that was not sent.
     */
    @JsonProperty("c")
    @SerializedName("c")
    public long onlineUserCount;

    @JsonProperty("g")
    @SerializedName("g")
    public long receivedGiftCount;

    @JsonProperty("w")
    @SerializedName("w")
    public long receivedGiftWeekCount;

    /** What a click on the message opens. */
    @JsonProperty("r")
    @SerializedName("r")
    public Redirect redirect;

    /**
     * Click target parsed from "r": a numeric type plus data, uri and display text strings; any
     * key that is missing stays null or 0.
     */
    public static class Redirect implements Serializable {
        @JsonProperty("t")
        @SerializedName("t")
        public int type;
        @JsonProperty("d")
        @SerializedName("d")
        public String data;
        @JsonProperty("u")
        @SerializedName("u")
        public String uri;
        @JsonProperty("x")
        @SerializedName("x")
        public String text;
    }

    /**
     * Lets the JSON mappers create an instance before filling its fields from the one-letter keys.
     */
    public LiveMessage() {
    }

    /**
     * Sets the sender id and type through LiveMessageBase; the factories below use it for messages
     * built locally or sent.
     */
    public LiveMessage(long userId, int msgType) {
        super(userId, msgType);
    }

    /**
     * Returns null here; each subclass that reads an "m" payload overrides it, and every user and
     * text getter below goes through it, so without an override they all yield null, 0 or false.
     */
    @JsonIgnore
    public LiveCommonMessageContent getLiveMessageContent() {
        return null;
    }

    /**
     * JsonIgnore on this and the getters below keeps Jackson from writing them out as extra
     * properties beside the one-letter keys when a message is serialised.
     */
    @JsonIgnore
    public long getSeqId() {
        return seqId;
    }

    @JsonIgnore
    public long getOnlineUserCount() {
        return onlineUserCount;
    }

    @JsonIgnore
    public long getReceivedGiftCount() {
        return receivedGiftCount;
    }

    @JsonIgnore
    public long getReceivedGiftWeekCount() {
        return receivedGiftWeekCount;
    }

    /**
     * userId and origin are fields inherited from LiveMessageBase, not read from the payload;
     * getUser gives the sender's profile from the content instead.
     */
    @JsonIgnore
    public long getUserId() {
        return userId;
    }

    @JsonIgnore
    public long getOrigin() {
        return origin;
    }

    /**
     * The text comes from the payload's msg; for factory-built messages it is whatever was put
     * there, such as the share type or a box id as text.
     */
    @JsonIgnore
    public String getContent() {
        LiveCommonMessageContent content = getLiveMessageContent();
        return content != null ? content.msg : null;
    }

    /**
     * 0 unless a subclass overrides it.
     */
    @JsonIgnore
    public long getChatEffectId() {
        return 0;
    }

    /**
     * Null when there is no payload or the payload has no user; the name, avatar, level and admin
     * getters below all start from this and fall back to null or 0.
     */
    @JsonIgnore
    public LiveUser getUser() {
        LiveCommonMessageContent content = getLiveMessageContent();
        return content != null ? content.liveUser : null;
    }

    /**
     * Does nothing for a message without content.
     */
    @JsonIgnore
    public void setUser(LiveUser user) {
        LiveCommonMessageContent content = getLiveMessageContent();
        if (content != null) {
            // Writes into the payload object itself, so the change is seen by anything else
            // holding the same content.
            content.liveUser = user;
        }
    }

    /**
     * Converts through LiveUser.convertToUser on each call, or gives null when there is no sender.
     */
    @JsonIgnore
    public User getConvertedUser() {
        LiveUser user = getUser();
        return user != null ? user.convertToUser() : null;
    }

    @JsonIgnore
    public String getUserName() {
        LiveUser user = getUser();
        return user != null ? user.getName() : null;
    }

    @JsonIgnore
    public String getUserAvatar() {
        LiveUser user = getUser();
        return user != null ? user.getAvatar() : null;
    }

    /**
     * Changes the avatar only on an existing sender; with no payload or no user the value is
     * dropped without notice.
     */
    @JsonIgnore
    public void setUserAvatar(String avatar) {
        LiveUser user = getUser();
        if (user != null) {
            user.avatar = avatar;
        }
    }

    @JsonIgnore
    public String getUserAvatarTemplate() {
        LiveUser user = getUser();
        return user != null ? user.template : null;
    }

    @JsonIgnore
    public int getUserLevel() {
        LiveUser user = getUser();
        return user != null ? user.level : 0;
    }

    @JsonIgnore
    public void setUserLevel(int level) {
        // Same rule as setUserAvatar: with no sender nothing changes.
        LiveUser user = getUser();
        if (user != null) {
            user.level = level;
        }
    }

    /**
     * Returns the raw isManager int rather than a boolean; 0 also covers a missing sender.
     */
    @JsonIgnore
    public int getUserAdmin() {
        LiveUser user = getUser();
        return user != null ? user.isManager : 0;
    }

    /**
     * The sender's family badge, or the group badge of an anchor's team member.
     */
    @JsonIgnore
    public String getMessageBadge() {
        LiveUser user = getUser();
        if (user == null) {
            return null;
        }
        // badge wins whenever it is non-null; leaderBadge is read only when badge is null, e.g.
        // badge null with leaderBadge set gives the leader badge.
        return user.badge != null ? user.badge : user.leaderBadge;
    }

    @JsonIgnore
    public boolean isMysteryMan() {
        // False, not an exception, when there is no sender.
        LiveUser user = getUser();
        return user != null && user.isMysteryMan();
    }

    @JsonIgnore
    public boolean isCommentMessage() {
        return msgType == TYPE_COMMENT;
    }

    /**
     * Comments the server replays on entering come with no client message id (-1).
     */
    @JsonIgnore
    public boolean isHistoryCommentMessage() {
        return msgType == TYPE_COMMENT && clientMsgId == -1;
    }

    @JsonIgnore
    public boolean isLoveMessage() {
        return msgType == TYPE_LOVE;
    }

    @JsonIgnore
    public boolean isGiftMessage() {
        return msgType == TYPE_GIFT || msgType == TYPE_GIFT_SEND_ALL;
    }

    @JsonIgnore
    public boolean isEnterMessage() {
        return msgType == TYPE_ENTER || msgType == TYPE_ENTER_NOBLE;
    }

    @JsonIgnore
    public boolean isSystemMessage() {
        // Type 55 counts as a system line too, though it has no named constant in this class;
        // TYPE_SYSTEM is 13.
        return msgType == TYPE_SYSTEM || msgType == 55;
    }

    @JsonIgnore
    public boolean isRemindMessage() {
        return msgType == TYPE_REMIND;
    }

    @JsonIgnore
    public boolean isGuideMessage() {
        return msgType == TYPE_GUIDE;
    }

    @JsonIgnore
    public boolean isConnectMessage() {
        // Matches the lines built by createConnectMessage, which carry this negative type and
        // sender id 0.
        return msgType == TYPE_CONNECT;
    }

    @JsonIgnore
    public boolean isColorTextMessage() {
        return msgType == TYPE_COLOR_TEXT;
    }

    // ---- messages shown locally ----

    /**
     * The connection state of the chat room, as a line on the public screen.
     */
    public static LiveMessage createConnectMessage(String text) {
        LiveCommonMessageContent content = new LiveCommonMessageContent();
        content.msg = text;
        // Built with user id 0 and the text in msg, so getContent returns the text.
        return new LiveCommonMessage(0, TYPE_CONNECT, content);
    }

    /**
     * The room's notice (its sysMsg) as a system line; nothing to show without a room.
     */
    public static LiveMessage createSystemMessage(long userId, LiveRoom liveRoom) {
        LiveSystemMessageContent content = new LiveSystemMessageContent();
        // A null room gives a null msg, yet a message is still returned, so callers get a system
        // line with no text rather than null.
        content.msg = liveRoom != null ? liveRoom.sysMsg : null;
        return new LiveSystemMessage(userId, TYPE_SYSTEM, content);
    }

    /**
     * Shown when the room is entered while its anchor is away.
     */
    public static LiveMessage createAnchorSuspendMessage(long userId, String text) {
        LiveCommonMessageContent content = new LiveCommonMessageContent();
        content.msg = text;
        return new LiveCommonMessage(userId, TYPE_ANCHOR_SUSPEND, content);
    }

    /**
     * The local echo of this user's comment.
     */
    public static LiveMessage createCommentLiveMessage(long userId, String text, long chatEffectId) {
        // Passes the chat effect id on to LiveCommentMessage; whether getChatEffectId then reports
        // it depends on that class, since the base method returns 0.
        return new LiveCommentMessage(userId, TYPE_COMMENT, text, chatEffectId);
    }

    /**
     * The local echo of this user's love.
     */
    public static LiveMessage createLoveLiveMessage(long userId, int count, int color) {
        // Unlike createLoveMessage this takes any count plus a colour, and builds a
        // LiveLoveMessage for display rather than a LiveLoveMsg to send.
        return new LiveLoveMessage(userId, TYPE_LOVE, count, color);
    }

    // ---- messages sent ----

    public static LiveMessageBase createHeartBeatMessage(long origin) {
        // User id 0 and only the origin set; the return type is LiveMessageBase, so none of the
        // LiveMessage getters apply to it.
        LiveMessageBase message = new LiveMessageBase(0, TYPE_HEART_BEAT);
        message.origin = origin;
        return message;
    }

    public static LiveMessageBase createCommentMessage(long userId, String text, User atUser, long chatEffectId) {
        // The comment sent to the server is a LiveCommentMsg carrying the at-user and chat effect
        // id; the echo shown locally is built separately by createCommentLiveMessage.
        return new LiveCommentMsg(userId, TYPE_COMMENT, text, atUser, chatEffectId);
    }

    public static LiveMessageBase createBarrageMessage(long userId, String text, String barrageType, long price, User atUser) {
        return new LiveBarrageMsg(userId, TYPE_BARRAGE, text, barrageType, price, atUser);
    }

    /**
     * colorIndex picks one of the love colours; count is always 1 here.
     */
    public static LiveMessageBase createLoveMessage(long userId, int colorIndex) {
        return new LiveLoveMsg(userId, TYPE_LOVE, 1, colorIndex);
    }

    public static LiveMessageBase createFollowMessage(long userId, long toUserId) {
        return new LiveFollowMessage(userId, TYPE_FOLLOW, toUserId);
    }

    /**
     * The answer to a remind or guide line (its type) that was clicked.
     */
    public static LiveMessageBase createFollowHintMessage(long userId, int hintType) {
        LiveCommonMessageContent content = new LiveCommonMessageContent();
        // The hint type is sent as decimal text, e.g. hint type 3 becomes msg "3".
        content.msg = String.valueOf(hintType);
        return new LiveCommonMessage(userId, TYPE_FOLLOW_HINT, content);
    }

    /**
     * shareType names where the room was shared to.
     */
    public static LiveMessageBase createShareMessage(long userId, String shareType) {
        LiveCommonMessageContent content = new LiveCommonMessageContent();
        content.msg = shareType;
        return new LiveCommonMessage(userId, TYPE_SHARE, content);
    }

    /** Asks to open the big gift box boxId (sent as type 131, the type of its answer). */
    public static LiveMessage createOpenBigGiftBoxMessage(long userId, long boxId) {
        LiveCommonMessageContent content = new LiveCommonMessageContent();
        // The box id travels as decimal text in msg, e.g. box 42 becomes "42"; this factory
        // returns LiveMessage, unlike most of the send factories.
        content.msg = String.valueOf(boxId);
        return new LiveCommonMessage(userId, 131, content);
    }

    /** Noble level carried by a message; 0 for messages that have none. */
    public long getNobleLevel() {
        // 0 unless a subclass overrides it; nothing is read from the payload here.
        return 0;
    }

    public static LiveMessageBase createCloseMessage(long userId) {
        // Close, suspend and continue carry no payload: only the user id and type in a
        // LiveMessageBase.
        return new LiveMessageBase(userId, TYPE_CLOSE);
    }

    /**
     * Shares its name with the local-line factory above and differs only by lacking the text
     * argument; this one returns a bare LiveMessageBase to send.
     */
    public static LiveMessageBase createAnchorSuspendMessage(long userId) {
        return new LiveMessageBase(userId, TYPE_ANCHOR_SUSPEND);
    }

    public static LiveMessageBase createAnchorContinueMessage(long userId) {
        return new LiveMessageBase(userId, TYPE_ANCHOR_CONTINUE);
    }

    public static LiveMessageBase createSilentMessage(long userId, long toUserSource, long toUserId) {
        // Here the target's source comes before its id, matching the LiveSilentMsg constructor;
        // createAdminMessage takes them the other way round.
        return new LiveSilentMsg(userId, TYPE_SILENT, toUserSource, toUserId);
    }

    public static LiveMessageBase createSilentCancelMessage(long userId, long toUserSource, long toUserId) {
        return new LiveSilentMsg(userId, TYPE_SILENT_CANCEL, toUserSource, toUserId);
    }

    /**
     * Sets (27) or cancels (28) the user's admin role.
     */
    public static LiveMessageBase createAdminMessage(long userId, long toUserId, long toUserSource, boolean admin) {
        // Argument order is target id then source, the reverse of the silent and gift factories;
        // swapping them still compiles, since both are long.
        return new LiveAdminMsg(userId, admin ? TYPE_ADMIN : TYPE_ADMIN_CANCEL, toUserId, toUserSource);
    }

    public static LiveGiftMsg createGiftMessage(long userId, long giftId, long toUserSource, long toUserId, long coinType) {
        // Sends a count of 1; the gift id comes second here but after the receiver in the
        // LiveGiftMsg constructor, and the overloads below pass count and slabel through
        // unchanged.
        return new LiveGiftMsg(userId, TYPE_GIFT, toUserSource, toUserId, giftId, 1, coinType);
    }

    public static LiveGiftMsg createGiftMessage(long userId, long giftId, long toUserSource, long toUserId, long count, long coinType) {
        return new LiveGiftMsg(userId, TYPE_GIFT, toUserSource, toUserId, giftId, count, coinType);
    }

    public static LiveGiftMsg createGiftMessage(long userId, long giftId, long toUserSource, long toUserId, long count, long coinType, int slabel) {
        return new LiveGiftMsg(userId, TYPE_GIFT, toUserSource, toUserId, giftId, count, coinType, slabel);
    }

    /**
     * A gift to everyone in the room (the audio room's seats): no receiver.
     */
    public static LiveGiftMsg createGiftSendAllMessage(long userId, long giftId) {
        // Passes slabel 0.
        return createGiftSendAllMessage(userId, giftId, 0);
    }

    public static LiveGiftMsg createGiftSendAllMessage(long userId, long giftId, int slabel) {
        // Receiver source and id are both 0, count is 1 and coin type 0; only the gift id and
        // slabel vary.
        return new LiveGiftMsg(userId, TYPE_GIFT_SEND_ALL, 0, 0, giftId, 1, 0, slabel);
    }

    public static LiveMessageBase createFreeGiftMessage(long userId) {
        return new LiveMessageBase(userId, TYPE_FREE_GIFT_GET);
    }

    public static LiveMessage createMicMessage(long userId, int operation, String channel, long toUserSource, long toUserId) {
        // The two long arguments become the content's source and sourceId in the LiveMicMessage
        // constructor, next to the operation and channel.
        return new LiveMicMessage(userId, TYPE_MIC, operation, channel, toUserSource, toUserId);
    }

    public static LiveMessage createPkMessage(int pkStatus, long founderId, long founderSource, long founderRoomId,
                                              long receiverId, long receiverSource, long receiverRoomId) {
        // Takes no sender id: the PK message gets only its type, status and both sides' user,
        // source and room ids.
        return new LivePkMessage(TYPE_PK, pkStatus, founderId, founderSource, founderRoomId, receiverId, receiverSource, receiverRoomId);
    }

    public static LiveMessageBase createSendRedEnvelopesMessage(long userId, String password, RedEnvelopes redEnvelopes) {
        return new LiveSendRedEnvelopesMsg(userId, TYPE_SEND_RED_ENVELOPES, password, redEnvelopes);
    }

    public static LiveMessageBase createRobRedEnvelopesMessage(long userId, String password, long redEnvelopesId) {
        return new LiveRobRedEnvelopesMsg(userId, TYPE_ROB_RED_ENVELOPES, password, redEnvelopesId);
    }

    public static LiveMessageBase createUnfoldRedEnvelopesMessage(long userId, long redEnvelopesId) {
        return new LiveUnfoldRedEnvelopesMessage(userId, redEnvelopesId);
    }

    public static LiveMessageBase createLiveWidgetMessage(long userId, int id, int kind, double left, double top, String text) {
        // The position arrives as two doubles and is passed through unchanged with the widget id,
        // kind and text.
        return new LiveWidgetMessage(userId, TYPE_LIVE_WIDGET, id, kind, left, top, text);
    }
}
