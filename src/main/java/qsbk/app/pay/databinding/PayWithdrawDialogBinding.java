/*
 * Keeps typed references to a dialog layout made of cancel and confirm containers, a title, and
 * text views named tvAcutal, tvAlipay, tvFee, tvMoney and tvName. Both inflate overloads inflate
 * R.layout.pay_withdraw_dialog and pass the root to bind. bind checks the eight ids in order and
 * throws for the first one missing, so a returned instance has every field set. The root must be a
 * LinearLayout.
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

public final class PayWithdrawDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as a LinearLayout container, not as a text view, so anything attached here covers the
   * whole container.
   */
  @NonNull
  public final LinearLayout cancel;

  /**
   * Also a LinearLayout container. It is looked up after cancel, so if both are missing only
   * cancel is reported.
   */
  @NonNull
  public final LinearLayout confirm;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvAcutal;

  @NonNull
  public final TextView tvAlipay;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvName;

  private PayWithdrawDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cancel,
      @NonNull LinearLayout confirm, @NonNull TextView title, @NonNull TextView tvAcutal,
      @NonNull TextView tvAlipay, @NonNull TextView tvFee, @NonNull TextView tvMoney,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.confirm = confirm;
    this.title = title;
    this.tvAcutal = tvAcutal;
    this.tvAlipay = tvAlipay;
    this.tvFee = tvFee;
    this.tvMoney = tvMoney;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is added to parent only through addView after inflation. The inflater's own attach
   * flag stays false, so the returned binding's root is always the dialog layout's root.
   */
  @NonNull
  public static PayWithdrawDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_withdraw_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawDialogBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // The checks run in this fixed order; the error always names the first id in this sequence
      // that is absent.
      id = R.id.cancel;
      LinearLayout cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      LinearLayout confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv_acutal;
      TextView tvAcutal = rootView.findViewById(id);
      if (tvAcutal == null) {
        break missingId;
      }

      id = R.id.tv_alipay;
      TextView tvAlipay = rootView.findViewById(id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = rootView.findViewById(id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. A root that is not a LinearLayout
      // throws ClassCastException here.
      return new PayWithdrawDialogBinding((LinearLayout) rootView, cancel, confirm, title, tvAcutal,
          tvAlipay, tvFee, tvMoney, tvName);
    }
    // After a break, id holds the value that failed, and getResourceName gives the readable name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
