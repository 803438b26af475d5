package com.baiiu.autoloopviewpager.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.baiiu.autoloopviewpager.AutoLoopViewPager;

/** Small replacement for AutoLoopViewPager's indicator: one dot a page, the current one white. */
public class AnimatorCircleIndicator extends LinearLayout {
    private AutoLoopViewPager viewPager;

    public AnimatorCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(AutoLoopViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            // Dots change colour at once here, unlike the library's indicator, which animates the
            // change.
            d.setColor(i == position % getChildCount() ? Color.WHITE : Color.GRAY);
            getChildAt(i).setBackground(d);
        }
    }
}
