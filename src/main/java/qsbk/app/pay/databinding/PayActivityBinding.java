/*
 * Binds the pay screen layout, pay_activity, to typed fields covering its app bar, collapsing
 * toolbar, header, balance and title text, progress bar and list. Both inflate overloads inflate
 * pay_activity and hand the root to bind, and bind can also be called directly on a root inflated
 * elsewhere. bind resolves eight children by ID in a fixed order and throws on the first one that
 * is absent, while the root itself doubles as the container field.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import qsbk.app.core.widget.BebasNeueRegularTextView;
import qsbk.app.pay.R;

public final class PayActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Not looked up by ID: it is the root view itself, the same object that getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final RelativeLayout header;

  @NonNull
  public final ProgressBar payAtyPb;

  @NonNull
  public final RecyclerView payAtyRv;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final BebasNeueRegularTextView tvBalance;

  @NonNull
  public final TextView tvTitle;

  private PayActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull CoordinatorLayout container, @NonNull RelativeLayout header,
      @NonNull ProgressBar payAtyPb, @NonNull RecyclerView payAtyRv, @NonNull Toolbar toolbar,
      @NonNull BebasNeueRegularTextView tvBalance, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.collapsingToolbar = collapsingToolbar;
    this.container = container;
    this.header = header;
    this.payAtyPb = payAtyPb;
    this.payAtyRv = payAtyRv;
    this.toolbar = toolbar;
    this.tvBalance = tvBalance;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // This shortcut inflates with no parent, so the root stays detached and has no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the parent's layout
    // params; attachToParent true with a null parent fails at addView with NullPointerException.
    View root = inflater.inflate(R.layout.pay_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Any null lookup breaks to the code after this block, and id is reassigned before each lookup
    // so it names the view that failed.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = rootView.findViewById(id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = rootView.findViewById(id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      // The cast happens after the app bar and toolbar lookups but before the rest, so a root that
      // is not a CoordinatorLayout raises ClassCastException before header and the views after it
      // are looked up.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.header;
      RelativeLayout header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.pay_aty_pb;
      ProgressBar payAtyPb = rootView.findViewById(id);
      if (payAtyPb == null) {
        break missingId;
      }

      id = R.id.pay_aty_rv;
      RecyclerView payAtyRv = rootView.findViewById(id);
      if (payAtyRv == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_balance;
      BebasNeueRegularTextView tvBalance = rootView.findViewById(id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PayActivityBinding((CoordinatorLayout) rootView, appBarLayout, collapsingToolbar,
          container, header, payAtyPb, payAtyRv, toolbar, tvBalance, tvTitle);
    }
    // Example: if tv_balance is absent, id here is R.id.tv_balance and the message ends with
    // id/tv_balance prefixed by its package.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
