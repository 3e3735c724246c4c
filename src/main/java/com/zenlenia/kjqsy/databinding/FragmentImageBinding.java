/*
 * Binds the views of the fragment_image layout: a FrameLayout root with a back control, a
 * remove-watermark button, an image preview, an upload area and its text. inflate produces the
 * root without attaching it, adds it to parent only on request, and passes it to bind. bind
 * requires all five ids and throws naming the first missing one, so a returned binding has every
 * field non-null.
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

public final class FragmentImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * btnBack is bound as a LinearLayout, so callers get no Button API on it.
   */
  @NonNull
  public final LinearLayout btnBack;

  @NonNull
  public final Button btnRemoveWatermark;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout layoutUpload;

  @NonNull
  public final TextView tvUploadText;

  private FragmentImageBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnBack,
      @NonNull Button btnRemoveWatermark, @NonNull ImageView ivPreview,
      @NonNull LinearLayout layoutUpload, @NonNull TextView tvUploadText) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRemoveWatermark = btnRemoveWatermark;
    this.ivPreview = ivPreview;
    this.layoutUpload = layoutUpload;
    this.tvUploadText = tvUploadText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root is unattached and its layout_ attributes yield no layout params.
   */
  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the FrameLayout root as the return value for bind; parent, if
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.fragment_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor with id still set to the
    // absent view. For example, id is iv_preview when btn_back and btn_remove_watermark were
    // found.
    missingId: {
      id = R.id.btn_back;
      LinearLayout btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_remove_watermark;
      Button btnRemoveWatermark = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveWatermark == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.layout_upload;
      LinearLayout layoutUpload = ViewBindings.findChildViewById(rootView, id);
      if (layoutUpload == null) {
        break missingId;
      }

      id = R.id.tv_upload_text;
      TextView tvUploadText = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadText == null) {
        break missingId;
      }

      return new FragmentImageBinding((FrameLayout) rootView, btnBack, btnRemoveWatermark,
          ivPreview, layoutUpload, tvUploadText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
