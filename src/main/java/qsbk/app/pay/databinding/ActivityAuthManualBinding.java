/*
 * Binds the views of activity_auth_manual, which are two EditText inputs, an image view and two
 * text views, over a LinearLayout root. Callers inflate through inflate, which hands the root to
 * bind. bind resolves each id in turn, throws naming the first one it cannot find, and builds the
 * instance only once all five are present. The fields are final and set only in the constructor.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.pay.R;

public final class ActivityAuthManualBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReplace;

  @NonNull
  public final EditText etCard;

  @NonNull
  public final EditText etName;

  /**
   * The lookup for iv_card is assigned to a SimpleDraweeView, so a view of another class under
   * that id fails with ClassCastException during bind.
   */
  @NonNull
  public final SimpleDraweeView ivCard;

  @NonNull
  public final TextView tvSubmit;

  private ActivityAuthManualBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReplace,
      @NonNull EditText etCard, @NonNull EditText etName, @NonNull SimpleDraweeView ivCard,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.btnReplace = btnReplace;
    this.etCard = etCard;
    this.etName = etName;
    this.ivCard = ivCard;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects; a true
    // attachToParent then needs a non-null parent for the manual addView.
    View root = inflater.inflate(R.layout.activity_auth_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthManualBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go btn_replace, et_card, et_name, iv_card, tv_submit; for example, a layout
    // missing et_name and tv_submit makes the exception name et_name, and tv_submit is never
    // checked.
    missingId: {
      id = R.id.btn_replace;
      TextView btnReplace = rootView.findViewById(id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.et_card;
      EditText etCard = rootView.findViewById(id);
      if (etCard == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = rootView.findViewById(id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_card;
      SimpleDraweeView ivCard = rootView.findViewById(id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The LinearLayout cast of the root happens last, after every child lookup has succeeded.
      return new ActivityAuthManualBinding((LinearLayout) rootView, btnReplace, etCard, etName,
          ivCard, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
