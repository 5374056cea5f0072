package qsbk.app.core.arouter;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Opens a page of the app from a server-given jump: its type and parameters.
 */
public interface InnerRedirectService extends IProvider {
    void innerRedirect(int jumpType, String jumpParams);
}
