/*
 * Shows VIP privilege rows, each with the product function text and an icon chosen by the model's
 * isAverageUser flag, with background colours alternating by row. The list from the constructor is
 * used by reference for both counting and binding.
 */
package com.pridano.jianyi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridano.jianyi.R;
import com.pridano.jianyi.vip.VIPPrivilegeModel;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter {

    List<VIPPrivilegeModel> vipList= new ArrayList<VIPPrivilegeModel>();
    public PrivilegeAdapter(List<VIPPrivilegeModel> vipList) {
        this.vipList = vipList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_privilege, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Views are found on every bind because ItemHolder stores none.
        View llRoot=holder.itemView.findViewById(R.id.llRoot);
        TextView tvName=holder.itemView.findViewById(R.id.tvName);
        ImageView ivAvge=holder.itemView.findViewById(R.id.ivAvge);
        if (vipList!=null&&vipList.size()>0){
            tvName.setText(vipList.get(position).getProductFunction());
            // A false flag shows ic_avge and a true flag shows ic_privilege.
            if (!vipList.get(position).isAverageUser()){
                ivAvge.setImageResource(R.mipmap.ic_avge);
            }else {
                ivAvge.setImageResource(R.mipmap.ic_privilege);
            }


            // Even positions get a white background and odd ones the F6F6F6 colour; both branches
            // set it so recycled rows never keep the wrong stripe.
            if (position%2==0){
                llRoot.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.white));
            }else {
                llRoot.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.color_F6F6F6));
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
        return vipList.size();
    }
}
