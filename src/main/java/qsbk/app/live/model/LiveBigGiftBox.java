/*
 * One big gift box: id, showTime, and its valid and left seconds.
 */
package qsbk.app.live.model;


public class LiveBigGiftBox {
    public long id;
    public int leftSeconds;
    public long showTime;
    public int validSeconds;
}
