// Stands in for me.majiajie.pagerbottomtabstrip.NavigationController (pager-bottom-tab-strip, which
// no registry serves): setupWithViewPager only. A tab click shows its page, a page change selects
// its tab.
package me.majiajie.pagerbottomtabstrip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Only setupWithViewPager is offered by this stub, while the library's controller also has methods
 * such as setSelect and addTabItemSelectedListener.
 */
public class NavigationController {

    static class Item {
        final View view;
        final ImageView icon;
        final TextView title;
        final int checkedColor;

        Item(View view, ImageView icon, TextView title, int checkedColor) {
            this.view = view;
            this.icon = icon;
            this.title = title;
            this.checkedColor = checkedColor;
        }
    }

    private final List<Item> mItems;
    private final int mDefaultColor;

    NavigationController(List<Item> items, int defaultColor) {
        mItems = items;
        mDefaultColor = defaultColor;
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        for (int i = 0; i < mItems.size(); i++) {
            final int index = i;
            mItems.get(i).view.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    private void select(int index) {
        for (int i = 0; i < mItems.size(); i++) {
            Item item = mItems.get(i);
            int color = i == index ? item.checkedColor : mDefaultColor;
            item.icon.setColorFilter(color);
            item.title.setTextColor(color);
        }
    }
}
