package qsbk.app.core.im;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The chat service, as other parts reach it through ARouter.
 */
public interface IMProvider extends IProvider {
    /** The server environment was switched; the chat service reconnects to the new one. */
    void envChange();
}
