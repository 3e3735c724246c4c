/*
 * Gives typed access to the watermark-removal result screen: a banner ad view, a download
 * container, a save button, a back image and a zoomable PhotoView, all under a LinearLayout root.
 * inflate builds the layout and hands the root to bind. bind checks the five ids in order and
 * throws NullPointerException naming the first one missing, so any binding it returns has every
 * field set. getRoot returns the same root that bind passed to the constructor.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityPicRemoveWatermarkResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerAdView;

  /**
   * This field is typed as a LinearLayout rather than a Button, so without a cast only container
   * and general view methods are available on it.
   */
  @NonNull
  public final LinearLayout btnDownload;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PhotoView photoView;

  private ActivityPicRemoveWatermarkResultBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView bannerAdView, @NonNull LinearLayout btnDownload, @NonNull Button btnSave,
      @NonNull ImageView ivBack, @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.btnDownload = btnDownload;
    this.btnSave = btnSave;
    this.ivBack = ivBack;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPicRemoveWatermarkResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the inflated root has
    // no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPicRemoveWatermarkResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pic_remove_watermark_result, parent,
        false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPicRemoveWatermarkResultBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss. If both banner_ad_view and photo_view
    // are absent, the exception names banner_ad_view, and photo_view is never searched.
    missingId: {
      id = R.id.banner_ad_view;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btn_download;
      LinearLayout btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      return new ActivityPicRemoveWatermarkResultBinding((LinearLayout) rootView, bannerAdView,
          btnDownload, btnSave, ivBack, photoView);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
