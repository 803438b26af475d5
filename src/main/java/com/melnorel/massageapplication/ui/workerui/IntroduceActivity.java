/*
 * Shows the HTML passed in the "content" extra in a WebView with JavaScript enabled.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;

/**
 * 商品介绍
 * 以HTML数据加载介绍内容
 */
public class IntroduceActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.wb_view)
    WebView wbView;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_producet_introduce);
    }

    @Override
    public void initView() {
        String data = getIntent().getStringExtra("content");
        WebSettings webSettings = wbView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置字符编码
        // With a null base URL and history URL the string is rendered as UTF-8 text/html.
        wbView.loadDataWithBaseURL(null,data,"text/html","utf-8",null);    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

    }
}
