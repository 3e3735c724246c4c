/*
 * Exposes the picture preview layout as typed fields: a brush-erase button, a process button and
 * the preview image under a LinearLayout root. The two inflate methods build the layout and then
 * call bind. bind resolves the three children by id and throws NullPointerException with the
 * missing view's resource name if any one of them is absent.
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

public final class ActivityPicturePreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 画笔擦除按钮
   */
  @NonNull
  public final Button btnBrushErase;

  /**
   * 处理按钮
   */
  @NonNull
  public final Button btnProcess;

  /**
   * 预览图
   */
  @NonNull
  public final ImageView ivPreview;

  /**
   * Called only from bind, after all three children have been found.
   */
  private ActivityPicturePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnBrushErase, @NonNull Button btnProcess, @NonNull ImageView ivPreview) {
    this.rootView = rootView;
    this.btnBrushErase = btnBrushErase;
    this.btnProcess = btnProcess;
    this.ivPreview = ivPreview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPicturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPicturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build layout params; it is told not to attach, and the
    // add is done below when requested.
    View root = inflater.inflate(R.layout.activity_picture_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPicturePreviewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The order is btn_brush_erase, btn_process, iv_preview. The first absent id is the one
    // reported, and no lookup after it is run.
    missingId: {
      id = R.id.btn_brush_erase;
      Button btnBrushErase = ViewBindings.findChildViewById(rootView, id);
      if (btnBrushErase == null) {
        break missingId;
      }

      id = R.id.btn_process;
      Button btnProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnProcess == null) {
        break missingId;
      }

      id = R.id.iv_preview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityPicturePreviewBinding((LinearLayout) rootView, btnBrushErase, btnProcess,
          ivPreview);
    }
    // This runs only after a break, so id names the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
