/*
 * Wraps the withdraw notice layout so callers reach its header view, SwipeRefreshLayout and
 * WebView as fields instead of calling findViewById. Both inflate overloads end in bind, which
 * looks up each child by id and creates the binding only once all three are found, so no field of
 * a returned binding is null.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import qsbk.app.pay.R;

public final class PayWithdrawNoticeActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View header;

  @NonNull
  public final SwipeRefreshLayout refresher;

  @NonNull
  public final WebView wvNotice;

  private PayWithdrawNoticeActivityBinding(@NonNull LinearLayout rootView, @NonNull View header,
      @NonNull SwipeRefreshLayout refresher, @NonNull WebView wvNotice) {
    this.rootView = rootView;
    this.header = header;
    this.refresher = refresher;
    this.wvNotice = wvNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawNoticeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayWithdrawNoticeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed, with attachToRoot false, so LayoutInflater can build layout
    // params for the root from it. Attaching happens separately below.
    View root = inflater.inflate(R.layout.pay_withdraw_notice_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawNoticeActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.refresher;
      SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView.findViewById(id);
      if (refresher == null) {
        break missingId;
      }

      id = R.id.wv_notice;
      WebView wvNotice = (WebView) rootView.findViewById(id);
      if (wvNotice == null) {
        break missingId;
      }

      // rootView must be a LinearLayout. Any other root type fails here with a ClassCastException.
      return new PayWithdrawNoticeActivityBinding((LinearLayout) rootView, header, refresher,
          wvNotice);
    }
    // Example: if header is found but refresher is not, id still holds R.id.refresher, and the
    // message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
