/*
 * Keeps typed references to a dialog with one editable amount field, a title, cancel and confirm
 * text views, an exchange-all view and a tips view. Both inflate overloads inflate
 * R.layout.pay_withdraw_diamond_dialog and pass the root to bind. bind checks six ids in order and
 * throws for the first one absent, so every field of a returned instance is non-null. The root
 * must be a LinearLayout.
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

import qsbk.app.pay.R;

public final class PayWithdrawDiamondDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only editable field in this layout; it is typed as EditText, so a layout that puts a plain
   * TextView under et_money fails the cast.
   */
  @NonNull
  public final EditText etMoney;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvExchangeAll;

  @NonNull
  public final TextView tvTips;

  private PayWithdrawDiamondDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText etMoney,
      @NonNull TextView title, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvExchangeAll, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.etMoney = etMoney;
    this.title = title;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvExchangeAll = tvExchangeAll;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawDiamondDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adds the view to parent itself only when attachToParent is true, keeping the inflater's attach
   * flag false so bind gets the layout root. A true flag needs a non-null parent.
   */
  @NonNull
  public static PayWithdrawDiamondDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_withdraw_diamond_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawDiamondDialogBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // et_money is checked first, so it is the name reported when it and later views are all
      // missing.
      id = R.id.et_money;
      EditText etMoney = rootView.findViewById(id);
      if (etMoney == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = rootView.findViewById(id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_exchange_all;
      TextView tvExchangeAll = rootView.findViewById(id);
      if (tvExchangeAll == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only if all six lookups succeeded. The cast requires a LinearLayout root.
      return new PayWithdrawDiamondDialogBinding((LinearLayout) rootView, etMoney, title, tvCancel,
          tvConfirm, tvExchangeAll, tvTips);
    }
    // id still holds the lookup that broke out. getResourceName yields a package:id/entry name,
    // for example ending in id/tv_tips if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
