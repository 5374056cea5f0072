/*
 * Binds the withdraw record list layout: a placeholder view, a RecyclerView and a
 * SwipeRefreshLayoutBoth. bind checks the ids empty, recyclerview and refresher one after another
 * inside a labeled block. If all three are found it returns a new binding. The first miss leaves
 * the block with id set to that view and raises a NullPointerException naming its resource.
 * inflate with no parent does the same as inflate(inflater, null, false).
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.pay.R;

public final class PayWithdrawRecordFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyPlaceholderView empty;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final SwipeRefreshLayoutBoth refresher;

  private PayWithdrawRecordFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull EmptyPlaceholderView empty, @NonNull RecyclerView recyclerview,
      @NonNull SwipeRefreshLayoutBoth refresher) {
    this.rootView = rootView;
    this.empty = empty;
    this.recyclerview = recyclerview;
    this.refresher = refresher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawRecordFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayWithdrawRecordFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call. When attachToParent is true, the root is added to
    // parent by hand before binding.
    View root = inflater.inflate(R.layout.pay_withdraw_record_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawRecordFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.empty;
      EmptyPlaceholderView empty = (EmptyPlaceholderView) rootView.findViewById(id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = (RecyclerView) rootView.findViewById(id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.refresher;
      // The cast expects the refresher id to resolve to a SwipeRefreshLayoutBoth. A view of
      // another class with this id throws a ClassCastException.
      SwipeRefreshLayoutBoth refresher = (SwipeRefreshLayoutBoth) rootView.findViewById(id);
      if (refresher == null) {
        break missingId;
      }

      return new PayWithdrawRecordFragmentBinding((LinearLayout) rootView, empty, recyclerview,
          refresher);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
