/*
 * Binds the activity_auth_abroad layout to typed fields, so callers reach its seven child views
 * without repeated lookups. A binding comes either from inflate, which inflates the layout and
 * hands the result to bind, or from bind on an existing root. bind looks up each required id in
 * turn and throws if any is missing, so a constructed binding never holds a null view. getRoot
 * returns the LinearLayout that was passed to bind.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.pay.R;

public final class ActivityAuthAbroadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnReplace;

  @NonNull
  public final TextView cardType;

  @NonNull
  public final EditText etCard;

  @NonNull
  public final EditText etName;

  @NonNull
  public final SimpleDraweeView ivCard;

  @NonNull
  public final Spinner spinner1;

  @NonNull
  public final TextView tvSubmit;

  private ActivityAuthAbroadBinding(@NonNull LinearLayout rootView, @NonNull TextView btnReplace,
      @NonNull TextView cardType, @NonNull EditText etCard, @NonNull EditText etName,
      @NonNull SimpleDraweeView ivCard, @NonNull Spinner spinner1, @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.btnReplace = btnReplace;
    this.cardType = cardType;
    this.etCard = etCard;
    this.etName = etName;
    this.ivCard = ivCard;
    this.spinner1 = spinner1;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAuthAbroadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated detached and added afterwards, so parent must be non-null
   * whenever attachToParent is true, or addView throws a NullPointerException.
   */
  @NonNull
  public static ActivityAuthAbroadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_auth_abroad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAuthAbroadBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // Each lookup writes id before searching, so a break leaves id naming the first missing view;
    // a layout without tv_submit reaches the throw with id equal to R.id.tv_submit, and the
    // message carries its resource name.
    missingId: {
      id = R.id.btn_replace;
      TextView btnReplace = rootView.findViewById(id);
      if (btnReplace == null) {
        break missingId;
      }

      id = R.id.card_type;
      TextView cardType = rootView.findViewById(id);
      if (cardType == null) {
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

      id = R.id.spinner1;
      Spinner spinner1 = rootView.findViewById(id);
      if (spinner1 == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = rootView.findViewById(id);
      if (tvSubmit == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails with ClassCastException.
      return new ActivityAuthAbroadBinding((LinearLayout) rootView, btnReplace, cardType, etCard,
          etName, ivCard, spinner1, tvSubmit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
