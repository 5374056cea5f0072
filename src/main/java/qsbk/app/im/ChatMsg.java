package qsbk.app.im;

import java.io.Serializable;

/**
 * One message of the chat connection, as sent and received over the socket (MessagePack map).
 */
public class ChatMsg implements Serializable {
    /** Keep-alive, sent by the client while the socket is idle. */
    public static final int KEEP_ALIVE = 0;
    /** The server's answer to a connection, carrying its clock in time. */
    public static final int LOGIN_ACK = 100;
    public static final int IMAGE = 3;
    public static final int SHARE_QIUSHI = 11;
    public static final int SHARE_CIRCLE = 12;
    public static final int SHARE_LIVE = 13;
    public static final int SHARE_WEB = 14;
    public static final int SHARE_QSJX = 15;
    public static final int SHARE_QIUSHI_TOPIC = 16;
    public static final int SHARE_CIRCLE_TOPIC = 17;
    /** Commands for the client, data a JSON object: delsession (user ids), notice (counts). */
    public static final int SYNC = 201;

    public String id;
    public int type;
    public String from;
    public String to;
    public boolean group;
    public String data;
    public String summary;
    /** Where the chat was started from (IMChatMsgSource as JSON), on its first message. */
    public String source;
    public long time;

    public ChatMsg() {
    }

    public ChatMsg(int type, String data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ChatMsg{type=" + type + ", from=" + from + ", to=" + to + ", data=" + data + "}";
    }
}
