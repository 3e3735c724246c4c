/*
 * Gives typed, direct access to the butterfly screen's views: a banner, a back image, two text
 * views and a button. Either inflate overload builds the tree from R.layout.activity_butterfly and
 * hands it to bind. bind requires all five children by id and constructs the binding only then;
 * otherwise it throws, naming the first id it missed.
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

public final class ActivityButterflyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView adBannerButterfly;

  /**
   * Bound to R.id.btn_back but typed as ImageView, and myWorksText and tutorialText likewise come
   * from btn_ ids as TextViews, so the views under those ids must be of those classes or
   * subclasses.
   */
  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final TextView myWorksText;

  @NonNull
  public final Button startButton;

  @NonNull
  public final TextView tutorialText;

  private ActivityButterflyBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView adBannerButterfly, @NonNull ImageView backIcon,
      @NonNull TextView myWorksText, @NonNull Button startButton, @NonNull TextView tutorialText) {
    this.rootView = rootView;
    this.adBannerButterfly = adBannerButterfly;
    this.backIcon = backIcon;
    this.myWorksText = myWorksText;
    this.startButton = startButton;
    this.tutorialText = tutorialText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityButterflyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityButterflyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_butterfly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityButterflyBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each search so that after a break it holds the missing view's id; with
    // btn_back and btn_tutorial both absent, btn_back is the one reported.
    missingId: {
      id = R.id.banner_ad_butterfly;
      BannerView adBannerButterfly = ViewBindings.findChildViewById(rootView, id);
      if (adBannerButterfly == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.btn_my_works;
      TextView myWorksText = ViewBindings.findChildViewById(rootView, id);
      if (myWorksText == null) {
        break missingId;
      }

      id = R.id.btn_start_use;
      Button startButton = ViewBindings.findChildViewById(rootView, id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.btn_tutorial;
      TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      return new ActivityButterflyBinding((LinearLayout) rootView, adBannerButterfly, backIcon,
          myWorksText, startButton, tutorialText);
    }
    // getResourceName converts the int id to package:id/name text so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
