/*
 * Dialog built in code, with a DatePicker above a confirm button in a vertical layout. Pressing
 * the button reports the picked date as three strings to the listener, if one is set, and then
 * dismisses the dialog.
 */
package com.melnorel.massageapplication.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

/**
 * 日期选择对话框，确定后返回年、月、日
 */
public class DatePickerDialog extends Dialog {
    private OnDatePickListener listener;
    private int mode;
    private final DatePicker datePicker;

    public DatePickerDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        layout.addView(datePicker);
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // DatePicker months are zero-based, so +1 gives the calendar month: picking
                    // March yields "3". None of the strings is zero-padded.
                    listener.onClick(datePicker.getYear() + "", (datePicker.getMonth() + 1) + "", datePicker.getDayOfMonth() + "");
                }
                // Dismiss runs even when no listener is set, so the button always closes the
                // dialog.
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }

    /**
     * 0：年月日
     */
    public void setDialogMode(int mode) {
        this.mode = mode;
    }

    public void setDatePickListener(OnDatePickListener listener) {
        this.listener = listener;
    }

    public interface OnDatePickListener {
        void onClick(String year, String month, String day);
    }
}
