/*
 * Shows a list of named entries, each with a checkbox whose state comes from status: "0" is
 * unchecked and any other value is checked. A tap on the row or on the checkbox reaches the
 * context's onItemClick with the holder's current layout position. The context must implement
 * itemClickListener. The list is shared with the caller.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.GetJsJnListBean;

import java.util.ArrayList;
import java.util.List;

public class GetJsJnListAdapter extends RecyclerView.Adapter<GetJsJnListAdapter.MyViewHolder> {

    private List<GetJsJnListBean.ListBean> mDatas = new ArrayList<GetJsJnListBean.ListBean>();
    private Context mContext;
    private GetJsJnListAdapter.itemClickListener Listener;

    public GetJsJnListAdapter(Context context, List<GetJsJnListBean.ListBean> datas) {
        mDatas = datas;
        mContext = context;
        // The cast requires the context to implement GetJsJnListAdapter.itemClickListener.
        Listener = (itemClickListener) context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_name.setText(mDatas.get(position).getName());
        // Binding always resets the box from status, so a toggle the user made stays only if the
        // listener updates status before the row is rebound.
        if (mDatas.get(position).getStatus().equals("0")) {
            holder.cb_check.setChecked(false);
        } else {
            holder.cb_check.setChecked(true);
        }

        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                Listener.onItemClick(v, n);
            }
        });

        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the checkbox tap through the row's listener, so both tap targets report to
                // onItemClick the same way; the box has already toggled its own visual state by
                // then.
                holder.ll_content.callOnClick();
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_jn_set, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private CheckBox cb_check;
        private LinearLayout ll_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            cb_check = (CheckBox) itemView.findViewById(R.id.cb_check);
        }
    }

    public interface itemClickListener {
        public void onItemClick(View view, int position);
    }
}
