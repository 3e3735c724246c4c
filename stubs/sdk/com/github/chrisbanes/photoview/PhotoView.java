// Stand-in for PhotoView (com.github.chrisbanes:PhotoView, a zoomable ImageView served only by
// JitPack, not by Maven Central): a plain ImageView that shows its picture fitted to the view.
// Called members only; pinch zoom is not reproduced, so setZoomable has nothing to switch.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
  public PhotoView(Context context) {
    this(context, null);
  }

  public PhotoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.FIT_CENTER);
  }

  public void setZoomable(boolean zoomable) {}
}
