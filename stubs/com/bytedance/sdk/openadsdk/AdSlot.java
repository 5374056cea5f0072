// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): the request of one ad load.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId = "";
    int adCount = 1;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    String userId;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        /**
         * setSupportDeepLink, setNativeAdType and setOrientation drop their argument; the SDK
         * sends each with the request.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setNativeAdType(int type) {
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }

    /** The creative's title, built from the request: the slot and the size asked for. */
    String title(int index) {
        int width = imageWidth > 0 ? imageWidth : (int) expressWidth;
        int height = imageHeight > 0 ? imageHeight : (int) expressHeight;
        return "Pangle ad " + codeId + " #" + (index + 1) + " " + width + "x" + height;
    }
}
