package qsbk.app.im;

/**
 * One key of an emotion panel: its name, the key put into the text, and its drawable.
 */
public class ChatMsgEmotionData {
    public String name;
    public String key;
    public int localResource;
}
