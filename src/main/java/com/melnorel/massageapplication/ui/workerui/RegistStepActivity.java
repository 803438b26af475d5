/*
 * Second step of worker registration. It collects name, sex, birthday and a self-introduction,
 * adds them to the extras Bundle this screen was opened with, and passes that Bundle on to
 * CreateServiceActivity. Sex is chosen from a two-item dialog and birthday from a date picker, and
 * their text views are filled from those dialogs.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.view.DatePickerDialog;

import java.util.Calendar;

public class RegistStepActivity extends BaseActivity {
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.et_myself)
    EditText etMyself;
    @BindView(R.id.cb_agreed)
    CheckBox cbAgreed;
    @BindView(R.id.btn_step)
    Button btnStep;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_sex)
    TextView etSex;
    @BindView(R.id.ll_sex)
    LinearLayout llSex;
    @BindView(R.id.et_birthday)
    TextView etBirthday;
    @BindView(R.id.ll_birthday)
    LinearLayout llBirthday;


    /**
     * Extras from the previous screen. The fields below are added to it, and it is forwarded as
     * is.
     */
    private Bundle bundle;
    /**
     * Choices for the sex dialog, male then female. The index the user picks in the dialog maps
     * straight into this array.
     */
    private String[] sexArry = new String[]{"男", "女"};


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_regist_step);

    }

    @Override
    public void initView() {
        bundle = getIntent().getExtras();
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        llSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexChooseDialog();
            }
        });

        llBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog mChangeBirthDialog = new DatePickerDialog(RegistStepActivity.this);
                mChangeBirthDialog.setDialogMode(0);
                mChangeBirthDialog.show();
                mChangeBirthDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {

                    @Override
                    public void onClick(String year, String month, String day) {
                        Calendar c = Calendar.getInstance();
                        // Rejects any year equal to or after the current one. If the current year
                        // is Y, picking Y is refused while Y-1 is accepted. Month and day are not
                        // checked.
                        if (Integer.parseInt(year) >= c.get(Calendar.YEAR)) {
                            showToast("请选择正确出生日期");
                        } else {
                            // Stored as year-month-day text, exactly as the picker returned the
                            // parts.
                            etBirthday.setText(year + "-" + month + "-" + day);
                        }
                    }
                });
            }
        });
    }

    private void showSexChooseDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        // Preselects male only when the field already reads male, so an empty field preselects
        // female.
        int index;
        if (etSex.getText().toString().equals("男")) {
            index = 0;
        } else {
            index = 1;
        }

        builder.setSingleChoiceItems(sexArry, index, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etSex.setText(sexArry[which]);
                dialog.dismiss();
            }
        });
        builder.show();

    }

    /**
     * Validates name, sex, birthday, agreement and introduction in that order. Name, sex and
     * birthday are written into the bundle before the introduction check, so a later retry
     * overwrites those keys.
     */
    @OnClick(R.id.btn_step)
    public void onViewClicked() {
        if (etName.getText().length() > 0) {
            if (etSex.getText().length() > 0) {
                if (etBirthday.getText().length() > 0) {

                    if (cbAgreed.isChecked()) {
                        bundle.putString("name", etName.getText().toString());
                        bundle.putString("sex", etSex.getText().toString());
                        bundle.putString("birthday", etBirthday.getText().toString());

                        if (etMyself.getText().toString().length() > 0) {
                            bundle.putString("introduce", etMyself.getText().toString());
                            openActivity(CreateServiceActivity.class, bundle);

                        } else {
                            showToast("请输入自我介绍");
                        }
                    } else {
                        showToast("未勾选使用协议");
                    }

                } else {
                    showToast("请输入出生年月");
                }
            } else {
                showToast("请输入性别");
            }
        } else {
            showToast("请输入姓名");
        }
    }
}
