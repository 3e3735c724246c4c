/*
 * Gives typed access to the eight required child views of the export layout, whose root is a
 * LinearLayout. The views are a banner, three TextView action controls, a back image, and text
 * views for the title, description and file URL. inflate creates the view tree and passes its root
 * to bind. bind resolves each view in a fixed order and throws at the first id that is absent, so
 * every field of a returned binding is set.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityExportBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so passing a root of another type throws a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The field name follows the id banner_ad_tools_result, not the name of this layout.
   */
  @NonNull
  public final BannerView bannerAdToolsResult;

  @NonNull
  public final TextView btnBackHome;

  @NonNull
  public final TextView btnCopyLink;

  @NonNull
  public final TextView btnDownload;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvFileUrl;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private. bind calls it only after confirming that all eight views exist.
   */
  private ActivityExportBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView bannerAdToolsResult, @NonNull TextView btnBackHome,
      @NonNull TextView btnCopyLink, @NonNull TextView btnDownload, @NonNull ImageView ivBack,
      @NonNull TextView tvDesc, @NonNull TextView tvFileUrl, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bannerAdToolsResult = bannerAdToolsResult;
    this.btnBackHome = btnBackHome;
    this.btnCopyLink = btnCopyLink;
    this.btnDownload = btnDownload;
    this.ivBack = ivBack;
    this.tvDesc = tvDesc;
    this.tvFileUrl = tvFileUrl;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached, with no layout params from a parent.
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static ActivityExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself, which bind needs. A
    // non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_export, parent, false);
    if (attachToParent) {
      // Attaching after inflation means the root that is added is also the root that is bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExportBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id set to the failing view's id. Only the
    // failure path falls through past the closing brace.
    missingId: {
      id = R.id.banner_ad_tools_result;
      // findChildViewById searches below rootView, never rootView itself. A null result means the
      // layout lacks this id or declares it on the root.
      BannerView bannerAdToolsResult = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdToolsResult == null) {
        break missingId;
      }

      id = R.id.btn_back_home;
      TextView btnBackHome = ViewBindings.findChildViewById(rootView, id);
      if (btnBackHome == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      TextView btnCopyLink = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btn_download;
      TextView btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_file_url;
      TextView tvFileUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvFileUrl == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded. Five of the arguments are TextViews, so
      // their order must match the constructor's parameters or fields would hold the wrong views.
      return new ActivityExportBinding((LinearLayout) rootView, bannerAdToolsResult, btnBackHome,
          btnCopyLink, btnDownload, ivBack, tvDesc, tvFileUrl, tvTitle);
    }
    // Example: with tv_file_url absent, id equals R.id.tv_file_url, and getResourceName returns
    // its full name of the form package:id/tv_file_url.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. The exception type marks an absent view, not a null
    // argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
