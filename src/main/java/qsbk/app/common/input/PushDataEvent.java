package qsbk.app.common.input;

import qsbk.app.model.common.input.HotGifBean;
import qsbk.app.model.common.input.RecommendPicBean;
import qsbk.app.model.common.input.WordBean;

/** What the panels of the comment input hand to it: a GIF, a word, a voice. */
public interface PushDataEvent {
    void showImage(HotGifBean gif);

    void showRecommendGif(RecommendPicBean pic);

    void appendContent(WordBean word);

    void audioRecord(boolean recording);

    void convertCallBack(String text, boolean converting);

    void uploadVoiceCallBack(String url, long duration);

    boolean isEditTextInSearch();

    boolean isEditTextClear();
}
