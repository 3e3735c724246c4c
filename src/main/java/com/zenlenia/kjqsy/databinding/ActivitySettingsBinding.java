/*
 * Gives typed access to the settings screen: a back image, a cache-size text and four LinearLayout
 * rows for logout, clearing the cache, deleting the account and resetting, all under a
 * LinearLayout root. Both inflate methods build the layout and pass its root to bind. bind
 * resolves the six children by id in a fixed order. It throws NullPointerException naming the
 * first one missing, so a returned binding never holds a null field.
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

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * 退出登录
   */
  @NonNull
  public final LinearLayout btnLogout;

  /**
   * 返回按钮
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * 清除缓存菜单项
   */
  @NonNull
  public final LinearLayout menuClearCache;

  /**
   * 注销账号菜单项
   */
  @NonNull
  public final LinearLayout menuDeleteAccount;

  /**
   * 重置菜单项
   */
  @NonNull
  public final LinearLayout menuReset;

  /**
   * 缓存大小文本
   */
  @NonNull
  public final TextView tvCacheSize;

  /**
   * The constructor is private, so only bind creates instances, after every lookup has succeeded.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnLogout,
      @NonNull ImageView ivBack, @NonNull LinearLayout menuClearCache,
      @NonNull LinearLayout menuDeleteAccount, @NonNull LinearLayout menuReset,
      @NonNull TextView tvCacheSize) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.ivBack = ivBack;
    this.menuClearCache = menuClearCache;
    this.menuDeleteAccount = menuDeleteAccount;
    this.menuReset = menuReset;
    this.tvCacheSize = tvCacheSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used to build the root's layout params; the root is added to it
    // below only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // The order is btn_logout, iv_back, menu_clear_cache, menu_delete_account, menu_reset,
    // tv_cache_size. Example: with only menu_reset and tv_cache_size missing, the break at
    // menu_reset fires and tv_cache_size is never searched.
    missingId: {
      id = R.id.btn_logout;
      LinearLayout btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.menu_clear_cache;
      LinearLayout menuClearCache = ViewBindings.findChildViewById(rootView, id);
      if (menuClearCache == null) {
        break missingId;
      }

      id = R.id.menu_delete_account;
      LinearLayout menuDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (menuDeleteAccount == null) {
        break missingId;
      }

      id = R.id.menu_reset;
      LinearLayout menuReset = ViewBindings.findChildViewById(rootView, id);
      if (menuReset == null) {
        break missingId;
      }

      id = R.id.tv_cache_size;
      TextView tvCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (tvCacheSize == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnLogout, ivBack, menuClearCache,
          menuDeleteAccount, menuReset, tvCacheSize);
    }
    // getResourceName is called only on this failure path, to turn the numeric id into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
