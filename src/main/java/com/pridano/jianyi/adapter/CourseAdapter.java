/*
 * Shows banner entries in a RecyclerView, each with a remotely loaded image and a title, and
 * reports taps through the item listener held by the base adapter. addAll replaces the content and
 * triggers a full redraw, while recycle only empties the list without notifying. One click
 * listener is created per row view and kept as its tag, and each bind moves that listener to the
 * row's current position so a tap reports the right item.
 */
package com.pridano.jianyi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pridano.jianyi.R;
import com.pridano.jianyi.model.BannerInfo;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.veuisdk.adapter.BaseRVAdapter;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter  extends BaseRVAdapter<CourseAdapter.ViewHolder> {
    private String TAG = "CourseAdapter";
    private LayoutInflater mLayoutInflater;
    private List<BannerInfo> list=new ArrayList<>();


    public CourseAdapter(Context context) {

    }

    /**
     * Clears first, so a null or empty argument leaves the adapter empty rather than keeping the
     * old items.
     */
    public void addAll(List<BannerInfo> bannerInfoList){
        list.clear();
        if (bannerInfoList != null  && bannerInfoList.size() > 0) {
            list.addAll(bannerInfoList);
        }
        notifyDataSetChanged();
    }

    public void recycle() {
        list.clear();
    }


    @Override
    public CourseAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (mLayoutInflater == null) {
            mLayoutInflater = LayoutInflater.from(viewGroup.getContext());
        }
        View v = mLayoutInflater.inflate(R.layout.item_ae_mode_layout, viewGroup, false);
        ViewClickListener onClick = new ViewClickListener();
        v.setOnClickListener(onClick);
        v.setTag(onClick);
        return new ViewHolder(v);

    }


    @Override
    public void onBindViewHolder(CourseAdapter.ViewHolder viewHolder, int i) {
        // Reuses the listener stored as the tag in onCreateViewHolder instead of attaching a new
        // one per bind; setPosition keeps its position in step with the row now shown.
        ViewClickListener onClick = (ViewClickListener) viewHolder.itemView.getTag();
        onClick.setPosition(i);


        BannerInfo bannerInfo = list.get(i);

        // The stored image path is appended to a fixed host prefix, and Glide sizes the image to
        // 400 by 300 pixels before showing it.
        Glide.with(viewHolder.itemView.getContext())
                .load("http://media-api.example"+bannerInfo.getShowImg())
                .override(400,300)
                .into(viewHolder.mImageView);
        viewHolder.mText.setText(bannerInfo.getTitle());

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns null for any index outside 0 to size minus one, so a tap on a stale position yields
     * a null item rather than an exception.
     */
    public BannerInfo getItem(int position){
        if (position < 0 || position > getItemCount() - 1) {
            return null;
        }
        return list.get(position);
    }

    /**
     * Using the position as the view type gives every row its own type, so holders are not shared
     * between positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        PreviewFrameLayout mPreviewFrameLayout;
        SimpleDraweeView mImageView;
        TextView mText;

        ViewHolder(View itemView) {
            super(itemView);
            mPreviewFrameLayout = itemView.findViewById(R.id.previewFrame);
            mText = itemView.findViewById(R.id.tvTitle);
            mImageView = itemView.findViewById(R.id.ivItemImage);
        }
    }


    class ViewClickListener extends BaseItemClickListener {

        @Override
        public void onClick(View v) {
            // Records the tapped position in the base class's lastCheck before notifying any
            // registered listener.
            lastCheck = position;

            if (null != mOnItemClickListener) {
                mOnItemClickListener.onItemClick(position, getItem(position));
            }
        }
    }

}
