/*
 * Binds R.layout.video_detail: inflates it, looks up ten required views by id and keeps them in
 * final fields beside the LinearLayout root. Both inflate overloads end in bind, so every instance
 * comes out of bind with every field set. bind checks the ids in field order. It throws a
 * NullPointerException naming the first id it cannot find, so a layout that drops or renames one
 * of these ids fails here instead of at first use.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityVideoDetailBinding implements ViewBinding {
  /**
   * Top view of the inflated tree. bind casts rootView to LinearLayout, so the layout's outer
   * element must be one.
   */
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final Button btnCopyLink;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvAuthor;

  @NonNull
  public final TextView tvRename;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * bind requires a FrameLayout here; a view with this id of another type fails bind with a
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final FrameLayout videoContainer;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private ActivityVideoDetailBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView bannerAdView, @NonNull Button btnCopyLink, @NonNull Button btnDownload,
      @NonNull Button btnSave, @NonNull ImageView ivBack, @NonNull TextView tvAuthor,
      @NonNull TextView tvRename, @NonNull TextView tvTime, @NonNull TextView tvTitle,
      @NonNull FrameLayout videoContainer) {
    this.root = rootView;
    this.bannerAdView = bannerAdView;
    this.btnCopyLink = btnCopyLink;
    this.btnDownload = btnDownload;
    this.btnSave = btnSave;
    this.ivBack = ivBack;
    this.tvAuthor = tvAuthor;
    this.tvRename = tvRename;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.videoContainer = videoContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below; the parent is still used to build the root's
    // layout params. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.video_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is set before each lookup, so on a break it holds the id that failed. For example, if
    // btnDownload is missing, bannerAdView and btnCopyLink were found and the message names
    // btnDownload.
    missingId: {
      id = R.id.bannerAdView;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btnCopyLink;
      Button btnCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btnDownload;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btnSave;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvAuthor;
      TextView tvAuthor = ViewBindings.findChildViewById(rootView, id);
      if (tvAuthor == null) {
        break missingId;
      }

      id = R.id.tvRename;
      TextView tvRename = ViewBindings.findChildViewById(rootView, id);
      if (tvRename == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.videoContainer;
      FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoContainer == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null.
      return new ActivityVideoDetailBinding((LinearLayout) rootView, bannerAdView, btnCopyLink,
          btnDownload, btnSave, ivBack, tvAuthor, tvRename, tvTime, tvTitle, videoContainer);
    }
    // getResourceName turns the numeric id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
