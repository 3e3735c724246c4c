/*
 * Binds the dialog_result_banner layout, a LinearLayout holding a BannerView and a message
 * TextView, to two typed fields. inflate produces the view tree and bind finds both children,
 * throwing with the name of whichever is missing first.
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
 * 广告横幅弹窗 ViewBinding
 */
public final class DialogResultBannerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final BannerView bannerAd;
    
    @NonNull
    public final TextView messageText;

    /**
     * Private, so a binding comes only from bind after both lookups succeeded.
     */
    private DialogResultBannerBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerAd, @NonNull TextView messageText) {
        this.rootView = rootView;
        this.bannerAd = bannerAd;
        this.messageText = messageText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogResultBannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogResultBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives layout parameters only; attachToParent true needs a non-null parent for
        // the addView call.
        View root = inflater.inflate(R.layout.dialog_result_banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogResultBannerBinding bind(@NonNull View rootView) {
        // There are two lookups. If banner_ad_view is missing, the message names it even when
        // tv_message is missing too; if the banner is present, a missing tv_message is reported
        // instead.
        int id = R.id.banner_ad_view;
        BannerView bannerAd = ViewBindings.findChildViewById(rootView, id);
        if (bannerAd != null) {
            id = R.id.tv_message;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText != null) {
                // The root must be a LinearLayout for this cast.
                return new DialogResultBannerBinding((LinearLayout) rootView, bannerAd, messageText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
