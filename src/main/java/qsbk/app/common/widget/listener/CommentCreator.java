package qsbk.app.common.widget.listener;

import qsbk.app.model.common.ImageInfo;
import qsbk.app.model.me.BaseUserInfo;

/**
 * A comment being written: takes the user picked to @ and the picture picked (null: none).
 */
public interface CommentCreator {
    void onUserChoose(BaseUserInfo user);

    void onImageChoose(ImageInfo imageInfo);
}
