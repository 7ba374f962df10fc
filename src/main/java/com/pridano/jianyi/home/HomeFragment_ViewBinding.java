/*
 * Binds a HomeFragment's views to its fields and routes seven buttons' clicks to it. The
 * constructor looks up four views by id and stores them in the fragment's fields. It then attaches
 * a debouncing click listener to seven more views, each passing the clicked view to
 * target.onViewClick so that one method can branch on it. Each clickable view is also kept in a
 * field here, because unbind needs it to detach the listener. Construct once per inflated view and
 * call unbind once afterwards, since a second call finds target null and throws.
 */
package com.pridano.jianyi.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.pridano.jianyi.R;
import com.pridano.jianyi.weight.tab.TabLayout;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; null means the bindings were already cleared, which is how unbind
     * detects a repeat call.
     */
    private HomeFragment target;

    /**
     * Held only so unbind can detach this view's listener; the six view fields below serve the
     * same purpose.
     */
    private View rtVideoEditClickView;

    private View tvVideoAlbumClickView;

    private View tvVideoDynamicClickView;

    private View rtHomeCameraClickView;

    private View tvToolPictureClickView;

    private View zishuoClickView;

    private View tvHomeMoreClickView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        // The quoted text names the field in the error thrown when the id is missing, so a layout
        // change fails here at bind time rather than later as a null.
        target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
        // The one local variable is reused for every clickable view, so each lookup is saved to
        // its own field before the next lookup overwrites it.
        view = Utils.findRequiredView(source, R.id.rt_video_edit, "method 'onViewClick'");
        rtVideoEditClickView = view;
        // Debouncing means a quick double tap reaches onViewClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // clickedView is the bound view itself, so onViewClick can tell the seven buttons
                // apart by its id.
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_album, "method 'onViewClick'");
        tvVideoAlbumClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_video_dynamic, "method 'onViewClick'");
        tvVideoDynamicClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rt_home_camera, "method 'onViewClick'");
        rtHomeCameraClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tool_picture, "method 'onViewClick'");
        tvToolPictureClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.zishuo, "method 'onViewClick'");
        zishuoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_home_more, "method 'onViewClick'");
        tvHomeMoreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taking a local copy and nulling the field before doing anything else makes a second
        // unbind fail fast at the check instead of touching cleared fields.
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's view fields lets the old view hierarchy be collected while the
        // fragment lives on; code that reads these fields after unbind gets null.
        target.banner = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.appBarLayout = null;

        // Removing each listener drops the anonymous listener's reference to the fragment before
        // the view field is cleared.
        rtVideoEditClickView.setOnClickListener(null);
        rtVideoEditClickView = null;
        tvVideoAlbumClickView.setOnClickListener(null);
        tvVideoAlbumClickView = null;
        tvVideoDynamicClickView.setOnClickListener(null);
        tvVideoDynamicClickView = null;
        rtHomeCameraClickView.setOnClickListener(null);
        rtHomeCameraClickView = null;
        tvToolPictureClickView.setOnClickListener(null);
        tvToolPictureClickView = null;
        zishuoClickView.setOnClickListener(null);
        zishuoClickView = null;
        tvHomeMoreClickView.setOnClickListener(null);
        tvHomeMoreClickView = null;
    }
}
