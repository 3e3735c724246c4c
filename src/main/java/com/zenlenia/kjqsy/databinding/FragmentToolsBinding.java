/*
 * Gives typed access to the views of the fragment_tools layout: nine LinearLayout items under a
 * ScrollView root. inflate builds the tree and passes its root to bind. bind searches for each
 * item by id in declaration order and throws naming the first one absent. Only after every lookup
 * has succeeded does bind call the private constructor, so every instance holds all nine items and
 * the root, and its fields stay fixed for its lifetime.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentToolsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout itemAddBgm;

  @NonNull
  public final LinearLayout itemAudioCut;

  @NonNull
  public final LinearLayout itemAudioModify;

  @NonNull
  public final LinearLayout itemAudioSplice;

  @NonNull
  public final LinearLayout itemExtractAudio;

  @NonNull
  public final LinearLayout itemFormatConvert;

  @NonNull
  public final LinearLayout itemMd5;

  @NonNull
  public final LinearLayout itemShorten;

  @NonNull
  public final LinearLayout itemVolume;

  /**
   * Private, and called only from bind once all nine views are known to be non-null. It performs
   * no checks of its own.
   */
  private FragmentToolsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout itemAddBgm,
      @NonNull LinearLayout itemAudioCut, @NonNull LinearLayout itemAudioModify,
      @NonNull LinearLayout itemAudioSplice, @NonNull LinearLayout itemExtractAudio,
      @NonNull LinearLayout itemFormatConvert, @NonNull LinearLayout itemMd5,
      @NonNull LinearLayout itemShorten, @NonNull LinearLayout itemVolume) {
    this.rootView = rootView;
    this.itemAddBgm = itemAddBgm;
    this.itemAudioCut = itemAudioCut;
    this.itemAudioModify = itemAudioModify;
    this.itemAudioSplice = itemAudioSplice;
    this.itemExtractAudio = itemExtractAudio;
    this.itemFormatConvert = itemFormatConvert;
    this.itemMd5 = itemMd5;
    this.itemShorten = itemShorten;
    this.itemVolume = itemVolume;
  }

  /**
   * Returns ScrollView rather than View, so callers can use the root's concrete type directly.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root is neither attached nor given layout params by a container. The
   * caller must place it in a hierarchy.
   */
  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets LayoutInflater create fitting layout params for the root.
    // attachToRoot is false so that the returned view is the new root, not the parent.
    View root = inflater.inflate(R.layout.fragment_tools, parent, false);
    // Requires a non-null parent when attachToParent is true, because addView is invoked on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before each search, so a break leaves it naming the view just looked for. For
    // example, if item_md5 and item_volume were both absent, item_md5 would be reported, as it
    // comes earlier in the order.
    missingId: {
      id = R.id.item_add_bgm;
      LinearLayout itemAddBgm = ViewBindings.findChildViewById(rootView, id);
      if (itemAddBgm == null) {
        break missingId;
      }

      id = R.id.item_audio_cut;
      LinearLayout itemAudioCut = ViewBindings.findChildViewById(rootView, id);
      if (itemAudioCut == null) {
        break missingId;
      }

      id = R.id.item_audio_modify;
      LinearLayout itemAudioModify = ViewBindings.findChildViewById(rootView, id);
      if (itemAudioModify == null) {
        break missingId;
      }

      id = R.id.item_audio_splice;
      LinearLayout itemAudioSplice = ViewBindings.findChildViewById(rootView, id);
      if (itemAudioSplice == null) {
        break missingId;
      }

      id = R.id.item_extract_audio;
      LinearLayout itemExtractAudio = ViewBindings.findChildViewById(rootView, id);
      if (itemExtractAudio == null) {
        break missingId;
      }

      id = R.id.item_format_convert;
      LinearLayout itemFormatConvert = ViewBindings.findChildViewById(rootView, id);
      if (itemFormatConvert == null) {
        break missingId;
      }

      id = R.id.item_md5;
      LinearLayout itemMd5 = ViewBindings.findChildViewById(rootView, id);
      if (itemMd5 == null) {
        break missingId;
      }

      id = R.id.item_shorten;
      LinearLayout itemShorten = ViewBindings.findChildViewById(rootView, id);
      if (itemShorten == null) {
        break missingId;
      }

      id = R.id.item_volume;
      LinearLayout itemVolume = ViewBindings.findChildViewById(rootView, id);
      if (itemVolume == null) {
        break missingId;
      }

      // All nine items were found. The cast here throws ClassCastException if the root is not a
      // ScrollView.
      return new FragmentToolsBinding((ScrollView) rootView, itemAddBgm, itemAudioCut,
          itemAudioModify, itemAudioSplice, itemExtractAudio, itemFormatConvert, itemMd5,
          itemShorten, itemVolume);
    }
    // The resource name, not the raw integer, goes into the message so that the missing view can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
