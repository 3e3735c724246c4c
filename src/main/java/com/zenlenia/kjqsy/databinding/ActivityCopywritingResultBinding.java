/*
 * Gives typed access to the seven required child views of the copywriting result layout, whose
 * root is a LinearLayout. inflate builds the tree and passes its root to bind. bind looks up the
 * views in a fixed order and throws at the first one missing, so a returned binding never holds a
 * null field. The copy, export and save controls are bound as LinearLayout containers, not Button
 * widgets.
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

import com.ixvavik.ad.gromore.widget.BannerView;

public final class ActivityCopywritingResultBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts its argument to LinearLayout, so a root of another type throws
   * a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BannerView bannerAdCopywritingResult;

  @NonNull
  public final LinearLayout btnCopy;

  @NonNull
  public final LinearLayout btnExport;

  @NonNull
  public final LinearLayout btnSave;

  /**
   * Bound as an ImageView here, while the copywriting binding declares iv_back as a LinearLayout.
   * Each binding's field type follows its own layout, and a mismatch fails when bind assigns the
   * view.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvResult;

  @NonNull
  public final TextView tvWordCount;

  /**
   * Private, so the only way to get an instance is through bind, after every view has been found.
   */
  private ActivityCopywritingResultBinding(@NonNull LinearLayout rootView,
      @NonNull BannerView bannerAdCopywritingResult, @NonNull LinearLayout btnCopy,
      @NonNull LinearLayout btnExport, @NonNull LinearLayout btnSave, @NonNull ImageView ivBack,
      @NonNull TextView tvResult, @NonNull TextView tvWordCount) {
    this.rootView = rootView;
    this.bannerAdCopywritingResult = bannerAdCopywritingResult;
    this.btnCopy = btnCopy;
    this.btnExport = btnExport;
    this.btnSave = btnSave;
    this.ivBack = ivBack;
    this.tvResult = tvResult;
    this.tvWordCount = tvWordCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCopywritingResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent must be false whenever parent is null, since attaching calls parent.addView.
   */
  @NonNull
  public static ActivityCopywritingResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes inflate return the layout root, not the parent, while a
    // non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.activity_copywriting_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCopywritingResultBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // A failed lookup leaves this block through break with id naming the view that was not found.
    // Success returns from inside the block.
    missingId: {
      id = R.id.banner_ad_copywriting_result;
      // Only descendants of rootView are searched, so a view whose id sits on the root itself
      // would not be found.
      BannerView bannerAdCopywritingResult = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdCopywritingResult == null) {
        break missingId;
      }

      id = R.id.btn_copy;
      LinearLayout btnCopy = ViewBindings.findChildViewById(rootView, id);
      if (btnCopy == null) {
        break missingId;
      }

      id = R.id.btn_export;
      LinearLayout btnExport = ViewBindings.findChildViewById(rootView, id);
      if (btnExport == null) {
        break missingId;
      }

      id = R.id.btn_save;
      LinearLayout btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_result;
      TextView tvResult = ViewBindings.findChildViewById(rootView, id);
      if (tvResult == null) {
        break missingId;
      }

      id = R.id.tv_word_count;
      TextView tvWordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWordCount == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded.
      return new ActivityCopywritingResultBinding((LinearLayout) rootView,
          bannerAdCopywritingResult, btnCopy, btnExport, btnSave, ivBack, tvResult, tvWordCount);
    }
    // Example: if btn_save is absent, btn_copy and btn_export were found, tv_result was never
    // searched, and id equals R.id.btn_save. The message then ends with id/btn_save.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
