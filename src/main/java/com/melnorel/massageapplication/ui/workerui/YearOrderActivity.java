/*
 * Shows the worker's orders grouped by period in an ExpandableListView. loadYearsDatas first
 * fetches the list of periods and adds them as groups. It then calls loadMonthDatas once per
 * group, which fetches that period's entries and stores them as the group's children. The inner
 * Adapter reads yearDatas directly: group headers show getTmstr, and child rows show time, name
 * and amount. Group clicks toggle expansion by hand and child clicks are consumed. The shared
 * hashMap carries the token and the tm value, which each period request overwrites.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.ReceivingBean;
import com.melnorel.massageapplication.bean.YearsRceivingBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class YearOrderActivity extends BaseActivity {


    private Adapter mAdapter;
    private HashMap hashMap;
    private Gson gson;

    /**
     * Group data; each element's getList holds its child rows, which are replaced when that
     * period's request returns.
     */
    private List<YearsRceivingBean.listBean> yearDatas;

    @BindView(R.id.one_list)
    ExpandableListView oneList;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_orderbyyear);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        yearDatas = new ArrayList<>();
        mAdapter = new Adapter();
        oneList.setAdapter(mAdapter);
        // Removes the default expand arrow from the group rows.
        oneList.setGroupIndicator(null);
    }

    @Override
    public void initController() {
        loadYearsDatas();
    }

    @Override
    public void initListener() {
        oneList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView elv, View v, int groupPosition, long id) {

                // Returning true stops the default group-click handling, so expansion is toggled
                // only by these two calls.
                if (elv.isGroupExpanded(groupPosition)){
                    elv.collapseGroup(groupPosition);
                }else{
                    elv.expandGroup(groupPosition);
                }
                return true;

            }
        });

        oneList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        oneList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });

        oneList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Child clicks are consumed and do nothing.
                return true;
            }
        });

    }

    class Adapter extends BaseExpandableListAdapter{

        /**
         * refresh posts an empty Message here; handleMessage then calls notifyDataSetChanged on
         * the thread whose looper was current when the adapter was constructed.
         */
        private final android.os.Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
                super.handleMessage(msg);
            }
        };

        public void refresh() {
            handler.sendMessage(new Message());
        }
        @Override
        public int getGroupCount() {
            Log.d("test", "getGroupCount: ");
            // One group per period in yearDatas.
            return yearDatas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            Log.d("test", "getChildrenCount: ");
            // Child count is the size of the group's current list, so it changes after
            // loadMonthDatas replaces that list.
            return yearDatas.get(groupPosition).getList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            Log.d("test", "getGroup: ");
            return yearDatas.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            Log.d("test", "getChild: ");
            return yearDatas.get(groupPosition).getList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            Log.d("test", "getGroupId: ");
            // Group and child ids are simply their positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            Log.d("test", "getChildId: ");
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            Log.d("test", "hasStableIds: ");
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Log.d("test", "getGroupView: ");
            View view;
            GroupHolder groupholder;
            // A recycled row already carries its holder in the tag, so the lookups are done only
            // when a row is first inflated.
            if (convertView != null) {
                view = convertView;
                groupholder = (GroupHolder) view.getTag();
            } else {
                view = View.inflate(YearOrderActivity.this, R.layout.item_expand_list_group, null);
                groupholder = new GroupHolder();
                groupholder.mSpaceText = (TextView) view.findViewById(R.id.tv_group);
                view.setTag(groupholder);
            }

            // The header shows getTmstr, while the period requests are built from getTm.
            groupholder.mSpaceText.setText(yearDatas.get(groupPosition).getTmstr());

            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View view;
            ChildHolder childHolder;
            if (convertView != null) {
                view = convertView;
                childHolder = (ChildHolder) view.getTag();
            } else {
                view = View.inflate(YearOrderActivity.this, R.layout.item_receiving, null);
                childHolder = new ChildHolder();
                childHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                childHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                childHolder.tv_money = (TextView) view.findViewById(R.id.tv_money);
                view.setTag(childHolder);
            }

            // Each child row is filled with the entry's time, name and total amount, read fresh
            // from yearDatas on every bind.
            childHolder.tv_time.setText(yearDatas.get(groupPosition).getList().get(childPosition).getTm());
            childHolder.tv_name.setText(yearDatas.get(groupPosition).getList().get(childPosition).getName());
            childHolder.tv_money.setText(yearDatas.get(groupPosition).getList().get(childPosition).getAllmoney());

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, which fits the consuming child click listener.
            return false;
        }
    }

    static class GroupHolder {
        TextView mSpaceText;
    }

    static class ChildHolder {
        TextView tv_time;
        TextView tv_name;
        TextView tv_money;
    }

    /**
     * positioin indexes yearDatas and is final so the callback can write back to the same group.
     */
    private void loadMonthDatas(final int positioin) {

        DecimalFormat df = new DecimalFormat("00");
        // getTm must contain a "-" followed by an integer; otherwise the split index or the
        // parseInt fails.
        String[] str = yearDatas.get(positioin).getTm().split("-");

        // The token defaults to an empty string here, unlike the "0" default used in
        // WorkerSetActivity.
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        // The map is not cleared; put overwrites the apptoken and tm keys left by the previous
        // call.
        hashMap.put("apptoken", token);
        // Zero-pads the part after the dash to two digits, so a tm of "N-7" is sent as "N-07".
        hashMap.put("tm", str[0] + "-" + df.format(Integer.parseInt(str[1])));
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/monthlist.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

                showToast(errorMsg);

            }

            @Override
            public void onSuccess(JSONObject result) {

                ReceivingBean receivingBean = gson.fromJson(result.toString(), ReceivingBean.class);
                List<ReceivingBean.listBean> listBeen = receivingBean.getList();

                // Replaces this group's children with the fetched entries.
                yearDatas.get(positioin).setList(listBeen);

                mAdapter.refresh();
                //折叠月份
                oneList.expandGroup(positioin);
                // Expanding and then collapsing leaves the group collapsed, whatever state it was
                // in before the response.
                oneList.collapseGroup(positioin);

            }

            @Override
            public void onFailure(String failMsg) {

                showToast(failMsg);

            }
        });
        request.request();

    }

    /**
     * Fetches the period list and then starts one child request per period; every failure path
     * only shows a toast.
     */
    private void loadYearsDatas() {

        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/yearlist.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

                showToast(errorMsg);

            }

            @Override
            public void onSuccess(JSONObject result) {

                YearsRceivingBean yearsRceivingBean = gson.fromJson(result.toString(), YearsRceivingBean.class);
                List<YearsRceivingBean.listBean> listBeen = yearsRceivingBean.getList();

                // Periods are appended to yearDatas before the per-period requests start, so each
                // index passed below is valid.
                yearDatas.addAll(listBeen);
                mAdapter.refresh();

                //获取每个月的数据
                for (int i = 0; i < yearDatas.size(); i++) {
                    // One request per group, all started together; responses can arrive in any
                    // order, and each one writes only to its own index.
                    loadMonthDatas(i);

                }
            }

            @Override
            public void onFailure(String failMsg) {

                showToast(failMsg);

            }
        });
        request.request();


    }

}
