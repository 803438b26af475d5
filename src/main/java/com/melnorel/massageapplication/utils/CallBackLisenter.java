package com.melnorel.massageapplication.utils;

/**
 * Describe:网络请求回调
 */
public interface CallBackLisenter {
    /**
     * 当请求结果返回时
     * @param result 返回的结果
     */
    void callBack(String result);
}
