/*
 * Reuses the PayRecordAdapter row for RecordBean.ListBean items. After the superclass binds a row,
 * this class rewrites tv_money as a spend amount.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.RecordBean;

import java.util.List;

/**
 * 消费记录：与充值记录同一行布局，金额显示为消费
 */
public class RecordAdapter extends PayRecordAdapter {
    private List<RecordBean.ListBean> mDatas;

    public RecordAdapter(Context context, List<RecordBean.ListBean> datas) {
        super(context, datas);
        mDatas = datas;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The superclass binds first so that this text is the last write to tv_money; a money
        // value of "30" becomes "消费¥30 元".
        super.onBindViewHolder(holder, position);
        ((TextView) holder.itemView.findViewById(R.id.tv_money)).setText("消费¥" + mDatas.get(position).getMoney() + " 元");
    }

    public interface itemClickListener extends PayRecordAdapter.itemClickListener {
    }
}
