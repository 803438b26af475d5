package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

/** Sign-in stand-in for QQ Connect: there is no QQ app here, so a login ends as failed. */
public class Tencent {
    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * Always posts onError on the main thread and returns -1; the QQ SDK starts a real login.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(-1, "未安装QQ"));
            }
        });
        return -1;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    public void setAccessToken(String accessToken, String expires) {
        token.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return token;
    }
}
