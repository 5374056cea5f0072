// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the configuration given to initialize.
package com.bytedance.msdk.api.v2;

public class GMAdConfig {
    String appId;

    public static class Builder {
        private final GMAdConfig config = new GMAdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * These setters drop their argument; the SDK's builder keeps each in the config.
         */
        public Builder setAppName(String appName) {
            return this;
        }

        public Builder setOpenAdnTest(boolean open) {
            return this;
        }

        public Builder setPangleOption(GMPangleOption option) {
            return this;
        }

        public Builder setPrivacyConfig(GMPrivacyConfig config) {
            return this;
        }

        public GMAdConfig build() {
            return config;
        }
    }
}
