/*
 * Binds the header item layout, which has three text views, tv_tips_cumulative, tv_tips_record and
 * tv_total, under a LinearLayout root. bind resolves them in that order and leaves the labeled
 * block at the first absent one. It then reports that id in a NullPointerException, so a binding
 * exists only when all three were found. The one-argument inflate creates an unattached root.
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

public final class PayWithdrawrHeadItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTipsCumulative;

  @NonNull
  public final TextView tvTipsRecord;

  @NonNull
  public final TextView tvTotal;

  private PayWithdrawrHeadItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvTipsCumulative, @NonNull TextView tvTipsRecord,
      @NonNull TextView tvTotal) {
    this.rootView = rootView;
    this.tvTipsCumulative = tvTipsCumulative;
    this.tvTipsRecord = tvTipsRecord;
    this.tvTotal = tvTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PayWithdrawrHeadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PayWithdrawrHeadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the inflated root rather than the parent, and
    // that root is what bind receives.
    View root = inflater.inflate(R.layout.pay_withdrawr_head_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PayWithdrawrHeadItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // tv_tips_cumulative is checked first, so it is the one reported when the layout lacks every
      // view.
      id = R.id.tv_tips_cumulative;
      TextView tvTipsCumulative = (TextView) rootView.findViewById(id);
      if (tvTipsCumulative == null) {
        break missingId;
      }

      id = R.id.tv_tips_record;
      TextView tvTipsRecord = (TextView) rootView.findViewById(id);
      if (tvTipsRecord == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = (TextView) rootView.findViewById(id);
      if (tvTotal == null) {
        break missingId;
      }

      return new PayWithdrawrHeadItemBinding((LinearLayout) rootView, tvTipsCumulative, tvTipsRecord,
          tvTotal);
    }
    // Resources.getResourceName throws NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
