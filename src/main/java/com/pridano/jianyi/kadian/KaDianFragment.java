/*
 * Shows a tabbed pager of AEPageFragment pages, one per type fetched from a server, or a single
 * page when only the AE URL is configured. Once the view exists, requestData shows a loading
 * dialog and reads the SDK's UI configuration. It then either starts an asynchronous type-list
 * request, whose success callback builds the pager in initPager, or swaps one page into the pager
 * container through changeFragment. Views are bound in onCreateView and released in onDestroyView.
 * onResume and onPause report page start and end to analytics.
 */
package com.pridano.jianyi.kadian;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pridano.jianyi.MainActivity;
import com.pridano.jianyi.R;
import com.pridano.jianyi.utils.ScreenUtils;
import com.pridano.jianyi.weight.tab.TabLayout;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.adapter.MyPagerAdapter;
import com.rd.veuisdk.fragment.AEPageFragment;
import com.rd.veuisdk.fragment.BaseFragment;
import com.rd.veuisdk.manager.UIConfiguration;
import com.rd.veuisdk.model.bean.TypeBean;
import com.rd.veuisdk.mvp.model.ICallBack;
import com.rd.veuisdk.mvp.model.TypeDataModel;
import com.rd.veuisdk.utils.SysAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class KaDianFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by unbind in onDestroyView, so this
     * field and viewPager are only usable in between.
     */
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    private TypeDataModel mModel;
    private UIConfiguration uiConfiguration;
    /**
     * Kept from onCreateView so that onDestroyView can release the bindings.
     */
    Unbinder unbinder;
    /**
     * Set only when loading goes ahead, so it stays null after the brought-to-front early return.
     */
    MainActivity mActivity;

    public static KaDianFragment newInstance() {
        return new KaDianFragment();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int intnetFlag = getActivity().getIntent().getFlags();
        // Skip loading when the activity was only brought back to the front
        if ((Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT & intnetFlag) != 0) {
            return;
        }
        // The cast fails with a ClassCastException if the host activity is not a MainActivity.
        mActivity = (MainActivity) getActivity();
        requestData();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The SDK's exit hook runs each time this fragment is destroyed.
        SdkEntry.onExitApp(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kadianfragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls tabLayout and viewPager, which is why the late success callback checks
        // getView before touching them.
        unbinder.unbind();
    }

    private void requestData() {
        // The dialog is cancelled at the end of initPager, in onFailed, or right after the
        // single-page swap.
        SysAlertDialog.showLoadingDialog(getContext(), R.string.isloading);
        uiConfiguration = SdkEntry.getSdkService().getUIConfig();
        // The condition reduces to "mResTypeUrl is set, or both URLs are empty". Only an empty
        // mResTypeUrl with a non-empty mAEUrl reaches the else branch and shows one page without
        // tabs.
        if (!TextUtils.isEmpty(uiConfiguration.mResTypeUrl) || (
                TextUtils.isEmpty(uiConfiguration.mResTypeUrl) &&
                        TextUtils.isEmpty(uiConfiguration.mAEUrl))) {
            mModel = new TypeDataModel(new ICallBack<TypeBean>() {
                @Override
                public void onSuccess(List<TypeBean> list) {
                    // The user may have left before the list came: its views are gone then.
                    if (getView() == null) {
                        return;
                    }
                    initPager(list,
                            "http://videoeditor.example/filemanage2/public/filemanage/file/appdata");
                }

                @Override
                public void onFailed() {
                    SysAlertDialog.cancelLoadingDialog();
                }
            });
            // The second argument selects the category of types to list; the result arrives later
            // through the callback above.
            mModel.getTypeList(
                    "http://videoeditor.example/filemanage2/public/filemanage/file/typedata", "videoae"
            );
        }else {
            // A null type gives the single page no category.
            changeFragment(R.id.viewPager, AEPageFragment.newInstance(null, "http://videoeditor.example/filemanage2/public/filemanage/file/appdata"));
            SysAlertDialog.cancelLoadingDialog();
        }



    }


    private void initPager(List<TypeBean> list, String aeUrl) {
        // Titles and fragments share index i, so tab i is labelled with the name of page i's type;
        // an empty list yields an adapter with no pages.
        int size = list.size();
        String titles[] = new String[size];
        ArrayList<Fragment> fragmentList = new ArrayList();
        for (int i = 0; i < size; i++) {
            titles[i] = list.get(i).getName();
            fragmentList.add(AEPageFragment.newInstance(list.get(i), aeUrl));
        }


        // The child fragment manager ties the pages' lifecycle to this fragment rather than to the
        // activity.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), titles, fragmentList);
        // Scrollable mode lets any number of tabs fit by scrolling instead of squeezing them.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setIndicatorWidth(ScreenUtils.dp2px(getContext(), 24));
        viewPager.setAdapter(adapter);


        // This runs after setAdapter so the tabs are created from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // While a tab is selected, a new bold white TextView replaces its label;
                // onTabUnselected removes it again, which restores the tab's default look.
                TextView textView = new TextView(getActivity());
                // applyDimension with COMPLEX_UNIT_PX returns its value unchanged, so the text
                // size is 18 sp.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_PX, 18, getResources()
                                .getDisplayMetrics()));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setText(tab.getText());
                tab.setCustomView(textView);
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        SysAlertDialog.cancelLoadingDialog();
    }

    protected void changeFragment(int resourceId, Fragment v) {
        // replace removes any fragment already in the container. commitAllowingStateLoss commits
        // even after state has been saved instead of throwing, but the change may then be lost on
        // restore.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        fragmentTransaction.replace(resourceId, v);

        fragmentTransaction.commitAllowingStateLoss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // This label must match the one passed to onPageEnd in onPause, so that the analytics side
        // pairs the start and end of the visit.
        MobclickAgent.onPageStart("AfterServiceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AfterServiceFragment");
    }
}
