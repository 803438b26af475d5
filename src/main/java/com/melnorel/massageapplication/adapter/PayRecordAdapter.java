/*
 * Shows recharge records, one row each with the creation time, the type string and the amount. It
 * only reads from the list shared with the caller. The constructor casts the context to
 * itemClickListener, so the context must implement it.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class PayRecordAdapter extends RecyclerView.Adapter<PayRecordAdapter.MyViewHolder> {

    private List<RecordBean.ListBean> mDatas = new ArrayList<RecordBean.ListBean>();
    private Context mContext;
    private PayRecordAdapter.itemClickListener Listener;

    public PayRecordAdapter(Context context, List<RecordBean.ListBean> datas) {
        mDatas = datas;
        mContext = context;
        // Fails with ClassCastException if the context does not implement
        // PayRecordAdapter.itemClickListener.
        Listener = (itemClickListener) context;
    }

    @Override
    public int getItemCount() {
        // One row per record, with no header row.
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.tv_time.setText(mDatas.get(position).getCrttm());
        // The type is shown exactly as the server gave it, without mapping.
        holder.paytype.setText(mDatas.get(position).getType());
        // Example: money "50" displays as "充值¥50 元".
        holder.tv_money.setText("充值¥" + mDatas.get(position).getMoney() + " 元");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pay_record, parent, false);
        PayRecordAdapter.MyViewHolder holder = new PayRecordAdapter.MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time, paytype, tv_money;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            paytype = (TextView) itemView.findViewById(R.id.paytype);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }

    public interface itemClickListener {
        public void onItemClick(View view, int position);
    }
}
