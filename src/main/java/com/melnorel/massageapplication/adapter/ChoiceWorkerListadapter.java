/*
 * Fills each row of a worker selection list with a round avatar loaded through Glide, the name, a
 * star rating, the distance from the user's saved location and a coloured availability badge. The
 * adapter keeps the caller's list by reference, and onBindViewHolder writes each computed distance
 * string back into that list's items. Clicks go two ways: the avatar opens ImageEyeActivity
 * showing that one image, and the rest of the row is reported to the Context, which the
 * constructor casts to itemClickListener.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.WorkerListBean;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.view.ImageEyeActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *选择服务人员列表的适配器
 *
 */
public class ChoiceWorkerListadapter extends RecyclerView.Adapter<ChoiceWorkerListadapter.MyViewHolder> {

    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument, which is assigned as is, so the
     * caller and the adapter share one list.
     */
    private List<WorkerListBean.ListBean> mDatas = new ArrayList<>();
    private itemClickListener Listener;

    public ChoiceWorkerListadapter(Context mContext, List<WorkerListBean.ListBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
        // The Context passed in must implement itemClickListener, or this cast throws
        // ClassCastException while the adapter is being built.
        Listener=(itemClickListener) mContext;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Backslashes are removed before the path is appended to the download base URL; for
        // example "img\/face.jpg" becomes "img/face.jpg".
        String image=mDatas.get(position).getFace();
        if (image!=null){
            image=image.replace("\\","");
        }
        // The same default_heard drawable serves as placeholder and error image, and
        // GlideCircleTransform turns the result into the round avatar.
        Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/"+image).error(R.drawable.default_heard)
                .placeholder(R.drawable.default_heard).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(
                new GlideCircleTransform(mContext)).crossFade().into(holder.iv_face);
        holder.tv_name.setText(mDatas.get(position).getName());
        // The star value must be a numeric string; "4.5" shows four and a half stars, while null
        // or non-numeric text makes parseFloat throw.
        holder.rb_bar.setRating(Float.parseFloat(mDatas.get(position).getStar()));

        // Distance is shown only when both saved user coordinates and both worker coordinates are
        // non-empty; otherwise the view is cleared.
        if (SharedPrefusUtil.getValue(mContext,"User","lon","").length()>0
                &&SharedPrefusUtil.getValue(mContext,"User","lat","").length()>0
                &&mDatas.get(position).getLon().length()>0
                &&mDatas.get(position).getLat().length()>0){
       //解析保存的用户经纬度
        String strlon=SharedPrefusUtil.getValue(mContext,"User","lon","");
        // Saved coordinates may contain a degree sign and an apostrophe; "116°35'" is parsed as
        // 116.35.
        double longitude=Double.parseDouble(strlon.replace("°",".").replace("'",""));
        String strlat=SharedPrefusUtil.getValue(mContext,"User","lat","");
        double latitude=Double.parseDouble(strlat.replace("°",".").replace("'",""));
        double longitude1=Double.parseDouble(mDatas.get(position).getLon());
        double latitude1=Double.parseDouble(mDatas.get(position).getLat());
        // LatLng takes latitude first, and the result is treated as metres, since it is divided by
        // 1000 for the km label.
        double strDistance= DistanceUtil.getDistance(new LatLng(latitude,longitude),new LatLng(latitude1,longitude1));
      //保留两位小数
            DecimalFormat df = new DecimalFormat("0.00");
            // For example 2345.6 becomes 2.3456 and then "2.35km"; DecimalFormat rounds half-even
            // by default.
            holder.tv_distance.setText(df.format(strDistance/1000)+"km"); //转换为千米
            // The same string is stored on the item, so code that reads the shared list sees the
            // distance last shown for that row.
            mDatas.get(position).setDistance(df.format(strDistance/1000)+"km");
        } else {
            // Clearing is needed because a recycled holder would otherwise keep another worker's
            // distance.
            holder.tv_distance.setText("");
        }
        //区分0 不接单，1 服务中 2 可接单
        switch (mDatas.get(position).getFlag()){
            case "0":
                holder.tv_state.setText("不接单");
                holder.tv_state.setBackgroundResource(R.drawable.btn_gray_status);
                holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
                break;
            case "1":
                holder.tv_state.setText("服务中");
                holder.tv_state.setBackgroundResource(R.drawable.btn_red_status);
                holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_title_bar));
                break;
            case "2":
                holder.tv_state.setText("可接单");
                holder.tv_state.setBackgroundResource(R.drawable.btn_green_status);
                holder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
                break;

        }
        // The avatar preview is attached only when the face path is not null; the row click always.
        if (image!=null){
            // The anonymous listener needs a final copy, and it receives the cleaned relative
            // path, not the full download URL.
            final String finalImage=image;
            holder.iv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.add(finalImage);
                    Intent it = new Intent(mContext, ImageEyeActivity.class);
                    Bundle data = new Bundle();
                    data.putStringArrayList("image_urls", imgList);
                    data.putInt("image_index", 0);
                    it.putExtras(data);
                    mContext.startActivity(it);
                }
            });
        }
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, so it reflects the current layout
                // even if items moved after this bind.
                int n=holder.getLayoutPosition();
                Listener.onItemClick(v,n);
            }
        });

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_choice_worker_list, parent, false);
        MyViewHolder holder = new MyViewHolder(item);
        return holder;
    }
    /**
     * Looks up the child views once per holder, so later binds only set their content.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout ll_content;
        private ImageView iv_face;
        private TextView tv_name;
        private RatingBar rb_bar;
        private TextView tv_distance;
        private TextView tv_state;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content=(LinearLayout)itemView.findViewById(R.id.ll_content);
            iv_face=(ImageView)itemView.findViewById(R.id.iv_face);
            tv_name =(TextView)itemView.findViewById(R.id.tv_name);
            rb_bar=(RatingBar)itemView.findViewById(R.id.rb_bar);
            tv_distance=(TextView)itemView.findViewById(R.id.tv_distance);
            tv_state=(TextView)itemView.findViewById(R.id.tv_state);
        }
    }
    /**
     * Implemented by the Context given to the constructor; position is the holder's layout
     * position at click time.
     */
    public interface itemClickListener{
        public void onItemClick(View v, int position);
    }
}
