/*
 * Gives typed access to the feedback layout, whose root is a ScrollView, exposing a banner, a
 * submit container, two text inputs and a back image. inflate builds the tree and passes it to
 * bind, which fetches the five views in order and throws at the first one missing. A returned
 * binding therefore holds every view.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * bind casts the root to ScrollView. A ScrollView hosts a single direct child, so the views
   * below are found inside that child's subtree.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BannerView bannerAdFeedback;

  /**
   * Bound as a LinearLayout container, not as a Button.
   */
  @NonNull
  public final LinearLayout btnSubmit;

  @NonNull
  public final EditText etContact;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivBack;

  /**
   * Private, so instances exist only after bind has found all five views.
   */
  private ActivityFeedbackBinding(@NonNull ScrollView rootView,
      @NonNull BannerView bannerAdFeedback, @NonNull LinearLayout btnSubmit,
      @NonNull EditText etContact, @NonNull EditText etContent, @NonNull ImageView ivBack) {
    this.rootView = rootView;
    this.bannerAdFeedback = bannerAdFeedback;
    this.btnSubmit = btnSubmit;
    this.etContact = etContact;
    this.etContent = etContent;
    this.ivBack = ivBack;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent true requires a non-null parent, because parent.addView is
   * called.
   */
  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes inflate return the ScrollView root itself, while a
    // non-null parent still sets its layout params.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A missing view breaks out with id set to its id, and only that failure path reaches the code
    // after the block.
    missingId: {
      id = R.id.banner_ad_feedback;
      // The search covers descendants of rootView only.
      BannerView bannerAdFeedback = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdFeedback == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      LinearLayout btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.et_contact;
      EditText etContact = ViewBindings.findChildViewById(rootView, id);
      if (etContact == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Reached only after all five lookups succeeded. etContact and etContent share a type, so
      // swapping them would compile but bind the wrong fields.
      return new ActivityFeedbackBinding((ScrollView) rootView, bannerAdFeedback, btnSubmit,
          etContact, etContent, ivBack);
    }
    // Example: if et_content is absent, id equals R.id.et_content, and the message names it as
    // package:id/et_content. iv_back is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
