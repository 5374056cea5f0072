package qsbk.app.live.model;

import java.io.Serializable;

/**
 * An audio room's own info: its number and introduction.
 */
public class AudioRoom implements Serializable {
    public String roomId;
    public String intro;
}
