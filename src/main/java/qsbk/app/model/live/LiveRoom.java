package qsbk.app.model.live;

import java.io.Serializable;

/** A room on air of an anchor the user follows. */
public class LiveRoom implements Serializable {
    public LiveUser author;
}
