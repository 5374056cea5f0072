/*
 * Fills MarketActivity.mSelectedTab from the intent's "tab" int extra. The field's current value
 * is the fallback, so it stays 0 when the extra is missing. It also looks up the serialization
 * service.
 */
package qsbk.app.live.ui.bag;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class MarketActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MarketActivity substitute = (MarketActivity)target;
    substitute.mSelectedTab = substitute.getIntent().getIntExtra("tab", substitute.mSelectedTab);
  }
}
