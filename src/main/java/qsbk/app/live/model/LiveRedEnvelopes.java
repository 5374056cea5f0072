/*
 * One envelope entry with its id and the seconds it has left.
 */
package qsbk.app.live.model;


public class LiveRedEnvelopes {
    public long id;
    public int leftSeconds;
}
