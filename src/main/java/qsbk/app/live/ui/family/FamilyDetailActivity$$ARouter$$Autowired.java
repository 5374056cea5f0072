/*
 * When ARouter injects a FamilyDetailActivity, sets its mFamilyId from the launching intent's
 * "familyId" long extra, keeping the field's current value if the extra is absent, after looking
 * up the serialization service.
 */
package qsbk.app.live.ui.family;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FamilyDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FamilyDetailActivity substitute = (FamilyDetailActivity)target;
    substitute.mFamilyId = substitute.getIntent().getLongExtra("familyId", substitute.mFamilyId);
  }
}
