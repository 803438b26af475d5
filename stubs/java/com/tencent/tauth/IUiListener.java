package com.tencent.tauth;

/** Sign-in stand-in for QQ Connect: there is no QQ app here, so a login ends as failed. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
