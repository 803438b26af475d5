/*
 * Hosts three tabs, chosen by a radio group and each shown as a fragment tagged by its position,
 * and reports the device location to the server. onCreate restores the tab index. initView then
 * wires the radio group, opens the home tab and starts a location fetch that a Handler repeats
 * every ten minutes until onDestroy. Each location fix is uploaded with the token stored under
 * "Work". Back presses either send the task to the background or, when two come within two
 * seconds, finish the activity.
 */
package com.melnorel.massageapplication.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.base.BaseFragmentActivity;
import com.melnorel.massageapplication.ui.fragment.WorkerHomeFragment;
import com.melnorel.massageapplication.ui.fragment.WorkerMineFragment;
import com.melnorel.massageapplication.ui.fragment.WorkerOrderFragment;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.LocationImp;
import com.melnorel.massageapplication.utils.LocationUtils;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;

public class WorkerMainActivity extends BaseFragmentActivity {
    private RadioGroup group;
    private FragmentManager fragmentManager;
    private ArrayList<String> fragmentTags;
    /**
     * Static, so the value is shared by every instance of this activity and survives its
     * recreation; it indexes fragmentTags, so it must stay within 0 to 2.
     */
    private static int currIndex = 0;
    private static final String CURR_INDEX = "currIndex";
    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 makes
     * the first press always show the toast.
     */
    private long oldTime = 0;
    private String lat;
    private String lon;
    private String mAddress;
    private HashMap hashMap;
    private LocationUtils locationUtils;
    private static final String TAG = WorkerMainActivity.class.getSimpleName();
    private Handler handler;
    private Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        initData(savedInstanceState);
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that initData can find the fragment the system restores for this tab.
        outState.putInt(CURR_INDEX, currIndex);
    }

    private void initData(Bundle savedInstanceState) {
        fragmentTags = new ArrayList<>(Arrays.asList("HomeFragment", "OrderFragment",
                "MyFragment"));
        currIndex = 1;
        if (savedInstanceState != null) {
            currIndex = savedInstanceState.getInt(CURR_INDEX);
            // Hides the fragment restored under the saved tag before any tab is shown again.
            hideSavedFragment();
        }
    }

    private void hideSavedFragment() {
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment != null)
            fragmentManager.beginTransaction().hide(fragment).commit();
    }

    private void initView() {
        hashMap=new HashMap();
        group = (RadioGroup) findViewById(R.id.group);
        // Maps each radio button to a tab index and switches fragments; an id that is not listed
        // keeps the previous index.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_worker_home_bar:
                        currIndex = 0;
                        break;
                    case R.id.rb_worker_order_bar:
                        currIndex = 1;
                        break;
                    case R.id.rb_worker_my_bar:
                        currIndex = 2;
                        break;
                }
                showFragment();
            }
        });
        // Checking the home button fires the listener when the checked id changes, which sets
        // currIndex to 0 and shows the home fragment.
        group.check(R.id.rb_worker_home_bar);
        getLocation();
        handler=new Handler();
        // Re-posts itself after each run, so the location is fetched every 600000 ms (ten minutes)
        // after the first fetch here; onDestroy removes it.
        runnable=new Runnable() {
            @Override
            public void run() {
                getLocation();
                handler.postDelayed(this,600000);
            }
        };
        handler.postDelayed(runnable,600000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the callbacks stops the self-reposting runnable; stopping locationUtils ends
        // any location request still running.
        if (handler!=null){
            handler.removeCallbacks(runnable);
        }
        if (locationUtils!=null){
            locationUtils.onStop();
        }
    }

    /**
     * 获取位置信息
     */
    private void getLocation() {
        // Stops the previous LocationUtils first, so at most one location request from this
        // activity is active at a time.
        if (locationUtils!=null){
            locationUtils.onStop();
        }
        locationUtils = new LocationUtils(this, new LocationImp() {
            @Override
            public void onSuccess(String address, String city, String district, LatLng latlng) {
                mAddress=address;
                lon=latlng.longitude+"";
                lat=latlng.latitude+"";
                Log.d("msg", "onSuccess: "+address+lon+lat);
                upLoadAddress();
            }
        });
        locationUtils.onStart();
    }

    private void upLoadAddress() {
        // The map is shared across uploads, so it is cleared first; the token comes from the
        // "Work" preferences and is empty when none is stored.
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken",token);
        hashMap.put("address",mAddress);
        hashMap.put("lon",lon);
        hashMap.put("lat",lat);
        HttpNetRequest request=new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/modifyDatas.do",hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.d("msg", "onError: "+errorMsg);
            }
            @Override
            public void onSuccess(JSONObject result) {
                locationUtils.onStop();
            }

            @Override
            public void onFailure(String failMsg) {
                Log.d("msg", "onError: "+failMsg);
            }
        });
        request.request();
    }


    /**
     * Looks up the fragment for currIndex by tag and creates it if absent. It then hides every
     * added tab fragment and shows or adds the selected one in a single transaction.
     */
    private void showFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTags.get(currIndex));
        if (fragment == null)
            fragment = instantFragment(currIndex);
        for (int i = 0; i < fragmentTags.size(); i++) {
            Fragment f = fragmentManager.findFragmentByTag(fragmentTags.get(i));
            if (f != null && f.isAdded()) {
                fragmentTransaction.hide(f);
            }
        }
        if (fragment.isAdded())
            fragmentTransaction.show(fragment);
        else
            fragmentTransaction.add(R.id.fragment_container, fragment, fragmentTags.get(currIndex));
        // Allowing state loss lets the switch commit even after state has been saved; executing
        // pending transactions at once makes the new fragment findable by tag on the next switch.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();

    }

    /**
     * Returns null for an index outside 0 to 2.
     */
    private Fragment instantFragment(int currIndex) {
        BaseFragment fragment = null;
        switch (currIndex) {
            case 0:
                fragment = new WorkerHomeFragment();
                break;
            case 1:
                fragment = new WorkerOrderFragment();
                break;
            case 2:
                fragment = new WorkerMineFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        //屏蔽返回键,返回桌面
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // Back key-down is handled and consumed here, before onKeyDown sees it. A press at 10000
        // ms shows the toast and stores 10000. A second press at 11500 ms is 1500 ms later, under
        // 2000, so the activity finishes; a press at 13000 ms instead shows the toast again and
        // restarts the window.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long newTime = System.currentTimeMillis();
            if (newTime - oldTime < 2000) {
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                oldTime = newTime;
            }
            result = true;
        } else {
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
