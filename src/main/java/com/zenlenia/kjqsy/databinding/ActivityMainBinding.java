/*
 * Binds the activity_main layout: a ConstraintLayout root holding two BannerViews, a FrameLayout,
 * a LinearLayout bottomNavigation, a FragmentContainerView and twelve tab views. The tab views are
 * a LinearLayout, an ImageView and a TextView for each of History, Home, Mine and Tools. The
 * inflate overloads create the view and pass it to bind, which looks up all seventeen child ids in
 * a fixed order before constructing the holder. Any missing id stops bind with a
 * NullPointerException naming that id, so a returned holder never has a null field.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BannerView bannerAdSwapView;

  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final FrameLayout bannerHost;

  @NonNull
  public final LinearLayout bottomNavigation;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageView ivHistory;

  @NonNull
  public final ImageView ivHome;

  @NonNull
  public final ImageView ivMine;

  @NonNull
  public final ImageView ivTools;

  /**
   * The tab, icon and label fields come in matching groups of four, one of each per suffix:
   * History, Home, Mine and Tools.
   */
  @NonNull
  public final LinearLayout tabHistory;

  @NonNull
  public final LinearLayout tabHome;

  @NonNull
  public final LinearLayout tabMine;

  @NonNull
  public final LinearLayout tabTools;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvTools;

  /**
   * Parameter order must match the argument order in bind's return statement. Many neighbouring
   * parameters share a type, so swapping two of them would still compile and quietly bind the
   * wrong views.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerView bannerAdSwapView, @NonNull BannerView bannerAdView,
      @NonNull FrameLayout bannerHost, @NonNull LinearLayout bottomNavigation,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageView ivHistory,
      @NonNull ImageView ivHome, @NonNull ImageView ivMine, @NonNull ImageView ivTools,
      @NonNull LinearLayout tabHistory, @NonNull LinearLayout tabHome,
      @NonNull LinearLayout tabMine, @NonNull LinearLayout tabTools, @NonNull TextView tvHistory,
      @NonNull TextView tvHome, @NonNull TextView tvMine, @NonNull TextView tvTools) {
    this.rootView = rootView;
    this.bannerAdSwapView = bannerAdSwapView;
    this.bannerAdView = bannerAdView;
    this.bannerHost = bannerHost;
    this.bottomNavigation = bottomNavigation;
    this.fragmentContainer = fragmentContainer;
    this.ivHistory = ivHistory;
    this.ivHome = ivHome;
    this.ivMine = ivMine;
    this.ivTools = ivTools;
    this.tabHistory = tabHistory;
    this.tabHome = tabHome;
    this.tabMine = tabMine;
    this.tabTools = tabTools;
    this.tvHistory = tvHistory;
    this.tvHome = tvHome;
    this.tvMine = tvMine;
    this.tvTools = tvTools;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the returned root has no parent and its XML
    // root layout params are not resolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The root is added afterwards with addView,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    // With seventeen lookups, this order decides the message when several ids are missing. If
    // banner_host and tv_tools are both absent, id still holds banner_host when the block exits,
    // so only banner_host is named.
    missingId: {
      id = R.id.banner_ad_swap_view;
      BannerView bannerAdSwapView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdSwapView == null) {
        break missingId;
      }

      id = R.id.banner_ad_view;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.banner_host;
      FrameLayout bannerHost = ViewBindings.findChildViewById(rootView, id);
      if (bannerHost == null) {
        break missingId;
      }

      id = R.id.bottom_navigation;
      LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      // The result is assigned to a FragmentContainerView variable, so a view with this id of
      // another class fails with ClassCastException rather than the missing-id error.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.iv_history;
      ImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.iv_home;
      ImageView ivHome = ViewBindings.findChildViewById(rootView, id);
      if (ivHome == null) {
        break missingId;
      }

      id = R.id.iv_mine;
      ImageView ivMine = ViewBindings.findChildViewById(rootView, id);
      if (ivMine == null) {
        break missingId;
      }

      id = R.id.iv_tools;
      ImageView ivTools = ViewBindings.findChildViewById(rootView, id);
      if (ivTools == null) {
        break missingId;
      }

      id = R.id.tab_history;
      LinearLayout tabHistory = ViewBindings.findChildViewById(rootView, id);
      if (tabHistory == null) {
        break missingId;
      }

      id = R.id.tab_home;
      LinearLayout tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }

      id = R.id.tab_mine;
      LinearLayout tabMine = ViewBindings.findChildViewById(rootView, id);
      if (tabMine == null) {
        break missingId;
      }

      id = R.id.tab_tools;
      LinearLayout tabTools = ViewBindings.findChildViewById(rootView, id);
      if (tabTools == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_home;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = R.id.tv_tools;
      TextView tvTools = ViewBindings.findChildViewById(rootView, id);
      if (tvTools == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly. The cast of rootView is the
      // one place where the root's type is checked.
      return new ActivityMainBinding((ConstraintLayout) rootView, bannerAdSwapView, bannerAdView,
          bannerHost, bottomNavigation, fragmentContainer, ivHistory, ivHome, ivMine, ivTools,
          tabHistory, tabHome, tabMine, tabTools, tvHistory, tvHome, tvMine, tvTools);
    }
    // getResourceName gives the full package:id/entry name, which is more readable in a crash than
    // the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
