/*
 * Lets the user pick a day and a time slot, then returns both to the calling activity. At startup
 * it builds a horizontal strip of 100 day buttons and clicks the first one automatically. Each day
 * click clears the current choice and asks the server which slots that day offers. The reply
 * enables or greys out the 24 slot checkboxes by matching each entry's time against a box's text;
 * on the current day it also disables boxes whose leading hour has passed. Slot clicks keep at
 * most one box checked, and submit hands back the day and slot text with result code 2.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.DateUtil;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TimeSelectActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.hs_content)
    HorizontalScrollView hsContent;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rg_horizontal)
    RadioGroup rgHorizontal;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.yi)
    CheckBox yi;
    @BindView(R.id.er)
    CheckBox er;
    @BindView(R.id.san)
    CheckBox san;
    @BindView(R.id.si)
    CheckBox si;
    @BindView(R.id.wu)
    CheckBox wu;
    @BindView(R.id.liu)
    CheckBox liu;
    @BindView(R.id.qi)
    CheckBox qi;
    @BindView(R.id.ba)
    CheckBox ba;
    @BindView(R.id.jiu)
    CheckBox jiu;
    @BindView(R.id.shi)
    CheckBox shi;
    @BindView(R.id.shiyi)
    CheckBox shiyi;
    @BindView(R.id.shier)
    CheckBox shier;
    @BindView(R.id.shisan)
    CheckBox shisan;
    @BindView(R.id.shisi)
    CheckBox shisi;
    @BindView(R.id.shiwu)
    CheckBox shiwu;
    @BindView(R.id.shiliu)
    CheckBox shiliu;
    @BindView(R.id.shiqi)
    CheckBox shiqi;
    @BindView(R.id.shiba)
    CheckBox shiba;
    @BindView(R.id.shijiu)
    CheckBox shijiu;
    @BindView(R.id.ershi)
    CheckBox ershi;
    @BindView(R.id.eryi)
    CheckBox eryi;
    @BindView(R.id.erer)
    CheckBox erer;
    @BindView(R.id.ersan)
    CheckBox ersan;
    @BindView(R.id.lin)
    CheckBox lin;
    @BindView(R.id.tv_tishi)
    TextView tvTishi;

    /**
     * Text of the checked slot box. It is null until a slot is chosen, and it is reset to null on
     * every day change or when the checked box is clicked again. While it is null, submit refuses.
     */
    private String content = null;
    /**
     * The 24 slot checkboxes in a fixed order. loadDatas matches server entries against these
     * boxes, and each day change unchecks them all.
     */
    private List<View> viewList;
    /**
     * Holds the currently checked slot box, so it has zero or one element. onClick relies on that
     * size limit when it treats index 0 as the box to uncheck.
     */
    public ArrayList list;
    /**
     * Every day radio button, kept so a day click can reset all their text colours before
     * highlighting itself.
     */
    private List<RadioButton> buttons;
    /**
     * Day string of the selected day button, returned as the "year" extra.
     */
    private String buffer = null;
    /**
     * Launch extras. loadDatas reads "sid" from them on every day click, including the automatic
     * first one.
     */
    private Bundle bundle;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_time_select);
    }

    @Override
    public void initView() {
        // Both fields must be set before initController runs, because getWeek adds to buttons and
        // its automatic first click reads bundle.
        buttons = new ArrayList<>();
        bundle = getIntent().getExtras();
    }

    @Override
    public void initController() {
        // list must exist before getWeek runs, because the automatic first day click clears it.
        list = new ArrayList();
        viewList = new ArrayList<>();
        viewList.add(yi);viewList.add(er);viewList.add(san);viewList.add(si);
        viewList.add(wu);viewList.add(liu);viewList.add(qi);viewList.add(ba);
        viewList.add(jiu);viewList.add(shi);viewList.add(shiyi);viewList.add(shier);
        viewList.add(shisan);viewList.add(shisi);viewList.add(shiwu);viewList.add(shiliu);
        viewList.add(shiqi);viewList.add(shiba);viewList.add(shijiu);viewList.add(ershi);
        viewList.add(eryi);viewList.add(erer);viewList.add(ersan);viewList.add(lin);

        // The day strip is built last, after viewList is filled, because the first day click
        // unchecks every box in viewList.
        getWeek();
    }

    @Override
    public void initListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content is only non-null once a slot is picked; the day is already set by the
                // automatic first click at startup.
                if(content!=null){
                    Intent intent = new Intent();
                    intent.putExtra("year",buffer);
                    intent.putExtra("time",content);
                    // Result code 2 carries the selected day string as "year" and the slot box
                    // text as "time".
                    setResult(2,intent);
                    finish();
                }else{

                    showToast("请选择预约时间");
                }
            }
        });
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow button moves the strip by one focus step in its direction.
                hsContent.arrowScroll(HorizontalScrollView.FOCUS_LEFT);
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hsContent.arrowScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All slot boxes share this activity's onClick, which enforces single selection.
        yi.setOnClickListener(this);
        er.setOnClickListener(this);
        san.setOnClickListener(this);
        si.setOnClickListener(this);
        wu.setOnClickListener(this);
        liu.setOnClickListener(this);
        qi.setOnClickListener(this);
        ba.setOnClickListener(this);
        jiu.setOnClickListener(this);
        shi.setOnClickListener(this);
        shiyi.setOnClickListener(this);
        shier.setOnClickListener(this);
        shisan.setOnClickListener(this);
        shisi.setOnClickListener(this);
        shiwu.setOnClickListener(this);
        shiliu.setOnClickListener(this);
        shiqi.setOnClickListener(this);
        shiba.setOnClickListener(this);
        shijiu.setOnClickListener(this);
        ershi.setOnClickListener(this);
        eryi.setOnClickListener(this);
        erer.setOnClickListener(this);
        ersan.setOnClickListener(this);
        lin.setOnClickListener(this);
    }

    private void getWeek() {


        // Builds 100 day buttons, passing each offset i from 0 to 99 to DateUtil as a string. Each
        // label has two lines, taken from the week and month-day helpers.
        for (int i = 0; i < 100; i++) {
            View rootView = getLayoutInflater().inflate(R.layout.item_week_rb, hsContent, false);
            final RadioButton radioButton = rootView.findViewById(R.id.rb_week);
            radioButton.setText(DateUtil.getAfterDayWeek(i+"")+"\n"+DateUtil.getAfterDayDateMD(i+""));
            rgHorizontal.addView(rootView);
            // Captured per button so the click handler queries and returns the day that button was
            // built for.
            final String day = DateUtil.getAfterDayDate(i+"");
            buttons.add(radioButton);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A day click drops the slot selection, requests that day's slots, recolours
                    // the buttons, unchecks all boxes and records the day, so no slot choice
                    // carries over between days.
                    list.clear();
                    loadDatas(v,day);
                    for(int i=0;i<buttons.size();i++){
                        buttons.get(i).setTextColor(getResources().getColor(R.color.color_rb_checked_false));

                    }
                    radioButton.setTextColor(getResources().getColor(R.color.color_rb_checked_true));
                    for(int i=0;i<viewList.size();i++){
                        ((CheckBox)viewList.get(i)).setChecked(false);
                    }
                    buffer = day;
                    content = null;
                }
            });
            if (i == 0) {
                // Selecting offset 0 at startup fills buffer and triggers the first slot query, so
                // submit only waits for a slot.
                radioButton.callOnClick();
            }
        }
        if(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)>=23){
        }
    }

    private void loadDatas(View c, final String day) {
        HashMap<String,String> map = new HashMap<>();
        final Gson gson = new Gson();
        // Falls back to "0" when no token is stored.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        map.put("apptoken", token);
        map.put("id",bundle.getString("sid"));
        map.put("tm",day);
        HttpNetRequest request = new HttpNetRequest(this,"http://203.0.113.10:8080/massage/appuser/tmlist.do",map);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // Errors and failures only show a toast and leave every box as it was.
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The reply is parsed by Gson into CanTimeBean through its string form.
                CanTimeBean canTimeBean = gson.fromJson(result.toString(), CanTimeBean.class);
                List<CanTimeBean.ListBean> listBeen = canTimeBean.getList();
                // Each server entry restyles the box whose text equals the entry's tm. Boxes with
                // no matching entry keep whatever background and enabled state they had before,
                // including from an earlier day.
                for(int i=0;i<listBeen.size();i++){
                    for(int j=0;j<viewList.size();j++){
                        final CheckBox view = (CheckBox) viewList.get(j);
                        if((listBeen.get(i).getTm()).equals(view.getText().toString())){
                            // The selected day counts as today when it contains the month-day text
                            // for offset 0. Only then are past hours checked.
                            if(day.contains(DateUtil.getAfterDayDateMD("0"))){
                                // The first two characters of the box text are read as an hour, so
                                // box text must start with two digits; this local variable is
                                // separate from the field buffer. Example: at current hour 15, a
                                // box starting "14" is greyed and disabled even if its flag is
                                // "1", while one starting "15" stays eligible.
                                String buffer = view.getText().toString().substring(0,2);
                                if(Integer.parseInt(buffer)>= DateUtil.getHour(new Date(System.currentTimeMillis()))){
                                    // Only flag "1" gets the blue selector and is enabled; any
                                    // other value greys the box out and disables it.
                                    if((listBeen.get(i).getFlag()).equals("1")){

                                        view.setBackgroundResource(R.drawable.checkbox_blue_selector);
                                        view.setTextColor(getResources().getColor(R.color.color_white));
                                        view.setEnabled(true);
                                    }else{
                                        view.setBackgroundResource(R.color.color_cannot_click);
                                        view.setTextColor(getResources().getColor(R.color.color_white));
                                        view.setEnabled(false);
                                    }
                                }else{
                                    view.setBackgroundResource(R.color.color_cannot_click);
                                    view.setTextColor(getResources().getColor(R.color.color_white));
                                    view.setEnabled(false);
                                }
                            }else{
                                // Days other than today skip the hour check and are styled by flag
                                // alone.
                                if((listBeen.get(i).getFlag()).equals("1")){

                                    view.setBackgroundResource(R.drawable.checkbox_blue_selector);
                                    view.setTextColor(getResources().getColor(R.color.color_white));
                                    view.setEnabled(true);
                                }else{
                                    view.setBackgroundResource(R.color.color_cannot_click);
                                    view.setTextColor(getResources().getColor(R.color.color_white));
                                    view.setEnabled(false);
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    @Override
    public void onClick(View v) {
        if(!list.contains(v)){
            if(list.size() == 0){
                list.add(v);
                setData();
            }else{
                CheckBox box=(CheckBox)list.get(0);
                box.setChecked(false);
                list.remove(0);
                list.add(v);
                setData();
            }
        }else{
            // Here list holds only v, so index 0 is v.
            list.remove(0);
            content = null;
        }
    }

    private void setData() {

        // Reads the single element of list, which the caller has just set.
        final CheckBox box = (CheckBox) list.get(0);
        String s = box.getText().toString();
        content = s;
    }

    /**
     * Gson model of the slot reply: a result string plus a list of entries. Each entry's tm is
     * matched against box text, and its flag decides whether the box is enabled.
     */
    public static class CanTimeBean {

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
         * One slot entry from the reply.
         */
        public static class ListBean {

            private String flag;
            private String tm;
            private String tmstr;

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getTm() {
                return tm;
            }

            public void setTm(String tm) {
                this.tm = tm;
            }

            public String getTmstr() {
                return tmstr;
            }

            public void setTmstr(String tmstr) {
                this.tmstr = tmstr;
            }
        }
    }
}
