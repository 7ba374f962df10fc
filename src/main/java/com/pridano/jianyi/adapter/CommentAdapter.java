/*
 * Shows a list of user comments in a RecyclerView, one inflated row per CommentModel. The list
 * passed to the constructor is held by reference, so getItemCount and every bind read it directly.
 * Each row carries the commenter's name, description, avatar, comment text and a label whose
 * colours alternate by row.
 */
package com.pridano.jianyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.vip.CommentModel;
import com.rd.veuisdk.ui.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are looked up inside onBindViewHolder on every bind, since ItemHolder keeps no
 * references of its own.
 */
public class CommentAdapter extends RecyclerView.Adapter {

    List<CommentModel> list= new ArrayList<CommentModel>();
    public CommentAdapter(List<CommentModel> vipList) {
        this.list = vipList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView tvName=holder.itemView.findViewById(R.id.tvName);
        TextView tvDesc=holder.itemView.findViewById(R.id.tvDesc);
        TextView tvContent=holder.itemView.findViewById(R.id.tvContent);
        TextView tvLabel=holder.itemView.findViewById(R.id.tvLabel);

        CircleImageView ivHead=holder.itemView.findViewById(R.id.ivHead);
        // Binding only happens for a non-empty list, and the position from RecyclerView indexes
        // straight into it.
        if (list!=null&&list.size()>0){
           CommentModel commentModel= list.get(position);
           tvName.setText(commentModel.getUserName());
           tvDesc.setText(commentModel.getUserDesc());
           tvContent.setText(commentModel.getContent());
           ivHead.setImageResource(commentModel.getHeadImg());
           tvLabel.setText(commentModel.getLabel());
            // Even rows get the blue label shape and text colour, odd rows the green ones, so
            // position 3 shows green and position 4 blue. Both branches set background and colour,
            // so a recycled row never keeps the previous row's style.
            if (position%2==0){
                tvLabel.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.shape_label_blue));
                tvLabel.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.blue));
            }else {
                tvLabel.setBackground(holder.itemView.getContext().getResources().getDrawable(R.drawable.shape_label_green));
                tvLabel.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.green));
            }
        }

    }



    class ItemHolder extends RecyclerView.ViewHolder{

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }





}
