/*
 * Binds the views of the fragment_home layout: a ScrollView root holding a tutorial text button, a
 * CardView item and four LinearLayout items. bind resolves the views in a fixed order, and the
 * inflate overloads only inflate, optionally attach, and delegate to bind. Any absent id stops the
 * lookup at once with an exception, so every field of a returned binding refers to a view under
 * rootView.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnTutorial;

  /**
   * itemButterfly is a CardView while the other items are LinearLayouts, so the layout must keep
   * those view classes for these ids or bind throws ClassCastException.
   */
  @NonNull
  public final CardView itemButterfly;

  @NonNull
  public final LinearLayout itemCopywriting;

  @NonNull
  public final LinearLayout itemImageWatermark;

  @NonNull
  public final LinearLayout itemMd5;

  @NonNull
  public final LinearLayout itemVideoExtract;

  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull TextView btnTutorial,
      @NonNull CardView itemButterfly, @NonNull LinearLayout itemCopywriting,
      @NonNull LinearLayout itemImageWatermark, @NonNull LinearLayout itemMd5,
      @NonNull LinearLayout itemVideoExtract) {
    this.rootView = rootView;
    this.btnTutorial = btnTutorial;
    this.itemButterfly = itemButterfly;
    this.itemCopywriting = itemCopywriting;
    this.itemImageWatermark = itemImageWatermark;
    this.itemMd5 = itemMd5;
    this.itemVideoExtract = itemVideoExtract;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot false makes inflate return the ScrollView root itself for bind. Attaching, when
   * requested, is done with addView and requires a non-null parent.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_tutorial;
      TextView btnTutorial = ViewBindings.findChildViewById(rootView, id);
      if (btnTutorial == null) {
        break missingId;
      }

      id = R.id.item_butterfly;
      CardView itemButterfly = ViewBindings.findChildViewById(rootView, id);
      if (itemButterfly == null) {
        break missingId;
      }

      id = R.id.item_copywriting;
      LinearLayout itemCopywriting = ViewBindings.findChildViewById(rootView, id);
      if (itemCopywriting == null) {
        break missingId;
      }

      id = R.id.item_image_watermark;
      LinearLayout itemImageWatermark = ViewBindings.findChildViewById(rootView, id);
      if (itemImageWatermark == null) {
        break missingId;
      }

      id = R.id.item_md5;
      LinearLayout itemMd5 = ViewBindings.findChildViewById(rootView, id);
      if (itemMd5 == null) {
        break missingId;
      }

      id = R.id.item_video_extract;
      LinearLayout itemVideoExtract = ViewBindings.findChildViewById(rootView, id);
      if (itemVideoExtract == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast requires the layout root to be a
      // ScrollView.
      return new FragmentHomeBinding((ScrollView) rootView, btnTutorial, itemButterfly,
          itemCopywriting, itemImageWatermark, itemMd5, itemVideoExtract);
    }
    // id names the first absent view in lookup order; for example, it is item_md5 when item_md5
    // and item_video_extract are both missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
