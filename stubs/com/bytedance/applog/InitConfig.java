/*
 * Keeps the aid and channel given at construction and whatever each setter is passed; getAid is
 * the only getter, so no other value is read back.
 */
package com.bytedance.applog;

import com.bytedance.applog.picker.Picker;

/**
 * Stand-in for InitConfig of ByteDance's AppLog SDK (com.bytedance.applog), which no registry
 * serves: the settings the app gives AppLog at start.
 */
public class InitConfig {

    /** Receives AppLog's own log lines. */
    public interface ILogger {
        void log(String msg, Throwable throwable);
    }

    private final String aid;
    private final String channel;
    private String appName;
    private String version;
    private int versionCode;
    private String versionMinor;
    private boolean autoStart;
    private int uriConfig;
    private ILogger logger;
    private Picker picker;
    private boolean abEnable;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionMinor(String versionMinor) {
        this.versionMinor = versionMinor;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setPicker(Picker picker) {
        this.picker = picker;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public String getAid() {
        return aid;
    }
}
