/*
 * Robolectric tests of the home tab, each run against a fresh HomePageHost that starts
 * MainActivity on its first tab with the local server answering data requests. A test reaches into
 * the fragment's views and waits through HomePageHost.waitFor until network answers have been
 * posted to the main looper. It then checks the views, or the intents that the shadowed activity
 * recorded as started. The banner and course list are expected to hold two items each, matching
 * what the local server returns.
 */
package com.pridano.jianyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridano.jianyi.R;
import com.pridano.jianyi.web.WebActivity;
import com.rd.veuisdk.SelectMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Rebuilt before every test, so no activity, fragment or started-intent queue carries over
     * from one test to the next.
     */
    private HomePageHost host;

    @Before
    public void setUp() throws Exception {
        host = new HomePageHost();
    }

    @Test
    public void theBannerShowsTheServersImages() throws Exception {
        // The banner's first child is taken as its ViewPager. The wait needs the adapter, two
        // pages and a drawable in both ImageViews, because the images only appear after the server
        // has answered.
        ViewPager pages = (ViewPager) host.fragment.banner.getChildAt(0);
        HomePageHost.waitFor(() -> pages.getAdapter() != null && pages.getChildCount() == 2
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);
        assertEquals(2, pages.getAdapter().getCount());
    }

    @Test
    public void aCourseTileOpensItsPage() throws Exception {
        // Course tiles live on the inner page at index 1. Idling lets the page switch finish and
        // create that page's views before the RecyclerView is looked up inside the pager.
        host.fragment.viewPager.setCurrentItem(1);
        HomePageHost.idle();
        RecyclerView courses = host.fragment.viewPager.findViewById(R.id.recyclerView);
        HomePageHost.waitFor(() -> courses.getChildCount() == 2);
        // The tile at index 1 is the second course, so its click must start WebActivity with that
        // course's title and the course/2.html URL as extras.
        courses.getChildAt(1).performClick();
        Intent page = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("做一个卡点视频", page.getStringExtra(WebActivity.EXTRA_TITLE));
        assertEquals("http://media-api.example/course/2.html", page.getStringExtra(WebActivity.EXTRA_URL));
    }

    @Test
    public void dynamicShowsTheBeatTemplatesAndMoreTheToolsTab() {
        host.fragment.viewPager.setCurrentItem(1);
        // The dynamic entry switches the inner pager from index 1 to TAB_KADIAN. The more entry
        // instead moves the activity's own pager to index 1 and must leave the fragment there
        // resumed.
        host.click(R.id.tv_video_dynamic);
        assertEquals(HomeFragment.TAB_KADIAN, host.fragment.viewPager.getCurrentItem());
        host.click(R.id.tv_home_more);
        assertEquals(1, ((ViewPager) host.activity.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(host.activity.getSupportFragmentManager().getFragments().get(1).isResumed());
    }

    @Test
    public void sdkShortcutsStopAtTheAppKeyAndPastItOpenTheirScreens() {
        // Without a valid app key, every one of these shortcut clicks stops at the key check, so
        // the activity records no started intent.
        for (int id : new int[]{R.id.rt_video_edit, R.id.tv_video_album, R.id.rt_home_camera, R.id.tv_tool_picture, R.id.zishuo}) {
            host.click(id);
        }
        ShadowActivity activity = shadowOf(host.activity);
        assertNull(activity.getNextStartedActivity());

        // openSdk is called directly to get past the key check. Edit and album both start
        // SelectMediaActivity for a result with EDIT_REQUEST_CODE, and they differ only in the
        // ADD_IMAGE extra. Camera, picture and zishuo start their screens with a plain start.
        host.fragment.openSdk(R.id.rt_video_edit);
        ShadowActivity.IntentForResult edit = activity.getNextStartedActivityForResult();
        assertEquals(HomeFragment.EDIT_REQUEST_CODE, edit.requestCode);
        assertEquals(SelectMediaActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getBooleanExtra(SelectMediaActivity.EDIT_TOW_WAY, false));
        assertFalse(edit.intent.hasExtra(SelectMediaActivity.ADD_IMAGE));
        host.fragment.openSdk(R.id.tv_video_album);
        ShadowActivity.IntentForResult album = activity.getNextStartedActivityForResult();
        assertEquals(HomeFragment.EDIT_REQUEST_CODE, album.requestCode);
        assertTrue(album.intent.getBooleanExtra(SelectMediaActivity.ADD_IMAGE, false));

        host.fragment.openSdk(R.id.rt_home_camera);
        assertEquals("com.rd.veuisdk.CameraActivity", activity.getNextStartedActivity().getComponent().getClassName());
        host.fragment.openSdk(R.id.tv_tool_picture);
        assertEquals("com.rd.veuisdk.PictureActivity", activity.getNextStartedActivity().getComponent().getClassName());
        host.fragment.openSdk(R.id.zishuo);
        assertEquals("com.rd.veuisdk.ZishuoActivity", activity.getNextStartedActivity().getComponent().getClassName());
    }
}
