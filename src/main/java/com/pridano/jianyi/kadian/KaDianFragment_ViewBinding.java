/*
 * Looks up KaDianFragment's tab strip and pager in the given root view and writes them into its
 * fields. unbind nulls them again, so the fragment keeps no views after its view is gone.
 */
package com.pridano.jianyi.kadian;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridano.jianyi.R;
import com.pridano.jianyi.weight.tab.TabLayout;

/**
 * Binds KaDianFragment's tab strip and pager in the constructor, and clears them in unbind().
 * One instance serves one bind/unbind cycle only.
 */
public class KaDianFragment_ViewBinding implements Unbinder {
    private KaDianFragment target;

    @UiThread
    public KaDianFragment_ViewBinding(KaDianFragment target, View source) {
        this.target = target;

        // source is the fragment's inflated root; both ids are required lookups, failing with the
        // field name rather than yielding null.
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KaDianFragment target = this.target;
        // Nulling target first makes a second unbind throw instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
