/*
 * Binds R.layout.vip: one LinearLayout root and twenty-one required views held in final fields.
 * The inflate overloads inflate the layout and hand the root to bind. bind looks each id up in
 * field order and then either builds the instance with all references or throws a
 * NullPointerException naming the first missing id. Callers read the public fields directly, and
 * none of them can be null once construction succeeds. The binding holds view references only,
 * with no other state.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityVipBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts rootView to LinearLayout, so a different outer element
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout root;

  /**
   * The first five fields are ImageViews; a view with one of their ids but another type fails bind
   * with a ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final ImageView bgCoupon;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView ivAgree;

  @NonNull
  public final ImageView ivAlipay;

  @NonNull
  public final ImageView ivWechat;

  /**
   * Container fields are all LinearLayout except layoutCoupon, which bind expects as a
   * ConstraintLayout.
   */
  @NonNull
  public final LinearLayout layoutAlipay;

  @NonNull
  public final LinearLayout layoutBuy;

  @NonNull
  public final ConstraintLayout layoutCoupon;

  @NonNull
  public final LinearLayout layoutPackages;

  @NonNull
  public final LinearLayout layoutWechatPay;

  @NonNull
  public final TextView tvAlipay;

  /**
   * The three countdown fields are separate TextViews; bind checks hour, minute and second in that
   * order.
   */
  @NonNull
  public final TextView tvCountdownHour;

  @NonNull
  public final TextView tvCountdownMin;

  @NonNull
  public final TextView tvCountdownSec;

  @NonNull
  public final TextView tvCouponPrice;

  @NonNull
  public final TextView tvCouponValue;

  @NonNull
  public final TextView tvOriginalPrice;

  @NonNull
  public final TextView tvPayPrice;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvWechatPay;

  /**
   * Looked up last, so it is reported only when every other id was found.
   */
  @NonNull
  public final LinearLayout vipTopBar;

  /**
   * Private; bind is its only caller and passes views it has already checked against null, in the
   * same order as the fields.
   */
  private ActivityVipBinding(@NonNull LinearLayout rootView, @NonNull ImageView bgCoupon,
      @NonNull ImageView btnBack, @NonNull ImageView ivAgree, @NonNull ImageView ivAlipay,
      @NonNull ImageView ivWechat, @NonNull LinearLayout layoutAlipay,
      @NonNull LinearLayout layoutBuy, @NonNull ConstraintLayout layoutCoupon,
      @NonNull LinearLayout layoutPackages, @NonNull LinearLayout layoutWechatPay,
      @NonNull TextView tvAlipay, @NonNull TextView tvCountdownHour,
      @NonNull TextView tvCountdownMin, @NonNull TextView tvCountdownSec,
      @NonNull TextView tvCouponPrice, @NonNull TextView tvCouponValue,
      @NonNull TextView tvOriginalPrice, @NonNull TextView tvPayPrice, @NonNull TextView tvPrivacy,
      @NonNull TextView tvWechatPay, @NonNull LinearLayout vipTopBar) {
    this.root = rootView;
    this.bgCoupon = bgCoupon;
    this.btnBack = btnBack;
    this.ivAgree = ivAgree;
    this.ivAlipay = ivAlipay;
    this.ivWechat = ivWechat;
    this.layoutAlipay = layoutAlipay;
    this.layoutBuy = layoutBuy;
    this.layoutCoupon = layoutCoupon;
    this.layoutPackages = layoutPackages;
    this.layoutWechatPay = layoutWechatPay;
    this.tvAlipay = tvAlipay;
    this.tvCountdownHour = tvCountdownHour;
    this.tvCountdownMin = tvCountdownMin;
    this.tvCountdownSec = tvCountdownSec;
    this.tvCouponPrice = tvCouponPrice;
    this.tvCouponValue = tvCouponValue;
    this.tvOriginalPrice = tvOriginalPrice;
    this.tvPayPrice = tvPayPrice;
    this.tvPrivacy = tvPrivacy;
    this.tvWechatPay = tvWechatPay;
    this.vipTopBar = vipTopBar;
  }

  /**
   * Returns the root stored at construction, the same object bind was given.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is always false; attaching is done by addView, so bind runs the same way
    // either way. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // Each step sets id before its lookup, so after a break id still names the failing view. For
    // example, with tvCouponPrice absent, the fourteen earlier lookups succeed, the break leaves
    // id at R.id.tvCouponPrice, and the message carries that resource name.
    missingId: {
      id = R.id.bgCoupon;
      ImageView bgCoupon = ViewBindings.findChildViewById(rootView, id);
      if (bgCoupon == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.ivAgree;
      ImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.ivAlipay;
      ImageView ivAlipay = ViewBindings.findChildViewById(rootView, id);
      if (ivAlipay == null) {
        break missingId;
      }

      id = R.id.ivWechat;
      ImageView ivWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivWechat == null) {
        break missingId;
      }

      id = R.id.layoutAlipay;
      LinearLayout layoutAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlipay == null) {
        break missingId;
      }

      id = R.id.layoutBuy;
      LinearLayout layoutBuy = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuy == null) {
        break missingId;
      }

      id = R.id.layoutCoupon;
      // Typed as ConstraintLayout, unlike the other layout lookups.
      ConstraintLayout layoutCoupon = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoupon == null) {
        break missingId;
      }

      id = R.id.layoutPackages;
      LinearLayout layoutPackages = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackages == null) {
        break missingId;
      }

      id = R.id.layoutWechatPay;
      LinearLayout layoutWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (layoutWechatPay == null) {
        break missingId;
      }

      id = R.id.tvAlipay;
      TextView tvAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvAlipay == null) {
        break missingId;
      }

      id = R.id.tvCountdownHour;
      TextView tvCountdownHour = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownHour == null) {
        break missingId;
      }

      id = R.id.tvCountdownMin;
      TextView tvCountdownMin = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownMin == null) {
        break missingId;
      }

      id = R.id.tvCountdownSec;
      TextView tvCountdownSec = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdownSec == null) {
        break missingId;
      }

      id = R.id.tvCouponPrice;
      TextView tvCouponPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponPrice == null) {
        break missingId;
      }

      id = R.id.tvCouponValue;
      TextView tvCouponValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCouponValue == null) {
        break missingId;
      }

      id = R.id.tvOriginalPrice;
      TextView tvOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalPrice == null) {
        break missingId;
      }

      // Visibility does not matter here: a view set to GONE in the layout is still found.
      id = R.id.tvPayPrice;
      TextView tvPayPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPayPrice == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      TextView tvPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvWechatPay;
      TextView tvWechatPay = ViewBindings.findChildViewById(rootView, id);
      if (tvWechatPay == null) {
        break missingId;
      }

      id = R.id.vipTopBar;
      LinearLayout vipTopBar = ViewBindings.findChildViewById(rootView, id);
      if (vipTopBar == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned non-null; the argument order must match
      // the constructor's parameter list.
      return new ActivityVipBinding((LinearLayout) rootView, bgCoupon, btnBack, ivAgree, ivAlipay,
          ivWechat, layoutAlipay, layoutBuy, layoutCoupon, layoutPackages, layoutWechatPay,
          tvAlipay, tvCountdownHour, tvCountdownMin, tvCountdownSec, tvCouponPrice, tvCouponValue,
          tvOriginalPrice, tvPayPrice, tvPrivacy, tvWechatPay, vipTopBar);
    }
    // Runs only after a break; getResourceName gives the package:type/name form of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
