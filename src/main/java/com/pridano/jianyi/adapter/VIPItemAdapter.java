/*
 * Presents membership plans as selectable rows showing name, current price, struck-through
 * original price and an optional jingle line. The row at mCurrentPosition is drawn in the main
 * text colour with a coloured original-price background, the others in greys on white. A tap only
 * reports the plan's price and position through ISelectValue; the highlight moves only when the
 * caller calls setPositionSelect, which redraws every row.
 */
package com.pridano.jianyi.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.vip.VIPType;

import java.util.List;

public class VIPItemAdapter extends RecyclerView.Adapter {

    List<VIPType> data;
    /**
     * Highlighted row index; the first plan is highlighted until setPositionSelect changes it.
     */
    private int mCurrentPosition = 0;
    ISelectValue mISelectValue;

    public VIPItemAdapter(List<VIPType> data) {
        this.data = data;
    }

    public void setPositionSelect(int mCurrentPosition) {
        this.mCurrentPosition = mCurrentPosition;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VIPType vipType = data.get(position);
        if (vipType != null) {
            View llRootView = holder.itemView.findViewById(R.id.llRootView);
            TextView tvTypeName = holder.itemView.findViewById(R.id.tvTypeName);
            TextView tvNowPrice = holder.itemView.findViewById(R.id.tvNowPrice);
            TextView tvOriginalPrice = holder.itemView.findViewById(R.id.tvOriginalPrice);
            ImageView ivHot = holder.itemView.findViewById(R.id.ivHot);
            TextView tvDesc = holder.itemView.findViewById(R.id.tvDesc);
            // Each bind gives the root view fresh LinearLayout params with full width, wrapped
            // height and weight 1.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            llRootView.setLayoutParams(layoutParams);
            // Only the row at index 2 shows the hot badge; every other row hides it with GONE so a
            // recycled row loses it.
            if (position == 2) {
                ivHot.setVisibility(View.VISIBLE);
            } else {
                ivHot.setVisibility(View.GONE);
            }

            tvTypeName.setText(vipType.getName());
            tvNowPrice.setText("￥" + vipType.getPrice());
            tvOriginalPrice.setText("原价￥" + vipType.getOldPrice());
            // OR-ing the strike-through flag into the existing paint flags keeps the other flags
            // and changes nothing when the row is bound again.
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // This branch overrides the price text set above: with no jingle the price moves into
            // the description line and the current-price field is blanked, otherwise the price
            // stays in its field and the jingle fills the description.
            if (TextUtils.isEmpty(vipType.getJingle())) {
                tvDesc.setText("￥" + vipType.getPrice());
                tvNowPrice.setText("");
            } else {
                tvNowPrice.setText("￥" + vipType.getPrice());
                tvDesc.setText(vipType.getJingle());
            }

            if (mCurrentPosition == position) {
                tvTypeName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.textMain));
                tvNowPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.textMain));
                tvOriginalPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.textMain));
                tvDesc.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.textMain));
                tvOriginalPrice.setBackgroundResource(R.color.color_E8B97D);
            } else {
                tvTypeName.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
                tvNowPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_666666));
                tvOriginalPrice.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
                tvDesc.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_999999));
                tvOriginalPrice.setBackgroundResource(R.color.white);
            }

            // The lambda captures this bind's vipType and position, and reports the price string
            // rather than the plan itself.
            llRootView.setOnClickListener(v -> {
                mISelectValue.getSelectValue(vipType.getPrice(), position);
            });

        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, parent, false));
    }


    class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    @Override
    public int getItemCount() {
        return data.size();
    }


    public void setISelectValue(ISelectValue iSelectValue) {
        this.mISelectValue = iSelectValue;
    }

    public interface ISelectValue {
        void getSelectValue(String productAmount, int position);
    }
}
