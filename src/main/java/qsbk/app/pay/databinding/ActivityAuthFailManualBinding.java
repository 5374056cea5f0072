/*
 * Binds the two text views of activity_auth_fail_manual, tv_auth and tv_remanual, to final fields
 * over a LinearLayout root. inflate builds the hierarchy and hands its root to bind, which checks
 * the two ids in order and throws naming the first one absent.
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

public final class ActivityAuthFailManualBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAuth;

  @NonNull
  public final TextView tvRemanual;

  private ActivityAuthFailManualBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAuth,
      @NonNull TextView tvRemanual) {
    this.rootView = rootView;
    this.tvAuth = tvAuth;
    this.tvRemanual = tvRemanual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthFailManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthFailManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root for bind; when attachToParent is
    // true the root is added by hand, so parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_auth_fail_manual, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthFailManualBinding bind(@NonNull View rootView) {
    int id;
    // A break jumps past the constructor to the throw while id still holds the failed lookup; if
    // tv_auth is found but tv_remanual is not, the message names tv_remanual.
    missingId: {
      id = R.id.tv_auth;
      TextView tvAuth = rootView.findViewById(id);
      if (tvAuth == null) {
        break missingId;
      }

      id = R.id.tv_remanual;
      TextView tvRemanual = rootView.findViewById(id);
      if (tvRemanual == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root and runs only after both lookups have succeeded.
      return new ActivityAuthFailManualBinding((LinearLayout) rootView, tvAuth, tvRemanual);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
