/*
 * Gives typed, direct access to the about screen's views. Either inflate overload builds the tree
 * from R.layout.activity_about and passes it to bind. bind looks up eight required children by id
 * and calls the private constructor only when every one is found. Otherwise it throws, naming the
 * first id it missed.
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

public final class ActivityAboutBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the view given to bind itself, not a child looked up by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final LinearLayout contactMenu;

  @NonNull
  public final ImageView logoImage;

  @NonNull
  public final LinearLayout personalInfoMenu;

  @NonNull
  public final LinearLayout privacyMenu;

  @NonNull
  public final LinearLayout userAgreementMenu;

  @NonNull
  public final TextView icpText;

  @NonNull
  public final TextView versionText;

  /**
   * Parameters run in a different order from the fields (logoImage before contactMenu), and four
   * share type LinearLayout, so a swapped argument in the call from bind would still compile.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull ImageView logoImage, @NonNull LinearLayout contactMenu,
      @NonNull LinearLayout personalInfoMenu, @NonNull LinearLayout privacyMenu,
      @NonNull LinearLayout userAgreementMenu, @NonNull TextView icpText,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.logoImage = logoImage;
    this.contactMenu = contactMenu;
    this.personalInfoMenu = personalInfoMenu;
    this.privacyMenu = privacyMenu;
    this.userAgreementMenu = userAgreementMenu;
    this.icpText = icpText;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so parent only supplies LayoutParams for the
    // root; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before searching, so after a break out of this labeled block id
    // holds the missing view's id; lookups run in id-name order, so if iv_logo and tv_icp are both
    // absent the error names iv_logo.
    missingId: {
      id = R.id.iv_back;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView logoImage = ViewBindings.findChildViewById(rootView, id);
      if (logoImage == null) {
        break missingId;
      }

      id = R.id.menu_contact;
      LinearLayout contactMenu = ViewBindings.findChildViewById(rootView, id);
      if (contactMenu == null) {
        break missingId;
      }

      id = R.id.menu_personal_info;
      LinearLayout personalInfoMenu = ViewBindings.findChildViewById(rootView, id);
      if (personalInfoMenu == null) {
        break missingId;
      }

      id = R.id.menu_privacy;
      LinearLayout privacyMenu = ViewBindings.findChildViewById(rootView, id);
      if (privacyMenu == null) {
        break missingId;
      }

      id = R.id.menu_user_agreement;
      LinearLayout userAgreementMenu = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementMenu == null) {
        break missingId;
      }

      id = R.id.tv_icp;
      TextView icpText = ViewBindings.findChildViewById(rootView, id);
      if (icpText == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout; any other class throws
      // ClassCastException.
      return new ActivityAboutBinding((LinearLayout) rootView, backIcon, logoImage, contactMenu,
          personalInfoMenu, privacyMenu, userAgreementMenu, icpText, versionText);
    }
    // Reached only via a break; getResourceName turns the int id into its package:id/name text,
    // such as ...:id/tv_version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
