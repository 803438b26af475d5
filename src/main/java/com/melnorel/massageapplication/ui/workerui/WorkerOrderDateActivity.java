/*
 * Lets a worker choose which weekdays and times they serve. On start it downloads the saved
 * schedule, ticks the matching weekday boxes and shows Monday's time picker; tapping a day shows a
 * DateFragment for that day in one shared container, and submitting joins the chosen days' strings
 * and uploads them. The per-day strings live in public static fields shared by loadData, onClick
 * and request, each shaped as the day label, "##", then times each followed by a comma. Per-day
 * click handling is wired only after the schedule loads, and onCheckedChanged and onClick share
 * clickView to decide whether a tap selects a ticked day or unticks it.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.ui.fragment.DateFragment;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置上班日期
 */

public class WorkerOrderDateActivity extends FragmentActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Each day box is bound by id; loadData ticks a box only when its displayed text equals an
     * entry's week string from the server, so layout text and server labels must match exactly.
     */
    @BindView(R.id.Monday)
    CheckBox Monday;
    @BindView(R.id.Tuesday)
    CheckBox Tuesday;
    @BindView(R.id.Wednesday)
    CheckBox Wednesday;
    @BindView(R.id.Thursday)
    CheckBox Thursday;
    @BindView(R.id.Friday)
    CheckBox Friday;
    @BindView(R.id.Saturday)
    CheckBox Saturday;
    @BindView(R.id.Sunday)
    CheckBox Sunday;
    /**
     * Container that onClick adds each day's DateFragment to; only one fragment is shown in it at
     * a time.
     */
    @BindView(R.id.fragment_content)
    FrameLayout fragmentContent;
    /**
     * The seven day boxes in Monday-to-Sunday order, walked by loadData when ticking the days the
     * server returned.
     */
    private List<View> viewList;
    /**
     * The box most recently tapped or changed; onCheckedChanged lets only this box be unticked, so
     * a first tap on another ticked day selects it instead.
     */
    private View clickView;
    @BindView(R.id.btn_btn_submit)
    Button btnBtnSubmit;
    private FragmentManager fragmentManager;
    /**
     * showFragment is the fragment made visible by the latest onClick; lastFragment is kept so the
     * next onClick can hide it before showing another.
     */
    private Fragment showFragment, lastFragment;
    /**
     * Maps a day box's view id to the DateFragment created for it, so a repeat tap on a ticked day
     * reuses that fragment.
     */
    Map<Integer, Fragment> mapFragment;
    /**
     * Scratch value set in onClick and handed to DateFragment as the day's starting times; null
     * when neither the server nor preferences supply one.
     */
    private String time;
    /**
     * Schedule entries from loadData; onClick searches them by week string.
     */
    private List<workTime.ListBean> datas;
    /**
     * loadData builds these strings, onClick reloads them from preferences or clears them to
     * empty, and request joins the ticked ones. Being static, they are shared by every instance
     * and outlast this activity.
     */
    public static String strMonday, strTuesday, strWednesday, strThursday, strFriday, strSaturday, strSunday;
    /**
     * 正在加载
     */
    private Dialog LoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_set_last);
        // Binding must come before initView and initListener, which both use the bound boxes.
        ButterKnife.bind(this);
        ActivityManager.getInstance().addActivity(this);
        initView();
        initListener();
    }

    /**
     * The collections are created before loadData because its callback fills datas and walks
     * viewList.
     */
    private void initView() {
        datas = new ArrayList<>();
        fragmentManager = getSupportFragmentManager();
        mapFragment = new HashMap<>();
        viewList = new ArrayList<>();
        viewList.add(Monday);
        viewList.add(Tuesday);
        viewList.add(Wednesday);
        viewList.add(Thursday);
        viewList.add(Friday);
        viewList.add(Saturday);
        viewList.add(Sunday);
        loadData();
    }

    /**
     * Attaches the check-change rule to each day and the submit action; per-day click listeners
     * are attached later by loadData's success callback.
     */
    private void initListener() {
        Monday.setOnCheckedChangeListener(this);
        Tuesday.setOnCheckedChangeListener(this);
        Wednesday.setOnCheckedChangeListener(this);
        Thursday.setOnCheckedChangeListener(this);
        Friday.setOnCheckedChangeListener(this);
        Saturday.setOnCheckedChangeListener(this);
        Sunday.setOnCheckedChangeListener(this);
        btnBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    /**
     * Closes the screen without uploading anything.
     */
    public void back(View v) {
        finish();
    }

    /**
     * Keeps a ticked day from being unticked unless it was the last box touched. A tap toggles a
     * box before its click listener runs, so when clickView is another box the untick is undone at
     * once; that re-tick re-enters this method with isChecked true and only updates clickView.
     * Example: Monday current, tap a ticked Wednesday: it flips off, is set back on, then onClick
     * shows its fragment; a second tap on Wednesday unticks it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // While clickView is null, as before any tap, every change is accepted.
        if (clickView != null) {
            if (clickView != buttonView) {
                if (!isChecked) {
                    buttonView.setChecked(true);
                }
            }
        }
        // Recording the box here means the next change on the same box is accepted.
        clickView = buttonView;
    }

    /**
     * 设置任职时间
     */
    private void request() {
        // Builds content from each ticked day whose static string is non-null, each followed by
        // ';' except Sunday. Example: Monday and Wednesday ticked with strMonday '周一##x,' and
        // strWednesday '周三##y,' gives '周一##x,;周三##y,;'.
        HashMap<String, String> hashMap = new HashMap<>();
        // The token comes from the same "Work" preferences file that the day strings are saved in;
        // an empty string is sent when none is stored.
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        StringBuffer buffer = new StringBuffer();
        // A ticked day whose string is still null, set by neither loadData nor onClick, is left
        // out of content and not saved.
        if (Monday.isChecked()) {
            if (strMonday != null) {
                buffer.append(strMonday + ";");
                // Saved under the day's English name before the upload starts, so the value stays
                // even if the request fails; onClick reads it back on later taps. Unticked days
                // keep whatever was saved before.
                SharedPrefusUtil.putValue(this, "Work", "Monday", strMonday);
            }
        }
        if (Tuesday.isChecked()) {
            if (strTuesday != null) {
                buffer.append(strTuesday + ";");
                SharedPrefusUtil.putValue(this, "Work", "Tuesday", strTuesday);
            }
        }
        if (Wednesday.isChecked()) {
            if (strWednesday != null) {
                buffer.append(strWednesday + ";");
                SharedPrefusUtil.putValue(this, "Work", "Wednesday", strWednesday);
            }
        }
        if (Thursday.isChecked()) {
            if (strThursday != null) {
                buffer.append(strThursday + ";");
                SharedPrefusUtil.putValue(this, "Work", "Thursday", strThursday);
            }
        }
        if (Friday.isChecked()) {
            if (strFriday != null) {
                buffer.append(strFriday + ";");
                SharedPrefusUtil.putValue(this, "Work", "Friday", strFriday);
            }
        }
        if (Saturday.isChecked()) {
            if (strSaturday != null) {
                buffer.append(strSaturday + ";");
                SharedPrefusUtil.putValue(this, "Work", "Saturday", strSaturday);
            }
        }
        if (Sunday.isChecked()) {
            if (strSunday != null) {
                // Sunday gets no separator because it is always appended last.
                buffer.append(strSunday);
                SharedPrefusUtil.putValue(this, "Work", "Sunday", strSunday);
            }
        }
        // The dialog cannot be cancelled by the user; each callback below dismisses it.
        showLoadingDialog("正在上传设置", false);
        hashMap.put("content", buffer.toString());
        // The server receives apptoken and content as the request parameters.
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.1:8080/massage/appuser/setservertm.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                Toast.makeText(WorkerOrderDateActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                Toast.makeText(WorkerOrderDateActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                // Only success closes the screen; error and failure leave it open with a toast.
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                Toast.makeText(WorkerOrderDateActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * Shows the time picker for the tapped day. A day gets a new DateFragment when it has none yet
     * or is now unticked; a ticked day with a cached fragment just has that fragment shown again.
     * Either way the previous fragment is hidden first and the change is committed in one
     * transaction.
     */
    @Override
    public void onClick(View v) {
        // Only the seven day boxes are given this listener, so the cast holds.
        CheckBox checkBox = (CheckBox) v;
        int selectID = v.getId();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unticked days take this branch too, so unticking rebuilds the fragment; with the server
        // lookup skipped, its times come only from preferences or are null.
        if (!mapFragment.containsKey(selectID) || !checkBox.isChecked()) {
            switch (selectID) {
                case R.id.Monday:

                    // Reset per tap; the server entry for this day is used only while the box is
                    // ticked, and if several entries share the label the last one wins.
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周一")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    // A string saved by an earlier submit overrides the server time: its label
                    // prefix is stripped and the rest is passed on, e.g. '周一##x,y,' becomes
                    // 'x,y,'. With nothing saved, strMonday becomes empty, replacing the string
                    // loadData built.
                    if (SharedPrefusUtil.getValue(this, "Work", "Monday", "").length() > 0) {
                        strMonday = SharedPrefusUtil.getValue(this, "Work", "Monday", "");
                        time = strMonday.replace("周一##", "");
                    } else {
                        strMonday = "";
                    }
                    // The first argument is the day number, 1 for Monday through 7 for Sunday,
                    // matching the case order.
                    showFragment = DateFragment.newInstance(1, time);
                    break;
                case R.id.Tuesday:
                    // Each remaining case repeats the Monday steps with its own label, preference
                    // key, static string and day number.
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周二")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    if (SharedPrefusUtil.getValue(this, "Work", "Tuesday", "").length() > 0) {
                        strTuesday = SharedPrefusUtil.getValue(this, "Work", "Tuesday", "");
                        time = strTuesday.replace("周二##", "");
                    } else {
                        strTuesday = "";
                    }
                    showFragment = DateFragment.newInstance(2, time);
                    break;
                case R.id.Wednesday:
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周三")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    if (SharedPrefusUtil.getValue(this, "Work", "Wednesday", "").length() > 0) {
                        strWednesday = SharedPrefusUtil.getValue(this, "Work", "Wednesday", "");
                        time = strWednesday.replace("周三##", "");
                    } else {
                        strWednesday = "";
                    }
                    showFragment = DateFragment.newInstance(3, time);
                    break;
                case R.id.Thursday:
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周四")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    if (SharedPrefusUtil.getValue(this, "Work", "Thursday", "").length() > 0) {
                        strThursday = SharedPrefusUtil.getValue(this, "Work", "Thursday", "");
                        time = strThursday.replace("周四##", "");
                    } else {
                        strThursday = "";
                    }
                    showFragment = DateFragment.newInstance(4, time);
                    break;
                case R.id.Friday:
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周五")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    if (SharedPrefusUtil.getValue(this, "Work", "Friday", "").length() > 0) {
                        strFriday = SharedPrefusUtil.getValue(this, "Work", "Friday", "");
                        time = strFriday.replace("周五##", "");
                    } else {
                        strFriday = "";
                    }
                    showFragment = DateFragment.newInstance(5, time);
                    break;
                case R.id.Saturday:
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周六")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    if (SharedPrefusUtil.getValue(this, "Work", "Saturday", "").length() > 0) {
                        strSaturday = SharedPrefusUtil.getValue(this, "Work", "Saturday", "");
                        time = strSaturday.replace("周六##", "");
                    } else {
                        strSaturday = "";
                    }
                    showFragment = DateFragment.newInstance(6, time);
                    break;
                case R.id.Sunday:
                    time = null;
                    if (checkBox.isChecked()) {
                        for (int i = 0; i < datas.size(); i++) {
                            if (datas.get(i).getWeek().equals("周日")) {
                                time = datas.get(i).getTm();
                            }
                        }
                    }
                    if (SharedPrefusUtil.getValue(this, "Work", "Sunday", "").length() > 0) {
                        strSunday = SharedPrefusUtil.getValue(this, "Work", "Sunday", "");
                        time = strSunday.replace("周日##", "");
                    } else {
                        strSunday = "";
                    }
                    showFragment = DateFragment.newInstance(7, time);
                    break;
            }
            // mapFragment then points at the newest fragment for this id, which later taps on the
            // ticked day reuse.
            transaction.add(R.id.fragment_content, showFragment);
            mapFragment.put(selectID, showFragment);
            // Hiding the previous fragment leaves only the tapped day's fragment visible in the
            // shared container.
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
            lastFragment = showFragment;
            transaction.show(showFragment);
        } else {
            // Reuses the cached fragment, so its state is kept while switching between ticked
            // days.
            if (lastFragment != null) {
                transaction.hide(lastFragment);
            }
            showFragment = mapFragment.get(selectID);
            lastFragment = showFragment;
            transaction.show(showFragment);
        }
        transaction.commit();
        // Marks this day current, so a further tap on it can untick it through onCheckedChanged.
        clickView = v;
    }

    /**
     * 正在加载Dialog
     *
     * @param msg
     */
    public void showLoadingDialog(String msg, boolean cancle) {
        // A fresh dialog is built on every call and replaces the field, so only the latest one can
        // be closed by dissLoadingDialog.
        View v = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_dialog);
        TextView tvText = (TextView) v.findViewById(R.id.tv_msg);

        // The image's animation is started before the dialog is shown.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tvText.setText(msg);
        // cancle decides whether the back key can close the dialog; request passes false.
        LoadingDialog = new Dialog(this, R.style.FullHeightDialog);
        LoadingDialog.setCancelable(cancle);
        LoadingDialog.show();
        // Content is set after show, using the dialog_view layout at its wrapped size.
        LoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Does nothing when no dialog was made yet or it is already closed, so every callback can call
     * it.
     */
    public void dissLoadingDialog() {
        if (LoadingDialog != null && LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    /**
     * Fetches the worker's saved schedule. On success it fills datas, builds each day's static
     * string, wires the day click listeners, ticks the days present and opens Monday's picker; on
     * error or failure only a toast shows and day taps never reach onClick.
     */
    private void loadData() {
        HashMap<String, String> hashMap = new HashMap<>();
        final Gson gson = new Gson();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.1:8080/massage/appuser/servertm.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(WorkerOrderDateActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Gson fills workTime by matching JSON keys to its field names.
                workTime workTime = gson.fromJson(result.toString(), workTime.class);
                List<workTime.ListBean> listBeen = workTime.getList();
                datas.addAll(listBeen);
                // Splitting on commas and re-appending each piece with a comma gives every time a
                // trailing comma: 'x,y' becomes 'x,y,', and 'x,y,' stays 'x,y,' because split
                // drops trailing empty pieces.
                for (int i = 0; i < datas.size(); i++) {
                    String content;
                    String[] times = datas.get(i).getTm().split(",");
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int j = 0; j < times.length; j++) {
                        stringBuffer.append(times[j] + ",");
                    }
                    content = stringBuffer.toString();
                    // A week string matching none of the seven labels sets no static string.
                    switch (datas.get(i).getWeek()) {
                        case "周一":
                            strMonday = "周一##" + content;
                            break;
                        case "周二":
                            strTuesday = "周二##" + content;
                            break;
                        case "周三":
                            strWednesday = "周三##" + content;
                            break;
                        case "周四":
                            strThursday = "周四##" + content;
                            break;
                        case "周五":
                            strFriday = "周五##" + content;
                            break;
                        case "周六":
                            strSaturday = "周六##" + content;
                            break;
                        case "周日":
                            strSunday = "周日##" + content;
                            break;
                    }
                }
                // Click listeners are attached only once data has arrived, since onClick searches
                // datas.
                Monday.setOnClickListener(WorkerOrderDateActivity.this);
                Tuesday.setOnClickListener(WorkerOrderDateActivity.this);
                Wednesday.setOnClickListener(WorkerOrderDateActivity.this);
                Thursday.setOnClickListener(WorkerOrderDateActivity.this);
                Friday.setOnClickListener(WorkerOrderDateActivity.this);
                Saturday.setOnClickListener(WorkerOrderDateActivity.this);
                Sunday.setOnClickListener(WorkerOrderDateActivity.this);
                // Ticking goes through onCheckedChanged; clickView is still null here, so no tick
                // is undone.
                for (int i = 0; i < viewList.size(); i++) {
                    CheckBox checkBox = (CheckBox) viewList.get(i);
                    for (int j = 0; j < datas.size(); j++) {
                        if (datas.get(j).getWeek().equals(checkBox.getText().toString())) {
                            checkBox.setChecked(true);
                        }
                    }
                }
                // callOnClick runs the click listener without toggling the box, so Monday's picker
                // opens first whether or not Monday is ticked.
                Monday.callOnClick();
            }

            @Override
            public void onFailure(String failMsg) {
                Toast.makeText(WorkerOrderDateActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * Gson model of the schedule response: a result string and the list of per-day entries.
     */
    class workTime {

        private String result;
        private List<ListBean> list;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One schedule entry; week holds the day label compared with box text and case labels, and
         * tm the comma-separated times.
         */
        public class ListBean {

            private String uid;
            private String week;
            private String crtid;
            /**
             * Split on commas in loadData, and passed whole to DateFragment by onClick when no
             * saved string exists.
             */
            private String tm;
            private String id;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getWeek() {
                return week;
            }

            public void setWeek(String week) {
                this.week = week;
            }

            public String getCrtid() {
                return crtid;
            }

            public void setCrtid(String crtid) {
                this.crtid = crtid;
            }

            public String getTm() {
                return tm;
            }

            public void setTm(String tm) {
                this.tm = tm;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
