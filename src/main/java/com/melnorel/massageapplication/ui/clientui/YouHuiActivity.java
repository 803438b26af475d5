/*
 * Fetches the logged-in user's coupons and shows the first one in a single card, with its expiry,
 * amount, note and a status label. The request runs as soon as the view is set up. An empty list
 * hides the card and shows a message instead. YHBean is the Gson target for the response.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Has no controller or listener setup; the screen is display only.
 */
public class YouHuiActivity extends BaseActivity {
    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_content)
    LinearLayout tvContent;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_stats)
    TextView tvStats;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_remark)
    TextView tvRemark;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_you_hui);
    }

    @Override
    public void initView() {
        // The network call starts here, so the bound views must already be attached when the
        // callback fills them.
        loadDatas();
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

    }
    private void loadDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Without a saved login the default "0" is sent as the token and the server decides the
        // result.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        HttpNetRequest request = new HttpNetRequest(YouHuiActivity.this, "http://203.0.113.10:8080/massage/appuser/tickets.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                // Gson fills YHBean from the response, so the field names in YHBean must match the
                // JSON keys.
                YHBean yhBean = gson.fromJson(result.toString(), YHBean.class);
                List<YHBean.ListBean> listBean = yhBean.getList();
                // Only the element at index 0 is shown, even if the server returns several
                // coupons.
                if (listBean.size()>0){
                    tvContent.setVisibility(View.VISIBLE);
                    // The expiry string is shown as received, with no date parsing.
                    tvTime.setText("有效期至:"+listBean.get(0).getOvertime());
                    tvMoney.setText("¥"+listBean.get(0).getMoney()+"元");
                    tvRemark.setText(listBean.get(0).getRemark());
                    // Status codes "0" to "3" each map to a label; any other value leaves the
                    // status text as it was in the layout.
                    switch (listBean.get(0).getStatus()){
                        case "0":
                            tvStats.setText("未使用");
                            break;
                        case "1":
                            tvStats.setText("已使用");
                            break;
                        case "2":
                            tvStats.setText("已停用");
                            break;
                        case "3":
                            tvStats.setText("已过期");
                            break;

                    }


                }else {
                    // An empty list hides the whole card so no stale layout text shows.
                    showToast("暂无优惠券使用");
                    tvContent.setVisibility(View.GONE);
                }

            }


            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }
    /**
     * Response shape for the coupon request: a result string and a list of coupons.
     */
    class YHBean{

        /**
         * Read by Gson but not checked by this screen; errors come through the request callbacks.
         */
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
         * One coupon; every field is a String, so money and status are used as text and compared
         * as strings, never as numbers.
         */
        public class ListBean {
            private String id;
            private String uid;
            /**
             * Shown with a currency sign in front and a unit after, for example "20" becomes ¥20元.
             */
            private String money;
            private String overtime;
            /**
             * A code that the switch in loadDatas turns into a label.
             */
            private String status;
            private String remark;
            private String no;
            private String crtid;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getCrtid() {
                return crtid;
            }

            public void setCrtid(String crtid) {
                this.crtid = crtid;
            }


            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getOvertime() {
                return overtime;
            }

            public void setOvertime(String overtime) {
                this.overtime = overtime;
            }
        }
    }
}
