package qsbk.app.core.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Shows a notification of the app.
 */
public interface NotificationService extends IProvider {
    void notify(String title, String content);
}
