package qsbk.app.model.qarticle;

/** The row of an empty list. */
public class QiushiEmpty {
}
