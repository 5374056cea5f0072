/*
 * Holds a game role's meBet amount, read back through a plain getter.
 */
package qsbk.app.live.model;


public class GameRole {
    public long meBet;

    public long getMeBet() {
        return meBet;
    }
}
