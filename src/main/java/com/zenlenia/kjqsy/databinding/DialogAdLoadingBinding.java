/*
 * Binds R.layout.dialog_ad_loading: a LinearLayout root with a BannerView, the FrameLayout
 * bannerHost, a ProgressBar and a message TextView. inflate hands the new root to bind. bind looks
 * the four ids up in order and throws a NullPointerException naming the first one missing.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixvavik.ad.gromore.widget.BannerView;

public final class DialogAdLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  /**
   * Found by its own id anywhere under the root, so bind does not check whether it sits inside
   * bannerHost.
   */
  @NonNull
  public final BannerView bannerAdView;

  @NonNull
  public final FrameLayout bannerHost;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private; only bind calls it, after every lookup has returned non-null.
   */
  private DialogAdLoadingBinding(@NonNull LinearLayout rootView, @NonNull BannerView bannerAdView,
      @NonNull FrameLayout bannerHost, @NonNull ProgressBar progressBar,
      @NonNull TextView tvMessage) {
    this.root = rootView;
    this.bannerAdView = bannerAdView;
    this.bannerHost = bannerHost;
    this.progressBar = progressBar;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogAdLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below; true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_ad_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdLoadingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id is reassigned before each lookup, so after a break it names the failing view. For
    // example, with only tvMessage missing, three lookups pass and the message names tvMessage.
    missingId: {
      id = R.id.bannerAdView;
      BannerView bannerAdView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdView == null) {
        break missingId;
      }

      id = R.id.bannerHost;
      FrameLayout bannerHost = ViewBindings.findChildViewById(rootView, id);
      if (bannerHost == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout outer element.
      return new DialogAdLoadingBinding((LinearLayout) rootView, bannerAdView, bannerHost,
          progressBar, tvMessage);
    }
    // getResourceName gives the package:type/name form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
