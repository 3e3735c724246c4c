/*
 * Connects the activity_text_two layout to typed fields. Both inflate overloads end in bind, which
 * looks up the required text view under the root. It then either builds the binding or throws,
 * naming the absent id. The constructor is private, so every instance has passed that lookup.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the activity_text_two layout. It holds the root and the one required text view, and
 * instances are built only through bind.
 */
public final class ActivityTextTwoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Never null on a built binding, since bind throws before construction when the view is absent.
   */
  @NonNull
  public final TextView tvText;

  private ActivityTextTwoBinding(@NonNull LinearLayout rootView, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTextTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflate with attach false so the parent supplies layout params while attaching stays
    // explicit below. Passing attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_text_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextTwoBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the lookup, so past this block it names the view that was not found.
    missingId: {
      id = R.id.tv_text_two;
      // Only descendants of the root are searched, so a root that itself carries this id would not
      // match.
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText != null) {
        // A root that is not a LinearLayout throws ClassCastException here.
        return new ActivityTextTwoBinding((LinearLayout) rootView, tvText);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
