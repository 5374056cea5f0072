package qsbk.app.common.widget.qiushitopic;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The edit text of a post, whose lines may carry a topic label drawn behind the text. */
public class MultiLayoutEditText extends AppCompatEditText {

    public MultiLayoutEditText(Context context) {
        super(context);
    }

    public MultiLayoutEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLayoutEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
