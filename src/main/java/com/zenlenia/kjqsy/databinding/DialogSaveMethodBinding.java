/*
 * Binds the views of the dialog_save_method layout: a LinearLayout root with a BannerView, a
 * RadioGroup holding gallery and phone radio buttons, a subtitle, and text views used as cancel
 * and confirm buttons. Both inflate overloads funnel into bind. bind resolves all seven ids in a
 * fixed order and throws on the first absent one, so a constructed binding never holds a null
 * view.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class DialogSaveMethodBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as BannerView, so the view under banner_ad_view must be that class or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  /**
   * rbGallery and rbPhone are exposed alongside rgSaveMethod, so callers can read the choice
   * either from the group or from each button's checked state.
   */
  @NonNull
  public final RadioButton rbGallery;

  @NonNull
  public final RadioButton rbPhone;

  @NonNull
  public final RadioGroup rgSaveMethod;

  @NonNull
  public final TextView tvSaveMethodSubtitle;

  private DialogSaveMethodBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerAdView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull RadioButton rbGallery,
      @NonNull RadioButton rbPhone, @NonNull RadioGroup rgSaveMethod,
      @NonNull TextView tvSaveMethodSubtitle) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.rbGallery = rbGallery;
    this.rbPhone = rbPhone;
    this.rgSaveMethod = rgSaveMethod;
    this.tvSaveMethodSubtitle = tvSaveMethodSubtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveMethodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attachToRoot false returns the layout's own root, which bind casts to
   * LinearLayout. The manual addView then attaches it only when attachToParent is true, so parent
   * may be null only when that flag is false.
   */
  @NonNull
  public static DialogSaveMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_save_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveMethodBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still holding that lookup's value, and the code after
    // the block turns it into the error message. For example, a layout lacking rb_phone reports
    // rb_phone even if rg_save_method and the subtitle are also missing.
    missingId: {
      id = R.id.banner_ad_view;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.rb_gallery;
      RadioButton rbGallery = ViewBindings.findChildViewById(rootView, id);
      if (rbGallery == null) {
        break missingId;
      }

      id = R.id.rb_phone;
      RadioButton rbPhone = ViewBindings.findChildViewById(rootView, id);
      if (rbPhone == null) {
        break missingId;
      }

      id = R.id.rg_save_method;
      RadioGroup rgSaveMethod = ViewBindings.findChildViewById(rootView, id);
      if (rgSaveMethod == null) {
        break missingId;
      }

      id = R.id.tv_save_method_subtitle;
      TextView tvSaveMethodSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSaveMethodSubtitle == null) {
        break missingId;
      }

      return new DialogSaveMethodBinding((LinearLayout) rootView, bannerAdView, btnCancel,
          btnConfirm, rbGallery, rbPhone, rgSaveMethod, tvSaveMethodSubtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
