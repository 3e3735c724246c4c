/*
 * Binds the activity_making layout: a LinearLayout root with a Button, btnProcess, and a child
 * held only as a plain View, markingView. Both inflate overloads feed bind, which requires the two
 * ids in order and throws naming the first one it cannot find.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMakingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnProcess;

  /**
   * Declared as View, so the layout may use any class for marking_view. Callers that need that
   * class's own methods must cast.
   */
  @NonNull
  public final View markingView;

  private ActivityMakingBinding(@NonNull LinearLayout rootView, @NonNull Button btnProcess,
      @NonNull View markingView) {
    this.rootView = rootView;
    this.btnProcess = btnProcess;
    this.markingView = markingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMakingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMakingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_making, parent, false);
    // Attaching is done by hand rather than through the inflater, so a null parent combined with
    // attachToParent true fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMakingBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.btn_process;
      Button btnProcess = ViewBindings.findChildViewById(rootView, id);
      if (btnProcess == null) {
        break missingId;
      }

      id = R.id.marking_view;
      // No type mismatch can occur here because the target type is View; only a missing id ends
      // bind early.
      View markingView = ViewBindings.findChildViewById(rootView, id);
      if (markingView == null) {
        break missingId;
      }

      return new ActivityMakingBinding((LinearLayout) rootView, btnProcess, markingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
