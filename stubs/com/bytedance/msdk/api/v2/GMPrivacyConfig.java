// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): what the app lets the SDK use.
package com.bytedance.msdk.api.v2;

public abstract class GMPrivacyConfig {
    public boolean isCanUseLocation() {
        return true;
    }

    public GMLocation getTTLocation() {
        return null;
    }
}
