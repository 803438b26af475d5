/*
 * Shows the client's personal page: the saved avatar and name, entry points to orders, account,
 * favourites and settings, and an icon showing whether an order is in service. Each time the
 * fragment is resumed or shown again, it reads the saved app token. With a token longer than one
 * character, setView redraws the profile from SharedPreferences and loadDatas asks the server for
 * the running order; otherwise the name field shows the login prompt. The token and the fetched
 * running order are kept in fields, and the click handler uses them, sending users without a token
 * to the login screen.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.bean.OrderDetailBean;
import com.melnorel.massageapplication.ui.clientui.LoginClientActivity;
import com.melnorel.massageapplication.ui.clientui.MineMoneyActivity;
import com.melnorel.massageapplication.ui.clientui.MyOrderActivity;
import com.melnorel.massageapplication.ui.clientui.ServiceDetailKHActivity;
import com.melnorel.massageapplication.ui.clientui.SettingActivity;
import com.melnorel.massageapplication.ui.clientui.UserInfoActivity;
import com.melnorel.massageapplication.ui.clientui.WorkerColectActivity;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ClientMineFragment extends BaseFragment {
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.tv_toservice)
    TextView tvToservice;
    @BindView(R.id.tv_working)
    TextView tvWorking;
    @BindView(R.id.tv_tocomment)
    TextView tvTocomment;
    @BindView(R.id.tv_acount)
    TextView tvAcount;
    @BindView(R.id.tv_colect)
    TextView tvColect;
    /**
     * Copied from SharedPreferences in onResume and onHiddenChanged; onViewClicked treats a length
     * above one as logged in.
     */
    private String token;
    /**
     * In-service order from the last successful running-order response; it is null until then, and
     * onViewClicked opens the service detail only when it is set.
     */
    private OrderDetailBean.PdBean bean;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_client_mine, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {

    }

    /**
     * Called when a show/hide transaction changes visibility, which does not run onResume. The
     * token is read again first so that a login or logout made elsewhere is picked up. With a
     * token, data is refreshed only when the fragment becomes visible; without one, the prompt is
     * written whether hidden or not.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        token = SharedPrefusUtil.getValue(getActivity(), "User", "apptoken", "");
        if (token.length()>1) {
            if (!hidden) {
                setView();
                loadDatas();
            }
        }else {
            tvName.setText("请登录");
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Same token check as onHiddenChanged, covering a return from another activity, for
        // example after logging in.
        token = SharedPrefusUtil.getValue(getActivity(), "User", "apptoken", "");
        if (token.length()>1){
            setView();
            loadDatas();
        }else {
            tvName.setText("请登录");
        }

    }
    /**
     * Posts the token to the running-order endpoint. On success, the response's pd object becomes
     * bean and the icon on tvWorking switches to the active drawable. onError switches the icon to
     * the normal drawable, and onFailure leaves both bean and the icon unchanged.
     */
    private void loadDatas() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apptoken",token);
        HttpNetRequest httpNetRequest= new HttpNetRequest(getActivity(),
                "http://203.0.113.10:8080/massage/appuser/urunning.do", hashMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

                Drawable drawable_top=getResources().getDrawable(R.drawable.icon_fuwuzhong_normal);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon would have empty bounds and not
                // appear.
                drawable_top.setBounds(0,0,drawable_top.getMinimumWidth(),drawable_top.getMinimumHeight());
                tvWorking.setCompoundDrawables(null,drawable_top,null,null);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                OrderDetailBean orderDetailBean = gson.fromJson(result.toString(),OrderDetailBean.class);
                orderDetailBean.getPd();
                // Stored for onViewClicked, which passes its status and oid to the service detail
                // screen.
                bean = orderDetailBean.getPd();
                Drawable drawable_top=getResources().getDrawable(R.drawable.icon_fuwuzhong);
                drawable_top.setBounds(0,0,drawable_top.getMinimumWidth(),drawable_top.getMinimumHeight());
                tvWorking.setCompoundDrawables(null,drawable_top,null,null);
            }

            @Override
            public void onFailure(String failMsg) {
            }
        });
        httpNetRequest.request();

    }

    @Override
    public void initData() {
    }

    /**
     * Reads only local data, so it shows the values saved in the User preferences rather than a
     * fresh server copy.
     */
    private void setView() {
        //显示本地保存的头像和昵称
        String imgFace = SharedPrefusUtil.getValue(getActivity(), "User", "face", "");
        // An empty face value skips loading and leaves ivFace with whatever it already showed.
        if (imgFace.length()>0) {

            // A value containing http is used as a full URL. Anything else is treated as a path on
            // the download endpoint with backslashes stripped before appending, so img\face.jpg
            // becomes imgface.jpg.
            if (imgFace.contains("http")) {
                Glide.with(getActivity())
                        .load(imgFace)
                        .error(R.drawable.default_heard)
                        .placeholder(R.drawable.default_heard)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new GlideCircleTransform(getActivity()))
                        .crossFade().into(ivFace);

            } else{
                imgFace = imgFace.replace("\\","");
                Glide.with(getActivity())
                        .load("http://203.0.113.10:8080/massage/appdownload/download/"+imgFace)
                        .error(R.drawable.default_heard)
                        .placeholder(R.drawable.default_heard)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new GlideCircleTransform(getActivity()))
                        .crossFade().into(ivFace);
            }
        }

        tvName.setText(SharedPrefusUtil.getValue(getActivity(), "User", "name", ""));

    }

    @OnClick({R.id.iv_setting, R.id.ll_info, R.id.tv_order, R.id.tv_toservice, R.id
            .tv_working, R.id.tv_tocomment, R.id.tv_acount, R.id.tv_colect})
    public void onViewClicked(View view) {
        // Every button needs a token longer than one character; without one, any click opens the
        // login screen instead.
        if (token.length()>1){
            Intent intent;
            switch (view.getId()) {
                case R.id.iv_setting:
                    intent=new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_info:
                    intent=new Intent(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_order:
                    intent=new Intent(getActivity(), MyOrderActivity.class);
                    // The type extra selects the list in MyOrderActivity: all here, wait for the
                    // to-serve button and com for the to-comment button.
                    intent.putExtra("type","all");
                    startActivity(intent);
                    break;
                case R.id.tv_toservice:
                    intent=new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("type","wait");
                    startActivity(intent);
                    break;
                case R.id.tv_working:
                    // bean is set only by a successful running-order request; until one succeeds,
                    // a toast says there is no item in service.
                    if (bean!=null){

                        intent = new Intent(getActivity(), ServiceDetailKHActivity.class);
                        intent.putExtra("statu", bean.getStatus());
                        intent.putExtra("id", bean.getOid());
                        startActivity(intent);
                    }else {
                        Toast.makeText(getActivity(), "无服务中项目", Toast.LENGTH_SHORT).show();
                    }

                    break;
                case R.id.tv_tocomment:
                    intent=new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("type","com");
                    startActivity(intent);
                    break;
                case R.id.tv_acount:
                    startActivity(new Intent(getActivity(), MineMoneyActivity.class));
                    break;
                case R.id.tv_colect:
                    startActivity(new Intent(getActivity(), WorkerColectActivity.class));
                    break;
            }

        }else {
            Intent intent = new Intent(getActivity(), LoginClientActivity.class);
            startActivity(intent);
        }
    }
}
