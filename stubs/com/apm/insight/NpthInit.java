package com.apm.insight;

import android.app.Application;

import com.bytedance.applog.InitConfig;

/** Stand-in for the crash monitor (Npth) of ByteDance's APM SDK, which no registry serves. */
public final class NpthInit {

    private NpthInit() {
    }

    public static void init(Application application, InitConfig config) {
    }
}
