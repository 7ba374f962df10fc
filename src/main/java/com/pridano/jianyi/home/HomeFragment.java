/*
 * Shows the home page. ButterKnife binds the banner, tabs, pager and app bar, and the pager gets
 * the beat and course fragments as child fragments. The banner is filled once BannerInfoRequest
 * answers on the main thread. In onViewClick, two shortcuts only move a pager; the rest first pass
 * the SDK's app-key check and then open an SDK screen or the media picker.
 */
package com.pridano.jianyi.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.pridano.jianyi.GlideImageLoader;
import com.pridano.jianyi.R;
import com.pridano.jianyi.kadian.KaDianFragment;
import com.pridano.jianyi.model.BannerInfo;
import com.pridano.jianyi.web.WebActivity;
import com.pridano.jianyi.weight.tab.TabLayout;
import com.rd.veuisdk.CameraActivity;
import com.rd.veuisdk.PictureActivity;
import com.rd.veuisdk.SdkEntry;
import com.rd.veuisdk.SelectMediaActivity;
import com.rd.veuisdk.ZishuoActivity;
import com.rd.veuisdk.adapter.MyPagerAdapter;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page: the banner from the media server, the shortcuts, and two tabs, the beat
 * templates (KaDianFragment) and the courses (CourseFragment).
 */
public class HomeFragment extends Fragment {
    /**
     * The images in this answer are relative paths; initBanner prefixes MEDIA_HOST to each.
     */
    static final String BANNER_URL = BannerInfoRequest.MEDIA_HOST + "/api/banner.json";
    /** The request of the media picker that goes on to the editor; MainActivity takes its result. */
    static final int EDIT_REQUEST_CODE = 700;
    /**
     * Index of the beat tab in this page's own pager, matching the order in initPager.
     */
    static final int TAB_KADIAN = 0;
    /**
     * Index in MainActivity's pager, not this page's: onViewClick switches that outer pager to it.
     */
    private static final int TAB_TOOLS = 1;

    /**
     * These four views are set by ButterKnife in onCreateView and cleared by unbind in
     * onDestroyView.
     */
    Banner banner;
    TabLayout tabLayout;
    ViewPager viewPager;
    AppBarLayout appBarLayout;
    private Unbinder unbinder;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before initPager, which uses viewPager and tabLayout.
        unbinder = ButterKnife.bind(this, view);
        initPager();
        // The answer comes back later, possibly after onDestroyView, which is why initBanner
        // checks banner first.
        BannerInfoRequest.get(BANNER_URL, this::initBanner);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears the bound views, so a banner answer that arrives later finds banner null.
        unbinder.unbind();
    }

    private void initPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(KaDianFragment.newInstance());
        fragments.add(CourseFragment.newInstance());
        String[] titles = {getString(R.string.home_tab_kadian), getString(R.string.home_tab_course)};
        // getChildFragmentManager ties the two tabs to this fragment; titles and fragments share
        // one order, so tab 0 is the beat templates.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), titles, fragments));
        // The tab labels come from the adapter's titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initBanner(final List<BannerInfo> list) {
        // A null banner means the view is gone, and the answer is dropped.
        if (banner == null) {
            return;
        }
        List<String> images = new ArrayList<>();
        for (BannerInfo info : list) {
            // For example, a showImg of "/img/a.png" becomes MEDIA_HOST + "/img/a.png"; plain
            // concatenation adds no slash, so the path must bring its own.
            images.add(BannerInfoRequest.MEDIA_HOST + info.getShowImg());
        }
        // Banner positions are list indexes, so a click at position i opens list.get(i).
        banner.setImageLoader(new GlideImageLoader())
                .setImages(images)
                .setOnBannerListener(position -> openPage(getContext(), list.get(position)))
                .start();
    }

    /** Opens the page of a banner or course. */
    static void openPage(Context context, BannerInfo info) {
        // The page's title and url travel to WebActivity as extras.
        context.startActivity(new Intent(context, WebActivity.class)
                .putExtra(WebActivity.EXTRA_TITLE, info.getTitle())
                .putExtra(WebActivity.EXTRA_URL, info.getUrl()));
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_video_dynamic:
                // The beat templates: their tab, with the banner and shortcuts scrolled away
                appBarLayout.setExpanded(false);
                viewPager.setCurrentItem(TAB_KADIAN);
                break;
            case R.id.tv_home_more:
                // MainActivity's pager, which holds this page
                ((ViewPager) requireActivity().findViewById(R.id.viewPager)).setCurrentItem(TAB_TOOLS);
                break;
            default:
                // Every id not handled above needs a valid SDK app key; with an invalid one the
                // click goes no further.
                if (SdkEntry.appKeyIsInvalid(getActivity())) {
                    return;
                }
                openSdk(view.getId());
        }
    }

    /** Opens the SDK screen a shortcut names, once the app key has been found valid. */
    void openSdk(int id) {
        // Ids not listed here do nothing.
        switch (id) {
            case R.id.rt_video_edit:
                // Whether the editor's picker also offers images follows the SDK's UI config; the
                // album shortcut always offers them.
                selectMedia(SdkEntry.getSdkService().getUIConfig().openEditbyPicture);
                break;
            case R.id.tv_video_album:
                selectMedia(true);
                break;
            case R.id.rt_home_camera:
                startActivity(new Intent(getContext(), CameraActivity.class));
                break;
            case R.id.tv_tool_picture:
                startActivity(new Intent(getContext(), PictureActivity.class));
                break;
            case R.id.zishuo:
                startActivity(new Intent(getContext(), ZishuoActivity.class));
                break;
        }
    }

    /** The media picker, going on to the editor; the activity takes the edited video. */
    private void selectMedia(boolean withImages) {
        Intent intent = new Intent(getContext(), SelectMediaActivity.class);
        if (withImages) {
            intent.putExtra(SelectMediaActivity.ADD_IMAGE, true);//是否可选择图片
        }
        intent.putExtra(SelectMediaActivity.EDIT_TOW_WAY, true);
        // requireActivity throws if the fragment is no longer attached.
        requireActivity().startActivityForResult(intent, EDIT_REQUEST_CODE);
    }
}
