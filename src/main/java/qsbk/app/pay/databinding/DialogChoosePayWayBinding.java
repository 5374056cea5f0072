/*
 * Maps the root of dialog_choose_pay_way and its three text views onto final fields. inflate
 * builds the hierarchy and ends in bind, which looks up pay_ali, pay_wechat and tv_price in that
 * order and throws, naming the first id that is absent.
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

/**
 * Binding for dialog_choose_pay_way: two payment choices and the price text, all required.
 */
public final class DialogChoosePayWayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView payAli;

  @NonNull
  public final TextView payWechat;

  @NonNull
  public final TextView tvPrice;

  private DialogChoosePayWayBinding(@NonNull LinearLayout rootView, @NonNull TextView payAli,
      @NonNull TextView payWechat, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.payAli = payAli;
    this.payWechat = payWechat;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChoosePayWayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChoosePayWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root for bind while still using parent for layout params;
    // attaching by hand needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_choose_pay_way, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChoosePayWayBinding bind(@NonNull View rootView) {
    int id;
    // A break carries id to the throw; for example, if pay_ali is found but pay_wechat is not, the
    // message names pay_wechat, and tv_price is never looked up.
    missingId: {
      id = R.id.pay_ali;
      TextView payAli = rootView.findViewById(id);
      if (payAli == null) {
        break missingId;
      }

      id = R.id.pay_wechat;
      TextView payWechat = rootView.findViewById(id);
      if (payWechat == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = rootView.findViewById(id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed; any other root type
      // throws ClassCastException here.
      return new DialogChoosePayWayBinding((LinearLayout) rootView, payAli, payWechat, tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
