/*
 * Shows one service item's details, fetched from the server by the "id" extra together with the
 * saved app token. initController starts the request, and a successful JSON reply is mapped with
 * Gson into ProDetailBean, whose pd part fills the image, text fields and a WebView. The step
 * button opens ChoiceWorkerActivity with the same id.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.ProDetailBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class ProjectDetailActivity extends BaseActivity {


    @BindView(R.id.iv_top)
    ImageView ivTop;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_buwei)
    TextView tvBuwei;
    @BindView(R.id.tv_illness)
    TextView tvIllness;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.webview)
    WebView webview;
    @BindView(R.id.tv_step)
    TextView tvStep;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    /**
     * Request parameters for loadDatas; created in initView, so loadDatas relies on initView
     * having run first.
     */
    private HashMap hashMap;
    private Gson gson;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_project_detail);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
    }

    @Override
    public void initController() {
        loadDatas();
    }

    @Override
    public void initListener() {
    }


    @OnClick(R.id.tv_step)
    public void onViewClicked() {
        //下一步,选择技师
        Intent intent = new Intent(ProjectDetailActivity.this, ChoiceWorkerActivity.class);
        intent.putExtra("id", getIntent().getStringExtra("id"));
        startActivity(intent);
    }


    private void loadDatas() {
        // Token saved under "User"/"apptoken"; an empty string is sent when none is stored.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest request = new HttpNetRequest(ProjectDetailActivity.this, "http://203.0.113.10:8080/massage/appuser/serviceinfo.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // The whole reply is mapped into the bean, but only its pd part is displayed.
                ProDetailBean proDetailBean = gson.fromJson(result.toString(), ProDetailBean.class);
                ProDetailBean.PdBean pdBean = proDetailBean.getPd();
                setViewDatsa(pdBean);
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }

            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }
        });
        request.request();

    }

    private void setViewDatsa(ProDetailBean.PdBean datas) {
        String image = datas.getImg();
        // Backslashes are removed from the image path before it is appended to the download URL;
        // failed loads show loading_pic.
        if (image != null)
            image = image.replace("\\", "");
        Glide.with(this)
                .load("http://203.0.113.10:8080/massage/appdownload/download/" + image)
                .error(R.drawable.loading_pic)
                .placeholder(R.drawable.loading_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(ivTop);

        tvName.setText(datas.getName());
        // Shows price per session, for example permoney 98 and tmlong 60 display as "98元/60分钟".
        tvMoney.setText(datas.getPermoney() + "元/"+datas.getTmlong() +"分钟");
        tvBuwei.setText(datas.getPart());
        tvIllness.setText(datas.getEffect());
        tvNotice.setText(datas.getNotice());
        tvContent.setText(datas.getContent());

        webview.getSettings().setJavaScriptEnabled(false);
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // The hint field is rendered as HTML with no base URL, and JavaScript stays disabled from
        // the line above.
        webview.loadDataWithBaseURL(null, datas.getHint(), "text/html", "utf-8", null);

    }

}
