package qsbk.app.model.me;

/**
 * A red packet grabbed by saying its words.
 */
public class LaiseeVoice extends Laisee {
    public String voiceText;
}
