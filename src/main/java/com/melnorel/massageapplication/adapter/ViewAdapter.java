/*
 * Pages through a list of image path strings. Each page is a center-cropped ImageView that Glide
 * loads from the download URL, with loading_pic as both placeholder and fallback. The context and
 * list are inherited from BasePagerAdapter.
 */
package com.melnorel.massageapplication.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BasePagerAdapter;

import java.util.List;

public class ViewAdapter extends BasePagerAdapter<String> {
    public ViewAdapter(Context context, List<String> mDatas) {
        super(context, mDatas);
    }

    @Override
    public View onCreateView(int position) {
        ImageView imageView=new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String img=list.get(position);
        // Backslashes are stripped, so a\/b.jpg loads as a/b.jpg.
        if (img!=null){img=img.replace("\\","");}
        Glide.with(mContext).load("http://203.0.113.10:8080/massage/appdownload/download/"+img)
                .placeholder(R.drawable.loading_pic)
                .fallback(R.drawable.loading_pic)
                .crossFade().into(imageView);
        return imageView;
    }

    /*
    * 返回 PagerAdapter.POSITION_NONE，刷新时ViewPager会销毁并重新创建页面
    * */
    @Override
    public int getItemPosition(Object object) {
        // Each refresh treats every page as removed, so the ViewPager rebuilds its pages from the
        // current list.
        return PagerAdapter.POSITION_NONE;
    }
}
