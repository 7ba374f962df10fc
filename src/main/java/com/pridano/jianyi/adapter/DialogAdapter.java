/*
 * Lists string values as selectable rows with "Mbps" appended, highlights one current position and
 * reports taps through ISelectValue. The highlighted row changes only through setDefSelect, which
 * redraws every row; a tap itself just passes the value and position to the callback.
 */
package com.pridano.jianyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;

import java.util.List;

public class DialogAdapter extends RecyclerView.Adapter<DialogAdapter.ItemViewHolder> {

    List<String> mList;
    ISelectValue mISelectValue;
    /**
     * Index of the highlighted row; starts at the first entry.
     */
    private int mCurrentPosition = 0;

    public DialogAdapter(List<String> mList) {
        this.mList = mList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dialog, parent, false);

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        if (mList == null || mList.size() <= 0) {
            return;
        }

        // The callback receives the raw list string, without the unit suffix shown on screen.
        holder.tvValue.setText(mList.get(position) + "Mbps");
        holder.itemView.setOnClickListener(view -> {
            mISelectValue.getSelectValue(mList.get(position), position);
        });

        // The plain colour is set first and then replaced by a rounded shape for the first or last
        // row; with a single entry both checks pass and the bottom shape wins because it is
        // applied last. For three items with position 1 selected, row 1 gets the flat grey colour,
        // row 0 the white top shape and row 2 the white bottom shape.
        if (mCurrentPosition == position) {
            holder.tvValue.setBackgroundResource(R.color.color_fff2f2f2);
            if (position == 0) {
                holder.tvValue.setBackgroundResource(R.drawable.shape_round_f2_top);
            }

            if (position == mList.size() - 1) {
                holder.tvValue.setBackgroundResource(R.drawable.shape_round_f2_bottom);
            }
        } else {
            holder.tvValue.setBackgroundResource(R.color.white);
            if (position == 0) {
                holder.tvValue.setBackgroundResource(R.drawable.shape_round_white_top);
            }
            if (position == mList.size() - 1) {
                holder.tvValue.setBackgroundResource(R.drawable.shape_round_white_bottom);
            }
        }

    }


    public void setDefSelect(int position) {
        mCurrentPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvValue;


        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tv_value);

        }
    }

    public void setISelectValue(ISelectValue iSelectValue) {
        this.mISelectValue = iSelectValue;
    }

    public interface ISelectValue {
        void getSelectValue(String value, int position);
    }
}
