/*
 * Gives typed access to the views of the fragment_video layout. inflate creates the tree and hands
 * its root to bind. bind looks up eleven required children by id in a fixed order and throws with
 * the first missing id. Otherwise it wraps them together with a FrameLayout root in an instance
 * whose fields are final. Each field's type is enforced when bind assigns the lookup result, so a
 * view of a different type under the same id fails there.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentVideoBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as LinearLayout, not Button. findChildViewById's result is cast to this type on
   * assignment in bind, so another view type under btn_back would throw ClassCastException.
   */
  @NonNull
  public final LinearLayout btnBack;

  /**
   * A TextView rather than a Button; the same cast-on-assignment rule applies in bind.
   */
  @NonNull
  public final TextView btnClear;

  @NonNull
  public final Button btnDownloadVideo;

  @NonNull
  public final Button btnParse;

  @NonNull
  public final TextView btnPaste;

  @NonNull
  public final Button btnSaveRecord;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final LinearLayout layoutResult;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; bind is the only caller, and it has already checked every argument for null.
   */
  private FragmentVideoBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull TextView btnClear, @NonNull Button btnDownloadVideo, @NonNull Button btnParse,
      @NonNull TextView btnPaste, @NonNull Button btnSaveRecord, @NonNull EditText etUrl,
      @NonNull ImageView ivCover, @NonNull LinearLayout layoutResult,
      @NonNull ProgressBar progressBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.btnDownloadVideo = btnDownloadVideo;
    this.btnParse = btnParse;
    this.btnPaste = btnPaste;
    this.btnSaveRecord = btnSaveRecord;
    this.etUrl = etUrl;
    this.ivCover = ivCover;
    this.layoutResult = layoutResult;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that inflate returns the new FrameLayout root instead of the
    // parent. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step records id before searching, so a break leaves the id of the view not found.
    // Searches follow the listed order. If both et_url and progress_bar were missing, et_url would
    // be reported.
    missingId: {
      id = R.id.btn_back;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      TextView btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_download_video;
      Button btnDownloadVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadVideo == null) {
        break missingId;
      }

      id = R.id.btn_parse;
      Button btnParse = ViewBindings.findChildViewById(rootView, id);
      if (btnParse == null) {
        break missingId;
      }

      id = R.id.btn_paste;
      TextView btnPaste = ViewBindings.findChildViewById(rootView, id);
      if (btnPaste == null) {
        break missingId;
      }

      id = R.id.btn_save_record;
      Button btnSaveRecord = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveRecord == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.layout_result;
      LinearLayout layoutResult = ViewBindings.findChildViewById(rootView, id);
      if (layoutResult == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eleven views were found. The root must be a FrameLayout for the cast
      // to hold.
      return new FragmentVideoBinding((FrameLayout) rootView, btnBack, btnClear, btnDownloadVideo,
          btnParse, btnPaste, btnSaveRecord, etUrl, ivCover, layoutResult, progressBar, tvTitle);
    }
    // Converts the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
