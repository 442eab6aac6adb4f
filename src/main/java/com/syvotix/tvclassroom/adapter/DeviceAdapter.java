/*
 * Binds a list of DeviceBean entries into grid cells inflated from item_device, each showing the
 * entry's drawable resource and title. The adapter keeps the constructor's list by reference and
 * reads it on every bind and count, so changes to that list appear only after the caller notifies
 * the adapter. A click goes to the one listener set through setOnItemClickListener, together with
 * the cell's current adapter position.
 */
package com.syvotix.tvclassroom.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvotix.tvclassroom.R;
import com.syvotix.tvclassroom.model.DeviceBean;

import java.util.List;

/**
 * 推荐设备网格：每项为设备图片和名称
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private final List<DeviceBean> data;
    private OnItemClickListener onItemClickListener;

    public DeviceAdapter(List<DeviceBean> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DeviceBean device = data.get(position);
        holder.image.setImageResource(device.getDrawable());
        holder.title.setText(device.getTitle());
        // The click reads the position when it happens rather than the one given at bind time, so
        // a cell that has moved reports its current row. While the item is being removed, that
        // position can be RecyclerView.NO_POSITION.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
        }
    }
}
