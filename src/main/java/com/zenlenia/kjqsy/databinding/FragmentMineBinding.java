/*
 * Gives typed access to the views of the fragment_mine layout. Callers either inflate the layout
 * through inflate or pass an already inflated tree to bind. Both paths end in bind, which looks up
 * twelve required child views by id in a fixed order and throws if any is absent. Only bind calls
 * the private constructor, so every instance holds non-null references to a ScrollView root and
 * all twelve children. Its fields are final and never change after construction.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final BannerView bannerAdMine;

  @NonNull
  public final Button btnVip;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final LinearLayout menuAbout;

  @NonNull
  public final LinearLayout menuFeedback;

  @NonNull
  public final LinearLayout menuSettings;

  @NonNull
  public final LinearLayout menuVip;

  @NonNull
  public final TextView tvMemberStatus;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final LinearLayout userInfoArea;

  /**
   * Private, so bind is the only way to build an instance. It stores the references it is given
   * and checks nothing itself, because bind has already checked each one for null.
   */
  private FragmentMineBinding(@NonNull ScrollView rootView, @NonNull BannerView bannerAdMine,
      @NonNull Button btnVip, @NonNull ImageView ivAvatar, @NonNull ImageView ivRefresh,
      @NonNull LinearLayout menuAbout, @NonNull LinearLayout menuFeedback,
      @NonNull LinearLayout menuSettings, @NonNull LinearLayout menuVip,
      @NonNull TextView tvMemberStatus, @NonNull TextView tvNickname, @NonNull TextView tvUserId,
      @NonNull LinearLayout userInfoArea) {
    this.rootView = rootView;
    this.bannerAdMine = bannerAdMine;
    this.btnVip = btnVip;
    this.ivAvatar = ivAvatar;
    this.ivRefresh = ivRefresh;
    this.menuAbout = menuAbout;
    this.menuFeedback = menuFeedback;
    this.menuSettings = menuSettings;
    this.menuVip = menuVip;
    this.tvMemberStatus = tvMemberStatus;
    this.tvNickname = tvNickname;
    this.tvUserId = tvUserId;
    this.userInfoArea = userInfoArea;
  }

  /**
   * The return type is narrowed from View to ScrollView, so callers get the concrete root without
   * a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no layout params from a container and is not attached
   * anywhere. The caller must add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so LayoutInflater can build layout params for the root.
    // attachToRoot stays false so that inflate returns the new root itself rather than the parent,
    // which is the view bind needs.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before it searches, so at a break, id still holds the view that was not
    // found. Lookups run in the listed order. If both btn_vip and iv_avatar were missing, the
    // error would name btn_vip.
    missingId: {
      id = R.id.banner_ad_mine;
      BannerView bannerAdMine = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdMine == null) {
        break missingId;
      }

      id = R.id.btn_vip;
      Button btnVip = ViewBindings.findChildViewById(rootView, id);
      if (btnVip == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.menu_about;
      LinearLayout menuAbout = ViewBindings.findChildViewById(rootView, id);
      if (menuAbout == null) {
        break missingId;
      }

      id = R.id.menu_feedback;
      LinearLayout menuFeedback = ViewBindings.findChildViewById(rootView, id);
      if (menuFeedback == null) {
        break missingId;
      }

      id = R.id.menu_settings;
      LinearLayout menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      id = R.id.menu_vip;
      LinearLayout menuVip = ViewBindings.findChildViewById(rootView, id);
      if (menuVip == null) {
        break missingId;
      }

      id = R.id.tv_member_status;
      TextView tvMemberStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberStatus == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_user_id;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.user_info_area;
      LinearLayout userInfoArea = ViewBindings.findChildViewById(rootView, id);
      if (userInfoArea == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view. Each one was cast to its field type on
      // assignment, and here the root must be a ScrollView.
      return new FragmentMineBinding((ScrollView) rootView, bannerAdMine, btnVip, ivAvatar,
          ivRefresh, menuAbout, menuFeedback, menuSettings, menuVip, tvMemberStatus, tvNickname,
          tvUserId, userInfoArea);
    }
    // getResourceName turns the numeric id into its package:type/entry name so that the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
