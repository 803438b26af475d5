/*
 * Feeds a RecyclerView with one header row that shows a worker's profile, followed by one row per
 * entry in the supplied list. The header reads all of its values from the extras of the Intent
 * that launched the hosting Activity. Position 0 always maps to view type 1 and TopViewHolder, and
 * positions 1..n map to view type 0 and MyViewHolder, so a list index is always the adapter
 * position minus one. Taps on a row's minus, plus and body views are forwarded to the hosting
 * Activity through itemClickListener. Header taps open either the comment screen or the image
 * viewer.
 */
package com.melnorel.massageapplication.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.WokerJNBean;
import com.melnorel.massageapplication.ui.workerui.CommentActivity;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.view.ImageEyeActivity;

import java.util.ArrayList;
import java.util.List;

public class WorkerJNListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * After construction this holds the same list object the caller passed in, so the caller's
     * changes show up here once the adapter is notified.
     */
    private List<WokerJNBean.listBean> mDatas = new ArrayList<>();
    /**
     * Set by casting the Activity, so an Activity that does not implement itemClickListener fails
     * with a ClassCastException in the constructor.
     */
    private itemClickListener Listener;
    private Activity mActivity;
    private Context mContext;
    private int count = 0;
    /**
     * One Activity serves two roles: as mActivity for getIntent and startActivity, and as mContext
     * for inflation, Glide and resources.
     */
    public WorkerJNListAdapter(Activity context, List<WokerJNBean.listBean> list){
        mDatas = list;
        mContext = context;
        mActivity = context;
        Listener=(itemClickListener)context;
    }
    /**
     * The pos passed to each callback is already a list index with the header removed, so the
     * Activity can use it directly on its own list.
     */
    public interface itemClickListener{
        void onItemClick(View v, int pos);
        void onDelItemClick(View v, int pos);
        void onAddItemClick(View v, int pos);
    }

    /**
     * The extra slot is the header row, so an empty list still yields one row.
     */
    @Override    public int getItemCount() {
        return mDatas.size()+1;
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets type 1; onCreateViewHolder uses this value to choose the layout.
        if (position==0){
            return 1;
        }else{
            return 0;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TopViewHolder){
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // The header expects string extras under the keys read below; numeric-looking values
            // such as age, star or ordernum are also read as strings.
            Bundle bundle = mActivity.getIntent().getExtras();
            String url =bundle.getString("face");
            // Backslashes are stripped from the path, so an escaped path such as a\/b.jpg becomes
            // a/b.jpg before it is appended to the download prefix.
            if (url!=null)url = url.replace("\\","");
            // Glide shows default_heard while the image loads and again on failure, crops the
            // result to a circle and caches it on disk.
            Glide.with(mContext).load("http://203.0.113.1:8080/massage/appdownload/download/"+url).error(R.drawable.default_heard).placeholder(R.drawable.default_heard).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new GlideCircleTransform(mContext)).crossFade().into(topViewHolder.iv_face);
            topViewHolder.tv_name.setText(bundle.getString("name"));
            topViewHolder.tv_age.setText(bundle.getString("age")+"岁");
            String address = bundle.getString("address");
            // The country name is removed from the address before display, and an ellipsis is then
            // appended to whatever remains.
            if (address.contains("中国")){
                address = address.replace("中国","");
            }
            topViewHolder.tv_address.setText(address+"...");
            topViewHolder.tv_distance.setText(bundle.getString("distance"));
            topViewHolder.tv_exp.setText(bundle.getString("worktm")+"年经验");
            // Maps the status code to a label and style: "0" means not taking orders (gray), "1"
            // means in service (red background with title-bar colored text), and "2" means taking
            // orders (green). Any other code leaves tv_state as the layout inflated it.
            switch (bundle.getString("flag")){
                case "0":
                    //不接单
                    topViewHolder.tv_state.setText("不接单");
                    topViewHolder.tv_state.setBackgroundResource(R.drawable.btn_gray_status);
                    topViewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    break;
                case "1":
                    //服务中
                    topViewHolder.tv_state.setText("服务中");
                    topViewHolder.tv_state.setBackgroundResource(R.drawable.btn_red_status);
                    topViewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_title_bar));
                    break;
                case "2":
                    //可接单
                    topViewHolder.tv_state.setText("可接单");
                    topViewHolder.tv_state.setBackgroundResource(R.drawable.btn_green_status);
                    topViewHolder.tv_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
                    break;
            }
            // Order count, view count, introduction, highlight comment and comment count are shown
            // as received, with unit suffixes added where needed.
            topViewHolder.tv_count.setText(bundle.getString("ordernum")+"单");
            topViewHolder.tv_sum.setText(bundle.getString("brower"));
            topViewHolder.tv_intro.setText(bundle.getString("introduce"));
            topViewHolder.tv_comment.setText(bundle.getString("discontent"));
            topViewHolder.tv_comment_count.setText(bundle.getString("discount")+"人评论");
            // The star string is parsed as a float, so "4.5" fills four and a half stars.
            topViewHolder.rb_bar.setRating(Float.parseFloat(bundle.getString("star")));
            topViewHolder.tv_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole profile bundle is forwarded unchanged, so CommentActivity receives
                    // the same keys this header read.
                    Intent intent = new Intent(mActivity, CommentActivity.class);
                    intent.putExtras(bundle);
                    mActivity.startActivity(intent);
                }
            });

            // The final copy lets the click listener capture url, because url itself is reassigned
            // on the line that strips backslashes.
            final String finalUrl = url;
            topViewHolder.iv_face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image viewer receives a one-element list holding the cleaned relative
                    // path, not the full download address used by Glide, with index 0 selecting
                    // that single image.
                    ArrayList<String> imgList = new ArrayList<String>();
                    imgList.add(finalUrl);
                    Intent intent = new Intent(mContext, ImageEyeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("image_urls", imgList);// 图片url地址的list
                    bundle.putInt("image_index", 0);// 指定是第几张图片
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }else if (holder instanceof MyViewHolder) {
            // Shifts past the header; for example, adapter position 3 binds mDatas.get(2).
            final int index = position - 1;
            MyViewHolder viewHolder = (MyViewHolder) holder;
            String url = mDatas.get(index).getImg();
            if (url!=null) url = url.replace("\\","");
            // Same loading pipeline as the header avatar, but it uses pro_head as both the
            // placeholder and the error image.
            Glide.with(mContext).load("http://203.0.113.1:8080/massage/appdownload/download/" + url).error(R.drawable.pro_head).placeholder(R.drawable.pro_head).diskCacheStrategy(DiskCacheStrategy.ALL).bitmapTransform(new GlideCircleTransform(mContext)).crossFade().into(viewHolder.iv_face);
            viewHolder.tv_name.setText(mDatas.get(index).getName());
            viewHolder.tv_time.setText(mDatas.get(index).getTmlong()+"分钟");
            viewHolder.tv_money.setText(mDatas.get(index).getPermoney()+"元/人次");
            // Concatenating with an empty string turns the numeric buy count into text for
            // setText.
            viewHolder.tv_count.setText(mDatas.get(index).getBuyCount()+"");
            viewHolder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (count > 0) {
                        count--;
                        mDatas.get(index).setBuyCount(count);
                    }
                }
            });

            viewHolder.btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    count++;
                    mDatas.get(index).setBuyCount(count);
                }
            });

            viewHolder.btn_minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is computed when the click happens, from the holder's current
                    // layout position minus the header, so it stays correct even if rows have
                    // moved since binding.
                    int n=holder.getLayoutPosition()-1;
                    Listener.onDelItemClick(v,n);
                }
            });
            viewHolder.btn_plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n=holder.getLayoutPosition()-1;
                    Listener.onAddItemClick(v,n);
                }
            });
            // A tap on the row body reports the same header-adjusted index to onItemClick.
            viewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int n=holder.getLayoutPosition()-1;
                    Listener.onItemClick(v,n);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType==1){
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_workerdetail_top_item, parent, false);
            holder = new TopViewHolder(view);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.item_worker_jn_list, parent, false);
            holder = new MyViewHolder(view);
        }
        return holder;

    }

    /**
     * Caches the list-row views once per inflated view, so rebinding avoids repeated findViewById
     * lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_face;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_money;
        private Button btn_minus;
        private TextView tv_count;
        private Button btn_plus;
        private LinearLayout ll_content;
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_content = (LinearLayout) itemView.findViewById(R.id.ll_content);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            btn_minus = (Button) itemView.findViewById(R.id.btn_minus);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            btn_plus = (Button) itemView.findViewById(R.id.btn_plus);
        }
    }

    /**
     * Caches the header views, which are looked up by id in layout_workerdetail_top_item.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_face; // 头像
        private TextView tv_name; // 姓名
        private TextView tv_age; // 年龄
        private TextView tv_distance; // 距离
        private TextView tv_address;// 地址
        private TextView tv_level;
        private TextView tv_exp;
        private TextView tv_state; // 当前状态
        private TextView tv_count; // 服务单量
        private TextView tv_sum; // 浏览次数
        private TextView tv_intro;// 个人介绍
        private TextView tv_comment; // 亮点
        private RatingBar rb_bar; // 评分
        private TextView tv_comment_count; // 评论人数
        private TextView tv_all; // 查看全部评论
        public TopViewHolder(View itemView) {
            super(itemView);
            iv_face = (ImageView) itemView.findViewById(R.id.iv_face);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_age = (TextView) itemView.findViewById(R.id.tv_age);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            tv_level = (TextView) itemView.findViewById(R.id.tv_level);
            tv_exp = (TextView) itemView.findViewById(R.id.tv_exp);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            tv_sum = (TextView) itemView.findViewById(R.id.tv_sum);
            tv_intro = (TextView) itemView.findViewById(R.id.tv_intro);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            rb_bar = (RatingBar) itemView.findViewById(R.id.rb_bar);
            tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
            tv_all = (TextView) itemView.findViewById(R.id.tv_all);
        }
    }

}
