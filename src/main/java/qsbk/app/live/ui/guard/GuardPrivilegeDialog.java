/*
 * Shows one privilege frame in the noble privilege dialog layout. The base dialog calls initView,
 * which makes the confirm button dismiss the dialog, and initData, which fills the picture, title
 * and description from the frame given to the constructor.
 */
package qsbk.app.live.ui.guard;

import android.content.Context;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.model.NoblePrivilegeFrame;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * One guard privilege: its picture, title and description; the button closes it.
 */
public class GuardPrivilegeDialog extends BaseDialog {

    private final NoblePrivilegeFrame mItem;

    public GuardPrivilegeDialog(Context context, NoblePrivilegeFrame item) {
        super(context);
        mItem = item;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_noble_privilege_dialog;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_confirm).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
        // A null frame leaves the picture and texts as the layout defines them, though the dialog
        // still opens and the button still closes it.
        if (mItem != null) {
            ((SimpleDraweeView) findViewById(R.id.iv_image)).setImageURI(mItem.pic);
            ((TextView) findViewById(R.id.tv_privilege)).setText(mItem.title);
            ((TextView) findViewById(R.id.tv_desc)).setText(mItem.des);
        }
    }
}
