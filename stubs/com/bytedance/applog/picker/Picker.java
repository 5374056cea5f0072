package com.bytedance.applog.picker;

import android.app.Application;

import com.bytedance.applog.InitConfig;

/** Stand-in for the circle-select picker of ByteDance's AppLog SDK, which no registry serves. */
public class Picker {

    public Picker(Application application, InitConfig config) {
    }
}
