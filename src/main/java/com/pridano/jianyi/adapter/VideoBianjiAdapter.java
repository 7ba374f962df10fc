/*
 * Shows items that each pair an icon resource with a name from ItemViewModel, and reports the
 * tapped position through ItemClickListener.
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
import com.pridano.jianyi.tools.ItemViewModel;

import java.util.List;

public class VideoBianjiAdapter extends RecyclerView.Adapter<VideoBianjiAdapter.ItemHolder> {

    List<ItemViewModel> items;
    ItemClickListener mListener;

    public VideoBianjiAdapter(List<ItemViewModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // The resource is an integer drawable id set directly on the ImageView.
        holder.imageView.setImageResource(items.get(position).getResource());
        holder.tvName.setText(items.get(position).getName());

        // The listener field is read at tap time, so setListener can be called after rows are
        // bound; with no listener set, taps are ignored.
        holder.itemView.setOnClickListener(view -> {
            if (mListener!=null){
                mListener.onClick(position);
            }
        });


    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the icon and name views once when the row is created, so each bind reuses them.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvName;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivIcon);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    public interface ItemClickListener {
        void onClick(int position);
    }
}
