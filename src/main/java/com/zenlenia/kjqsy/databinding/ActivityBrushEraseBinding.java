/*
 * Gives typed, direct access to the brush-erase screen's views: a view kept as plain View, three
 * buttons, a seek bar and a text view. Either inflate overload builds the tree from
 * R.layout.activity_brush_erase and passes it to bind. bind requires all six children by id before
 * calling the private constructor, and otherwise throws naming the first one missing.
 */
package com.zenlenia.kjqsy.databinding;

import com.zenlenia.kjqsy.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityBrushEraseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as plain View, so any view class under R.id.canvas_view binds; callers must cast it
   * themselves to reach methods of a subclass.
   */
  @NonNull
  public final View canvasView;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final SeekBar brushSizeSeekBar;

  @NonNull
  public final TextView brushSizeText;

  @NonNull
  public final Button undoButton;

  /**
   * Three parameters share type Button, so swapping clearButton, doneButton or undoButton in the
   * call from bind would compile and wire the wrong view.
   */
  private ActivityBrushEraseBinding(@NonNull LinearLayout rootView, @NonNull View canvasView,
      @NonNull Button clearButton, @NonNull Button doneButton, @NonNull SeekBar brushSizeSeekBar,
      @NonNull TextView brushSizeText, @NonNull Button undoButton) {
    this.rootView = rootView;
    this.canvasView = canvasView;
    this.clearButton = clearButton;
    this.doneButton = doneButton;
    this.brushSizeSeekBar = brushSizeSeekBar;
    this.brushSizeText = brushSizeText;
    this.undoButton = undoButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrushEraseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrushEraseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_brush_erase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrushEraseBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so that after a break it names the absent view; lookups go in
    // id-name order, so with btn_undo and tv_brush_size both absent the error names btn_undo.
    missingId: {
      id = R.id.btn_clear;
      Button clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.btn_done;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.btn_undo;
      Button undoButton = ViewBindings.findChildViewById(rootView, id);
      if (undoButton == null) {
        break missingId;
      }

      id = R.id.canvas_view;
      View canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.seek_bar_brush_size;
      SeekBar brushSizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (brushSizeSeekBar == null) {
        break missingId;
      }

      id = R.id.tv_brush_size;
      TextView brushSizeText = ViewBindings.findChildViewById(rootView, id);
      if (brushSizeText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityBrushEraseBinding((LinearLayout) rootView, canvasView, clearButton,
          doneButton, brushSizeSeekBar, brushSizeText, undoButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
