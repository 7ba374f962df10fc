/*
 * Tests four RecyclerView adapters without any RecyclerView. bind creates a holder for a
 * position's view type under a plain FrameLayout and binds it, which returns the row as the
 * adapter fills it. Assertions read texts, text colours, visibility, drawable resource ids and
 * background colours from that row. picks records callback reports as strings, so one assertion
 * can compare the whole click history.
 */
package com.pridano.jianyi.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.tools.ItemViewModel;
import com.pridano.jianyi.vip.CommentModel;
import com.pridano.jianyi.vip.VIPPrivilegeModel;
import com.pridano.jianyi.vip.VIPType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    /**
     * Serves only as the inflation parent and the source of resources; it is never attached to a
     * RecyclerView.
     */
    private FrameLayout parent;
    /**
     * JUnit creates a new instance for each test, so the list starts empty every time.
     */
    private final List<String> picks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
    }

    @SuppressWarnings("unchecked")
    private View bind(RecyclerView.Adapter adapter, int position) {
        // Uses the position's view type, so adapters with several row layouts inflate the right
        // one.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private int textColor(View row, int id) {
        return ((TextView) row.findViewById(id)).getCurrentTextColor();
    }

    private int color(int id) {
        // Resolves the expected colour resources to ARGB ints, so they compare with the view's
        // current colour.
        return parent.getResources().getColor(id);
    }

    @Test
    public void vipPlansShowPriceJingleSelectionAndHotBadge() {
        // VIPType takes a name, a price, an original price and a description. Without a
        // description the price goes to tvDesc and tvNowPrice is empty; with one, the price moves
        // to tvNowPrice and the description takes tvDesc.
        VIPItemAdapter adapter = new VIPItemAdapter(Arrays.asList(
                new VIPType("月卡", "18", "30", ""),
                new VIPType("季卡", "45", "90", "限时特惠"),
                new VIPType("年卡", "98", "360", "")));
        adapter.setISelectValue((amount, position) -> picks.add(amount + "@" + position));
        View first = bind(adapter, 0);
        assertEquals("￥18", ((TextView) first.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("", ((TextView) first.findViewById(R.id.tvNowPrice)).getText().toString());
        // Row 0 gets textMain and row 1 color_999999, which is the selection difference that the
        // test's name refers to.
        assertEquals(color(R.color.textMain), textColor(first, R.id.tvTypeName));
        assertEquals(View.GONE, first.findViewById(R.id.ivHot).getVisibility());

        View second = bind(adapter, 1);
        assertEquals("￥45", ((TextView) second.findViewById(R.id.tvNowPrice)).getText().toString());
        assertEquals("限时特惠", ((TextView) second.findViewById(R.id.tvDesc)).getText().toString());
        assertEquals("原价￥90", ((TextView) second.findViewById(R.id.tvOriginalPrice)).getText().toString());
        assertEquals(color(R.color.color_999999), textColor(second, R.id.tvTypeName));
        // The hot badge is hidden on row 0 and shown on row 2; row 1 is not checked.
        assertEquals(View.VISIBLE, bind(adapter, 2).findViewById(R.id.ivHot).getVisibility());

        second.findViewById(R.id.llRootView).performClick();
        // Clicking row 1's root reports its price and position, so the listener receives "45" and
        // 1.
        assertEquals("[45@1]", picks.toString());
    }

    @Test
    public void privilegeRowsStripeAndMarkAverageUsers() {
        // The first row has the flag false and the second true; the test expects ic_avge with a
        // white background for the first row and ic_privilege with F6F6F6 for the second.
        PrivilegeAdapter adapter = new PrivilegeAdapter(Arrays.asList(
                new VIPPrivilegeModel("导出高清", false), new VIPPrivilegeModel("基础剪辑", true)));
        View first = bind(adapter, 0);
        View second = bind(adapter, 1);
        // Robolectric's drawable shadow gives the resource id that the drawable was loaded from.
        assertEquals(R.mipmap.ic_avge, shadowOf(((ImageView) first.findViewById(R.id.ivAvge)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_privilege, shadowOf(((ImageView) second.findViewById(R.id.ivAvge)).getDrawable()).getCreatedFromResId());
        // The background must be a ColorDrawable, or the cast fails.
        assertEquals(color(R.color.white), ((android.graphics.drawable.ColorDrawable) first.findViewById(R.id.llRoot).getBackground()).getColor());
        assertEquals(color(R.color.color_F6F6F6), ((android.graphics.drawable.ColorDrawable) second.findViewById(R.id.llRoot).getBackground()).getColor());
    }

    @Test
    public void commentLabelsAlternateBlueAndGreen() {
        CommentModel c = new CommentModel("小王", "VIP用户", "好用", R.mipmap.ic_privilege, "剪辑达人");
        // The same model twice, so only the position can change the label colour.
        CommentAdapter adapter = new CommentAdapter(Arrays.asList(c, c));
        View first = bind(adapter, 0);
        assertEquals("好用", ((TextView) first.findViewById(R.id.tvContent)).getText().toString());
        assertEquals(color(R.color.blue), textColor(first, R.id.tvLabel));
        assertEquals(color(R.color.green), textColor(bind(adapter, 1), R.id.tvLabel));
    }

    @Test
    public void toolClickReportsItsPosition() {
        VideoBianjiAdapter adapter = new VideoBianjiAdapter(Arrays.asList(
                new ItemViewModel(R.mipmap.ic_avge, "倒放"), new ItemViewModel(R.mipmap.ic_privilege, "提取音频")));
        View row = bind(adapter, 1);
        assertEquals("提取音频", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        // A click before any listener is set must report nothing. A listener set after binding
        // still gets the click, so it is read at click time and the list ends as "[tool1]".
        row.performClick();
        adapter.setListener(position -> picks.add("tool" + position));
        row.performClick();
        assertEquals("[tool1]", picks.toString());
    }
}
