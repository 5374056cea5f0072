// Stand-in for Pangle's ad SDK (com.bytedance.sdk.openadsdk): makes the loader for a context.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new StubAdNative(context);
    }
}
