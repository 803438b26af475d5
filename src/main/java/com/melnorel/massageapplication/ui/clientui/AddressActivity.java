/*
 * Lets the user pick a city and then one of its districts, and returns the choice to the caller as
 * an "address" extra. A background thread reads the bundled city.json, fills the city-name list
 * and the city-to-districts map, then starts location lookup. The located city is posted through
 * the Handler to the main thread, which rebuilds the pinyin-sorted list and preselects that city.
 * Cities can be chosen from the sorted list, the hot-city grid or the located-city button, and
 * each choice refills the shared district list. Confirming needs a district picked after the
 * latest city choice.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.AreaAdapter;
import com.melnorel.massageapplication.adapter.CityAdapter;
import com.melnorel.massageapplication.adapter.SortAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.CityBean;
import com.melnorel.massageapplication.utils.LocationImp;
import com.melnorel.massageapplication.utils.LocationUtils;
import com.melnorel.massageapplication.view.CitySortModel;
import com.melnorel.massageapplication.view.PinyinComparator;
import com.melnorel.massageapplication.view.PinyinUtils;
import com.melnorel.massageapplication.view.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择城市界面
 */

public class AddressActivity extends BaseActivity implements AreaAdapter.itemClickListener {

    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.country_lvcountry)
    ListView countryLvcountry;
    @BindView(R.id.area_list)
    RecyclerView areaList;
    @BindView(R.id.dialog)
    TextView dialog;
    @BindView(R.id.sidrbar)
    SideBar sidrbar;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    /**
     * The same list as countryLvcountry, looked up by id; because a header view is added, data
     * rows start at list position 1.
     */
    private ListView sortListView;
    private SortAdapter adapter;
    private List<CitySortModel> SourceDateList;
    private Button button;
    /**
     * City names in the order they appear in the JSON; filled on the background thread before
     * location starts.
     */
    private List<String> cityDatas;
    /**
     * Backing list handed to AreaAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same list object and only needs notifyDataSetChanged.
     */
    private List<String> area;
    private AreaAdapter areaAdapter;
    /**
     * proLastView is the highlighted city row from either the list or the hot grid; cityLastView
     * is the highlighted district row; both are cleared before a new city is highlighted.
     */
    private View proLastView;
    private View cityLastView;
    private String strArea;
    private String strCity;
    private static final String fileName = "city.json";
    /**
     * Maps each city name to its district names; a repeated city name keeps only the districts of
     * its last occurrence.
     */
    private Map<String, String[]> areaDatas;
    private LocationUtils locationUtils;
    private Handler handler;
    private String mcity;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_address);
    }

    @Override
    public void initView() {
        cityDatas = new ArrayList<>();
        area = new ArrayList<>();
        areaDatas = new HashMap<>();
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // cityDatas is still empty here, so this yields an empty list and leaves the side bar
        // index untouched.
        SourceDateList = filledData(cityDatas);
        Collections.sort(SourceDateList, new PinyinComparator());
        adapter = new SortAdapter(this, SourceDateList);
        areaAdapter = new AreaAdapter(this, area);
        areaList.setLayoutManager(new LinearLayoutManager(this));
        areaList.setItemAnimator(new DefaultItemAnimator());
        areaList.setAdapter(areaAdapter);
        // The header must be added before setAdapter; passing false makes it unselectable, so item
        // clicks only report positions 1 and up.
        sortListView.addHeaderView(initHeadView(), null, false);
        sortListView.setAdapter(adapter);
        sidrbar.setTextView(dialog);
    }

    @Override
    public void initController() {
        // Runs once the location result arrives: it rebuilds and re-sorts the list from the
        // now-filled cityDatas, then presses the header button to load the located city's
        // districts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                SourceDateList = filledData(cityDatas);
                Collections.sort(SourceDateList, new PinyinComparator());
                adapter.updateListView(SourceDateList);
                button.setText(mcity);
                strCity = mcity;
                button.callOnClick();
                // Location is only needed once, so it is stopped after the first success.
                locationUtils.onStop();
                dissLoadingDialog();
            }
        };
        // The dialog is dismissed only in the handler, so it stays up until a location result
        // arrives.
        showLoadingDialog("正在加载城市数据", true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // JSON layout as read here: citylist entries each hold a C list of cities, each
                // with a name N and an A list of districts whose names are S.
                String jsonStr = AppJsonFileReader.getJson(getBaseContext(), fileName);
                CityBean cityBean = new Gson().fromJson(jsonStr, CityBean.class);
                List<CityBean.CitylistBean> citylist = cityBean.getCitylist();
                for (int i = 0; i < citylist.size(); i++) {
                    for (int j = 0; j < citylist.get(i).getC().size(); j++) {
                        cityDatas.add(citylist.get(i).getC().get(j).getN());
                        String[] aDatas = new String[citylist.get(i).getC().get(j).getA().size()];
                        for (int k = 0; k < citylist.get(i).getC().get(j).getA().size(); k++) {
                            aDatas[k] = citylist.get(i).getC().get(j).getA().get(k).getS();
                        }
                        areaDatas.put(citylist.get(i).getC().get(j).getN(),aDatas);
                    }
                }
                // Location is started only after parsing finishes, so by the time the handler
                // runs, cityDatas and areaDatas are complete.
                locationUtils = new LocationUtils(AddressActivity.this, new LocationImp() {
                    @Override
                    public void onSuccess(String address, String city, String district, LatLng latlng) {
                        // Keeps the first two characters of the located city; a city string
                        // shorter than two characters throws here.
                        String s = city.substring(0,2);
                        mcity = s;
                        handler.sendEmptyMessage(1);
                    }
                });
                locationUtils.onStart();
            }
        }).start();
    }

    static class AppJsonFileReader {

        /**
         * 根据文件名获取文件的Json字符串
         *
         * @param mContext
         * @param fileName json文件的主文件名
         */
        public static String getJson(Context mContext, String fileName) {
            // Reads the asset as text and joins the lines without separators, which is harmless
            // for JSON.
            StringBuilder stringBuilder = new StringBuilder();
            /** 获取AssetManager*/
            try{
                AssetManager assetManager = mContext.getAssets();
                /**使用IO流读取Json文件内容*/
                BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bf.close();
            } catch (IOException e) {
                // On a read error the text gathered so far, possibly empty, is still returned.
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

    @Override
    public void initListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // strArea is non-null only if a district was tapped after the most recent city
                // choice, because every city choice resets it to null.
                if (strArea != null) {
                    Intent intent = new Intent();
                    // With city A and district B the result is "A市B".
                    intent.putExtra("address", strCity + "市" + strArea);
                    setResult(1, intent);
                    finish();
                } else {
                    showToast("请选择城市和区县");
                }
            }
        });
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // position is -1 when no row starts with that letter; the +1 skips the header row.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position + 1);
                }
            }
        });
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (proLastView != null) {
                    proLastView.setSelected(false);
                }
                if (cityLastView != null) {
                    cityLastView.setSelected(false);
                }
                view.setSelected(true);
                proLastView = view;
                // Subtracts one for the header, so tapping list position 3 reads adapter item 2.
                strCity = ((CitySortModel)adapter.getItem(i - 1)).getName();
                strArea = null;
                area.clear();
                // Every row name came from cityDatas and was stored in areaDatas under the same
                // name, so this lookup finds an array.
                String[] str = areaDatas.get(((CitySortModel)adapter.getItem(i - 1)).getName());
                for (int j = 0; j < str.length; j++) {
                    area.add(str[j]);
                }
                areaAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Wraps each name in a CitySortModel keyed by the upper-cased first pinyin letter, and
     * collects the distinct letters for the side bar. Names whose letter is not A–Z get no sort
     * letter and add nothing to the index. For example, names whose pinyin start with b, s, b give
     * the index [B, S].
     */
    private List<CitySortModel> filledData(List<String> date) {
        List<CitySortModel> mSortList = new ArrayList<>();
        ArrayList<String> indexString = new ArrayList<>();
        for (int i = 0; i < date.size(); i++) {
            CitySortModel sortModel = new CitySortModel();
            sortModel.setName(date.get(i));
            String sortString = PinyinUtils.getPingYin(date.get(i)).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            }
            mSortList.add(sortModel);
        }
        Collections.sort(indexString);
        // An empty list leaves the side bar's current index as it is.
        if (mSortList.size() > 0) {
            sidrbar.setIndexText(indexString);
        }
        return mSortList;
    }

    /**
     * 初始化顶部view
     */
    private View initHeadView() {
        View headView = getLayoutInflater().inflate(R.layout.headview, null);
        GridView mGvCity = (GridView) headView.findViewById(R.id.gv_hot_city);
        // Hot-city names come from the string-array resource, not from city.json.
        final String[] datas = getResources().getStringArray(R.array.city);
        ArrayList<String> cityList = new ArrayList<>();
        // Kept in a field so the handler can set the located city's name on it and trigger its
        // click.
        button = (Button) headView.findViewById(R.id.btn_city_name);
        for (int i = 0; i < datas.length; i++) {
            cityList.add(datas[i]);
        }
        CityAdapter adapter = new CityAdapter(getApplicationContext(), R.layout.gridview_item, cityList);
        mGvCity.setAdapter(adapter);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                area.clear();
                strArea = null;
                // Looks up the districts by the button's current text; the null check leaves the
                // district list empty when that text has no entry in areaDatas.
                String[] str = areaDatas.get(button.getText().toString());
                for (int i = 0; str != null && i < str.length; i++) {
                    area.add(str[i]);
                }
                areaAdapter.notifyDataSetChanged();
            }
        });
        mGvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                area.clear();
                // Shares proLastView with the sorted list, so only one city stays highlighted
                // across the grid and the list.
                if (proLastView != null) {
                    proLastView.setSelected(false);
                }
                if (cityLastView != null) {
                    cityLastView.setSelected(false);
                }
                view.setSelected(true);
                proLastView = view;
                strCity = datas[i];
                strArea = null;
                String[] str = areaDatas.get(datas[i]);
                for (int j = 0; j < str.length; j++) {
                    area.add(str[j]);
                }
                areaAdapter.notifyDataSetChanged();
            }
        });
        return headView;
    }

    @Override
    public void onItemClickCity(View view, int position) {
        if (cityLastView != null) {
            cityLastView.setSelected(false);
        }
        view.setSelected(true);
        cityLastView = view;
        strArea = area.get(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
