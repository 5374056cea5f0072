/*
 * Keeps typed references to the views of the account-binding screen: two editable text fields, a
 * confirm view, a tips view and a header. Both inflate overloads inflate
 * R.layout.pay_withdraw_binding_account_activity and hand the root to bind. bind checks five ids
 * in order, throws for the first absent one, and otherwise builds an instance whose fields are all
 * non-null. The root must be a LinearLayout.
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

public final class PayWithdrawBindingAccountActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmTv;

  /**
   * Typed as EditText here, while the withdrawal screen's binding holds a view with the same id as
   * a plain TextView. Each binding types a shared id by its own layout.
   */
  @NonNull
  public final EditText etWithdrawAccount;

  @NonNull
  public final EditText etWithdrawName;

  @NonNull
  public final View header;

  @NonNull
  public final TextView payWithdrawTips;

  private PayWithdrawBindingAccountActivityBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmTv, @NonNull EditText etWithdrawAccount,
      @NonNull EditText etWithdrawName, @NonNull View header, @NonNull TextView payWithdrawTips) {
    this.rootView = rootView;
    this.confirmTv = confirmTv;
    this.etWithdrawAccount = etWithdrawAccount;
    this.etWithdrawName = etWithdrawName;
    this.header = header;
    this.payWithdrawTips = payWithdrawTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawBindingAccountActivityBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied by addView after inflation, never by the inflater, so bind always
   * receives the layout's own root. A true flag needs a non-null parent.
   */
  @NonNull
  public static PayWithdrawBindingAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_withdraw_binding_account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawBindingAccountActivityBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // The error reports the first absent id in this order, starting with confirm_tv.
      id = R.id.confirm_tv;
      TextView confirmTv = rootView.findViewById(id);
      if (confirmTv == null) {
        break missingId;
      }

      id = R.id.et_withdraw_account;
      EditText etWithdrawAccount = rootView.findViewById(id);
      if (etWithdrawAccount == null) {
        break missingId;
      }

      id = R.id.et_withdraw_name;
      EditText etWithdrawName = rootView.findViewById(id);
      if (etWithdrawName == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.pay_withdraw_tips;
      TextView payWithdrawTips = rootView.findViewById(id);
      if (payWithdrawTips == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here, even though every lookup succeeded.
      return new PayWithdrawBindingAccountActivityBinding((LinearLayout) rootView, confirmTv,
          etWithdrawAccount, etWithdrawName, header, payWithdrawTips);
    }
    // Reached only after a break; id still holds the failed lookup's value, which is converted to
    // a package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
