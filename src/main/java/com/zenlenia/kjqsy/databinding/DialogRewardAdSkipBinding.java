/*
 * Binds the dialog_reward_ad_skip layout to typed fields: a LinearLayout holding a BannerView, a
 * title, and cancel, open-VIP and watch-ad controls typed as TextView. Its IDs match five of those
 * in DialogRewardAdGuideBinding, but this layout has neither iv_lock nor ll_dialog_main and has a
 * different root type. inflate hands the tree to bind, which either returns a complete binding or
 * throws naming the first absent ID.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

/**
 * 激励广告跳过弹窗 ViewBinding
 */
public final class DialogRewardAdSkipBinding implements ViewBinding {
    /**
     * A LinearLayout, whereas the guide dialog's root is a FrameLayout; bind casts to this type.
     */
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final BannerView bannerAd;
    
    /**
     * All three controls are TextViews, so their IDs are the only thing telling them apart in
     * bind.
     */
    @NonNull
    public final TextView cancelButton;
    
    @NonNull
    public final TextView openVipButton;
    
    @NonNull
    public final TextView watchAdButton;
    
    @NonNull
    public final TextView titleText;

    /**
     * Four consecutive TextView parameters, so swapping any two would compile yet bind the wrong
     * views.
     */
    private DialogRewardAdSkipBinding(
            @NonNull LinearLayout rootView,
            @NonNull BannerView bannerAd,
            @NonNull TextView cancelButton,
            @NonNull TextView openVipButton,
            @NonNull TextView watchAdButton,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.cancelButton = cancelButton;
        this.openVipButton = openVipButton;
        this.watchAdButton = watchAdButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRewardAdSkipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRewardAdSkipBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters only. addView below needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_reward_ad_skip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRewardAdSkipBinding bind(@NonNull View rootView) {
        // Lookups go banner_ad_view, btn_reward_cancel, btn_open_vip, btn_watch_ad, then
        // tv_reward_title, with id always holding the current one. If the banner and cancel exist
        // but btn_open_vip does not, the message names btn_open_vip.
        int id = R.id.banner_ad_view;
        BannerView bannerAd = ViewBindings.findChildViewById(rootView, id);
        if (bannerAd != null) {
            id = R.id.btn_reward_cancel;
            TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton != null) {
                id = R.id.btn_open_vip;
                TextView openVipButton = ViewBindings.findChildViewById(rootView, id);
                if (openVipButton != null) {
                    id = R.id.btn_watch_ad;
                    TextView watchAdButton = ViewBindings.findChildViewById(rootView, id);
                    if (watchAdButton != null) {
                        id = R.id.tv_reward_title;
                        TextView titleText = ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            // The cast requires the root of dialog_reward_ad_skip to be a
                            // LinearLayout.
                            return new DialogRewardAdSkipBinding((LinearLayout) rootView,
                                bannerAd, cancelButton, openVipButton, watchAdButton, titleText);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
