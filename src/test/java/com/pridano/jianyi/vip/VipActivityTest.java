/*
 * Tests of VipActivity, built from the intent that the my page's vip entry starts, so it receives
 * the same extras as in the app. They check how a plan click moves the selection colour, the
 * unpaid toast, the pinned title bar that follows the scroll view, and the back button.
 */
package com.pridano.jianyi.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.my.MyPageHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
    private VipActivity activity;

    @Before
    public void setUp() {
        MyPageHost host = new MyPageHost();
        host.click(R.id.tv_vip);
        // host.nextStarted() is the very intent the vip click produced; idling afterwards lets the
        // activity's posted setup run.
        activity = Robolectric.buildActivity(VipActivity.class, host.nextStarted()).setup().get();
        MyPageHost.idle();
    }

    // ButterKnife's click listeners take no click until the main looper has run once after one.
    private void click(View view) {
        view.performClick();
        MyPageHost.idle();
    }

    /**
     * Resolves a colour resource so text colours can be compared as plain ints.
     */
    private int color(int id) {
        return activity.getResources().getColor(id);
    }

    /**
     * Reads the name colour of the plan row at a position; the selected plan shows textMain and
     * the others show color_999999.
     */
    private int planColor(int position) {
        View row = activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tvTypeName)).getCurrentTextColor();
    }

    @Test
    public void planClickMovesTheSelection() {
        // Plan 0 starts selected; clicking plan 2 must move the selection there.
        assertEquals(color(R.color.textMain), planColor(0));
        click(activity.recyclerView.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(color(R.color.color_999999), planColor(0));
        assertEquals(color(R.color.textMain), planColor(2));
    }

    @Test
    public void payEndsUnpaid() {
        // Pay in the test environment ends without a completed payment, which the toast reports.
        click(activity.tvPay);
        assertEquals("未完成支付", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titlesFollowTheScrollAndScrollToTheirBody() {
        assertEquals(View.INVISIBLE, activity.llTitleTop.getVisibility());
        // Clicking the second in-scroll title must scroll so that llBody2 sits just below the
        // pinned bar's height. It must also show that bar, colour title 2, and slide the cursor by
        // one cursor width.
        click(activity.tvTitleInScrollview2);
        assertEquals(activity.llBody2.getTop() - activity.llTitleTop.getHeight(), activity.myScrollview.getScrollY());
        assertEquals(View.VISIBLE, activity.llTitleTop.getVisibility());
        assertEquals(color(R.color.textMain), activity.tvTitle2.getCurrentTextColor());
        assertEquals(activity.imgvCursor.getWidth(), (int) activity.imgvCursor.getTranslationX());

        // Scrolling back to the in-scroll title row must colour title 1 again; scrolling to the
        // top hides the pinned bar.
        activity.myScrollview.scrollTo(0, activity.llTitleInScrollview.getTop());
        assertEquals(color(R.color.textMain), activity.tvTitle1.getCurrentTextColor());
        assertEquals(color(R.color.color_999999), activity.tvTitle2.getCurrentTextColor());
        activity.myScrollview.scrollTo(0, 0);
        assertEquals(View.INVISIBLE, activity.llTitleTop.getVisibility());
    }

    @Test
    public void backClosesTheScreen() {
        click(activity.findViewById(R.id.btnLeft));
        assertTrue(activity.isFinishing());
    }
}
