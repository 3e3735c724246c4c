/*
 * Binds the dialog_privacy layout, a CardView root, to agree and disagree Buttons and to
 * user-agreement and privacy-policy TextViews. The inflate overloads inflate the layout and
 * delegate to bind. bind returns a binding only when all four views exist, otherwise it throws
 * naming the first one missing.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 隐私政策弹窗 ViewBinding
 */
public final class DialogPrivacyBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;
    
    @NonNull
    public final Button disagreeButton;
    
    @NonNull
    public final TextView userAgreementText;
    
    @NonNull
    public final TextView privacyPolicyText;
    
    @NonNull
    public final Button agreeButton;

    /**
     * userAgreementText and privacyPolicyText are adjacent TextView parameters, so swapping them
     * would compile yet give each field the other's view. bind finds agreeButton first but passes
     * it last, so check positions when adding a view.
     */
    private DialogPrivacyBinding(
            @NonNull CardView rootView,
            @NonNull Button disagreeButton,
            @NonNull TextView userAgreementText,
            @NonNull TextView privacyPolicyText,
            @NonNull Button agreeButton) {
        this.rootView = rootView;
        this.disagreeButton = disagreeButton;
        this.userAgreementText = userAgreementText;
        this.privacyPolicyText = privacyPolicyText;
        this.agreeButton = agreeButton;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogPrivacyBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The root takes layout parameters from the parent but is attached only by the addView
        // call below. That call requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_privacy, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogPrivacyBinding bind(@NonNull View rootView) {
        // Checks run btn_agree, btn_disagree, tv_privacy_policy, then tv_user_agreement, with id
        // tracking the current one. If the two buttons exist but tv_privacy_policy does not, the
        // message names tv_privacy_policy.
        int id = R.id.btn_agree;
        Button agreeButton = ViewBindings.findChildViewById(rootView, id);
        if (agreeButton != null) {
            id = R.id.btn_disagree;
            Button disagreeButton = ViewBindings.findChildViewById(rootView, id);
            if (disagreeButton != null) {
                id = R.id.tv_privacy_policy;
                TextView privacyPolicyText = ViewBindings.findChildViewById(rootView, id);
                if (privacyPolicyText != null) {
                    id = R.id.tv_user_agreement;
                    TextView userAgreementText = ViewBindings.findChildViewById(rootView, id);
                    if (userAgreementText != null) {
                        // The cast requires a CardView root.
                        return new DialogPrivacyBinding((CardView) rootView,
                            disagreeButton, userAgreementText, privacyPolicyText, agreeButton);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
