/*
 * Binds the dialog_reward_ad_guide layout to typed fields. Its FrameLayout root contains an inner
 * LinearLayout, a BannerView, a lock icon, a title, and cancel, open-VIP and watch-ad controls
 * typed as TextView. The inflate overloads build the tree and pass it to bind, which checks seven
 * IDs in sequence and builds the binding only if all are found. Five of those IDs are also used by
 * DialogRewardAdSkipBinding; iv_lock and ll_dialog_main are the extra ones required here.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

/**
 * 激励广告引导弹窗 ViewBinding
 */
public final class DialogRewardAdGuideBinding implements ViewBinding {
    /**
     * getRoot returns this outer FrameLayout, not dialogLayout, which is the separate LinearLayout
     * found by ll_dialog_main.
     */
    @NonNull
    private final FrameLayout rootView;
    
    @NonNull
    public final BannerView bannerAd;
    
    /**
     * Typed as TextView, so the layout may use any view extending TextView, Button included, for
     * these controls.
     */
    @NonNull
    public final TextView cancelButton;
    
    @NonNull
    public final TextView openVipButton;
    
    @NonNull
    public final TextView watchAdButton;
    
    @NonNull
    public final ImageView lockIcon;
    
    @NonNull
    public final LinearLayout dialogLayout;
    
    @NonNull
    public final TextView titleText;

    /**
     * Four TextView parameters appear together, so swapping any two would compile and bind the
     * wrong views. Keep the order in step with the call in bind.
     */
    private DialogRewardAdGuideBinding(
            @NonNull FrameLayout rootView,
            @NonNull BannerView bannerAd,
            @NonNull TextView cancelButton,
            @NonNull TextView openVipButton,
            @NonNull TextView watchAdButton,
            @NonNull ImageView lockIcon,
            @NonNull LinearLayout dialogLayout,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.cancelButton = cancelButton;
        this.openVipButton = openVipButton;
        this.watchAdButton = watchAdButton;
        this.lockIcon = lockIcon;
        this.dialogLayout = dialogLayout;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogRewardAdGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogRewardAdGuideBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used for layout parameters only. When attachToParent is true it must be
        // non-null, since addView is called on it.
        View root = inflater.inflate(R.layout.dialog_reward_ad_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogRewardAdGuideBinding bind(@NonNull View rootView) {
        // id tracks each lookup so the exception can name the failure. If everything through
        // btn_watch_ad is present but iv_lock is not, the message names iv_lock, and
        // ll_dialog_main and tv_reward_title are never searched.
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
                        id = R.id.iv_lock;
                        ImageView lockIcon = ViewBindings.findChildViewById(rootView, id);
                        if (lockIcon != null) {
                            id = R.id.ll_dialog_main;
                            LinearLayout dialogLayout = ViewBindings.findChildViewById(rootView, id);
                            if (dialogLayout != null) {
                                id = R.id.tv_reward_title;
                                TextView titleText = ViewBindings.findChildViewById(rootView, id);
                                if (titleText != null) {
                                    // The root must be a FrameLayout for this cast, unlike the
                                    // LinearLayout root of the skip dialog.
                                    return new DialogRewardAdGuideBinding((FrameLayout) rootView,
                                        bannerAd, cancelButton, openVipButton, watchAdButton,
                                        lockIcon, dialogLayout, titleText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only the first missing ID in lookup order reaches the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
