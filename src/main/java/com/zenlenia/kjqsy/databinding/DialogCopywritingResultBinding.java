/*
 * Binds the views of the dialog_copywriting_result layout to typed final fields: a LinearLayout
 * root holding a result TextView and copy and close Buttons. Either inflate overload builds the
 * view tree and hands it to bind. bind looks up each child by ID and either returns a binding with
 * every field set or throws, so a caller never gets a binding with a missing view.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 文案结果弹窗 ViewBinding
 */
public final class DialogCopywritingResultBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    
    @NonNull
    public final Button copyButton;
    
    @NonNull
    public final Button closeButton;
    
    @NonNull
    public final TextView resultText;

    /**
     * Private, so instances come only from bind, which has already checked that each argument was
     * found.
     */
    private DialogCopywritingResultBinding(
            @NonNull LinearLayout rootView,
            @NonNull Button copyButton,
            @NonNull Button closeButton,
            @NonNull TextView resultText) {
        this.rootView = rootView;
        this.copyButton = copyButton;
        this.closeButton = closeButton;
        this.resultText = resultText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCopywritingResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCopywritingResultBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root gets layout parameters from it, and attaching is
        // left false here. When attachToParent is true the parent must be non-null, because the
        // view is then added to it by addView below.
        View root = inflater.inflate(R.layout.dialog_copywriting_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogCopywritingResultBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so after a failure it still holds the ID that was
        // not found. For example, if btn_close and btn_copy exist but tv_result does not, the
        // exception names tv_result.
        int id = R.id.btn_close;
        Button closeButton = ViewBindings.findChildViewById(rootView, id);
        if (closeButton != null) {
            id = R.id.btn_copy;
            Button copyButton = ViewBindings.findChildViewById(rootView, id);
            if (copyButton != null) {
                id = R.id.tv_result;
                TextView resultText = ViewBindings.findChildViewById(rootView, id);
                if (resultText != null) {
                    // The cast requires the layout's root to be a LinearLayout; any other root
                    // type fails here with a ClassCastException instead of the missing-view
                    // message.
                    return new DialogCopywritingResultBinding((LinearLayout) rootView, 
                        copyButton, closeButton, resultText);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
