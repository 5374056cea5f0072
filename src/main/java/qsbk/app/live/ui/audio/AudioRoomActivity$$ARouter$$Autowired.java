/*
 * Copies launch extras into an AudioRoomActivity when ARouter injects it. "from" and
 * "state_tap_index" are read as ints, and the strings "userId", "next", "url" and "state_source"
 * fill the anchor id, next target, URL and source fields.
 */
package qsbk.app.live.ui.audio;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AudioRoomActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AudioRoomActivity substitute = (AudioRoomActivity)target;
        // Passing the field itself as the default leaves it unchanged when the extra is missing;
        // the string extras below become null instead.
        substitute.from = substitute.getIntent().getIntExtra("from", substitute.from);
        substitute.mLiveUserId = substitute.getIntent().getStringExtra("userId");
        substitute.mTempNext = substitute.getIntent().getStringExtra("next");
        substitute.mTempUrl = substitute.getIntent().getStringExtra("url");
        substitute.stSource = substitute.getIntent().getStringExtra("state_source");
        substitute.tapIndex = substitute.getIntent().getIntExtra("state_tap_index", substitute.tapIndex);
    }
}
