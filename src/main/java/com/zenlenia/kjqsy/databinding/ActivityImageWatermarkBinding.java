/*
 * Wraps the activity_image_watermark layout, whose root is a FragmentContainerView that is also
 * the only bound child, imageFragmentContainer. The inflate overloads build the view and pass it
 * to bind, which checks it for null and casts it. No id lookup occurs, so any
 * FragmentContainerView root binds.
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

public final class ActivityImageWatermarkBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView imageFragmentContainer;

  private ActivityImageWatermarkBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView imageFragmentContainer) {
    this.rootView = rootView;
    this.imageFragmentContainer = imageFragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageWatermarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageWatermarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_watermark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageWatermarkBinding bind(@NonNull View rootView) {
    // Checked explicitly because there is no child lookup to fail on a null root. Casting null
    // succeeds in Java, so without this check a binding with null fields would be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the fragment container.
    FragmentContainerView imageFragmentContainer = (FragmentContainerView) rootView;

    return new ActivityImageWatermarkBinding((FragmentContainerView) rootView,
        imageFragmentContainer);
  }
}
