/*
 * Binds the two views of the dialog_tutorial layout, a BannerView and a close button, under a
 * LinearLayout root. inflate inflates without attaching, optionally adds the root to parent, then
 * hands it to bind. bind checks both ids and, rather than returning a partial binding, throws
 * naming the first missing one.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class DialogTutorialBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final Button btnCloseTutorial;

  private DialogTutorialBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerAdView,
      @NonNull Button btnCloseTutorial) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.btnCloseTutorial = btnCloseTutorial;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root's layout_ attributes are not turned into layout params.
   */
  @NonNull
  public static DialogTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTutorialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner_ad_view;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btn_close_tutorial;
      Button btnCloseTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTutorial == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new DialogTutorialBinding((LinearLayout) rootView, bannerAdView, btnCloseTutorial);
    }
    // id is banner_ad_view if the banner was missing, otherwise btn_close_tutorial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
