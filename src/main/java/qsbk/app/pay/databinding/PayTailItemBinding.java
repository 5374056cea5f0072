/*
 * Binds the pay_tail_item layout, a LinearLayout root with a single help text view, pay_help,
 * exposed as payHelp. Both inflate overloads end in bind, which throws an exception naming
 * pay_help if that view cannot be found.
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

public final class PayTailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView payHelp;

  private PayTailItemBinding(@NonNull LinearLayout rootView, @NonNull TextView payHelp) {
    this.rootView = rootView;
    this.payHelp = payHelp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayTailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is created detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayTailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and then calling addView keeps the parent's layout params; attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.pay_tail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayTailItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips the return and leads to the NullPointerException below
    // carrying pay_help's resource name.
    missingId: {
      id = R.id.pay_help;
      TextView payHelp = rootView.findViewById(id);
      if (payHelp == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new PayTailItemBinding((LinearLayout) rootView, payHelp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
