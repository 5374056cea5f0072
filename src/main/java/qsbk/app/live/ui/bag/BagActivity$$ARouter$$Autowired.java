/*
 * Copies the "tab" int intent extra into BagActivity.mSelectedTab, keeping the field's current
 * value when the extra is absent.
 */
package qsbk.app.live.ui.bag;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class BagActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    BagActivity substitute = (BagActivity)target;
    substitute.mSelectedTab = substitute.getIntent().getIntExtra("tab", substitute.mSelectedTab);
  }
}
