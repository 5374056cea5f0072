/*
 * Binds five views of activity_auth_fail_timelimit, namely four text views and the RelativeLayout
 * tv_fail_manual_rel, under a LinearLayout root. inflate produces the root and passes it to bind.
 * bind looks the ids up in a fixed order and returns an instance only when all five are found;
 * otherwise it throws with the resource name of the first id it could not find.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import qsbk.app.pay.R;

public final class ActivityAuthFailTimelimitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvFailManual;

  /**
   * This field is typed as RelativeLayout rather than TextView, so bind accepts only a
   * RelativeLayout (or subclass) under tv_fail_manual_rel, and text setters are not available on
   * it.
   */
  @NonNull
  public final RelativeLayout tvFailManualRel;

  @NonNull
  public final TextView tvManual;

  @NonNull
  public final TextView tvRemind;

  private ActivityAuthFailTimelimitBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFail,
      @NonNull TextView tvFailManual, @NonNull RelativeLayout tvFailManualRel,
      @NonNull TextView tvManual, @NonNull TextView tvRemind) {
    this.rootView = rootView;
    this.tvFail = tvFail;
    this.tvFailManual = tvFailManual;
    this.tvFailManualRel = tvFailManualRel;
    this.tvManual = tvManual;
    this.tvRemind = tvRemind;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthFailTimelimitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthFailTimelimitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout root itself; attaching
    // afterwards requires parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auth_fail_timelimit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthFailTimelimitBinding bind(@NonNull View rootView) {
    int id;
    // The ids are checked as tv_fail, tv_fail_manual, tv_fail_manual_rel, tv_manual, tv_remind; if
    // both tv_manual and tv_remind are absent, only tv_manual is reported, because the block exits
    // on the first null.
    missingId: {
      id = R.id.tv_fail;
      TextView tvFail = rootView.findViewById(id);
      if (tvFail == null) {
        break missingId;
      }

      id = R.id.tv_fail_manual;
      TextView tvFailManual = rootView.findViewById(id);
      if (tvFailManual == null) {
        break missingId;
      }

      id = R.id.tv_fail_manual_rel;
      RelativeLayout tvFailManualRel = rootView.findViewById(id);
      if (tvFailManualRel == null) {
        break missingId;
      }

      id = R.id.tv_manual;
      TextView tvManual = rootView.findViewById(id);
      if (tvManual == null) {
        break missingId;
      }

      id = R.id.tv_remind;
      TextView tvRemind = rootView.findViewById(id);
      if (tvRemind == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all five lookups pass; a root of another type
      // throws ClassCastException here.
      return new ActivityAuthFailTimelimitBinding((LinearLayout) rootView, tvFail, tvFailManual,
          tvFailManualRel, tvManual, tvRemind);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
