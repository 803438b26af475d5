package com.baiiu.autoloopviewpager;

/** Small replacement for AutoLoopViewPager: an adapter that knows its number of real pages. */
public interface IRealAdapter {
    int getRealCount();
}
