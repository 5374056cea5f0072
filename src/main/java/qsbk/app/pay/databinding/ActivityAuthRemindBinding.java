/*
 * Binds activity_auth_remind, whose root is a RelativeLayout, to fields for its title, content,
 * cancel and confirm text views and two RelativeLayout containers. inflate builds the hierarchy
 * and passes the root to bind. bind checks the ids in order, uses the root itself as costLin, and
 * throws naming the first id it cannot find.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import qsbk.app.pay.R;

public final class ActivityAuthRemindBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView content;

  /**
   * The same object as rootView, so changes made through costLin affect the view that getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout costLin;

  @NonNull
  public final RelativeLayout dialogChooseRel;

  @NonNull
  public final TextView title;

  private ActivityAuthRemindBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancel,
      @NonNull TextView confirm, @NonNull TextView content, @NonNull RelativeLayout costLin,
      @NonNull RelativeLayout dialogChooseRel, @NonNull TextView title) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.content = content;
    this.costLin = costLin;
    this.dialogChooseRel = dialogChooseRel;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthRemindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAuthRemindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back from inflate because attachToRoot is false; a true attachToParent then
    // adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_auth_remind, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthRemindBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go cancel, confirm, content, dialog_choose_rel, title, and the first null stops the
    // block; with confirm and title both absent, only confirm is reported.
    missingId: {
      id = R.id.cancel;
      TextView cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // The root view itself is the cost_lin container.
      RelativeLayout costLin = (RelativeLayout) rootView;

      // dialog_choose_rel is found by id like any child; only the root is taken without a lookup.
      id = R.id.dialog_choose_rel;
      RelativeLayout dialogChooseRel = rootView.findViewById(id);
      if (dialogChooseRel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout twice, once for rootView and once for costLin, so the
      // layout root must be a RelativeLayout.
      return new ActivityAuthRemindBinding((RelativeLayout) rootView, cancel, confirm, content,
          costLin, dialogChooseRel, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
