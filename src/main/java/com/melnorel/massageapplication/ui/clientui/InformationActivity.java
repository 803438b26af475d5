/*
 * Shows an information page whose title and HTML body both come from the launching intent's
 * "title" and "content" extras.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;

/**
 *信息详情
 */
public class InformationActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.webview)
    WebView webview;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_information);
    }

    @Override
    public void initView() {
        tvTitle.setText(getIntent().getStringExtra("title"));
        String data = getIntent().getStringExtra("content");
        // JavaScript is turned on, and the content is read as UTF-8.
        WebSettings webSettings = webview.getSettings();
        //设置webview支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // With a null base URL the HTML is loaded from the string itself; a null "content" extra
        // gives an empty page.
        webview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);

    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

    }
}
