/*
 * Binds the activity_login layout to typed references: a LinearLayout root, three LinearLayouts
 * (btnOneKeyLogin, btnPhoneLogin, btnWechatLogin), a CheckBox and two TextViews. Either inflate
 * overload ends in bind. bind requires all six ids under the root, and if one is absent it throws
 * a NullPointerException naming the first missing id. The constructor is private and only stores
 * references, so bind is the single path to an instance.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnOneKeyLogin;

  @NonNull
  public final LinearLayout btnPhoneLogin;

  @NonNull
  public final LinearLayout btnWechatLogin;

  @NonNull
  public final CheckBox cbAgree;

  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final TextView tvUserAgreement;

  /**
   * Private, so every instance comes through bind, which has already confirmed that none of these
   * arguments is null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout btnOneKeyLogin, @NonNull LinearLayout btnPhoneLogin,
      @NonNull LinearLayout btnWechatLogin, @NonNull CheckBox cbAgree,
      @NonNull TextView tvPrivacyPolicy, @NonNull TextView tvUserAgreement) {
    this.rootView = rootView;
    this.btnOneKeyLogin = btnOneKeyLogin;
    this.btnPhoneLogin = btnPhoneLogin;
    this.btnWechatLogin = btnWechatLogin;
    this.cbAgree = cbAgree;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvUserAgreement = tvUserAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is detached, and layout params written on
    // the XML root are not applied against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // parent is @Nullable but is dereferenced here, so a caller passing true must also supply a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    // Ids are checked in the order written. If cb_agree and tv_user_agreement were both absent,
    // the exception would name only cb_agree, because the block exits at the first null.
    missingId: {
      id = R.id.btn_one_key_login;
      LinearLayout btnOneKeyLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnOneKeyLogin == null) {
        break missingId;
      }

      id = R.id.btn_phone_login;
      LinearLayout btnPhoneLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnPhoneLogin == null) {
        break missingId;
      }

      id = R.id.btn_wechat_login;
      LinearLayout btnWechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnWechatLogin == null) {
        break missingId;
      }

      id = R.id.cb_agree;
      CheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_user_agreement;
      TextView tvUserAgreement = ViewBindings.findChildViewById(rootView, id);
      if (tvUserAgreement == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded. The cast assumes the layout root is a
      // LinearLayout and throws ClassCastException otherwise.
      return new ActivityLoginBinding((LinearLayout) rootView, btnOneKeyLogin, btnPhoneLogin,
          btnWechatLogin, cbAgree, tvPrivacyPolicy, tvUserAgreement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
