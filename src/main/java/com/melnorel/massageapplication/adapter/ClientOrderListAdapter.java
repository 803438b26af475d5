/*
 * Binds a client's order rows with an avatar, the worker and service names, the unit price per
 * duration, the total, a remark, and a set of action labels chosen by the order status. Every bind
 * first hides all six action views and then shows only those the status allows, so a recycled row
 * never keeps another order's buttons. Clicks on cancel, comment, delete, reorder and the row body
 * are forwarded with the row's layout position to the Fragment passed to the constructor.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.OrderBean;
import com.melnorel.massageapplication.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *展示订单列表的适配器
 *
 */
public class ClientOrderListAdapter extends RecyclerView.Adapter<ClientOrderListAdapter.MyViewHolder>  {

    private Context mContext;
    private List<OrderBean.ListBean> mDatas = new ArrayList<>();
    private ClientOrderListAdapter.itemClickListener Listener;

    /**
     * The Fragment must implement itemClickListener, or the cast throws ClassCastException, and it
     * should be attached so getActivity returns its Activity rather than null.
     */
    public ClientOrderListAdapter(Fragment fragment, List<OrderBean.ListBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = fragment.getActivity();
        Listener = (ClientOrderListAdapter.itemClickListener) fragment;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final ClientOrderListAdapter.MyViewHolder holder, int position) {
        // Backslashes are removed from the image path before it is appended to the download base
        // URL, as in the worker list.
        String image=mDatas.get(position).getImg();
        if (image!=null){
            image=image.replace("\\","");
        }
        Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/"+image).error(R.drawable.pro_head)
                .placeholder(R.drawable.pro_head).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(
                new GlideCircleTransform(mContext)).crossFade().into(holder.iv_face);
        holder.tv_name.setText(mDatas.get(position).getJname());
        holder.tv_pro.setText(mDatas.get(position).getSname());
        // With money "98" and timelong "60" this shows "¥98元/60分钟"; both values are shown as
        // received, without formatting.
        holder.tv_money.setText("¥"+mDatas.get(position).getMoney()+"元"+"/"+
                mDatas.get(position).getTimelong()+"分钟");
        // The total is concatenated as received, so "196" shows as "合计¥196".
        holder.tv_sum.setText("合计¥"+ mDatas.get(position).getAllmoney());
        // A null remark clears whatever text this recycled row had before.
        if (mDatas.get(position).getRemark()!=null){
        holder.tv_remark.setText(mDatas.get(position).getRemark());} else {
        holder.tv_remark.setText("");}
        // All action views are hidden first because holders are recycled; the switch below then
        // turns on only the ones for this status.
        holder.tv_cancel.setVisibility(View.GONE);
        holder.tv_wait.setVisibility(View.GONE);
        holder.tv_ing.setVisibility(View.GONE);
        holder.tv_comment.setVisibility(View.GONE);
        holder.tv_del.setVisibility(View.GONE);
        holder.tv_again.setVisibility(View.GONE);

        // A status outside "0" to "6" leaves every action view hidden, and a null status makes the
        // String switch throw NullPointerException.
        switch (mDatas.get(position).getStatus()){
            case "0":// 可取消
                holder.tv_cancel.setVisibility(View.VISIBLE);
                break;
            case "1":// 待服务 可取消
                holder.tv_cancel.setVisibility(View.VISIBLE);
                holder.tv_wait.setVisibility(View.VISIBLE);
                break;
            case "2":// 服务中
                // The text is set again here because statuses "5" and "6" overwrite tv_ing with
                // their own labels.
                holder.tv_ing.setText("服务中");
                holder.tv_ing.setVisibility(View.VISIBLE);
                break;
            case "3":// 已服务 可评论
                holder.tv_comment.setVisibility(View.VISIBLE);
                break;
            case "4":// 已评论 可删除、再次下单
                holder.tv_del.setVisibility(View.VISIBLE);
                holder.tv_again.setVisibility(View.VISIBLE);
                break;
            case "5":// 已取消 可删除
                holder.tv_del.setVisibility(View.VISIBLE);
                // tv_ing is reused as a status label, so its text changes for statuses 5 and 6.
                holder.tv_ing.setText("已取消");
                holder.tv_ing.setVisibility(View.VISIBLE);
                break;
            case "6":// 已删除
                holder.tv_ing.setText("已删除");
                holder.tv_ing.setVisibility(View.VISIBLE);
                break;

        }
        // Listeners are attached whatever the status; a GONE view cannot be tapped, so only the
        // actions made visible above can fire.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it matches the current layout if items
                // were inserted or removed after this bind.
                int n=holder.getLayoutPosition();
                Listener.onCancelClick(v,n);
            }
        });
        holder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n=holder.getLayoutPosition();
                Listener.onCommentClick(v,n);
            }
        });
        holder.tv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n=holder.getLayoutPosition();
                Listener.onDelClick(v,n);
            }
        });
        holder.tv_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n=holder.getLayoutPosition();
                Listener.onAgainClick(v,n);
            }
        });
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n=holder.getLayoutPosition();
                Listener.onItemClick(v,n);
            }
        });
    }


    @Override
    public ClientOrderListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false; RecyclerView attaches the inflated row itself.
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_client_order_layout, parent, false);
        ClientOrderListAdapter.MyViewHolder holder = new ClientOrderListAdapter.MyViewHolder(item);
        return holder;
    }
    /**
     * Holds every child view of one order row, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout ll_content;
        private ImageView iv_face;
        private TextView tv_name;
        private TextView tv_pro;
        private TextView tv_money;
        private TextView tv_sum;
        private TextView tv_remark;
        private TextView tv_wait;
        private TextView tv_del;
        private TextView tv_again;
        private TextView tv_comment;
        private TextView tv_cancel;
        private TextView tv_ing;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content=(LinearLayout)itemView.findViewById(R.id.ll_content);
            iv_face=(ImageView)itemView.findViewById(R.id.iv_face);
            tv_name =(TextView)itemView.findViewById(R.id.tv_name);
            tv_pro=(TextView)itemView.findViewById(R.id.tv_pro);
            tv_money=(TextView)itemView.findViewById(R.id.tv_money);
            tv_sum=(TextView)itemView.findViewById(R.id.tv_sum);
            tv_remark=(TextView)itemView.findViewById(R.id.tv_remark);
            tv_wait=(TextView)itemView.findViewById(R.id.tv_wait);
            tv_del=(TextView)itemView.findViewById(R.id.tv_del);
            tv_again=(TextView)itemView.findViewById(R.id.tv_again);
            tv_comment=(TextView)itemView.findViewById(R.id.tv_comment);
            tv_cancel=(TextView)itemView.findViewById(R.id.tv_cancel);
            tv_ing=(TextView)itemView.findViewById(R.id.tv_ing);
        }
    }
    /**
     * Each callback gets the clicked view and the layout position, which the implementer uses to
     * find the order in its own list.
     */
    public interface itemClickListener{
        //取消订单
        public void onCancelClick(View v, int position);
       //已评论或已取消  删除
        public void onDelClick(View v, int position);
        //已服务  评论
        public void onCommentClick(View v, int position);
        //再次下单
        public void onAgainClick(View v, int position);
        public void onItemClick(View v, int position);
    }
}
