/*
 * Gives typed access to the image confirm layout, whose root is a LinearLayout. It exposes a
 * PhotoView, a CropOverlayView, the FrameLayout around them, back, confirm and reselect controls,
 * and text views for crop info and a resolution hint. inflate builds the tree and passes it to
 * bind, which fetches the eight views in a fixed order and throws at the first one missing. The
 * binding only locates the photo view and the overlay; it does not connect them, so any
 * coordination between them happens elsewhere.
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

import com.github.chrisbanes.photoview.PhotoView;
import com.zenlenia.app.common.widget.CropOverlayView;

public final class ActivityImageConfirmBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a root of another type throws a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound as an ImageView from the id btn_back, while the other bindings in this package use
   * iv_back for their back view.
   */
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final LinearLayout btnReselect;

  /**
   * Typed as CropOverlayView, so the layout must declare exactly this class or a subclass at
   * crop_overlay, or bind fails when it assigns the view.
   */
  @NonNull
  public final CropOverlayView cropOverlay;

  /**
   * Kept as its own field alongside photoView and cropOverlay, so callers can reach the container
   * as well as the two views.
   */
  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final TextView tvCropInfo;

  @NonNull
  public final TextView tvResolutionHint;

  /**
   * Private, so instances come only from bind after all eight lookups succeed.
   */
  private ActivityImageConfirmBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack,
      @NonNull Button btnConfirm, @NonNull LinearLayout btnReselect,
      @NonNull CropOverlayView cropOverlay, @NonNull FrameLayout imageContainer,
      @NonNull PhotoView photoView, @NonNull TextView tvCropInfo,
      @NonNull TextView tvResolutionHint) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnConfirm = btnConfirm;
    this.btnReselect = btnReselect;
    this.cropOverlay = cropOverlay;
    this.imageContainer = imageContainer;
    this.photoView = photoView;
    this.tvCropInfo = tvCropInfo;
    this.tvResolutionHint = tvResolutionHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays detached with no layout params from a container.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: attachToParent true requires a non-null parent, because parent.addView is then
   * called.
   */
  @NonNull
  public static ActivityImageConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root itself for bind, and a non-null parent
    // still provides layout params.
    View root = inflater.inflate(R.layout.activity_image_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageConfirmBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block with id naming the view that was not found. Only
    // failure reaches the code after it.
    missingId: {
      id = R.id.btn_back;
      // findChildViewById searches rootView's descendants only, so every id must sit below the
      // root.
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_reselect;
      LinearLayout btnReselect = ViewBindings.findChildViewById(rootView, id);
      if (btnReselect == null) {
        break missingId;
      }

      id = R.id.crop_overlay;
      // The result is assigned to a CropOverlayView, so a view of another class under this id
      // throws a ClassCastException here rather than returning null.
      CropOverlayView cropOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cropOverlay == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.photo_view;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.tv_crop_info;
      TextView tvCropInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvCropInfo == null) {
        break missingId;
      }

      id = R.id.tv_resolution_hint;
      TextView tvResolutionHint = ViewBindings.findChildViewById(rootView, id);
      if (tvResolutionHint == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded. tvCropInfo and tvResolutionHint share a
      // type, so their order must match the constructor's parameters.
      return new ActivityImageConfirmBinding((LinearLayout) rootView, btnBack, btnConfirm,
          btnReselect, cropOverlay, imageContainer, photoView, tvCropInfo, tvResolutionHint);
    }
    // Example: if photo_view is absent, the five lookups before it succeeded and id equals
    // R.id.photo_view, so the message names package:id/photo_view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is reported, and the NullPointerException marks a missing layout
    // view, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
