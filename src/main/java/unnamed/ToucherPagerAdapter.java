/*
 * Feeds a ViewPager one page per CustomPagerEnum constant, in declaration order. The position
 * indexes values() for both the layout and the title, and instantiateItem returns the inflated
 * view itself as the page's key.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.pelbebex.assistivetouch.easytouch.quicktouch.ExpandToucherService.CustomPagerEnum;
import com.pelbebex.assistivetouch.easytouch.quicktouch.ToucherTools;

/** One page for each CustomPagerEnum constant: its layout, bound by a ToucherTools. */
public class ToucherPagerAdapter extends PagerAdapter {
    private final Context context;

    public ToucherPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        CustomPagerEnum page = CustomPagerEnum.values()[position];
        View view = LayoutInflater.from(context).inflate(page.getLayoutResId(), collection, false);
        // No field keeps the ToucherTools instance; it is created only for the work its
        // constructor does on the page view.
        new ToucherTools(context, view);
        // The view was inflated without being attached, so it is added here once and removed by
        // destroyItem.
        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return CustomPagerEnum.values().length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(CustomPagerEnum.values()[position].getTitleResId());
    }
}
