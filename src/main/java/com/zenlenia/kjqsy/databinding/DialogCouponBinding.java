/*
 * Binds the dialog_coupon layout to typed fields. These cover a close icon, Alipay and WeChat rows
 * with their check icons, an agreement icon and text, a buy area and four price or amount texts.
 * The inflate overloads build the tree and pass it to bind, which checks twelve child IDs one
 * after another. bind constructs the binding only when all twelve are found; the first absent ID
 * ends the chain with an exception naming it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 优惠券弹窗 ViewBinding
 */
public final class DialogCouponBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    
    /**
     * Here btn_close is an ImageView, while DialogCopywritingResultBinding binds the same ID name
     * as a Button. Each lookup searches only under its own root, so the two layouts do not clash.
     */
    @NonNull
    public final ImageView closeButton;
    
    @NonNull
    public final ImageView alipayCheck;
    
    @NonNull
    public final ImageView agreeIcon;
    
    @NonNull
    public final ImageView wechatCheck;
    
    @NonNull
    public final LinearLayout alipayLayout;
    
    /**
     * Declared as plain View, so layout_buy may be any widget type in the layout without changing
     * this class. The cost is that callers get no type-specific methods from it.
     */
    @NonNull
    public final View buyLayout;
    
    @NonNull
    public final LinearLayout wechatLayout;
    
    @NonNull
    public final TextView agreementText;
    
    @NonNull
    public final TextView buyPriceText;
    
    @NonNull
    public final TextView couponAmountText;
    
    @NonNull
    public final TextView discountPriceText;
    
    @NonNull
    public final TextView oldPriceText;

    /**
     * Parameter order follows the field declarations, not the order in which bind looks the views
     * up. Several neighbours share a type, so swapping two such as alipayCheck and agreeIcon would
     * compile yet bind the wrong views. A new view must go in the same position here and in the
     * call from bind.
     */
    private DialogCouponBinding(
            @NonNull LinearLayout rootView,
            @NonNull ImageView closeButton,
            @NonNull ImageView alipayCheck,
            @NonNull ImageView agreeIcon,
            @NonNull ImageView wechatCheck,
            @NonNull LinearLayout alipayLayout,
            @NonNull View buyLayout,
            @NonNull LinearLayout wechatLayout,
            @NonNull TextView agreementText,
            @NonNull TextView buyPriceText,
            @NonNull TextView couponAmountText,
            @NonNull TextView discountPriceText,
            @NonNull TextView oldPriceText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.alipayCheck = alipayCheck;
        this.agreeIcon = agreeIcon;
        this.wechatCheck = wechatCheck;
        this.alipayLayout = alipayLayout;
        this.buyLayout = buyLayout;
        this.wechatLayout = wechatLayout;
        this.agreementText = agreementText;
        this.buyPriceText = buyPriceText;
        this.couponAmountText = couponAmountText;
        this.discountPriceText = discountPriceText;
        this.oldPriceText = oldPriceText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCouponBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCouponBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with the parent only for layout parameters. attachToParent true needs a
        // non-null parent, since the root is then added to it by addView.
        View root = inflater.inflate(R.layout.dialog_coupon, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCouponBinding bind(@NonNull View rootView) {
        // Lookups run in alphabetical order of ID name, which differs from field order, and id
        // always holds the ID being checked. If every view up to tv_buy_price is present and
        // tv_coupon_amount is absent, the message names tv_coupon_amount, even when tv_old_price
        // is missing too.
        int id = R.id.btn_close;
        ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.iv_agree;
            ImageView agreeIcon = ViewBindings.findChildViewById(rootView, id);
            if (agreeIcon != null) {
                id = R.id.iv_alipay_check;
                ImageView alipayCheck = ViewBindings.findChildViewById(rootView, id);
                if (alipayCheck != null) {
                    id = R.id.iv_wechat_check;
                    ImageView wechatCheck = ViewBindings.findChildViewById(rootView, id);
                    if (wechatCheck != null) {
                        id = R.id.layout_alipay;
                        // findChildViewById returns the view cast to the declared type. An ID
                        // attached to another widget type in the layout therefore fails with a
                        // ClassCastException at an assignment like this one, not with the
                        // missing-view message.
                        LinearLayout alipayLayout = ViewBindings.findChildViewById(rootView, id);
                        if (alipayLayout != null) {
                            id = R.id.layout_buy;
                            View buyLayout = ViewBindings.findChildViewById(rootView, id);
                            if (buyLayout != null) {
                                id = R.id.layout_wechat;
                                LinearLayout wechatLayout = ViewBindings.findChildViewById(rootView, id);
                                if (wechatLayout != null) {
                                    id = R.id.tv_agreement;
                                    TextView agreementText = ViewBindings.findChildViewById(rootView, id);
                                    if (agreementText != null) {
                                        id = R.id.tv_buy_price;
                                        TextView buyPriceText = ViewBindings.findChildViewById(rootView, id);
                                        if (buyPriceText != null) {
                                            id = R.id.tv_coupon_amount;
                                            TextView couponAmountText = ViewBindings.findChildViewById(rootView, id);
                                            if (couponAmountText != null) {
                                                id = R.id.tv_discount_price;
                                                TextView discountPriceText = ViewBindings.findChildViewById(rootView, id);
                                                if (discountPriceText != null) {
                                                    id = R.id.tv_old_price;
                                                    TextView oldPriceText = ViewBindings.findChildViewById(rootView, id);
                                                    if (oldPriceText != null) {
                                                        // Reached only when all twelve lookups succeeded.
                                                        // The cast requires the root of dialog_coupon to be
                                                        // a LinearLayout.
                                                        return new DialogCouponBinding((LinearLayout) rootView,
                                                            closeButton, alipayCheck, agreeIcon, wechatCheck,
                                                            alipayLayout, buyLayout, wechatLayout, agreementText,
                                                            buyPriceText, couponAmountText, discountPriceText,
                                                            oldPriceText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing ID in lookup order is reported; getResourceName turns the numeric
        // ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
