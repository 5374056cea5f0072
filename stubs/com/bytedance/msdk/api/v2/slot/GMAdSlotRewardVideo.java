// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the request of a reward video load.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotRewardVideo {
    public String userId;

    public static class Builder {
        private final GMAdSlotRewardVideo slot = new GMAdSlotRewardVideo();

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        /**
         * Orientation, GDT option and mute are ignored here, unlike the SDK.
         */
        public Builder setOrientation(int orientation) {
            return this;
        }

        public Builder setGMAdSlotGDTOption(GMAdSlotGDTOption option) {
            return this;
        }

        public Builder setMuted(boolean muted) {
            return this;
        }

        public GMAdSlotRewardVideo build() {
            return slot;
        }
    }
}
