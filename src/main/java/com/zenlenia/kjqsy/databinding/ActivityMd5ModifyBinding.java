/*
 * Binds the activity_md5_modify layout: a LinearLayout root with a BannerView, a Button, an
 * ImageView, two LinearLayouts and two TextViews. Either inflate overload inflates the layout and
 * passes its root to bind. bind looks up all seven ids, stops at the first absent one, and
 * otherwise returns a holder whose public fields are all non-null. Nothing is cached: each bind
 * call performs fresh lookups and returns a new object.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityMd5ModifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerAdMd5;

  @NonNull
  public final Button btnModify;

  @NonNull
  public final ImageView ivBack;

  /**
   * Required like every other child. A view that is present but hidden still satisfies bind, while
   * removing it from the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout layoutFileInfo;

  @NonNull
  public final LinearLayout layoutSelectVideo;

  @NonNull
  public final TextView tvFileInfo;

  @NonNull
  public final TextView tvFileName;

  private ActivityMd5ModifyBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView bannerAdMd5, @NonNull Button btnModify, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutFileInfo, @NonNull LinearLayout layoutSelectVideo,
      @NonNull TextView tvFileInfo, @NonNull TextView tvFileName) {
    this.rootView = rootView;
    this.bannerAdMd5 = bannerAdMd5;
    this.btnModify = btnModify;
    this.ivBack = ivBack;
    this.layoutFileInfo = layoutFileInfo;
    this.layoutSelectVideo = layoutSelectVideo;
    this.tvFileInfo = tvFileInfo;
    this.tvFileName = tvFileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMd5ModifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMd5ModifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but with attach set to false gives the root layout params based on
    // parent without adding it. The addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.activity_md5_modify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMd5ModifyBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.banner_ad_md5;
      BannerView bannerAdMd5 = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdMd5 == null) {
        break missingId;
      }

      id = R.id.btn_modify;
      Button btnModify = ViewBindings.findChildViewById(rootView, id);
      if (btnModify == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // If the layout lacks both layout_file_info and tv_file_name, bind stops here and the
      // message names only layout_file_info.
      id = R.id.layout_file_info;
      LinearLayout layoutFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutFileInfo == null) {
        break missingId;
      }

      id = R.id.layout_select_video;
      LinearLayout layoutSelectVideo = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectVideo == null) {
        break missingId;
      }

      id = R.id.tv_file_info;
      TextView tvFileInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvFileInfo == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout root is not a LinearLayout, even
      // though all seven children were found.
      return new ActivityMd5ModifyBinding((LinearLayout) rootView, bannerAdMd5, btnModify, ivBack,
          layoutFileInfo, layoutSelectVideo, tvFileInfo, tvFileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
