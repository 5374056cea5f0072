/*
 * Copies the "id", "fake_call_room_id" and "fake_call" string extras from the launching Intent
 * into the matching fields of the target OvoUserActivity when ARouter's inject is called on it.
 */
package qsbk.app.live.ui.ovo;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class OvoUserActivity$$ARouter$$Autowired implements ISyringe {
	private SerializationService serializationService;

	@Override
	public void inject(Object target) {
		serializationService = ARouter.getInstance().navigation(SerializationService.class);
		OvoUserActivity substitute = (OvoUserActivity)target;
		substitute.mRoomId = substitute.getIntent().getStringExtra("id");
		substitute.mFakeCallRoomId = substitute.getIntent().getStringExtra("fake_call_room_id");
		substitute.mFakeCall = substitute.getIntent().getStringExtra("fake_call");
	}
}
