// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the options passed on to Pangle.
package com.bytedance.msdk.api.v2;

public class GMPangleOption {
    public static class Builder {
        /**
         * Each setter ignores its argument; the SDK passes these settings on to Pangle.
         */
        public Builder setIsUseTextureView(boolean use) {
            return this;
        }

        public Builder setIsPaid(boolean paid) {
            return this;
        }

        public Builder setTitleBarTheme(int theme) {
            return this;
        }

        public Builder setAllowShowNotify(boolean allow) {
            return this;
        }

        public Builder setAllowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder setDirectDownloadNetworkType(int... types) {
            return this;
        }

        public Builder setNeedClearTaskReset(String... activities) {
            return this;
        }

        public Builder setData(String key, String value) {
            return this;
        }

        public GMPangleOption build() {
            return new GMPangleOption();
        }
    }
}
