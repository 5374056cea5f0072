/*
 * Gives typed access to the view pager, tab indicator and info text view of the withdraw record
 * screen layout. inflate creates the layout and hands its root to bind. bind resolves pager, tabs
 * and tv_info_msg in that order and throws on the first one that is absent, so every field of a
 * returned binding is non-null.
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

import qsbk.app.core.widget.ChildViewPager;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.pay.R;

public final class PayWithdrawRecordActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChildViewPager pager;

  @NonNull
  public final MagicIndicator tabs;

  @NonNull
  public final TextView tvInfoMsg;

  private PayWithdrawRecordActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ChildViewPager pager, @NonNull MagicIndicator tabs, @NonNull TextView tvInfoMsg) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabs = tabs;
    this.tvInfoMsg = tvInfoMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawRecordActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayWithdrawRecordActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root take layout params from it. Adding the root is left to the
    // check below, so it is added at most once.
    View root = inflater.inflate(R.layout.pay_withdraw_record_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawRecordActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first of them is
      // reported.
      id = R.id.pager;
      ChildViewPager pager = (ChildViewPager) rootView.findViewById(id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      MagicIndicator tabs = (MagicIndicator) rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tv_info_msg;
      TextView tvInfoMsg = (TextView) rootView.findViewById(id);
      if (tvInfoMsg == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose top view is another type throws a
      // ClassCastException here.
      return new PayWithdrawRecordActivityBinding((LinearLayout) rootView, pager, tabs, tvInfoMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
