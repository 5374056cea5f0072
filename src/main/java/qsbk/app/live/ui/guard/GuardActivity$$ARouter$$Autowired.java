package qsbk.app.live.ui.guard;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Copies the intent extras "showMode" and "userId" into the activity's fields. mShowMode keeps its
 * default value when the extra is absent.
 */
public class GuardActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GuardActivity substitute = (GuardActivity)target;
    substitute.mShowMode = substitute.getIntent().getIntExtra("showMode", substitute.mShowMode);
    substitute.userId = substitute.getIntent().getStringExtra("userId");
  }
}
