// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): the fallback network slot of a splash request.
package com.bytedance.msdk.api.v2;

public abstract class GMNetworkRequestInfo {
    public abstract String getAdNetworkSlotId();

    public abstract String getAppId();
}
