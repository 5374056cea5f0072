/*
 * Binds one entry of the pay_diamond_item layout: a FrameLayout root with a tag image, a pay row,
 * and text views for the addition, money and number. Whether the binding is built through inflate
 * or by calling bind on an existing root, the five children are found by ID and kept in final
 * fields. Construction fails with the missing view's resource name if any of them is absent.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.widget.BebasNeueRegularTextView;
import qsbk.app.pay.R;

public final class PayDiamondItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView ivTag;

  @NonNull
  public final LinearLayout llPay;

  @NonNull
  public final TextView tvAddition;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final BebasNeueRegularTextView tvNum;

  private PayDiamondItemBinding(@NonNull FrameLayout rootView, @NonNull SimpleDraweeView ivTag,
      @NonNull LinearLayout llPay, @NonNull TextView tvAddition, @NonNull TextView tvMoney,
      @NonNull BebasNeueRegularTextView tvNum) {
    this.rootView = rootView;
    this.ivTag = ivTag;
    this.llPay = llPay;
    this.tvAddition = tvAddition;
    this.tvMoney = tvMoney;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayDiamondItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut inflates with no parent, so the item root has no parent-derived layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayDiamondItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps the parent's layout params;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.pay_diamond_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayDiamondItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Lookups go iv_tag, ll_pay, tv_addition, tv_money, tv_num; if both tv_money and tv_num were
    // absent, the break at tv_money means only tv_money is named in the exception.
    missingId: {
      id = R.id.iv_tag;
      SimpleDraweeView ivTag = rootView.findViewById(id);
      if (ivTag == null) {
        break missingId;
      }

      id = R.id.ll_pay;
      LinearLayout llPay = rootView.findViewById(id);
      if (llPay == null) {
        break missingId;
      }

      id = R.id.tv_addition;
      TextView tvAddition = rootView.findViewById(id);
      if (tvAddition == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = rootView.findViewById(id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_num;
      BebasNeueRegularTextView tvNum = rootView.findViewById(id);
      if (tvNum == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a FrameLayout, and it
      // runs only after all five lookups succeed.
      return new PayDiamondItemBinding((FrameLayout) rootView, ivTag, llPay, tvAddition, tvMoney,
          tvNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
