// Stand-in for the GroMore mediation SDK (com.bytedance.msdk.api): options passed on to GDT.
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {
    public static class Builder {
        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
