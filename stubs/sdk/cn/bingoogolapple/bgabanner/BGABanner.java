// Stand-in for BGABanner (cn.bingoogolapple:bga-banner, only on JitPack, not on Maven Central): only the
// members the app calls. setData builds one FrameLayout page per model, has the adapter fill it, and
// shows the first page (no auto-play carousel).
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.List;

public class BGABanner extends RelativeLayout {
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, M model, int position);
    }

    private Adapter<View, Object> adapter;

    public BGABanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter<?, ?> adapter) {
        this.adapter = (Adapter<View, Object>) adapter;
    }

    /**
     * layoutResId and tips are ignored here: each page is a bare FrameLayout, whereas the library
     * inflates that layout per page and shows the tips.
     */
    public void setData(int layoutResId, List<?> models, List<String> tips) {
        removeAllViews();
        if (models == null) return;
        for (int i = 0; i < models.size(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            if (adapter != null) adapter.fillBannerItem(this, page, models.get(i), i);
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
