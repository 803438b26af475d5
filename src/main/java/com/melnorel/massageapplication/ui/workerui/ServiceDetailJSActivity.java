/*
 * Shows a technician's massage order and runs its service countdown. When the launching intent's
 * "statu" extra is "1", it loads the order's details and offers a start button; otherwise it loads
 * the running order and starts polling. Each server call clears the shared hashMap, refills it
 * with the stored token and sends it through HttpNetRequest, whose callbacks update the views.
 * Once the order is running, a Runnable calls getDates every ten seconds, and getDates asks
 * getSurplus for the remaining seconds whenever the service length grows. The remaining time is
 * kept in millisecond, which a CountDownTimer subclass lowers each second; at zero it enables the
 * submit button that ends the order.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.DateBean;
import com.melnorel.massageapplication.bean.GetDateBean;
import com.melnorel.massageapplication.bean.OrderDetailBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

public class ServiceDetailJSActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_woker)
    TextView tvWoker;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_sumTime)
    TextView tvSumTime;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private int jsFlag;
    private String money;
    /**
     * Order data filled by loadDatas or loadDetail. getDates, the phone dialog and the address
     * click read it without loading it themselves, so they rely on one of those loads having
     * succeeded first.
     */
    private OrderDetailBean.PdBean bean;
    private String tid;
    private String tmLong;
    private String jsLon;
    private String jsLat;
    private Gson gson;
    /**
     * Parameters shared by every request method; each one clears and refills it before building
     * its HttpNetRequest.
     */
    private HashMap hashMap;
    /**
     * User type read from preferences in initView; the value "1" makes setView show the start hint
     * dialog.
     */
    String type;
    /**
     * Receives the empty message the timer sends when time runs out, so the finishing steps run
     * from this handler rather than inside onTick.
     */
    private Handler handlerMsg;
    private Handler handler;
    private Runnable runnable;
    private sendCountDownTimer timer;
    /**
     * Remaining service time in milliseconds. getSurplus sets it from the server, each timer tick
     * takes 1000 from it, and it holds 60000 until the first getSurplus response.
     */
    private long millisecond = 60000;
    /**
     * Lets the first getDates response switch the layout to the running view exactly once.
     */
    private boolean isFirstRequest = true;
    /**
     * When true, the next positive remaining time creates a new timer. The first getDates response
     * sets it, and so does handlerMsg after time runs out.
     */
    private boolean isNull = false;
    /**
     * Service length in ms from the previous getDates response. Because it starts at 0, the first
     * response with a positive length always triggers getSurplus.
     */
    private long lastTime = 0;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_service_detail_js);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        type = SharedPrefusUtil.getValue(this,"APP", "usertype", "");
    }

    @Override
    public void initController() {
        // Calls onFinish directly to show the finished state, then cancels the day-long timer so
        // it stops ticking. Setting isNull lets a later positive remaining time start a fresh
        // timer.
        handlerMsg = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                timer.onFinish();
                timer.cancel();
                isNull = true;
            }
        };
        handler = new Handler();
        // Polls the timing request and reschedules itself, giving one getDates call every 10
        // seconds until onDestroy removes the callbacks.
        runnable = new Runnable() {
            @Override
            public void run() {
                getDates();
                handler.postDelayed(this, 10000);
            }
        };
        // setView comes last so both handlers and the runnable exist before any response can start
        // the timer or the polling.
        setView();
    }

    @Override
    public void initListener() {
        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bean stays null until an order load succeeds, so taps before that do nothing.
                if (bean!=null){
                    showPhoneDialog();
                }
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the dialer with the number; the user still places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "075500000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads bean without a null check, so it depends on an order load having filled
                // bean first.
                Bundle bundle = new Bundle();
                bundle.putString("type",type);
                bundle.putString("khname", bean.getCname());
                bundle.putString("khphone", bean.getCphone());
                bundle.putString("khface", bean.getUface());
                bundle.putString("khlat", bean.getLat());
                bundle.putString("khlon", bean.getLon());
                bundle.putString("khaddress", bean.getAddress());
                bundle.putString("id", bean.getSid());
                // Joins stm with the last nine characters of etm; etm must be at least nine
                // characters long, or substring throws.
                bundle.putString("time", bean.getStm() + "-" + bean.getEtm().substring(bean.getEtm().length() - 9, bean.getEtm().length()));
                openActivity(DistanceActivity.class, bundle);
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderOver();
            }
        });
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrder();
            }
        });
    }
    /**
     * The dialog title is the user name and its message is the customer phone; the positive button
     * opens the dialer with that same phone.
     */
    private void showPhoneDialog(){
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        normalDialog.setTitle(bean.getUname());
        normalDialog.setMessage(bean.getCphone());
        normalDialog.setCancelable(true);
        normalDialog.setPositiveButton("呼叫",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + bean.getCphone());
                        intent.setData(data);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setView() {
        // getStringExtra returns null when "statu" is absent, so the caller must always pass it.
        // "1" means the order has not started and gets the detail view with a start button; any
        // other value resumes a running order.
        if (getIntent().getStringExtra("statu").equals("1")) {
            if (type.equals("1")){
                showDialog();
            }
            loadDetail();
        } else {
            loadDatas();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the runnable stops the 10-second polling, and cancelling the timer stops ticks
        // from writing to the views after destruction.
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Ends the order named by the intent's id. On success it shows a dialog whose button closes
     * the activity.
     */
    private void OrderOver() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/endorder.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showSimpleDialog();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * Shown only when type is "1", before the detail request returns.
     */
    private void showDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("技师到达开始服务之后点击“开始服务”\n开始计时");
        normalDialog.setCancelable(true);
        normalDialog.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 显示
        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();
    }

    /**
     * Its single button dismisses the dialog and finishes the activity.
     */
    private void showSimpleDialog() {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        normalDialog.setTitle("提示");
        normalDialog.setMessage("恭喜你完成了一项服务，请继续努力");
        normalDialog.setCancelable(true);
        normalDialog.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        // 显示
        AlertDialog alertDialog = normalDialog.create();
        alertDialog.show();
    }

    /**
     * Posts jsFlag as the flag parameter and closes the activity once the request succeeds.
     */
    private void goonWork() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("flag", jsFlag+"");
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/workflag.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * On success it calls loadDatas, which puts the screen on the same running-order path used
     * when statu is not "1".
     */
    private void startOrder() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/startorder.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                loadDatas();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }
    private void getSurplus() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/surplustm.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                GetDateBean getDateBean = gson.fromJson(result.toString(), GetDateBean.class);
                GetDateBean.PdBean surplusBean = getDateBean.getPd();
                // Here tmcount counts seconds: "125" gives 125000 ms.
                millisecond = Long.parseLong(surplusBean.getTmcount()) * 1000;
                if (millisecond > 0) {
                    // The timer spans a full day with 1-second ticks because the real remaining
                    // time lives in millisecond, not in the timer. Each new timer also posts the
                    // polling runnable.
                    if (isNull) {
                        isNull = false;
                        timer = new sendCountDownTimer(86400000, 1000);
                        timer.start();
                        handler.postDelayed(runnable, 10000);
                    }
                    // This block runs only when no timer exists yet and isNull was false; it also
                    // switches on the countdown view.
                    if (timer == null) {
                        tvPhone.setVisibility(View.GONE);
                        tvStart.setVisibility(View.GONE);
                        tvTime.setVisibility(View.VISIBLE);
                        timer = new sendCountDownTimer(86400000, 1000);
                        timer.start();
                        handler.postDelayed(runnable, 10000);
                    }
                } else {
                    // Zero or negative remaining time shows the finished state at once and enables
                    // submit.
                    tvTime.setVisibility(View.VISIBLE);
                    tvState.setVisibility(View.GONE);
                    tvTime.setText("已完成");
                    tvSubmit.setEnabled(true);
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * Reached from loadDatas and from the polling runnable; it reads bean, so it needs an order
     * already loaded.
     */
    private void getDates() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/timing.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                DateBean dateBean = new Gson().fromJson(result.toString(), DateBean.class);
                DateBean.PdBean pdBean = dateBean.getPd();
                // Runs once per activity. It hides the pre-start views, keeps submit disabled
                // until time runs out, and sets isNull so the next positive time starts a timer.
                if (isFirstRequest) {
                    isFirstRequest = false;
                    tvState.setText("正在服务");
                    tvState.setVisibility(View.VISIBLE);
                    tvName.setText(bean.getSname());
                    tvSubmit.setVisibility(View.VISIBLE);
                    tvWoker.setText("用户:" + bean.getUname());
                    tvWoker.setVisibility(View.VISIBLE);
                    tvSubmit.setEnabled(false);
                    tvStart.setVisibility(View.GONE);
                    tvPhone.setVisibility(View.GONE);
                    tvWoker.setVisibility(View.GONE);
                    tvAddress.setVisibility(View.GONE);
                    isNull = true;
                }
                tvSumTime.setText("总时长:" + bean.getTimelong()+"分钟");
                // Here tmcount counts minutes. Example: first response "30" gives 1800000, which
                // exceeds lastTime 0, so getSurplus runs; a later poll with 30 is not greater, so
                // the local millisecond is used; a later 45 is greater, so getSurplus fetches the
                // remaining time again.
                long millis = Long.parseLong(pdBean.getTmcount()) * 60000;
                if (millis > lastTime) {
                    getSurplus();
                }else {
                    // With no longer service length, the countdown goes on from the local
                    // millisecond, and a timer is created only when isNull is set or none exists.
                    if (millisecond > 0) {
                        if (isNull) {
                            isNull = false;
                            timer = new sendCountDownTimer(86400000, 1000);
                            timer.start();
                            handler.postDelayed(runnable, 10000);
                        }
                        tvState.setText("正在服务");
                        tvState.setVisibility(View.VISIBLE);
                        if (timer == null) {
                            tvPhone.setVisibility(View.GONE);
                            tvStart.setVisibility(View.GONE);
                            tvTime.setVisibility(View.VISIBLE);
                            timer = new sendCountDownTimer(86400000, 1000);
                            timer.start();
                            handler.postDelayed(runnable, 10000);
                        }
                    } else {
                        tvTime.setVisibility(View.VISIBLE);
                        tvState.setVisibility(View.GONE);
                        tvTime.setText("已完成");
                        tvSubmit.setEnabled(true);
                    }
                }
                // Saved after the comparison so the next poll compares against this response.
                lastTime = millis;
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * Sends only the token, without an order id, stores the returned order in bean, and then calls
     * getDates, which depends on that bean.
     */
    private void loadDatas() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/jrunning.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                OrderDetailBean bean = gson.fromJson(result.toString(), OrderDetailBean.class);
                OrderDetailBean.PdBean pdBean = bean.getPd();
                // The local named bean hides the field, so the field is assigned through
                // ServiceDetailJSActivity.this.
                ServiceDetailJSActivity.this.bean = bean.getPd();
                getDates();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * Loads the order by id for the not-started view, showing the start button, phone and address.
     * Unlike the other requests, a missing token falls back to "0".
     */
    private void loadDetail() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest netRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/orderinfo.do", hashMap);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                OrderDetailBean bean = gson.fromJson(result.toString(), OrderDetailBean.class);
                OrderDetailBean.PdBean pdBean = bean.getPd();
                ServiceDetailJSActivity.this.bean = bean.getPd();
                tid = pdBean.getTid();
                tvName.setText(pdBean.getSname());
                tvSumTime.setText("总时长:" + pdBean.getTimelong()+"分钟");
                tvStart.setVisibility(View.VISIBLE);
                tvWoker.setText("用户:" + pdBean.getUname());
                tvWoker.setVisibility(View.VISIBLE);
                tvPhone.setText("电话:" + pdBean.getCphone());
                tvPhone.setVisibility(View.VISIBLE);
                tvAddress.setVisibility(View.VISIBLE);
                tvAddress.setText(pdBean.getAddress());
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        netRequest.request();
    }

    /**
     * Ignores millisUntilFinished: each tick subtracts 1000 from the shared millisecond, so
     * getSurplus can reset the remaining time while the timer keeps running.
     */
    class sendCountDownTimer extends CountDownTimer {
        public sendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            millisecond = millisecond - 1000;
            if (millisecond <= 0) {
                // At zero the finishing steps go to handlerMsg, which also cancels this timer.
                handlerMsg.sendEmptyMessage(0);
            } else {
                SimpleDateFormat formatter;
                // Formatting the remaining time as a GMT instant turns it into a clock reading:
                // 125000 shows 02:05 and 3725000 shows 01:02:05. The hour field appears only from
                // one hour up.
                if (millisecond >= 3600000) {
                    formatter = new SimpleDateFormat("HH:mm:ss");
                } else {
                    formatter = new SimpleDateFormat("mm:ss");
                }
                formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String hms = formatter.format(millisecond);
                tvTime.setText(hms);
                tvTime.setVisibility(View.VISIBLE);
            }
        }

        /**
         * handlerMsg calls this directly when time runs out, not only when the day-long span ends.
         * It shows the finished text and enables submit.
         */
        @Override
        public void onFinish() {
            tvState.setVisibility(View.GONE);
            tvTime.setText("已完成");
            tvSubmit.setEnabled(true);
        }
    }
}
