/*
 * Binds nine views of activity_auth_mobile, namely a step container, a dot view, two EditText
 * inputs, a progress bar and four text views, under a LinearLayout root. Either inflate overload
 * builds the hierarchy and ends in bind. bind looks each id up in a fixed order and throws with
 * the resource name of the first one missing. Because the constructor runs only after all lookups
 * succeed, every field of an existing instance is non-null.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import qsbk.app.pay.R;

public final class ActivityAuthMobileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout containerStep;

  /**
   * Held as a plain View, so bind accepts any view class under dot_view, and only View methods are
   * available through this field.
   */
  @NonNull
  public final View dotView;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvManual;

  @NonNull
  public final TextView tvNext;

  @NonNull
  public final TextView tvVerifyCode;

  private ActivityAuthMobileBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout containerStep, @NonNull View dotView, @NonNull EditText etCode,
      @NonNull EditText etPhone, @NonNull ProgressBar progressBar, @NonNull TextView tvFail,
      @NonNull TextView tvManual, @NonNull TextView tvNext, @NonNull TextView tvVerifyCode) {
    this.rootView = rootView;
    this.containerStep = containerStep;
    this.dotView = dotView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.progressBar = progressBar;
    this.tvFail = tvFail;
    this.tvManual = tvManual;
    this.tvNext = tvNext;
    this.tvVerifyCode = tvVerifyCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthMobileBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and no attaching, so the caller must place the
    // returned root into a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than parent; the manual
    // addView that follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_auth_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthMobileBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id on the failed lookup; for example, if et_code and progress_bar are both
    // missing, the exception names et_code, because it is looked up first.
    missingId: {
      id = R.id.container_step;
      ConstraintLayout containerStep = rootView.findViewById(id);
      if (containerStep == null) {
        break missingId;
      }

      id = R.id.dot_view;
      View dotView = rootView.findViewById(id);
      if (dotView == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = rootView.findViewById(id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_fail;
      TextView tvFail = rootView.findViewById(id);
      if (tvFail == null) {
        break missingId;
      }

      id = R.id.tv_manual;
      TextView tvManual = rootView.findViewById(id);
      if (tvManual == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = rootView.findViewById(id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.tv_verify_code;
      TextView tvVerifyCode = rootView.findViewById(id);
      if (tvVerifyCode == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // nine lookups have passed.
      return new ActivityAuthMobileBinding((LinearLayout) rootView, containerStep, dotView, etCode,
          etPhone, progressBar, tvFail, tvManual, tvNext, tvVerifyCode);
    }
    // A missing view is reported as a NullPointerException, so a caller that catches only other
    // exception types will not intercept it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
