/*
 * Binds the dialog_image_name layout to typed fields: a LinearLayout holding a BannerView, an
 * EditText for the image name, and cancel and confirm Buttons. inflate builds the view tree and
 * passes it to bind, which requires all four children and throws on the first one it cannot find.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

/**
 * 输入图片名称弹窗 ViewBinding
 */
public final class DialogImageNameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final Button cancelButton;
    
    @NonNull
    public final Button confirmButton;
    
    @NonNull
    public final BannerView bannerAd;
    
    @NonNull
    public final EditText imageNameEdit;

    /**
     * cancelButton and confirmButton share the Button type. Swapping them here, or in the call
     * from bind, would compile yet tie each field to the other's view.
     */
    private DialogImageNameBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button cancelButton,
            @NonNull Button confirmButton,
            @NonNull BannerView bannerAd,
            @NonNull EditText imageNameEdit) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.bannerAd = bannerAd;
        this.imageNameEdit = imageNameEdit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogImageNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogImageNameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout parameters only. When attachToParent is true the parent must
        // be non-null, because addView is then called on it.
        View root = inflater.inflate(R.layout.dialog_image_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogImageNameBinding bind(@NonNull View rootView) {
        // The BannerView is checked first, so a layout without banner_ad_view fails before any
        // button is looked up. The message then names banner_ad_view whatever else is absent.
        int id = R.id.banner_ad_view;
        BannerView bannerAd = ViewBindings.findChildViewById(rootView, id);
        if (bannerAd != null) {
            id = R.id.btn_cancel;
            Button cancelButton = ViewBindings.findChildViewById(rootView, id);
            if (cancelButton != null) {
                id = R.id.btn_confirm;
                Button confirmButton = ViewBindings.findChildViewById(rootView, id);
                if (confirmButton != null) {
                    id = R.id.et_image_name;
                    EditText imageNameEdit = ViewBindings.findChildViewById(rootView, id);
                    if (imageNameEdit != null) {
                        // Arguments follow constructor order rather than lookup order: the banner
                        // is found first but passed third. The root must be a LinearLayout for the
                        // cast.
                        return new DialogImageNameBinding((LinearLayout) rootView,
                            cancelButton, confirmButton, bannerAd, imageNameEdit);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
