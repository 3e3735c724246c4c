/*
 * Gives typed access to the views of the fragment_record layout. inflate creates the view tree and
 * passes its root to bind. bind looks up six required children by id in a fixed order, throws with
 * the first missing id, and otherwise builds an instance around a LinearLayout root. Instances
 * hold only final view references, so each one describes exactly one inflated tree.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

public final class FragmentRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGoParse;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView rvRecords;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvEmptyText;

  /**
   * Only bind calls this constructor, after it has checked every view for null. Nothing is
   * validated here.
   */
  private FragmentRecordBinding(@NonNull LinearLayout rootView, @NonNull Button btnGoParse,
      @NonNull LinearLayout layoutEmpty, @NonNull RecyclerView rvRecords,
      @NonNull TabLayout tabLayout, @NonNull TextView tvClear, @NonNull TextView tvEmptyText) {
    this.rootView = rootView;
    this.btnGoParse = btnGoParse;
    this.layoutEmpty = layoutEmpty;
    this.rvRecords = rvRecords;
    this.tabLayout = tabLayout;
    this.tvClear = tvClear;
    this.tvEmptyText = tvEmptyText;
  }

  /**
   * Narrowed to LinearLayout so callers need no cast on the root.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching is left to the next step so that inflate
    // returns the new root instead of the parent.
    View root = inflater.inflate(R.layout.fragment_record, parent, false);
    // Needs a non-null parent whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is updated before each search, so a break leaves it holding the view just looked for.
    // With tab_layout and tv_clear both absent, the message would report tab_layout, because it is
    // searched first.
    missingId: {
      id = R.id.btn_go_parse;
      Button btnGoParse = ViewBindings.findChildViewById(rootView, id);
      if (btnGoParse == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rv_records;
      RecyclerView rvRecords = ViewBindings.findChildViewById(rootView, id);
      if (rvRecords == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.tv_clear;
      TextView tvClear = ViewBindings.findChildViewById(rootView, id);
      if (tvClear == null) {
        break missingId;
      }

      id = R.id.tv_empty_text;
      TextView tvEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyText == null) {
        break missingId;
      }

      // All six children were found. The cast requires the root of the bound tree to be a
      // LinearLayout.
      return new FragmentRecordBinding((LinearLayout) rootView, btnGoParse, layoutEmpty, rvRecords,
          tabLayout, tvClear, tvEmptyText);
    }
    // Converts the id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
