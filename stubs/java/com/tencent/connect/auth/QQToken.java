package com.tencent.connect.auth;

/** Sign-in stand-in for QQ Connect: there is no QQ app here, so a login ends as failed. */
public class QQToken {
    public String openId;
    public String accessToken;
}
