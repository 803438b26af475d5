/*
 * Binds each ReceivingBean.listBean to an item_receiving row, filling three TextViews with its tm,
 * name and allmoney strings. Row clicks go to the Context, which must implement itemClickListener.
 * The holder looks up its TextViews once when it is created, so binding only sets text.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.ReceivingBean;

import java.util.List;

/**
 * 月度接单收入
 */
public class ReceivingAdapter extends RecyclerView.Adapter<ReceivingAdapter.MyViewHolder> {
    private List<ReceivingBean.listBean> mDatas;
    private Context mContext;
    private itemClickListener Listener;

    public ReceivingAdapter(Context context, List<ReceivingBean.listBean> datas) {
        mDatas = datas;
        mContext = context;
        // A Context without itemClickListener fails here with ClassCastException.
        Listener = (itemClickListener) context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // All three values are Strings and are shown exactly as stored; a null value shows as
        // empty text.
        holder.tv_time.setText(mDatas.get(position).getTm());
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.tv_money.setText(mDatas.get(position).getAllmoney());
        // The index comes from getAdapterPosition when clicked, not from the bound position, so it
        // matches the current list order.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_receiving, parent, false));
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are found once in the constructor, so each rebind reuses them instead of calling
         * findViewById again.
         */
        private TextView tv_time, tv_name, tv_money;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }

    public interface itemClickListener {
        void onItemClick(View view, int position);
    }
}
