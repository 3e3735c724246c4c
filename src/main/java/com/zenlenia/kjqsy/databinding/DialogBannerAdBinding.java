/*
 * Binds R.layout.dialog_banner_ad, a LinearLayout root holding one required BannerView. inflate
 * passes the new root to bind, which throws a NullPointerException naming the id if the BannerView
 * is missing.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class DialogBannerAdBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final BannerView bannerAdView;

  private DialogBannerAdBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerAdView) {
    this.root = rootView;
    this.bannerAdView = bannerAdView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here; attaching goes through addView, so a true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_banner_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBannerAdBinding bind(@NonNull View rootView) {
    int id;
    // A labelled block with one lookup: break leaves id set to the missing view and falls through
    // to the throw below.
    missingId: {
      id = R.id.bannerAdView;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new DialogBannerAdBinding((LinearLayout) rootView, bannerAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
