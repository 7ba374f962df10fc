/*
 * Fills MainActivity's bottom navigation and pager fields by id and later nulls them. The
 * one-argument constructor searches the window's decor view, so it must run after the activity has
 * set its content view.
 */
package com.pridano.jianyi;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridano.jianyi.weight.NoScrollViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

/**
 * Fills MainActivity's two view fields. There are no click bindings, so unbind() only nulls them.
 */
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // The decor view holds the whole window, so both ids are found anywhere in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // This is a required lookup: a missing id or a view of another type fails here, naming the
        // field, rather than leaving null.
        target.mBnve = Utils.findRequiredViewAsType(source, R.id.bottomNav, "field 'mBnve'", PageNavigationView.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", NoScrollViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of passing without
        // notice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBnve = null;
        target.mViewPager = null;
    }
}
