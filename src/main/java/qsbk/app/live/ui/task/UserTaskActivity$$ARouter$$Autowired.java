package qsbk.app.live.ui.task;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserTaskActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserTaskActivity substitute = (UserTaskActivity)target;
    // The key must match the "showMode" extra put in launch. A missing extra keeps the field's
    // default, SHOW_MODE_NORMAL.
    substitute.mShowMode = substitute.getIntent().getIntExtra("showMode", substitute.mShowMode);
  }
}
