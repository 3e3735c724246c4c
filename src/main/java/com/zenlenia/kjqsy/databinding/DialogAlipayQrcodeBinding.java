/*
 * Binds R.layout.dialog_alipay_qrcode, a LinearLayout root with two Buttons, an ImageView and a
 * TextView. Both inflate overloads end in bind, which checks the four ids in field order. It
 * throws a NullPointerException naming the first one it cannot find, so an instance always has all
 * four references.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogAlipayQrcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnPaid;

  /**
   * Typed as ImageView; a view with this id of another type makes bind throw ClassCastException
   * instead of the missing-view error.
   */
  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final TextView tvTip;

  private DialogAlipayQrcodeBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnPaid, @NonNull ImageView ivQrCode, @NonNull TextView tvTip) {
    this.root = rootView;
    this.btnClose = btnClose;
    this.btnPaid = btnPaid;
    this.ivQrCode = ivQrCode;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogAlipayQrcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAlipayQrcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches by hand; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_alipay_qrcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAlipayQrcodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    // id holds the failing id after a break. For example, with btnPaid missing, btnClose passes
    // and the message names btnPaid.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnPaid;
      Button btnPaid = ViewBindings.findChildViewById(rootView, id);
      if (btnPaid == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new DialogAlipayQrcodeBinding((LinearLayout) rootView, btnClose, btnPaid, ivQrCode,
          tvTip);
    }
    // Runs only on a break; getResourceName turns the numeric id into its package:type/name text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
