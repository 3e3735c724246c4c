/*
 * Binds item_vip_benefit_export, a layout with a LinearLayout root and no child views bound by ID,
 * so the root is the only field. Both inflate overloads end in bind, which rejects null and casts.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class ItemVipBenefitExportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemVipBenefitExportBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipBenefitExportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipBenefitExportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, nothing is added to parent. When it is true, the root is added
    // explicitly, which fails if parent is null.
    View root = inflater.inflate(R.layout.item_vip_benefit_export, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipBenefitExportBinding bind(@NonNull View rootView) {
    // A runtime null check, since the NonNull annotation alone does not stop a null argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemVipBenefitExportBinding((LinearLayout) rootView);
  }
}
