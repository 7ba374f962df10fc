/*
 * Builds the VIP screen from array resources: plans, privilege rows and comments each fill a
 * vertical list through setList. productAmount holds the selected plan's price, starting with the
 * first plan and replaced on each selection, and the pay button passes it to BillingService and
 * toasts the result. The scroll listener, onViewClick and selectTitle keep two title rows, one
 * inside the scroll view and one pinned on top, in step with the body being shown.
 */
package com.pridano.jianyi.vip;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.pridano.jianyi.R;
import com.pridano.jianyi.adapter.CommentAdapter;
import com.pridano.jianyi.adapter.PrivilegeAdapter;
import com.pridano.jianyi.adapter.VIPItemAdapter;
import com.pridano.jianyi.billing.BillingService;
import com.pridano.jianyi.weight.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP screen: the plans (a click selects one), the privilege table and the comments, with two
 * title rows that switch between the two bodies. Pay goes through the billing service.
 */
public class VipActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    TextView tvPay;
    LinearLayout llTopView;
    TextView tvTitleInScrollview1;
    TextView tvTitleInScrollview2;
    LinearLayout llTitleInScrollview;
    LinearLayout llBody1;
    RecyclerView commentRecyclerView;
    LinearLayout llBody2;
    MyScrollView myScrollview;
    TextView tvTitle1;
    TextView tvTitle2;
    ImageView imgvCursor;
    LinearLayout llTitleTop;
    LinearLayout llPrivilege;

    private VIPItemAdapter mVIPItemAdapter;
    private String productAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        ButterKnife.bind(this);

        List<VIPType> vipTypes = getVIPTypes();
        // The first plan is preselected, so the plan arrays must hold at least one entry.
        productAmount = vipTypes.get(0).getPrice();
        mVIPItemAdapter = new VIPItemAdapter(vipTypes);
        // Keeps the chosen plan's amount for pay and tells the adapter which row to mark.
        mVIPItemAdapter.setISelectValue((amount, position) -> {
            productAmount = amount;
            mVIPItemAdapter.setPositionSelect(position);
        });
        setList(recyclerView, mVIPItemAdapter);
        // The privilege list sits inside llPrivilege, so it is found there by id.
        setList(llPrivilege.findViewById(R.id.privilegeRecyclerView), new PrivilegeAdapter(getPrivileges()));
        setList(commentRecyclerView, new CommentAdapter(getComments()));

        tvPay.setOnClickListener(v -> BillingService.pay(productAmount, paid ->
                Toast.makeText(this, paid ? R.string.vip_pay_ok : R.string.vip_pay_unpaid, Toast.LENGTH_SHORT).show()));

        // Once the title row in the scroll view has scrolled away, the top row stands in for it;
        // the title of the body under the rows is the selected one.
        myScrollview.setOnScrollListener(scrollY -> {
            // Example: with the in-scroll title row at top 600, offsets of 600 and up show the
            // pinned row; INVISIBLE rather than GONE keeps its height measurable for the next
            // line.
            llTitleTop.setVisibility(scrollY >= llTitleInScrollview.getTop() ? View.VISIBLE : View.INVISIBLE);
            // Body 2 is selected once its top is within the pinned row's height of the offset,
            // e.g. a top of 1500 and a 100 px row switch at 1400.
            selectTitle(scrollY >= llBody2.getTop() - llTitleTop.getHeight() ? 1 : 0);
        });
        selectTitle(0);
    }

    /**
     * Scrolls to the exact offsets the scroll listener uses as thresholds, so its choice
     * afterwards matches the title selected here.
     */
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tv_title1:
            case R.id.tv_title_in_scrollview1:
                myScrollview.scrollTo(0, llTitleInScrollview.getTop());
                selectTitle(0);
                break;
            case R.id.tv_title2:
            case R.id.tv_title_in_scrollview2:
                myScrollview.scrollTo(0, llBody2.getTop() - llTitleTop.getHeight());
                selectTitle(1);
                break;
        }
    }

    /**
     * index is 0 or 1; the cursor shifts by one of its own widths per index, e.g. 0 px for the
     * first title.
     */
    private void selectTitle(int index) {
        int on = getResources().getColor(R.color.textMain);
        int off = getResources().getColor(R.color.color_999999);
        tvTitle1.setTextColor(index == 0 ? on : off);
        tvTitleInScrollview1.setTextColor(index == 0 ? on : off);
        tvTitle2.setTextColor(index == 1 ? on : off);
        tvTitleInScrollview2.setTextColor(index == 1 ? on : off);
        imgvCursor.setTranslationX(index * imgvCursor.getWidth());
    }

    /**
     * Nested scrolling is off so each list moves with the outer scroll view instead of scrolling
     * by itself.
     */
    private void setList(RecyclerView list, RecyclerView.Adapter adapter) {
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    /**
     * The four arrays are read in step by index; any shorter than vip_type_name makes the loop
     * throw ArrayIndexOutOfBoundsException.
     */
    private List<VIPType> getVIPTypes() {
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.vip_type_name);
        String[] prices = res.getStringArray(R.array.vip_type_price);
        String[] oldPrices = res.getStringArray(R.array.vip_type_old_price);
        String[] jingles = res.getStringArray(R.array.vip_type_jingle);
        List<VIPType> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new VIPType(names[i], prices[i], oldPrices[i], jingles[i]));
        }
        return list;
    }

    private List<VIPPrivilegeModel> getPrivileges() {
        String[] names = getResources().getStringArray(R.array.vip_privilege_name);
        // 1 marks a function average users have too; any other value means VIP only.
        int[] average = getResources().getIntArray(R.array.vip_privilege_average);
        List<VIPPrivilegeModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new VIPPrivilegeModel(names[i], average[i] == 1));
        }
        return list;
    }

    private List<CommentModel> getComments() {
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.comment_name);
        String[] descs = res.getStringArray(R.array.comment_desc);
        String[] contents = res.getStringArray(R.array.comment_content);
        String[] labels = res.getStringArray(R.array.comment_label);
        List<CommentModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            list.add(new CommentModel(names[i], descs[i], contents[i], R.mipmap.ic_head, labels[i]));
        }
        return list;
    }
}
