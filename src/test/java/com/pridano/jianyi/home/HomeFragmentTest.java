package com.pridano.jianyi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pridano.jianyi.R;
import com.pridano.jianyi.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private HomePageHost host;

    @Before
    public void setUp() throws Exception {
        host = new HomePageHost();
    }

    @Test
    public void theBannerShowsTheServersImages() throws Exception {
        ViewPager pages = (ViewPager) host.fragment.banner.getChildAt(0);
        HomePageHost.waitFor(() -> pages.getAdapter() != null && pages.getChildCount() == 2
                && ((ImageView) pages.getChildAt(0)).getDrawable() != null
                && ((ImageView) pages.getChildAt(1)).getDrawable() != null);
        assertEquals(2, pages.getAdapter().getCount());
    }
}
