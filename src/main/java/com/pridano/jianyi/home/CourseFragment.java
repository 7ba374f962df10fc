/*
 * Builds the course tab as a two-column grid whose adapter starts empty and is filled when
 * BannerInfoRequest answers. Tapping a tile goes through HomeFragment.openPage, so courses and
 * banners open their pages the same way.
 */
package com.pridano.jianyi.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.adapter.CourseAdapter;
import com.pridano.jianyi.model.BannerInfo;
import com.pridano.jianyi.web.WebActivity;
import com.rd.veuisdk.adapter.BaseRVAdapter;

/**
 * The home page's course tab: the courses from the media server, two tiles to a row. A tile opens
 * its page.
 */
public class CourseFragment extends Fragment {
    /**
     * It uses the same request as the banner, so this endpoint must answer with the same JSON
     * array of showImg, title and url.
     */
    static final String COURSE_URL = BannerInfoRequest.MEDIA_HOST + "/api/course.json";

    public static CourseFragment newInstance() {
        return new CourseFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself; the cast depends on that.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_course, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        CourseAdapter adapter = new CourseAdapter(getContext());
        adapter.setOnItemClickListener(new BaseRVAdapter.OnItemClickListener<BannerInfo>() {
            @Override
            public void onItemClick(int position, BannerInfo item) {
                HomeFragment.openPage(getContext(), item);
            }
        });
        recyclerView.setAdapter(adapter);
        // The list arrives later on the main thread; a failed fetch hands over an empty list, so
        // the grid just stays empty.
        BannerInfoRequest.get(COURSE_URL, adapter::addAll);
        return recyclerView;
    }
}
