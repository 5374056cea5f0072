/*
 * Fills an ImagesPickerActivity's fields from its launch intent: after fetching ARouter's
 * SerializationService, it sets the shared static maxCount to the "count" extra, keeping the
 * current value when that extra is absent.
 */
package qsbk.app.core.widget.imagepicker;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ImagesPickerActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ImagesPickerActivity archor = (ImagesPickerActivity) target;
    archor.maxCount = archor.getIntent().getIntExtra("count", archor.maxCount);
  }
}
