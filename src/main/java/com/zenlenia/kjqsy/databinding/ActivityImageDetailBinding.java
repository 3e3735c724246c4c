/*
 * Binds the activity_image_detail layout to typed references: a LinearLayout root and four
 * required children (a BannerView, a Button, an ImageView and a PhotoView). Both inflate overloads
 * inflate the layout and pass its root to bind. bind finds each child by id under the root, casts
 * the root and builds the holder, and callers then read the public fields or getRoot. If the
 * layout lacks any of the four ids, bind throws instead of returning a partial binding.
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

public final class ActivityImageDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final Button btnDownload;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PhotoView photoView;

  private ActivityImageDetailBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView bannerAdView, @NonNull Button btnDownload, @NonNull ImageView ivBack,
      @NonNull PhotoView photoView) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.btnDownload = btnDownload;
    this.ivBack = ivBack;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout params declared on the XML root are not resolved against any
    // container, and the returned view has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent so the root gets layout params from it, but never attaches here.
    // Attaching happens only through the addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_image_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.banner_ad_view;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btn_download;
      Button btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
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

      return new ActivityImageDetailBinding((LinearLayout) rootView, bannerAdView, btnDownload,
          ivBack, photoView);
    }
    // getResourceName turns the failing int id into its full package:type/entry name for the
    // message. For example, if banner_ad_view and btn_download were found but iv_back was not, id
    // still holds iv_back and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
