/*
 * Binds R.layout.video_extract, whose root is a single FragmentContainerView with no child
 * lookups. bind takes the root itself as videoFragmentContainer, so both fields point at the same
 * view.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityVideoExtractBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView root;

  @NonNull
  public final FragmentContainerView videoFragmentContainer;

  private ActivityVideoExtractBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView videoFragmentContainer) {
    this.root = rootView;
    this.videoFragmentContainer = videoFragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return root;
  }

  @NonNull
  public static ActivityVideoExtractBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoExtractBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.video_extract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoExtractBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts below and be stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the container; a root of any other view type throws ClassCastException here.
    FragmentContainerView videoFragmentContainer = (FragmentContainerView) rootView;

    return new ActivityVideoExtractBinding((FragmentContainerView) rootView,
        videoFragmentContainer);
  }
}
