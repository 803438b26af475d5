package com.baiiu.autoloopviewpager.loopvp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** Small replacement for AutoLoopViewPager: the pager whose page listener the app implements. */
public class LoopViewPager extends ViewPager {

    /**
     * Behaves as a plain ViewPager in this stub, with no wrap-around past the last page, unlike
     * the library's LoopViewPager.
     */
    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
