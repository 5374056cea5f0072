/*
 * Websocket handler for one-to-one ("1v1") live calls that holds the round id, a duration, the
 * user, the anchor and the room for the call. create(true) and getAnchorInstance() share one
 * instance across the process, and detach() releases it. It also lets type-5 dial requests through
 * the parent's message filter.
 */
package qsbk.app.live.websocket;

import qsbk.app.core.model.User;
import qsbk.app.live.model.LiveDialRequestMessage;
import qsbk.app.live.model.LiveRoom;

public class OvoWebSocketHandler extends LiveWebSocketHandler {

    public long mRoundId;
    /**
     * Defaults to 15*1000 = 15000 until setDuration replaces it.
     */
    private long mDuration = 15*1000;
    private static OvoWebSocketHandler sSingleton;
    public User mUser = new User();
    public User mAnchor = new User();
    public LiveRoom mLiveRoom;

    /**
     * With singleton false the shared instance is released and a fresh, unshared handler is
     * returned, so getAnchorInstance() then yields null. With true the shared handler is created
     * lazily under the class lock, checked again inside the lock, and reused afterwards.
     */
    public static OvoWebSocketHandler create(boolean singleton) {
        if (!singleton){
            sSingleton = null;
            return new OvoWebSocketHandler();
        }
        if (sSingleton==null){
            synchronized (OvoWebSocketHandler.class){
                if(sSingleton==null){
                    sSingleton = new OvoWebSocketHandler();
                }
            }
        }
        return sSingleton;
    }

    public static OvoWebSocketHandler getAnchorInstance() {
        return sSingleton;
    }

    private OvoWebSocketHandler() {
    }

    public void setRoundId(long roundId) {
        this.mRoundId = roundId;
    }

    public long getRoundId() {
        return mRoundId;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setLiveRoom(LiveRoom liveRoom) {
        this.mLiveRoom = liveRoom;
    }

    public LiveRoom getLiveRoom() {
        return mLiveRoom;
    }

    @Override
    public void detach() {
        // Releasing the shared reference makes the next create(true) build a new handler rather
        // than return a detached one.
        super.detach();
        sSingleton = null;
    }

    @Override
    public String getTag() {
        return "1v1";
    }

    /**
     * An anchor's call to the user she invites (dial 5) is made as her room opens, before its
     * channel connects: it waits for the connection instead of being dropped.
     */
    @Override
    protected boolean isIgnorableMessage(Object message) {
        // A type-5 dial request short-circuits to not ignorable; every other message falls back to
        // the parent's rule.
        return !(message instanceof LiveDialRequestMessage && ((LiveDialRequestMessage) message).content.type == 5)
                && super.isIgnorableMessage(message);
    }
}
