/*
 * Keeps typed references to a help screen made of a header, a SwipeRefreshLayout and a WebView.
 * Both inflate overloads inflate R.layout.pay_withdraw_help and pass the root to bind, which
 * checks the three ids in order and throws for the first one missing. The root must be a
 * LinearLayout.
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

public final class PayWithdrawHelpBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View header;

  /**
   * Bound as SwipeRefreshLayout; a different view type under the refresher id fails the cast in
   * bind.
   */
  @NonNull
  public final SwipeRefreshLayout refresher;

  @NonNull
  public final WebView wvHelp;

  private PayWithdrawHelpBinding(@NonNull LinearLayout rootView, @NonNull View header,
      @NonNull SwipeRefreshLayout refresher, @NonNull WebView wvHelp) {
    this.rootView = rootView;
    this.header = header;
    this.refresher = refresher;
    this.wvHelp = wvHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent takes effect through addView after inflation, so bind receives this layout's
   * root rather than parent. A true flag needs a non-null parent.
   */
  @NonNull
  public static PayWithdrawHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_withdraw_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawHelpBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.refresher;
      SwipeRefreshLayout refresher = rootView.findViewById(id);
      if (refresher == null) {
        break missingId;
      }

      // findViewById searches the whole subtree, so bind finds wv_help whether it sits inside
      // refresher or beside it.
      id = R.id.wv_help;
      WebView wvHelp = rootView.findViewById(id);
      if (wvHelp == null) {
        break missingId;
      }

      // Reached only when header, refresher and wvHelp were all found. The root must be a
      // LinearLayout for this cast.
      return new PayWithdrawHelpBinding((LinearLayout) rootView, header, refresher, wvHelp);
    }
    // After a break, id holds whichever of the three lookups failed, reported by its readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
