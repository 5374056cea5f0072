/*
 * Wraps the withdrawal screen layout and keeps a typed reference to each view in it, so callers
 * avoid repeated lookups. Both inflate overloads inflate R.layout.pay_withdraw_activity and pass
 * the root to bind; callers can also call bind directly on a view that is already inflated. bind
 * looks up each required id beneath the root in a fixed order and stops at the first one that is
 * absent, throwing with that id's resource name. Only when every lookup succeeds does it call the
 * private constructor, so every public field is non-null once an instance exists. The root must be
 * a RelativeLayout, and flWithdraw points to that same root object rather than to a child.
 */
package qsbk.app.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import qsbk.app.core.widget.BannerView;
import qsbk.app.core.widget.BloggerSansBoldItalicTextView;
import qsbk.app.core.widget.ShadowContainer;
import qsbk.app.pay.R;

public final class PayWithdrawActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. It is the same object as flWithdraw.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView authHelp;

  @NonNull
  public final BannerView bannerView;

  @NonNull
  public final RelativeLayout bindRel;

  @NonNull
  public final TextView etWithdrawAccount;

  @NonNull
  public final TextView etWithdrawName;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is identical to rootView, and
   * changes made through one show through the other.
   */
  @NonNull
  public final RelativeLayout flWithdraw;

  @NonNull
  public final FrameLayout headRel;

  /**
   * Typed as a plain View, so any view type carrying the header id satisfies the lookup.
   */
  @NonNull
  public final View header;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivReadRule;

  @NonNull
  public final RelativeLayout llNotice;

  @NonNull
  public final LinearLayout llReadRule;

  @NonNull
  public final LinearLayout llWithdraw;

  @NonNull
  public final LinearLayout moneyLin;

  @NonNull
  public final TextView payNotBindTv;

  @NonNull
  public final ShadowContainer payWithdrawView;

  @NonNull
  public final RelativeLayout rlWithdrawInfo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final BloggerSansBoldItalicTextView tvAvailableMoney;

  @NonNull
  public final TextView tvAvailableMoneyRemind;

  @NonNull
  public final TextView tvMoneyChatTips;

  @NonNull
  public final TextView tvMoneyLiveTips;

  @NonNull
  public final BloggerSansBoldItalicTextView tvMoneyToday;

  @NonNull
  public final TextView tvMoneyTodayTips;

  @NonNull
  public final BloggerSansBoldItalicTextView tvMoneyTotal;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvWithdrawInfo;

  @NonNull
  public final TextView tvWithdrawRecord;

  @NonNull
  public final TextView withdrawCalculateRule;

  @NonNull
  public final ShadowContainer withdrawDiamondView;

  @NonNull
  public final TextView withdrawHelp;

  /**
   * Private, so instances come only from bind, which has already checked every argument except the
   * root for null.
   */
  private PayWithdrawActivityBinding(@NonNull RelativeLayout rootView, @NonNull TextView authHelp,
      @NonNull BannerView bannerView, @NonNull RelativeLayout bindRel,
      @NonNull TextView etWithdrawAccount, @NonNull TextView etWithdrawName,
      @NonNull RelativeLayout flWithdraw, @NonNull FrameLayout headRel, @NonNull View header,
      @NonNull ImageView ivArrow, @NonNull ImageView ivReadRule, @NonNull RelativeLayout llNotice,
      @NonNull LinearLayout llReadRule, @NonNull LinearLayout llWithdraw,
      @NonNull LinearLayout moneyLin, @NonNull TextView payNotBindTv,
      @NonNull ShadowContainer payWithdrawView, @NonNull RelativeLayout rlWithdrawInfo,
      @NonNull ScrollView scrollView, @NonNull BloggerSansBoldItalicTextView tvAvailableMoney,
      @NonNull TextView tvAvailableMoneyRemind, @NonNull TextView tvMoneyChatTips,
      @NonNull TextView tvMoneyLiveTips, @NonNull BloggerSansBoldItalicTextView tvMoneyToday,
      @NonNull TextView tvMoneyTodayTips, @NonNull BloggerSansBoldItalicTextView tvMoneyTotal,
      @NonNull TextView tvNotice, @NonNull TextView tvWithdrawInfo,
      @NonNull TextView tvWithdrawRecord, @NonNull TextView withdrawCalculateRule,
      @NonNull ShadowContainer withdrawDiamondView, @NonNull TextView withdrawHelp) {
    this.rootView = rootView;
    this.authHelp = authHelp;
    this.bannerView = bannerView;
    this.bindRel = bindRel;
    this.etWithdrawAccount = etWithdrawAccount;
    this.etWithdrawName = etWithdrawName;
    this.flWithdraw = flWithdraw;
    this.headRel = headRel;
    this.header = header;
    this.ivArrow = ivArrow;
    this.ivReadRule = ivReadRule;
    this.llNotice = llNotice;
    this.llReadRule = llReadRule;
    this.llWithdraw = llWithdraw;
    this.moneyLin = moneyLin;
    this.payNotBindTv = payNotBindTv;
    this.payWithdrawView = payWithdrawView;
    this.rlWithdrawInfo = rlWithdrawInfo;
    this.scrollView = scrollView;
    this.tvAvailableMoney = tvAvailableMoney;
    this.tvAvailableMoneyRemind = tvAvailableMoneyRemind;
    this.tvMoneyChatTips = tvMoneyChatTips;
    this.tvMoneyLiveTips = tvMoneyLiveTips;
    this.tvMoneyToday = tvMoneyToday;
    this.tvMoneyTodayTips = tvMoneyTodayTips;
    this.tvMoneyTotal = tvMoneyTotal;
    this.tvNotice = tvNotice;
    this.tvWithdrawInfo = tvWithdrawInfo;
    this.tvWithdrawRecord = tvWithdrawRecord;
    this.withdrawCalculateRule = withdrawCalculateRule;
    this.withdrawDiamondView = withdrawDiamondView;
    this.withdrawHelp = withdrawHelp;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. LayoutInflater then ignores the root's layout_* attributes, and the
   * caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static PayWithdrawActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater only so the root gets layout params from it, and always passes
   * false there. When attachToParent is true it calls addView itself, so the inflated root (not
   * parent) is what reaches bind. A true flag needs a non-null parent.
   */
  @NonNull
  public static PayWithdrawActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pay_withdraw_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a view inflated elsewhere, such as through setContentView. rootView must be this
   * layout's RelativeLayout root, or the casts below throw ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public static PayWithdrawActivityBinding bind(@NonNull View rootView) {
    // Any missing required view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are absent the error names the earliest
      // one: if both auth_help and banner_view are missing, only auth_help is reported.
      id = R.id.auth_help;
      TextView authHelp = rootView.findViewById(id);
      if (authHelp == null) {
        break missingId;
      }

      id = R.id.banner_view;
      BannerView bannerView = rootView.findViewById(id);
      if (bannerView == null) {
        break missingId;
      }

      id = R.id.bind_rel;
      RelativeLayout bindRel = rootView.findViewById(id);
      if (bindRel == null) {
        break missingId;
      }

      id = R.id.et_withdraw_account;
      TextView etWithdrawAccount = rootView.findViewById(id);
      if (etWithdrawAccount == null) {
        break missingId;
      }

      id = R.id.et_withdraw_name;
      TextView etWithdrawName = rootView.findViewById(id);
      if (etWithdrawName == null) {
        break missingId;
      }

      // Reuses the root with no lookup, so no null check is needed here. The cast fails with
      // ClassCastException if the root is some other view type.
      RelativeLayout flWithdraw = (RelativeLayout) rootView;

      id = R.id.head_rel;
      FrameLayout headRel = rootView.findViewById(id);
      if (headRel == null) {
        break missingId;
      }

      id = R.id.header;
      View header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = rootView.findViewById(id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_read_rule;
      ImageView ivReadRule = rootView.findViewById(id);
      if (ivReadRule == null) {
        break missingId;
      }

      id = R.id.ll_notice;
      RelativeLayout llNotice = rootView.findViewById(id);
      if (llNotice == null) {
        break missingId;
      }

      id = R.id.ll_read_rule;
      LinearLayout llReadRule = rootView.findViewById(id);
      if (llReadRule == null) {
        break missingId;
      }

      id = R.id.ll_withdraw;
      LinearLayout llWithdraw = rootView.findViewById(id);
      if (llWithdraw == null) {
        break missingId;
      }

      id = R.id.money_lin;
      LinearLayout moneyLin = rootView.findViewById(id);
      if (moneyLin == null) {
        break missingId;
      }

      id = R.id.pay_not_bind_tv;
      TextView payNotBindTv = rootView.findViewById(id);
      if (payNotBindTv == null) {
        break missingId;
      }

      id = R.id.pay_withdraw_view;
      ShadowContainer payWithdrawView = rootView.findViewById(id);
      if (payWithdrawView == null) {
        break missingId;
      }

      id = R.id.rl_withdraw_info;
      RelativeLayout rlWithdrawInfo = rootView.findViewById(id);
      if (rlWithdrawInfo == null) {
        break missingId;
      }

      // This id is written in camel case, unlike the others, so the layout must declare it exactly
      // as scrollView.
      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_available_money;
      BloggerSansBoldItalicTextView tvAvailableMoney = rootView.findViewById(id);
      if (tvAvailableMoney == null) {
        break missingId;
      }

      id = R.id.tv_available_money_remind;
      TextView tvAvailableMoneyRemind = rootView.findViewById(id);
      if (tvAvailableMoneyRemind == null) {
        break missingId;
      }

      id = R.id.tv_money_chat_tips;
      TextView tvMoneyChatTips = rootView.findViewById(id);
      if (tvMoneyChatTips == null) {
        break missingId;
      }

      id = R.id.tv_money_live_tips;
      TextView tvMoneyLiveTips = rootView.findViewById(id);
      if (tvMoneyLiveTips == null) {
        break missingId;
      }

      id = R.id.tv_money_today;
      BloggerSansBoldItalicTextView tvMoneyToday = rootView.findViewById(id);
      if (tvMoneyToday == null) {
        break missingId;
      }

      id = R.id.tv_money_today_tips;
      TextView tvMoneyTodayTips = rootView.findViewById(id);
      if (tvMoneyTodayTips == null) {
        break missingId;
      }

      id = R.id.tv_money_total;
      BloggerSansBoldItalicTextView tvMoneyTotal = rootView.findViewById(id);
      if (tvMoneyTotal == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = rootView.findViewById(id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_info;
      TextView tvWithdrawInfo = rootView.findViewById(id);
      if (tvWithdrawInfo == null) {
        break missingId;
      }

      id = R.id.tv_withdraw_record;
      TextView tvWithdrawRecord = rootView.findViewById(id);
      if (tvWithdrawRecord == null) {
        break missingId;
      }

      id = R.id.withdraw_calculate_rule;
      TextView withdrawCalculateRule = rootView.findViewById(id);
      if (withdrawCalculateRule == null) {
        break missingId;
      }

      id = R.id.withdraw_diamond_view;
      ShadowContainer withdrawDiamondView = rootView.findViewById(id);
      if (withdrawDiamondView == null) {
        break missingId;
      }

      id = R.id.withdraw_help;
      TextView withdrawHelp = rootView.findViewById(id);
      if (withdrawHelp == null) {
        break missingId;
      }

      // Reached only when all lookups above returned non-null. The root is cast once more for the
      // rootView field.
      return new PayWithdrawActivityBinding((RelativeLayout) rootView, authHelp, bannerView,
          bindRel, etWithdrawAccount, etWithdrawName, flWithdraw, headRel, header, ivArrow,
          ivReadRule, llNotice, llReadRule, llWithdraw, moneyLin, payNotBindTv, payWithdrawView,
          rlWithdrawInfo, scrollView, tvAvailableMoney, tvAvailableMoneyRemind, tvMoneyChatTips,
          tvMoneyLiveTips, tvMoneyToday, tvMoneyTodayTips, tvMoneyTotal, tvNotice, tvWithdrawInfo,
          tvWithdrawRecord, withdrawCalculateRule, withdrawDiamondView, withdrawHelp);
    }
    // Falling out of the block means a lookup broke out. getResourceName turns the numeric id into
    // a readable package:id/entry form, so a missing withdraw_help yields a message ending in
    // id/withdraw_help.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
