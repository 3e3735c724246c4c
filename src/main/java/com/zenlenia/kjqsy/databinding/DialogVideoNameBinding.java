/*
 * Binds the views of the dialog_video_name layout: a LinearLayout root with a BannerView, an
 * EditText for the video name, and two text views acting as cancel and confirm buttons. The
 * inflate overloads and bind form one path: inflate, then an optional attach, then lookup. bind
 * returns only when all four views exist, so the fields need no null checks.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class DialogVideoNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etVideoName;

  private DialogVideoNameBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerAdView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull EditText etVideoName) {
    this.rootView = rootView;
    this.bannerAdView = bannerAdView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etVideoName = etVideoName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogVideoNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to inflate for layout params, but attachToRoot stays false so that the
   * inflated root, not parent, comes back for bind. parent must be non-null when attachToParent is
   * true.
   */
  @NonNull
  public static DialogVideoNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_video_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVideoNameBinding bind(@NonNull View rootView) {
    int id;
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

      // Looked up last, so if both et_video_name and an earlier view are absent, the earlier id is
      // the one reported.
      id = R.id.et_video_name;
      EditText etVideoName = ViewBindings.findChildViewById(rootView, id);
      if (etVideoName == null) {
        break missingId;
      }

      return new DialogVideoNameBinding((LinearLayout) rootView, bannerAdView, btnCancel,
          btnConfirm, etVideoName);
    }
    // getResourceName gives the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
