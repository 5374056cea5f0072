package qsbk.app.common.input;

import android.view.View;

/** One panel of the comment input (hot GIFs, hot words, recommended GIFs, voice). */
public interface BottomViewOperateEvent {
    void onCreate(View rootView);

    void onDestory();

    void show();

    void hide();

    void setHight(int height);

    boolean isShowing();

    void setPushDataEvent(PushDataEvent pushDataEvent);

    boolean canViewScrollVertical();

    void inputData(Object data);
}
