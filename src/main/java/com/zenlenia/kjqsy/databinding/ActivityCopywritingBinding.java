/*
 * Gives typed access to the views of the copywriting layout, whose root is a FrameLayout, so
 * callers do not have to look up ids again and again. There are two ways in: inflate builds the
 * view tree and passes its root to bind, or bind can be called directly on a tree inflated
 * somewhere else. bind fetches the thirteen required child views in a fixed order and throws at
 * the first one that is absent, so any binding it returns has every field non-null. All fields are
 * final, so one binding always refers to one view tree.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityCopywritingBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts whatever root it receives to FrameLayout, so a root of any
   * other type fails with a ClassCastException before any instance exists.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BannerView bannerAdCopywriting;

  @NonNull
  public final TextView btnClear;

  @NonNull
  public final Button btnExtract;

  @NonNull
  public final EditText etLink;

  /**
   * In this layout iv_back is bound as a LinearLayout, while the other bindings in this package
   * bind iv_back as an ImageView. The field type must match the view the layout actually declares,
   * or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout ivBack;

  @NonNull
  public final LinearLayout layoutLinkInput;

  @NonNull
  public final LinearLayout layoutLocalUpload;

  @NonNull
  public final LinearLayout layoutSelectedFile;

  @NonNull
  public final TextView tabLink;

  @NonNull
  public final TextView tabLocal;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvFileName;

  @NonNull
  public final TextView tvFileSize;

  /**
   * Private, so instances come only from bind, which has already rejected every null view.
   */
  private ActivityCopywritingBinding(@NonNull FrameLayout rootView,
      @NonNull BannerView bannerAdCopywriting, @NonNull TextView btnClear,
      @NonNull Button btnExtract, @NonNull EditText etLink, @NonNull LinearLayout ivBack,
      @NonNull LinearLayout layoutLinkInput, @NonNull LinearLayout layoutLocalUpload,
      @NonNull LinearLayout layoutSelectedFile, @NonNull TextView tabLink,
      @NonNull TextView tabLocal, @NonNull TextView tvCharCount, @NonNull TextView tvFileName,
      @NonNull TextView tvFileSize) {
    this.rootView = rootView;
    this.bannerAdCopywriting = bannerAdCopywriting;
    this.btnClear = btnClear;
    this.btnExtract = btnExtract;
    this.etLink = etLink;
    this.ivBack = ivBack;
    this.layoutLinkInput = layoutLinkInput;
    this.layoutLocalUpload = layoutLocalUpload;
    this.layoutSelectedFile = layoutSelectedFile;
    this.tabLink = tabLink;
    this.tabLocal = tabLocal;
    this.tvCharCount = tvCharCount;
    this.tvFileName = tvFileName;
    this.tvFileSize = tvFileSize;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is left detached and gets no layout params from a container.
   */
  @NonNull
  public static ActivityCopywritingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent may be true only with a non-null parent, because parent.addView
   * is then called on it.
   */
  @NonNull
  public static ActivityCopywritingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching. A non-null parent still supplies layout
    // params, and inflate returns the layout root itself instead of the parent, which is the view
    // that bind needs.
    View root = inflater.inflate(R.layout.activity_copywriting, parent, false);
    if (attachToParent) {
      // The view is added after inflation so that the same root is both attached and bound.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree from any source. Only its descendants are searched, and the root itself must be
   * a FrameLayout.
   */
  @NonNull
  public static ActivityCopywritingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labeled block with id still holding that view's id.
    // The code after the block therefore runs only on failure.
    missingId: {
      id = R.id.banner_ad_copywriting;
      // findChildViewById searches the root's descendants, not the root itself. A null result
      // means the tree has no view with this id.
      BannerView bannerAdCopywriting = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdCopywriting == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_extract;
      Button btnExtract = ViewBindings.findChildViewById(rootView, id);
      if (btnExtract == null) {
        break missingId;
      }

      id = R.id.et_link;
      EditText etLink = ViewBindings.findChildViewById(rootView, id);
      if (etLink == null) {
        break missingId;
      }

      id = R.id.iv_back;
      LinearLayout ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_link_input;
      LinearLayout layoutLinkInput = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkInput == null) {
        break missingId;
      }

      id = R.id.layout_local_upload;
      LinearLayout layoutLocalUpload = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocalUpload == null) {
        break missingId;
      }

      id = R.id.layout_selected_file;
      LinearLayout layoutSelectedFile = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelectedFile == null) {
        break missingId;
      }

      id = R.id.tab_link;
      TextView tabLink = ViewBindings.findChildViewById(rootView, id);
      if (tabLink == null) {
        break missingId;
      }

      id = R.id.tab_local;
      TextView tabLocal = ViewBindings.findChildViewById(rootView, id);
      if (tabLocal == null) {
        break missingId;
      }

      id = R.id.tv_char_count;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tv_file_name;
      TextView tvFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvFileName == null) {
        break missingId;
      }

      id = R.id.tv_file_size;
      TextView tvFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvFileSize == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The arguments follow the constructor's
      // parameter order, which pairs same-typed views such as the many TextViews; swapping two of
      // them would compile but bind the wrong views.
      return new ActivityCopywritingBinding((FrameLayout) rootView, bannerAdCopywriting, btnClear,
          btnExtract, etLink, ivBack, layoutLinkInput, layoutLocalUpload, layoutSelectedFile,
          tabLink, tabLocal, tvCharCount, tvFileName, tvFileSize);
    }
    // Example: if tab_link is absent, the eight lookups before it succeeded, the later ones never
    // ran, and id equals R.id.tab_link. getResourceName then returns the full name, of the form
    // package:id/tab_link.
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException here reports an absent view, not a null argument. Only the first
    // missing id is named, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
