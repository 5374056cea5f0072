/*
 * Binds activity_auth_notice, whose LinearLayout root is exposed both through getRoot and as
 * activityFqa, together with the tv_agree text view. bind searches only for tv_agree and throws
 * naming that id if it is absent.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import qsbk.app.pay.R;

public final class ActivityAuthNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, taken from the root in bind rather than found by id, so
   * it can never be the view reported as missing.
   */
  @NonNull
  public final LinearLayout activityFqa;

  @NonNull
  public final TextView tvAgree;

  private ActivityAuthNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout activityFqa, @NonNull TextView tvAgree) {
    this.rootView = rootView;
    this.activityFqa = activityFqa;
    this.tvAgree = tvAgree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root; attaching afterwards requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auth_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the activity_fqa container.
      LinearLayout activityFqa = (LinearLayout) rootView;

      // tv_agree is the only lookup, so it is the only id the exception message can name.
      id = R.id.tv_agree;
      TextView tvAgree = rootView.findViewById(id);
      if (tvAgree == null) {
        break missingId;
      }

      // Both casts of rootView to LinearLayout produce one shared object, so rootView and
      // activityFqa are identical references.
      return new ActivityAuthNoticeBinding((LinearLayout) rootView, activityFqa, tvAgree);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
