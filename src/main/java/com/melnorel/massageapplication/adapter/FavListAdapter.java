/*
 * Lists favourited workers, one row per entry. Each row shows a circular avatar loaded from the
 * server, the name, a star rating, the services, an order count and the brower value. Taps on the
 * row body and on the delete text both go to the context, which must implement itemClickListener,
 * with the holder's current layout position. The adapter never changes the list itself.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.WorkerListBean;
import com.melnorel.massageapplication.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class FavListAdapter extends RecyclerView.Adapter<FavListAdapter.MyViewHolder> {

    private List<WorkerListBean.ListBean> mDatas = new ArrayList<WorkerListBean.ListBean>();
    private Context mContext;
    private FavListAdapter.itemClickListener Listener;

    public FavListAdapter(Context context, List<WorkerListBean.ListBean> datas) {
        mDatas = datas;
        mContext = context;
        // Set by casting the context, so the context must implement
        // FavListAdapter.itemClickListener or construction throws ClassCastException.
        Listener = (FavListAdapter.itemClickListener) context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // A null face skips the backslash stripping and is concatenated as-is.
        String image = mDatas.get(position).getFace();
        if (image != null) {
            image = image.replace("\\", "");
        }
        // Caches both the full image and its resized versions on disk, and shows default_heard
        // while loading or on error.
        Glide.with(mContext)
                .load("http://203.0.113.10:8080/massage/appdownload/download/" + image)
                .error(R.drawable.default_heard)//异常
                .placeholder(R.drawable.default_heard)//占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存全尺寸图片和缩略图
                .bitmapTransform(new GlideCircleTransform(mContext))//图片边缘切割效果
                .crossFade()
                .into(holder.iv_face);

        holder.tv_name.setText(mDatas.get(position).getName());
        // star must be numeric text such as "4.5" for parseFloat.
        holder.rb_bar.setRating(Float.parseFloat(mDatas.get(position).getStar()));
        holder.tv_pro.setText("服务项目：" + mDatas.get(position).getService());
        // Example: ordernum "12" displays as "12单".
        holder.tv_count.setText(mDatas.get(position).getOrdernum() + "单");
        holder.tv_sum.setText(mDatas.get(position).getBrower());
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than captured at bind, so the position stays current
                // after rows shift.
                int n = holder.getLayoutPosition();
                Listener.onItemClick(v, n);
            }
        });
        holder.tv_delFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int n = holder.getLayoutPosition();
                // This only reports the tap; to remove the row the listener must change the list
                // and notify the adapter.
                Listener.delItemClick(v, n);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_colect, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_face;
        private TextView tv_name, tv_delFav, tv_pro, tv_count, tv_sum;
        private RatingBar rb_bar;
        private LinearLayout ll_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            rb_bar = (RatingBar) itemView.findViewById(R.id.rb_bar);
            tv_pro = (TextView) itemView.findViewById(R.id.tv_pro);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);
            tv_delFav = (TextView) itemView.findViewById(R.id.tv_delFav);
        }
    }

    public interface itemClickListener {
        public void onItemClick(View view, int position);

        public void delItemClick(View view, int position);
    }
}
