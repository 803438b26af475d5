/*
 * Lists a fragment's orders in a RecyclerView with one row per entry of mDatas and no header, so a
 * layout position is also the data index. Each bind first hides the optional labels, then shows
 * the status text and delete button that the order's status calls for. Taps on a row and on its
 * delete and cancel buttons go to the hosting fragment, which must implement itemClickListener.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.OrderBean;

import java.util.ArrayList;
import java.util.List;

public class WorkerOrderListAdapter extends RecyclerView.Adapter<WorkerOrderListAdapter.MyViewHolder> {
    private Context mContext;
    private List<OrderBean.ListBean> mDatas = new ArrayList<>();
    private itemClickListener Listener;

    /**
     * Keeps the caller's list by reference; the cast throws ClassCastException if the fragment
     * does not implement itemClickListener.
     */
    public WorkerOrderListAdapter(Fragment fragment, List<OrderBean.ListBean> list) {
        this.mDatas = list;
        mContext = fragment.getActivity();
        Listener = (itemClickListener) fragment;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Prefixes the creation time with the label for order time; the total below is prefixed
        // with ¥.
        holder.tv_crtime.setText("下单时间" + mDatas.get(position).getCrttm());
        holder.tv_address.setText(mDatas.get(position).getAddress());
        holder.tv_name.setText(mDatas.get(position).getSname());
        holder.tv_workTime.setText(mDatas.get(position).getStm());
        holder.tv_sum.setText("¥" + mDatas.get(position).getAllmoney());
        // Hidden first because rows are recycled; without this a row could keep labels shown for a
        // previous order.
        holder.tv_cancel.setVisibility(View.GONE);
        holder.tv_del.setVisibility(View.GONE);
        holder.tv_state.setVisibility(View.GONE);
        holder.tv_yetcancel.setVisibility(View.GONE);
        // "1" is waiting for service, "2" in service, "3" awaiting review, "4" completed and "5"
        // cancelled. Only 4 and 5 show the delete button, 5 also shows the cancelled marker, and
        // an unknown status leaves all four labels hidden.
        switch (mDatas.get(position).getStatus()) {
            case "1":
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("待服务");
                break;
            case "2":
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("服务中");
                break;
            case "3":
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("待评价");
                break;
            case "4":
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("已完成");
                holder.tv_del.setVisibility(View.VISIBLE);
                break;
            case "5":
                holder.tv_yetcancel.setVisibility(View.VISIBLE);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_state.setText("已取消");
                holder.tv_del.setVisibility(View.VISIBLE);
                break;

        }
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so the index
                // stays right after items shift.
                int n = holder.getLayoutPosition();
                Listener.onCancelClick(v, n);

            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                Listener.onDelClick(v, n);
            }
        });
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                Listener.onItemClick(v, n);
            }
        });


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        View view;


        // Every row uses the same layout, and viewType is not used.
        view = LayoutInflater.from(mContext).inflate(R.layout.item_order_other_layout, parent, false);
        holder = new MyViewHolder(view);


        return holder;
    }


    /**
     * Looks up every row view once when the row is inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_content;
        private TextView tv_crtime, tv_state, tv_address, tv_name, tv_workTime, tv_sum, tv_wait, tv_del,
         tv_again,tv_comment,tv_cancel,tv_ing,tv_yetcancel;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_crtime = (TextView) itemView.findViewById(R.id.tv_crtime);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_workTime = (TextView) itemView.findViewById(R.id.tv_workTime);
            tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);
            tv_wait = (TextView) itemView.findViewById(R.id.tv_wait);
            tv_del = (TextView) itemView.findViewById(R.id.tv_del);
            tv_again = (TextView) itemView.findViewById(R.id.tv_again);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            tv_cancel = (TextView) itemView.findViewById(R.id.tv_cancel);
            tv_ing = (TextView) itemView.findViewById(R.id.tv_ing);
            tv_yetcancel = (TextView) itemView.findViewById(R.id.tv_yetcancel);

        }
    }


    //define interface
    public interface itemClickListener {
        /**
         * The int passed to each method is the row's layout position, which equals its index in
         * mDatas.
         */
        void onItemClick(View view, int postion);

        void onDelClick(View view, int postion);

        void onCancelClick(View view, int postion);

    }
}
