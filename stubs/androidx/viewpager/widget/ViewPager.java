// Stand-in for androidx.viewpager.widget.ViewPager (not served here): lays the adapter's pages in
// this frame and shows the first one.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        for (int i = 0; i < items.size(); i++) {
            this.adapter.destroyItem(this, i, items.get(i));
        }
        items.clear();
        this.adapter = adapter;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.instantiateItem(this, i));
        }
        // This stub shows the first page and hides the rest, with no swiping to others, unlike the
        // library's pager.
        for (int c = 0; c < getChildCount(); c++) {
            View child = getChildAt(c);
            child.setVisibility(adapter.isViewFromObject(child, items.get(0)) ? VISIBLE : GONE);
        }
    }
}
