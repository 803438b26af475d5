/*
 * Generic PagerAdapter in which each page is a View built by the subclass's onCreateView, and that
 * View also serves as the page's key. instantiateItem adds the View to the container,
 * isViewFromObject compares by identity, and destroyItem removes it. setList replaces the data and
 * notifies the pager.
 */
package com.melnorel.massageapplication.base;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器基类
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {
    protected Context mContext;
    protected List<T> list;

    public BasePagerAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    public abstract View onCreateView(int position);

    public int getRealCount() {
        // A null list counts as zero pages, so getCount is 0 until a list is supplied.
        return list == null ? 0 : list.size();
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getRealCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = onCreateView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
