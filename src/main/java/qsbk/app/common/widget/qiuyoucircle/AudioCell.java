package qsbk.app.common.widget.qiuyoucircle;

import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.qycircle.audiotreehole.widget.AbsAudioPlayView;
import qsbk.app.qycircle.detail.CircleArticleActivity;

/**
 * A voice post of the circle: its author, its words and its audio, which plays in the row; a tap
 * on the row opens the post.
 */
public class AudioCell extends BaseCell<CircleArticle> {
    public AbsAudioPlayView audioPlayView;
    private TextView mUserName;
    private TextView mContent;

    @Override
    public void onCreate() {
        setCellView(R.layout.cell_circle_audio);
        mUserName = findViewById(R.id.user_name);
        mContent = findViewById(R.id.content);
        audioPlayView = findViewById(R.id.audio_play_view);
    }

    @Override
    public void onUpdate() {
        CircleArticle article = getItem();
        mUserName.setText(article.user == null ? "" : article.user.userName);
        mContent.setText(article.content);
        audioPlayView.setDataSourceAndDuration(article.audio.url, article.audio.duration);
    }

    @Override
    public void onClick() {
        CircleArticleActivity.launch(getContext(), getItem(), false, false, false);
    }
}
