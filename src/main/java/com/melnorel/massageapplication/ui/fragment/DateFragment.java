/*
 * Lets the user pick time slots for one day of the week from a fixed grid of checkboxes, and
 * writes the picks into a static string field of WorkerOrderDateActivity. newInstance stores the
 * day type and any earlier picks as arguments, and onCreate reads them back. After ButterKnife
 * binds the boxes in onCreateView, initData calls loadTime to pre-check the earlier picks and then
 * registers this fragment as the click listener on every box. Each click updates the list of
 * picked boxes and calls setData, so the day's static string always matches the current picks.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.ui.workerui.WorkerOrderDateActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DateFragment extends SubViewFragment implements View.OnClickListener {
    /**
     * Holds the CheckBox views that are currently picked, in the order they were added; setData
     * reads their text to build the saved string.
     */
    public ArrayList list;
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

    Unbinder unbinder, unbinder1;
    private List<View> viewList;
    /**
     * time holds the earlier picks as a comma-separated list of checkbox texts; starTime and
     * endTime are not read anywhere in this class.
     */
    private String time, starTime, endTime;
    /**
     * Selects which of the seven static day fields setData writes; onCreate always replaces this
     * default with the argument value.
     */
    private int type = 1;

    /**
     * Create the fragment through this factory, because onCreate reads its values from the
     * arguments Bundle set here.
     */
    public static DateFragment newInstance(int type, String time) {
        DateFragment fragment = new DateFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("time", time);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        type = b.getInt("type");
        time = b.getString("time");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_date_select, null);
    }

    @Override
    protected void initFindViewById(View view) {
    }


    /**
     * Builds viewList in the grid's order and fills list from the saved time string; both lists
     * are rebuilt from scratch on every call.
     */
    private void loadTime() {
        list = new ArrayList<>();
        viewList = new ArrayList<>();
        viewList.add(yi);
        viewList.add(er);
        viewList.add(san);
        viewList.add(si);
        viewList.add(wu);
        viewList.add(liu);
        viewList.add(qi);
        viewList.add(ba);
        viewList.add(jiu);
        viewList.add(shi);
        viewList.add(shiyi);
        viewList.add(shier);
        viewList.add(shisan);
        viewList.add(shisi);
        viewList.add(shiwu);
        viewList.add(shiliu);
        viewList.add(shiqi);
        viewList.add(shiba);
        viewList.add(shijiu);
        viewList.add(ershi);
        viewList.add(eryi);
        viewList.add(erer);
        viewList.add(ersan);
        viewList.add(lin);
        // Splits time on commas and checks each box whose text equals one of the pieces, so list
        // follows grid order here; for example "A,B" checks and adds the boxes labelled A and B.
        if (time != null && time.length() > 0) {
            String[] times = time.split(",");
            for (int i = 0; i < viewList.size(); i++) {
                CheckBox checkBox = (CheckBox) viewList.get(i);
                for (int j = 0; j < times.length; j++) {
                    if (checkBox.getText().toString().equals(times[j])) {
                        checkBox.setChecked(true);
                        list.add(checkBox);
                    }
                }
            }
            // setData only runs when earlier picks exist, so with a null or empty time the static
            // field keeps its value until the first click.
            setData();
        }
    }

    @Override
    public void initData() {
        // loadTime must run first, because onClick uses list, and list is created only inside
        // loadTime.
        loadTime();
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

    @Override
    public void update(Map<String, String> params) {

    }

    @Override
    public void onClick(View v) {
        // The CheckBox flips its own checked state on click, so adding or removing v keeps list in
        // step with what is shown; boxes added by clicks go to the end of list, so later picks
        // follow click order rather than grid order.
        if (!list.contains(v)) {
            list.add(v);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).equals(v)) {
                    list.remove(i);
                }
            }
        }

        setData();
    }

    /**
     * Joins the text of each picked box, with a comma after each one. For example, boxes labelled
     * A and B with type 3 give strWednesday = that day's label + "##A,B,". With nothing picked,
     * the result is the label and "##" alone.
     */
    private void setData() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            CheckBox checkBox = (CheckBox) list.get(i);
            stringBuffer.append(checkBox.getText().toString() + ",");
        }
        String content = stringBuffer.toString();
        // Types 1 to 7 map to the fields strMonday through strSunday; any other value leaves all
        // seven fields unchanged.
        switch (type) {
            case 1:
                WorkerOrderDateActivity.strMonday = "周一##" + content;
                break;
            case 2:
                WorkerOrderDateActivity.strTuesday = "周二##" + content;
                break;
            case 3:
                WorkerOrderDateActivity.strWednesday = "周三##" + content;
                break;
            case 4:
                WorkerOrderDateActivity.strThursday = "周四##" + content;
                break;
            case 5:
                WorkerOrderDateActivity.strFriday = "周五##" + content;
                break;
            case 6:
                WorkerOrderDateActivity.strSaturday = "周六##" + content;
                break;
            case 7:
                WorkerOrderDateActivity.strSunday = "周日##" + content;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Binds the @BindView checkboxes to the root view from the base class; those fields are
        // null until this call returns.
        unbinder1 = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, so the bound checkbox fields must not be
        // used after the view is destroyed.
        unbinder1.unbind();
    }

}
