/*
 * Binds the record screen layout, whose root is itself a FragmentContainerView. The one view is
 * therefore exposed twice: through getRoot and through recordFragmentContainer. inflate builds the
 * layout and calls bind, which only null-checks and casts the root; no child is looked up by id.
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

public final class ActivityRecordBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  /**
   * This is the same object as rootView, because bind passes one view for both.
   */
  @NonNull
  public final FragmentContainerView recordFragmentContainer;

  private ActivityRecordBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView recordFragmentContainer) {
    this.rootView = rootView;
    this.recordFragmentContainer = recordFragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is left to the check below.
    View root = inflater.inflate(R.layout.activity_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass both casts unchanged and end up stored in the
    // binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view itself is the fragment container.
    FragmentContainerView recordFragmentContainer = (FragmentContainerView) rootView;

    // A root that is not a FragmentContainerView has already failed with ClassCastException at the
    // cast above.
    return new ActivityRecordBinding((FragmentContainerView) rootView, recordFragmentContainer);
  }
}
