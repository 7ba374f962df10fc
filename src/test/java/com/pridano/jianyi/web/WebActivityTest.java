/*
 * Checks WebActivity with the intent sent by the yinsi link in the my page's agreement dialog. The
 * title view must show that page's title, and the first child of mLinearLayout must be a WebView
 * whose last loaded URL is MyFragment.URL_YINSI. The back button must then finish the activity.
 */
package com.pridano.jianyi.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.my.MyFragment;
import com.pridano.jianyi.my.MyPageHost;
import com.pridano.jianyi.weight.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void showsItsTitleAndPageAndGoesBack() {
        MyPageHost host = new MyPageHost();
        host.click(R.id.tv_agreement);
        ((AgreementDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.yinsi).performClick();
        // Idling runs the click's posted work, so the start is recorded before nextStarted reads
        // it.
        MyPageHost.idle();
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, host.nextStarted()).setup().get();

        assertEquals("隐私政策", activity.webTitle.getText().toString());
        WebView webView = (WebView) activity.mLinearLayout.getChildAt(0);
        assertEquals(MyFragment.URL_YINSI, shadowOf(webView).getLastLoadedUrl());
        activity.ivBack.performClick();
        assertTrue(activity.isFinishing());
    }
}
