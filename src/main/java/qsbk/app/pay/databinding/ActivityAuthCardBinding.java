/*
 * Binds the activity_auth_card layout to typed fields for its nine required child views, among
 * them two EditTexts, a ProgressBar and three TextViews, under a LinearLayout root. Callers either
 * inflate, which inflates the layout detached, optionally adds it to a parent and then binds, or
 * call bind on an already inflated root. bind checks the ids in a fixed order and throws on the
 * first one absent, so every field of a constructed binding is non-null and final.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import qsbk.app.pay.R;

public final class ActivityAuthCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout containerStep;

  /**
   * Typed only as View, so callers that need a specific subclass must cast it themselves.
   */
  @NonNull
  public final View dotView;

  @NonNull
  public final EditText etCard;

  @NonNull
  public final EditText etName;

  @NonNull
  public final RelativeLayout manualRel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvAuth;

  @NonNull
  public final TextView tvFail;

  @NonNull
  public final TextView tvManual;

  private ActivityAuthCardBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout containerStep, @NonNull View dotView, @NonNull EditText etCard,
      @NonNull EditText etName, @NonNull RelativeLayout manualRel,
      @NonNull ProgressBar progressBar, @NonNull TextView tvAuth, @NonNull TextView tvFail,
      @NonNull TextView tvManual) {
    this.rootView = rootView;
    this.containerStep = containerStep;
    this.dotView = dotView;
    this.etCard = etCard;
    this.etName = etName;
    this.manualRel = manualRel;
    this.progressBar = progressBar;
    this.tvAuth = tvAuth;
    this.tvFail = tvFail;
    this.tvManual = tvManual;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; the root is added afterwards, so a null parent with
   * attachToParent true throws a NullPointerException.
   */
  @NonNull
  public static ActivityAuthCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auth_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthCardBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Lookups run in field order, container_step first, and each assigns id before searching; if
    // both et_card and tv_manual were missing, the break after et_card ends the block and the
    // message names only et_card's resource.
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

      id = R.id.manual_rel;
      RelativeLayout manualRel = rootView.findViewById(id);
      if (manualRel == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_auth;
      TextView tvAuth = rootView.findViewById(id);
      if (tvAuth == null) {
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

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAuthCardBinding((LinearLayout) rootView, containerStep, dotView, etCard,
          etName, manualRel, progressBar, tvAuth, tvFail, tvManual);
    }
    // getResourceName turns the int id into its package:type/entry name for the message; the
    // failure surfaces as a NullPointerException rather than as a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
