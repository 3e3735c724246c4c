/*
 * Binds the dialog_permission_guide layout to typed fields; its root is a CardView holding an
 * icon, title, message and highlight texts, and cancel and confirm Buttons. Either inflate
 * overload inflates the layout and calls bind, the only place a binding is constructed. bind
 * checks six IDs in turn and throws a NullPointerException naming the first absent one.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 权限引导弹窗 ViewBinding
 */
public final class DialogPermissionGuideBinding implements ViewBinding {
    /**
     * Exposed through getRoot, whose return type is narrowed from View to CardView so callers need
     * no cast.
     */
    @NonNull
    private final CardView rootView;
    
    @NonNull
    public final Button cancelButton;
    
    @NonNull
    public final Button confirmButton;
    
    @NonNull
    public final ImageView iconView;
    
    /**
     * highlightText, messageText and titleText are all TextViews, so only their IDs tell them
     * apart. bind maps tv_highlight, tv_message and tv_title to them, and a mix-up there would
     * compile unnoticed.
     */
    @NonNull
    public final TextView highlightText;
    
    @NonNull
    public final TextView messageText;
    
    @NonNull
    public final TextView titleText;

    private DialogPermissionGuideBinding(
            @NonNull CardView rootView,
            @NonNull Button cancelButton,
            @NonNull Button confirmButton,
            @NonNull ImageView iconView,
            @NonNull TextView highlightText,
            @NonNull TextView messageText,
            @NonNull TextView titleText) {
        this.rootView = rootView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.iconView = iconView;
        this.highlightText = highlightText;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Passes a null parent, so the root gets no layout parameters from a container and is not
     * attached anywhere.
     */
    @NonNull
    public static DialogPermissionGuideBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPermissionGuideBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only for layout parameters. Attaching happens through addView below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_permission_guide, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPermissionGuideBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup, so it names the failing view when the chain stops.
        // For example, with btn_cancel, btn_confirm and iv_icon present but tv_highlight absent,
        // the exception reports tv_highlight, and tv_message and tv_title are never searched.
        int id = R.id.btn_cancel;
        Button cancelButton = ViewBindings.findChildViewById(rootView, id);
        if (cancelButton != null) {
            id = R.id.btn_confirm;
            Button confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton != null) {
                id = R.id.iv_icon;
                ImageView iconView = ViewBindings.findChildViewById(rootView, id);
                if (iconView != null) {
                    id = R.id.tv_highlight;
                    TextView highlightText = ViewBindings.findChildViewById(rootView, id);
                    if (highlightText != null) {
                        id = R.id.tv_message;
                        TextView messageText = ViewBindings.findChildViewById(rootView, id);
                        if (messageText != null) {
                            id = R.id.tv_title;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                // The cast requires the layout's root to be a CardView; another
                                // root type throws ClassCastException here.
                                return new DialogPermissionGuideBinding((CardView) rootView,
                                    cancelButton, confirmButton, iconView, highlightText,
                                    messageText, titleText);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
