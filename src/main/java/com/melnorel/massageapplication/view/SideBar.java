/*
 * Vertical letter index drawn as equal-height slots, one per entry of the list given to
 * setIndexText. A touch maps the finger's y position to a slot; when the slot changes, the
 * listener gets that letter and the optional TextView shows it, and on release the highlight and
 * the TextView are cleared. choose holds the highlighted slot, -1 for none, and onDraw paints that
 * slot blue.
 */
package com.melnorel.massageapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引栏
 */
public class SideBar extends View {
    private List<String> letters = new ArrayList<>();
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    private int choose = -1;
    private final Paint paint = new Paint();

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        // Text size is 12sp turned into pixels through scaledDensity, so it follows the user's
        // font-size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setIndexText(List<String> letters) {
        this.letters = letters;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // Example: height 520 and 26 letters give 20px slots; each baseline sits a quarter slot
        // above the slot's bottom, at 15, 35 and so on.
        float itemHeight = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.BLUE : Color.DKGRAY);
            float x = getWidth() / 2f - paint.measureText(letters.get(i)) / 2f;
            canvas.drawText(letters.get(i), x, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // With no letters every touch is consumed and nothing else happens.
        if (letters.isEmpty()) {
            return true;
        }
        // Example: height 520, 26 letters and y 130 give 130/520*26 = 6.5, truncated to slot 6; a
        // y below the bottom gives an index of size or more, which the check below ignores.
        int index = (int) (event.getY() / getHeight() * letters.size());
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < letters.size()) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters.get(index));
            }
            if (textDialog != null) {
                textDialog.setText(letters.get(index));
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        // Redraws after every event so the painted highlight follows choose.
        invalidate();
        // Returning true consumes the whole gesture, so the later MOVE and UP events keep arriving
        // here.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
