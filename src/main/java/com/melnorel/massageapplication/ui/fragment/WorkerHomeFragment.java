/*
 * Shows the worker's home screen: order counts, the new-message icon, a three-state service
 * status, and links to order lists, notices and instructions. initData creates the shared request
 * map and Gson, then starts two requests. The first, loadDatas, fetches the statistics and paints
 * the counters and status labels. The second, ziliaoRequest, fetches a page of text entries and
 * keeps two of them for the notice and instruction links. loadDatas runs again whenever the
 * fragment is shown after being hidden. onViewClicked opens the matching activity, or shows a
 * short message if the text it needs has not arrived yet.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.bean.ZiLiaoBean;
import com.melnorel.massageapplication.ui.workerui.IntroduceActivity;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.ui.workerui.MonthOrderActivity;
import com.melnorel.massageapplication.ui.workerui.MsgActivity;
import com.melnorel.massageapplication.ui.workerui.YearOrderActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerHomeFragment extends BaseFragment {
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_ing)
    TextView tvIng;
    @BindView(R.id.tv_can)
    TextView tvCan;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_count)
    TextView tvCount;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    Unbinder unbinder;
    /**
     * A single map used for both requests: each request method clears it and then puts in only its
     * own parameters before sending.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * Collects every entry from the text-entry responses; it is never cleared, so entries from
     * repeated responses add up.
     */
    private List<ZiLiaoBean.ListBean> datas;
    /**
     * Both stay null until ziliaoRequest's response includes an entry with the matching name; the
     * click handler checks for null before opening them.
     */
    private String notice,introduce;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_home, null);
    }

    @Override
    protected void initFindViewById(View view) {

    }

    @Override
    public void initData() {
        datas = new ArrayList<>();
        hashMap = new HashMap();
        gson = new Gson();
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), LoginHomeActivity.class));
            }
        });
        // Both requests start back to back and their callbacks may arrive in either order; each
        // one updates a different set of views and fields.
        loadDatas();
        ziliaoRequest();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hashMap null check skips the reload when the fragment is shown before initData has
        // run, because loadDatas would call clear on a null map.
        if (hashMap != null && !hidden) {
            loadDatas();
        }
    }

    private void loadDatas() {
        hashMap.clear();
        // The token is read from the "Work" preferences file, with an empty string as the default
        // when none is stored.
        String token = SharedPrefusUtil.getValue(getActivity(), "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        HttpNetRequest request = new HttpNetRequest(getActivity(), "http://203.0.113.1:8080/massage/appuser/firstpage.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("onError", "onError: " + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Gson maps the JSON keys onto StatBean by field name, so the response must hold a
                // "pd" object with the five string fields.
                StatBean statBean = gson.fromJson(result.toString(), StatBean.class);
                StatBean.pdBean pdBean = statBean.getPd();
                // Only the exact string "0" shows the plain message icon; any other count, such as
                // "3", shows the icon for new messages.
                if (pdBean.getNewscount().equals("0")) {
                    ivMsg.setBackgroundResource(R.drawable.icon_message);
                } else {
                    ivMsg.setBackgroundResource(R.drawable.you_message);
                }
                tvCount.setText(pdBean.getDcount());
                // Each counter line is a fixed label, a newline, the count and a fixed suffix, so
                // an mcount of "12" shows "12" on the second line.
                tvMonth.setText("月接单量\n" + pdBean.getMcount() + "笔");
                tvAll.setText("总接单量\n" + pdBean.getOrdernum() + "笔");
                // All three status labels are reset to the unavailable background first, so at
                // most one ends up highlighted after a refresh.
                tvNo.setBackgroundResource(R.drawable.service_unable_bg);
                tvIng.setBackgroundResource(R.drawable.service_unable_bg);
                tvCan.setBackgroundResource(R.drawable.service_unable_bg);
                // For example, a flag of "1" highlights only tvIng; a flag other than "0", "1" or
                // "2" leaves all three labels in the reset state.
                switch (pdBean.getFlag()) {
                    case "0":
                        tvNo.setBackgroundResource(R.drawable.not_bg);
                        break;
                    case "1":
                        tvIng.setBackgroundResource(R.drawable.btn_addtime);
                        break;
                    case "2":
                        tvCan.setBackgroundResource(R.drawable.can_bg);
                        break;
                }
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("onFailure", "onError: " + failMsg);
            }
        });
        request.request();
    }

    @OnClick({R.id.tv_month, R.id.tv_all, R.id.tv_notice, R.id.tv_introduce,R.id.iv_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_month:
                startActivity(new Intent(getActivity(), MonthOrderActivity.class));
                break;
            case R.id.tv_all:
                startActivity(new Intent(getActivity(), YearOrderActivity.class));
                break;
            case R.id.tv_notice:
                // notice is null until the text-entry response arrives, or when that response has
                // no entry with the notice name.
                if (notice!=null) {
                    startActivity(new Intent(getActivity(), IntroduceActivity.class).putExtra("content",notice));
                }else {
                    Toast.makeText(getActivity(),"暂无平台公告",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_introduce:
                if (introduce!=null) {
                    Intent intent  = new Intent(getActivity(), IntroduceActivity.class);
                    intent.putExtra("content",introduce);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),"暂无接单说明",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_msg:
                startActivity(new Intent(getActivity(),MsgActivity.class));
                break;
        }
    }

    private void ziliaoRequest() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(getActivity(), "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        // The flag is the stored user type from the "APP" preferences file, defaulting to "1";
        // currentPage and showCount ask for the first 10 entries.
        hashMap.put("flag", SharedPrefusUtil.getValue(getActivity(), "APP", "usertype", "1"));
        hashMap.put("currentPage","1");
        hashMap.put("showCount", "10");
        HttpNetRequest request = new HttpNetRequest(getActivity(), "http://203.0.113.1:8080/massage/appuser/datums.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            // The error and failure callbacks do nothing, so notice and introduce stay null and
            // the links fall back to their short messages.
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                ZiLiaoBean ziLiaoBean = gson.fromJson(result.toString(), ZiLiaoBean.class);
                List<ZiLiaoBean.ListBean> listBeen = ziLiaoBean.getList();
                // The new entries are appended before the scan, so the scan below also covers
                // entries kept from any earlier response.
                datas.addAll(listBeen);
                // Checks each entry against the two fixed names; when several entries share a
                // name, the last one in the list sets the field.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getName().equals("接单说明")) {
                        introduce = datas.get(i).getContent();
                    }
                    if (datas.get(i).getName().equals("平台公告")) {
                        notice = datas.get(i).getContent();
                    }

                }
            }

            @Override
            public void onFailure(String failMsg) {

            }
        });
        request.request();
    }

    /**
     * Gson model for the statistics response. The counts come as strings and are shown as they
     * are; result is not read anywhere in this file.
     */
    class StatBean {

        private pdBean pd;
        private String result;

        public pdBean getPd() {
            return pd;
        }

        public void setPd(pdBean pd) {
            this.pd = pd;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Holds the values loadDatas reads: newscount picks the message icon, dcount, mcount and
         * ordernum fill the counters, and flag picks the highlighted status label.
         */
        public class pdBean {

            private String newscount;
            private String ordernum;
            private String flag;
            private String dcount;
            private String mcount;

            public String getNewscount() {
                return newscount;
            }

            public void setNewscount(String newscount) {
                this.newscount = newscount;
            }

            public String getOrdernum() {
                return ordernum;
            }

            public void setOrdernum(String ordernum) {
                this.ordernum = ordernum;
            }

            public String getFlag() {
                return flag;
            }

            public void setFlag(String flag) {
                this.flag = flag;
            }

            public String getDcount() {
                return dcount;
            }

            public void setDcount(String dcount) {
                this.dcount = dcount;
            }

            public String getMcount() {
                return mcount;
            }

            public void setMcount(String mcount) {
                this.mcount = mcount;
            }
        }
    }
}
