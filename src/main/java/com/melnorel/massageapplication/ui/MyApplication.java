/*
 * Sets up process-wide services when the Application is created. It registers the app with the
 * WeChat SDK and creates a LocationService kept in a public field. It then initialises the Baidu
 * map SDK, JPush in debug mode, the crash handler and Fresco, and stores itself in a static field
 * that getInstance returns.
 */
package com.melnorel.massageapplication.ui;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.melnorel.massageapplication.utils.CrashHandler;
import com.melnorel.massageapplication.utils.LocationService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MyApplication extends Application {
    private static MyApplication instance;
    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");
        instance = this;
        locationService = new LocationService(getApplicationContext());
        SDKInitializer.initialize(getApplicationContext());
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(this);


        //图片管理器初始化
        Fresco.initialize(this);
    }

    /**
     * Returns null until onCreate has run and stored the instance.
     */
    public static MyApplication getInstance() {
        return instance;
    }

}
