/*
 * Shows review rows with the reviewer name, the text, the time, a star rating and an optional
 * horizontal strip of rounded thumbnails built from a semicolon-separated image list. On each bind
 * the thumbnails are inflated by hand into the row's inner LinearLayout, and the strip is hidden
 * when the item has no images. The adapter keeps the caller's list by reference and reads it by
 * position.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.bean.CommentListBean;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 *
 *评价列表的适配器
 *
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.MyViewHolder>  {

    private Context mContext;
    private List<CommentListBean.listBean> mDatas = new ArrayList<>();
    private itemClickListener Listener;

    public CommentListAdapter(Context mContext, List<CommentListBean.listBean> mDatas) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        holder.tv_name.setText(mDatas.get(position).getName());
        holder.tv_content.setText(mDatas.get(position).getContent());
        holder.tv_time.setText(mDatas.get(position).getCrttm());
        // The star value must be numeric text; "3" shows three stars, while null or non-numeric
        // text makes parseFloat throw.
        holder.rb_bar.setRating(Float.parseFloat(mDatas.get(position).getStar()));
        if (mDatas.get(position).getImgs()!=null){
            // For example "a.jpg;b.jpg" gives two thumbnails, and "a.jpg;" gives one, because
            // split drops trailing empty strings.
            String images[]= mDatas.get(position).getImgs().split(";");
            LayoutInflater mInflater=LayoutInflater.from(mContext);
            // The length is zero only when the string holds nothing but separators, such as ";".
            if (images.length>0){
                // Thumbnails from the holder's previous bind are removed first; without this a
                // recycled row would keep adding images to the old ones.
                holder.ll_content.removeAllViews();
                for (int i=0;i<images.length;i++) {
                    // The HorizontalScrollView is passed only to supply layout parameters; the
                    // view is added to ll_content below.
                    View view = mInflater.inflate(R.layout.item_horizontal, holder.horizontal, false);
                    ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
                    String strImge=images[i];
                    if(strImge!=null){
                        strImge=strImge.replace("\\","");
                    }
                        // Each thumbnail gets corners of radius 25 with no margin and shows
                        // pro_head while loading.
                        Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/"+strImge).placeholder(R.drawable.pro_head)
                                .fallback(R.drawable.pro_head).bitmapTransform(new RoundedCornersTransformation(mContext,25,0))
                                .crossFade().into(imageView);
                    holder.ll_content.addView(view);
                }
                // The strip is shown only after all of this item's thumbnails have been added.
                holder.horizontal.setVisibility(View.VISIBLE);
            }else {
                holder.horizontal.setVisibility(View.GONE);
            }
        }else {
            // Thumbnails left from an earlier bind stay inside ll_content but are hidden with the
            // strip, and the next bind that has images clears them.
            holder.horizontal.setVisibility(View.GONE);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(mContext).inflate(R.layout.item_other_comment, parent, false);
        MyViewHolder holder = new MyViewHolder(item);
        return holder;
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        private RatingBar rb_bar;
        private TextView tv_content;
        private TextView tv_time;
        private HorizontalScrollView horizontal;
        private LinearLayout ll_content;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name =(TextView)itemView.findViewById(R.id.tv_name);
            rb_bar=(RatingBar)itemView.findViewById(R.id.rb_bar);
            tv_content=(TextView)itemView.findViewById(R.id.tv_content);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            horizontal=(HorizontalScrollView)itemView.findViewById(R.id.horizontal);
            ll_content=(LinearLayout)itemView.findViewById(R.id.ll_content);
        }
    }
    public interface itemClickListener{
        public void onItemClick(View v, int position);
    }
}
