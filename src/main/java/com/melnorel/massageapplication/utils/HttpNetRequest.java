/*
 * Posts a string map as a JSON body to one URL with OkHttp and hands the outcome to a CallBack
 * through a Handler. request() checks connectivity first, then enqueues the call. Every branch
 * wraps a text under the "data" key in a Message whose what code selects the handler case. The
 * handler turns the server's "result" code into a callback: "01" succeeds with the parsed object,
 * "08"/"09" clear the stored login and open the login screen, and other codes go through errorList
 * to a message. The listener must be set before request(), because the handler calls it without a
 * null check.
 */
package com.melnorel.massageapplication.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpNetRequest {

    /**
     * Receives every outcome; it is set through setCallBackLisentener.
     */
    CallBack callBackLisentener;
    /**
     * http请求
     */
    public static final int HANDLE_MSG_ERROR_CODE = 2;
    /**
     * http请求
     */
    public static final int HANDLE_MSG_FAILTURE_CODE = 1;
    /**
     * These four values are only Message.what codes used between request() and the handler, not
     * server codes.
     */
    public static final int HANDLE_MSG_TOKENERROR_CODE = 0;  //token错误
    public static final int HANDLE_MSG_SUCCESS_CODE = 3; //成功


    private final String TAG = getClass().getSimpleName();
    /**
     * Key under which every Message carries its single string.
     */
    private final String DATA_KEY = "data";
    /**
     * Content type for the POST body built from the map.
     */
    public MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /*成功*/
    public String RETURN_SUCC = "01";
    /*token过期*/
    public String RETURN_TOKEN_PASSED = "08";
    public String RETURN_NOT_FIND_USER = "09"; //用户不存在

    private final String ERRORNETCONN = "当前没有可用网络";
    private final String ERRORCONNTIMEOUT = "服务器连接超时";
    /**
     * errorList key used when the body cannot be parsed or lacks "result"; it resolves to the
     * unknown-error text.
     */
    private final String ERRORNOTFOUND = "99";
    /**
     * Maps two-digit server codes to user-facing text; initErrorHash fills it in the constructor.
     */
    private HashMap<String, String> errorList = new HashMap<>();
    /**
     * Each instance creates its own client.
     */
    OkHttpClient okHttpClient = new OkHttpClient();
    HashMap<String, String> map;
    Context context;
    String URL;

    public HttpNetRequest(Context context, String url, HashMap<String, String> map) {

        this.map = map;
        this.context = context;
        this.URL = url;
        initErrorHash(); //错误码对应的信息
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built this object. That is why OkHttp's background callback passes its results here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case HANDLE_MSG_SUCCESS_CODE:
                    try {
                        // The Bundle carries only a string, so the JSON is parsed again here. A
                        // parse failure becomes onError.
                        callBackLisentener.onSuccess(new JSONObject(msg.getData().getString(DATA_KEY)));
                    } catch (JSONException e) {
                        callBackLisentener.onError("异常的数据");
                        e.printStackTrace();
                    }
                    break;
                case HANDLE_MSG_FAILTURE_CODE:
                    callBackLisentener.onFailure(msg.getData().getString(DATA_KEY));
                    break;
                case HANDLE_MSG_TOKENERROR_CODE:
                    // The data here is the code "08" or "09", and both map to the login-expired
                    // text.
                    callBackLisentener.onFailure(errorList.get(msg.getData().getString(DATA_KEY)));
                    // The stored user type chooses which preference file is cleared: "0" clears
                    // "User", and any other value clears "Work".
                    String usertype = SharedPrefusUtil.getValue(context,"APP","usertype","");
                    if (usertype.equals("0")) { //客户
                        //清空缓存
                        SharedPrefusUtil.clearData(context,"User");
                    } else { //技师
                        SharedPrefusUtil.clearData(context,"Work");
                    }
                    Toast.makeText(context, "登录过期,请重新登录", Toast.LENGTH_SHORT).show();
                    context.startActivity(new Intent(context, LoginHomeActivity.class));

                    break;
                case HANDLE_MSG_ERROR_CODE:
                    try {
                        //data :"{\"result\":\"28\"}"
                        if (msg.getData().getString(DATA_KEY).contains("\"result\":\"28\"") || msg.getData().getString(DATA_KEY).contains("\"result\":\"29\"")) {
                            callBackLisentener.onError(msg.getData().getString(DATA_KEY));
                        } else {
                            callBackLisentener.onError(errorList.get(msg.getData().getString(DATA_KEY)));
                        }
                    } catch (Exception e) {
                        callBackLisentener.onError("未知错误");
                        e.printStackTrace();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * 网络请求结果回调
     */
    public interface CallBack {
        /**
         * http请求成功的回调
         */
        void onSuccess(JSONObject result);

        /**
         * http请求失败的回调
         */
        void onFailure(String result);

        /**
         * http请求返回错误码的回调
         * @param result
         */
        void onError(String result);
    }

    /***
     * @param callBackLisentener
     */
    public void setCallBackLisentener(CallBack callBackLisentener) {
        this.callBackLisentener = callBackLisentener;
    }
    /**
     * 判断当前是否有网络连接
     *
     * @param context
     * @return
     */
    public static boolean isHasNet(Context context) {

        // No active network, for example in airplane mode, means no connection.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = conn.getActiveNetworkInfo();

        return (info != null && info.isAvailable());
    }

    /***
     * 发起网络请求
     */
    public void request() {

        // The body is built before the connectivity check, so the map must be non-null even when
        // offline.
        RequestBody body = RequestBody.create(JSON, HashMapUtil.hashMapToJson(map));

        Request request = new Request.Builder()
                .url(URL)
                .post(body)
                .build();
        Log.e(TAG, "url:" + URL);
        // When offline, no call is made, but the failure still arrives through the handler rather
        // than inline.
        if (!isHasNet(context)) {

            Message msg = new Message();
            msg.what = HANDLE_MSG_FAILTURE_CODE;
            Bundle bundle = new Bundle();
            bundle.putString(DATA_KEY, ERRORNETCONN);
            msg.setData(bundle);
            handler.sendMessage(msg);
        } else {

            // enqueue runs the call and both callbacks on OkHttp's worker thread, so results reach
            // the UI only through handler messages.
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    // Every IOException, not only a timeout, is reported with the timeout text.
                    Message msg = new Message();
                    msg.what = HANDLE_MSG_FAILTURE_CODE;
                    Bundle bundle = new Bundle();

                    bundle.putString(DATA_KEY, ERRORCONNTIMEOUT);
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {

                    // Only 2xx responses are parsed; any other status falls to the else branch.
                    if (response.isSuccessful()) {
                        try {
                            // The body can be read only once, so it is parsed here a single time
                            // and reused.
                            JSONObject result = new JSONObject(response.body().string());
                            Log.e(TAG, "result:" + result.optString("result"));
                            // getString throws JSONException if "result" is missing, which lands
                            // in the "99" branch.
                            if (result.getString("result").equals(RETURN_SUCC)) {
                                Message msg = new Message();
                                msg.what = HANDLE_MSG_SUCCESS_CODE;
                                Bundle bundle = new Bundle();
                                bundle.putString(DATA_KEY, result.toString());
                                msg.setData(bundle);
                                handler.sendMessage(msg);

                            } else if (result.getString("result").equals(RETURN_TOKEN_PASSED) || result.getString("result").equals(RETURN_NOT_FIND_USER)) { //token错误

                                Message msg = new Message();
                                msg.what = HANDLE_MSG_TOKENERROR_CODE;
                                Bundle bundle = new Bundle();
                                bundle.putString(DATA_KEY, result.getString("result"));
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            } else {

                                // By default the data is the bare code, which the handler maps
                                // through errorList.
                                Message msg = new Message();
                                msg.what = HANDLE_MSG_ERROR_CODE;
                                Bundle bundle = new Bundle();
                                //请求返回的错误信息
                                bundle.putString(DATA_KEY, result.getString("result"));
                                //错误码28、29时传递完整的返回数据
                                if (result.toString().contains("apptoken") && result.toString().contains("\"result\":\"28\"") ||
                                        result.toString().contains("\"result\":\"29\"")) {
                                    // Because && binds tighter than ||, a "28" body also needs the
                                    // text "apptoken", while any "29" body qualifies.
                                    bundle.putString(DATA_KEY, result.toString());
                                }
                                msg.setData(bundle);
                                handler.sendMessage(msg);
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON or has no "result" reaches the handler as
                            // "99", which shows the unknown-error text.
                            Message msg = new Message();
                            msg.what = HANDLE_MSG_ERROR_CODE;
                            Bundle bundle = new Bundle();
                            bundle.putString(DATA_KEY, ERRORNOTFOUND);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        }

                    } else {
                        Message msg = new Message();
                        msg.what = HANDLE_MSG_FAILTURE_CODE;
                        Bundle bundle = new Bundle();
                        // The HTTP reason phrase, such as "Not Found", becomes the failure text.
                        bundle.putString(DATA_KEY, response.message());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        throw new IOException("Unexpected code " + response);
                    }
                }
            });
        }

    }


    // code=01 请求成功 00 请求失败 02 验证码无效 03手机号存在 04 参数缺少字段 05用户不存在  06用户名或密码有误 07服务器异常
    /*08 09 登录失效 */
    public void initErrorHash() {

        // Keys are two-digit strings matching the server's "result" field. A code missing here
        // makes errorList.get return null.
        errorList.put("00", "请求失败");
        errorList.put("01", "请求成功");
        errorList.put("02", "验证码无效");
        errorList.put("03", "手机号码已经存在,请直接登录");
        errorList.put("04", "缺少参数");
        errorList.put("05", "用户不存在");
        errorList.put("06", "用户名或密码有误");
        errorList.put("07", "服务器异常");
        errorList.put("08", "登录失效,请重新登录");
        errorList.put("09", "登录失效,请重新登录");
        errorList.put("10", "密码不正确");
        errorList.put("11", "手机号码不合法");
        errorList.put("12", "抱歉，已收藏过了");
        errorList.put("13", "抱歉订单已开始，不能取消");
        errorList.put("14", "抱歉订单未结束，不能进行评价");
        errorList.put("15", "抱歉下单10分钟后，不能取消订单");
        errorList.put("16", "抱歉，余额不足");
        errorList.put("17", "抱歉，余额不足，请调整退款金额");
        errorList.put("18", "抱歉，账户已被禁用");
        errorList.put("19", "抱歉，您还有未结束的订单，不能开始新订单");
        errorList.put("20", "暂无版本更新");
        errorList.put("21", "暂无服务中的订单");
        errorList.put("22", "无可用优惠券");
        errorList.put("23", "抱歉，您已回复过了，仅限回复一次");
        errorList.put("24", "抱歉，不能向自己下单");
        errorList.put("25", "抱歉，该订单已启动，不能重新开始");
        errorList.put("26", "抱歉，订单提前开始时间不能大于30分钟");
        errorList.put("27", "抱歉，技师资料正在审核中，暂时无法登录");
        errorList.put("28", "审核不通过，请重新上传资料");
        errorList.put("29", "请填写完善个人资料");


        errorList.put("99", "未知错误");

    }
}
