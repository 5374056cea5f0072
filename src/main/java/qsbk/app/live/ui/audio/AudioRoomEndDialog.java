package qsbk.app.live.ui.audio;

import android.content.Context;
import android.view.View;

import qsbk.app.core.model.User;
import qsbk.app.live.R;
import qsbk.app.live.widget.live.LiveEndDialog;

/**
 * What a listener sees when the audio room closes: the room's owner and a way out.
 */
public class AudioRoomEndDialog extends LiveEndDialog {

    public AudioRoomEndDialog(Context context, User user, View.OnClickListener confirmClickListener, long roomId) {
        super(context, user, confirmClickListener, roomId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_audio_room_end_dialog;
    }

    @Override
    protected void initData() {
        super.initData();
        tvTitle.setText(R.string.audio_room_ended);
    }
}
