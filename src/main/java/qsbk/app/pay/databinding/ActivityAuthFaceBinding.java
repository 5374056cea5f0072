/*
 * Binds the views of the activity_auth_face layout to typed final fields, so callers reach each
 * child without repeated lookups. Both inflate overloads build the view hierarchy and end in bind,
 * and a caller may also pass an already inflated root straight to bind. bind looks up fourteen
 * child ids in a fixed order and stops at the first one that is absent, throwing an exception that
 * carries that view's resource name. It constructs the instance only when every lookup succeeds,
 * so no half-filled binding can exist, and every field is assigned once in the constructor.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.mmin18.widget.RealtimeBlurView;
import com.netease.nis.alivedetected.NISCameraPreview;

import qsbk.app.pay.R;

public final class ActivityAuthFaceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RealtimeBlurView blurView;

  @NonNull
  public final ConstraintLayout containerStep;

  @NonNull
  public final View dotView;

  @NonNull
  public final ImageView faceOutline;

  @NonNull
  public final SimpleDraweeView gifAction;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final NISCameraPreview surfaceView;

  @NonNull
  public final TextView tvErrorTip;

  @NonNull
  public final TextView tvStep1;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final RelativeLayout viewTipBackground;

  /**
   * The stub fields keep pointing at the ViewStub objects; a stub that has been inflated is
   * replaced in the hierarchy, so its content must be taken from the view that ViewStub.inflate
   * returns, not from these fields.
   */
  @NonNull
  public final ViewStub vsStep2;

  @NonNull
  public final ViewStub vsStep3;

  @NonNull
  public final ViewStub vsStep4;

  private ActivityAuthFaceBinding(@NonNull LinearLayout rootView, @NonNull RealtimeBlurView blurView,
      @NonNull ConstraintLayout containerStep, @NonNull View dotView,
      @NonNull ImageView faceOutline, @NonNull SimpleDraweeView gifAction,
      @NonNull ProgressBar progressBar, @NonNull NISCameraPreview surfaceView,
      @NonNull TextView tvErrorTip, @NonNull TextView tvStep1, @NonNull TextView tvTip,
      @NonNull RelativeLayout viewTipBackground, @NonNull ViewStub vsStep2,
      @NonNull ViewStub vsStep3, @NonNull ViewStub vsStep4) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.containerStep = containerStep;
    this.dotView = dotView;
    this.faceOutline = faceOutline;
    this.gifAction = gifAction;
    this.progressBar = progressBar;
    this.surfaceView = surfaceView;
    this.tvErrorTip = tvErrorTip;
    this.tvStep1 = tvStep1;
    this.tvTip = tvTip;
    this.viewTipBackground = viewTipBackground;
    this.vsStep2 = vsStep2;
    this.vsStep3 = vsStep3;
    this.vsStep4 = vsStep4;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthFaceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root's layout_ attributes have no container to produce
    // LayoutParams for until someone adds the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the layout's own root, which bind needs,
    // rather than parent; parent is still passed so the root gets layout params for that container
    // type.
    View root = inflater.inflate(R.layout.activity_auth_face, parent, false);
    // The root is attached by hand after inflation, so when attachToParent is true parent must be
    // non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout that lacks a required view fails at inflation
    // rather than at first use of the field.
    return bind(root);
  }

  @NonNull
  public static ActivityAuthFaceBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found; every break follows an assignment, which keeps it definitely assigned for the
    // code after the block.
    int id;
    // A break from this labeled block skips the constructor call and falls through to the throw
    // below; the return at the end of the block is the only normal exit.
    missingId: {
      // The lookups run in this order and the first null ends the search; for example, if
      // blur_view is found but container_step is not, the exception names container_step and no
      // later id is checked.
      id = R.id.blur_view;
      RealtimeBlurView blurView = rootView.findViewById(id);
      if (blurView == null) {
        break missingId;
      }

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

      id = R.id.face_outline;
      ImageView faceOutline = rootView.findViewById(id);
      if (faceOutline == null) {
        break missingId;
      }

      id = R.id.gif_action;
      SimpleDraweeView gifAction = rootView.findViewById(id);
      if (gifAction == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.surface_view;
      NISCameraPreview surfaceView = rootView.findViewById(id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.tv_error_tip;
      TextView tvErrorTip = rootView.findViewById(id);
      if (tvErrorTip == null) {
        break missingId;
      }

      id = R.id.tv_step_1;
      TextView tvStep1 = rootView.findViewById(id);
      if (tvStep1 == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.view_tip_background;
      RelativeLayout viewTipBackground = rootView.findViewById(id);
      if (viewTipBackground == null) {
        break missingId;
      }

      id = R.id.vs_step_2;
      ViewStub vsStep2 = rootView.findViewById(id);
      if (vsStep2 == null) {
        break missingId;
      }

      id = R.id.vs_step_3;
      ViewStub vsStep3 = rootView.findViewById(id);
      if (vsStep3 == null) {
        break missingId;
      }

      id = R.id.vs_step_4;
      ViewStub vsStep4 = rootView.findViewById(id);
      if (vsStep4 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here, and only after all fourteen lookups have passed.
      return new ActivityAuthFaceBinding((LinearLayout) rootView, blurView, containerStep, dotView,
          faceOutline, gifAction, progressBar, surfaceView, tvErrorTip, tvStep1, tvTip,
          viewTipBackground, vsStep2, vsStep3, vsStep4);
    }
    // getResourceName turns the numeric id into its resource name, so the message shows which view
    // is missing instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
