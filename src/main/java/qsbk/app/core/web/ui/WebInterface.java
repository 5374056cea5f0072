package qsbk.app.core.web.ui;

import android.app.Activity;
import android.content.Intent;

import qsbk.app.core.web.plugin.Plugin;

/** What hosts a page for the JS bridge's plugins: the screen, and the way back from screens they start. */
public interface WebInterface {

    Activity getCurActivity();

    /** Starts a screen for the plugin; its result goes back to that plugin. */
    void startActivityForResult(Plugin plugin, Intent intent, int requestCode);

    /** The plugin that gets the next activity result. */
    void setFocusPlugin(Plugin plugin);
}
