/*
 * Shows a list of strings in a RecyclerView, one gridview_item row per entry, and passes each row
 * click to the hosting Context, which must implement itemClickListener. The click reports the
 * clicked view and the holder's current adapter position. The host then reads the chosen string
 * from its own copy of the list.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorel.massageapplication.R;

import java.util.List;

/**
 * 区县列表
 */
public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.MyViewHolder> {
    private List<String> mDatas;
    private Context mContext;
    private itemClickListener Listener;

    public AreaAdapter(Context context, List<String> datas) {
        mDatas = datas;
        mContext = context;
        // The Context is cast here, so passing one that does not implement itemClickListener
        // throws ClassCastException at construction.
        Listener = (itemClickListener) context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(mDatas.get(position));
        // The position is read with getAdapterPosition at click time, not captured from the bind
        // call, so it stays correct after items move. It can be -1 (NO_POSITION) while a change is
        // still pending.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener.onItemClickCity(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.gridview_item, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface itemClickListener {
        void onItemClickCity(View view, int position);
    }
}
