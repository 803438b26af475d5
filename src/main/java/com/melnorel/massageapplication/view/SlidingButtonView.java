/*
 * Horizontal scroll row whose only child is a ViewGroup holding the content followed by a delete
 * button; sliding left reveals the button. On release the row snaps open or shut depending on
 * whether at least half the button is showing. The listener hears of every touch-down or move and
 * of every opening.
 */
package com.melnorel.massageapplication.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左滑显示删除按钮的条目：内容之后的最后一个子控件为删除按钮
 */
public class SlidingButtonView extends HorizontalScrollView {
    private IonSlidingButtonListener listener;
    private boolean open = false;

    public SlidingButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        this.listener = listener;
    }

    private int menuWidth() {
        // Assumes child 0 is a ViewGroup whose last child is the button; the width it returns is 0
        // before layout.
        ViewGroup content = (ViewGroup) getChildAt(0);
        View button = content.getChildAt(content.getChildCount() - 1);
        return button.getWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onDownOrMove(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with a 160px button, releasing at scrollX 80 or more opens the row and
                // at 79 or less closes it.
                if (getScrollX() >= menuWidth() / 2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                // Returning true skips the superclass's own release handling, such as a fling, so
                // it does not run after the snap.
                return true;
        }
        return super.onTouchEvent(ev);
    }

    public void openMenu() {
        smoothScrollTo(menuWidth(), 0);
        // open is set at once, before the smooth scroll has finished.
        open = true;
        if (listener != null) {
            listener.onMenuIsOpen(this);
        }
    }

    public void closeMenu() {
        // Already closed and resting at 0, so no scroll is started.
        if (!open && getScrollX() == 0) {
            return;
        }
        smoothScrollTo(0, 0);
        open = false;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
