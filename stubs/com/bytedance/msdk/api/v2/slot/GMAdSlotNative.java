// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the request of a native (feed) ad load.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotNative {
    public int adCount = 1;
    public int width;
    public int height;

    public static class Builder {
        private final GMAdSlotNative slot = new GMAdSlotNative();

        public Builder setAdStyleType(int type) {
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setImageAdSize(int width, int height) {
            slot.width = width;
            slot.height = height;
            return this;
        }

        public GMAdSlotNative build() {
            return slot;
        }
    }
}
