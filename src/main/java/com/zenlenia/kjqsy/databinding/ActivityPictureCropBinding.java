/*
 * Binds the picture crop layout, a LinearLayout root holding a crop button and a crop view, to
 * typed fields. Both inflate methods pass the new root to bind. bind checks the two ids in order
 * and throws on the first one it cannot find.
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

public final class ActivityPictureCropBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 裁剪按钮
   */
  @NonNull
  public final Button btnCrop;

  /**
   * 裁剪视图
   */
  @NonNull
  public final View cropView;

  private ActivityPictureCropBinding(@NonNull LinearLayout rootView, @NonNull Button btnCrop,
      @NonNull View cropView) {
    this.rootView = rootView;
    this.btnCrop = btnCrop;
    this.cropView = cropView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPictureCropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPictureCropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_picture_crop, parent, false);
    // attachToParent may be true only with a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPictureCropBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // btn_crop is looked up first, so if both views are missing, the message names btn_crop.
    missingId: {
      id = R.id.btn_crop;
      Button btnCrop = ViewBindings.findChildViewById(rootView, id);
      if (btnCrop == null) {
        break missingId;
      }

      id = R.id.crop_view;
      // The crop view is found and stored as a plain View, so code that needs its own crop methods
      // must cast it to the concrete type.
      View cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The root must be a LinearLayout for this cast to
      // pass.
      return new ActivityPictureCropBinding((LinearLayout) rootView, btnCrop, cropView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
