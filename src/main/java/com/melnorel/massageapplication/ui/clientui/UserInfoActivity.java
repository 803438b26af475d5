/*
 * Shows and edits the signed-in account's profile, for either a customer or a worker depending on
 * the stored user type, where "0" means customer. initView loads the current profile from the
 * server into the text views. The row listeners let the user change the avatar, nickname, sex,
 * birthday and, for workers only, the introduction, and each change is kept in one of the str*
 * fields. The avatar goes through a gallery-or-camera dialog, then a crop, then an immediate
 * upload whose returned file name becomes strFace. The submit button sends only the str* fields
 * that were set, and on success it saves the new name and face in shared preferences and closes
 * the screen.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.CUserInfoBean;
import com.melnorel.massageapplication.bean.WUserInfoBean;
import com.melnorel.massageapplication.ui.workerui.JianJieActivity;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.ImageChoose;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.view.DatePickerDialog;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户个人资料
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * 设置头像
     */
    @BindView(R.id.iv_face)
    ImageView ivFace;
    /**
     * 设置头像
     */
    @BindView(R.id.rl_face)
    RelativeLayout rlFace;
    /**
     * 昵称
     */
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    /**
     * 昵称修改
     */
    @BindView(R.id.rl_nickname)
    RelativeLayout rlNickname;
    /**
     * 手机号
     */
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * 手机号
     */
    @BindView(R.id.rl_phone)
    RelativeLayout rlPhone;
    /**
     * 性别
     */
    @BindView(R.id.tv_sex)
    TextView tvSex;
    /**
     * 性别
     */
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    /**
     * 生日
     */
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    /**
     * 生日
     */
    @BindView(R.id.rl_birthday)
    RelativeLayout rlBirthday;
    /**
     * 个人简介
     */
    @BindView(R.id.tv_jianjie)
    TextView tvJianjie;
    /**
     * 个人简介
     */
    @BindView(R.id.rl_jianjie)
    RelativeLayout rlJianjie;
    /**
     * 提交
     */
    @BindView(R.id.btn_step)
    Button btnStep;


    /**
     * Request parameters shared by every server call in this screen. Both load methods clear it
     * first, but editInfoRequest adds to whatever it already holds.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * 裁剪后的图片
     */
    private Uri mImageCropUri = null;
    /**
     * 拍照获得图片
     */
    private Uri mImageCameraUri = null;
    private Bitmap photo;

    private Dialog dialog;

    /**
     * Pending edits. Each stays null until the user changes that item, and editInfoRequest sends
     * only the non-null ones. strFace holds the uploaded avatar's file name as returned by the
     * upload, not a full URL.
     */
    private String strFace = null, strNickName = null, strSex = null, strBirthday = null, strJianjie;

    /**
     * 0 用户  1 技师
     */
    private String userType;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void initView() {
        hashMap = new HashMap<String, String>();
        gson = new Gson();
        // The default is "", so any value other than "0", including a missing one, takes the
        // worker branch.
        userType = SharedPrefusUtil.getValue(UserInfoActivity.this, "APP", "usertype", "");
        if (userType.equals("0")) {
            initClientDatas();
        } else {
            initWorkerDatas();
            // Only workers have an introduction, so its row is shown only in this branch.
            rlJianjie.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

        rlJianjie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserInfoActivity.this, JianJieActivity.class);
                intent.putExtra("jianjie", tvJianjie.getText().toString());
                // Request code 5 is handled in onActivityResult, which reads the edited text back
                // from the "jianjie" extra.
                startActivityForResult(intent, 5);
            }
        });

        rlNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, NickUpdateActivity.class);
                intent.putExtra("nickname", tvNickname.getText().toString());
                // Request code 4 is handled in onActivityResult, which reads the new name back
                // from the "nickname" extra.
                startActivityForResult(intent, 4);
            }
        });

        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog mChangeBirthDialog = new DatePickerDialog(UserInfoActivity.this);
                mChangeBirthDialog.setDialogMode(0);
                mChangeBirthDialog.show();
                mChangeBirthDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        Calendar c = Calendar.getInstance();
                        // Only the year is compared. If the current year is Y, any date in Y+1 is
                        // rejected, but any day within Y is accepted.
                        if (Integer.parseInt(year) > c.get(Calendar.YEAR)) {
                            showToast("请选择正确的出生日期");
                        } else {
                            tvBirthday.setText(year + "-" + month + "-" + day);
                            // Kept in the same year-month-day text that is shown, with the parts
                            // joined as the picker returns them.
                            strBirthday = tvBirthday.getText().toString();
                        }

                    }
                });
            }
        });

        rlFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSexChooseDialog();
            }
        });

        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editInfoRequest();
            }
        });
    }


    /**
     * 获取顾客用户信息
     */
    private void initClientDatas() {
        //清空集合
        hashMap.clear();
        //获取token
        String token = SharedPrefusUtil.getValue(UserInfoActivity.this, "User", "apptoken", "0");
        // When no customer token is stored, "0" is sent instead.
        hashMap.put("apptoken", token);
        //取得访问网络接口HttpNetRequest实例
        HttpNetRequest request = new HttpNetRequest(UserInfoActivity.this, "http://203.0.113.1:8080/massage/appuser/uaccount.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                CUserInfoBean infoBean = gson.fromJson(result.toString(), CUserInfoBean.class);
                CUserInfoBean.PdBean pdBean = infoBean.getPd();
                String image = pdBean.getFace();
                // A face value containing "http" is loaded as it is. Anything else is treated as a
                // file under the download endpoint after its backslashes are removed, so
                // "img\/a.jpg" becomes "img/a.jpg". An empty or null face leaves the image view
                // untouched.
                if (image != null && image.length() > 0) {
                    if (image.contains("http")) {
                        Glide.with(UserInfoActivity.this)
                                .load(image).error(R.drawable.default_heard)
                                .placeholder(R.drawable.default_heard)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new GlideCircleTransform(UserInfoActivity.this))
                                .crossFade()
                                .into(ivFace);
                    } else {
                        image = image.replace("\\", "");
                        Glide.with(UserInfoActivity.this)
                                .load("http://203.0.113.1:8080/massage/appdownload/download/" + image).error(R.drawable.default_heard)
                                .placeholder(R.drawable.default_heard)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .bitmapTransform(new GlideCircleTransform(UserInfoActivity.this))
                                .crossFade()
                                .into(ivFace);
                    }
                }
                tvNickname.setText(pdBean.getName());
                // Sex "0" is shown as 男 and any other value as 女; editInfoRequest maps the text
                // back in the same way.
                if (pdBean.getSex().equals("0")) {
                    tvSex.setText("男");
                } else {
                    tvSex.setText("女");
                }
                tvBirthday.setText(pdBean.getBirthday());
                tvPhone.setText(pdBean.getPhone());
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        //执行请求
        request.request();
    }

    /**
     * 获取技师用户信息
     */
    private void initWorkerDatas() {
        //清空集合
        hashMap.clear();
        //获取token
        String token = SharedPrefusUtil.getValue(UserInfoActivity.this, "Work", "apptoken", "0");
        hashMap.put("apptoken", token);
        //取得访问网络接口HttpNetRequest实例
        HttpNetRequest request = new HttpNetRequest(UserInfoActivity.this, "http://203.0.113.1:8080/massage/appuser/jaccount.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                WUserInfoBean wUserInfoBean = gson.fromJson(result.toString(), WUserInfoBean.class);
                WUserInfoBean.PdBean pdBean = wUserInfoBean.getPd();
                String image = pdBean.getFace();
                // The raw face value is cached for the worker before its backslashes are stripped.
                // Unlike the customer branch, the worker face is always loaded as a path under the
                // download endpoint.
                SharedPrefusUtil.putValue(UserInfoActivity.this, "Work", "face", image);
                if (image != null) {
                    image = image.replace("\\", "");
                }
                Glide.with(UserInfoActivity.this)
                        .load("http://203.0.113.1:8080/massage/appdownload/download/" + image).error(R.drawable.default_heard)
                        .placeholder(R.drawable.default_heard)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new GlideCircleTransform(UserInfoActivity.this))
                        .crossFade()
                        .into(ivFace);
                tvNickname.setText(pdBean.getName());
                tvJianjie.setText(pdBean.getIntroduce());
                if (pdBean.getSex().equals("0")) {
                    tvSex.setText("男");
                } else {
                    tvSex.setText("女");
                }
                tvBirthday.setText(pdBean.getBirthday());
                tvPhone.setText(pdBean.getPhone());
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        //执行请求
        request.request();
    }

    /**
     * Index 0 (男) becomes sex "0" and index 1 (女) becomes "1" when editInfoRequest sends the
     * change.
     */
    private String[] sexArry = new String[]{"男", "女"};

    private void showSexChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this, R.style.AlertDialogCustom);

        int index;
        // Preselects the sex currently shown; any text other than 男, including an empty view,
        // preselects 女.
        if (tvSex.getText().toString().equals("男")) {
            index = 0;
        } else {
            index = 1;
        }

        builder.setSingleChoiceItems(sexArry, index, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tvSex.setText(sexArry[which]);
                // Records the choice so that the submit request includes it.
                strSex = sexArry[which];
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * 取消拍照
     *
     * @param view
     */
    public void cancelClick(View view) {
        // dialog is created by showDialog, so these three handlers rely on that dialog having been
        // shown first.
        dialog.cancel();
    }

    /**
     * 选择相册
     *
     * @param view
     */
    public void galleryClick(View view) {
        ImageChoose.setImage(UserInfoActivity.this);
        dialog.cancel();
    }

    /**
     * 相机拍摄
     *
     * @param view
     */
    public void cameraClick(View view) {
        // The camera target Uri is stored because onActivityResult case 2 crops from this field
        // instead of reading the result intent.
        mImageCameraUri = ImageChoose.photograph(UserInfoActivity.this);
        dialog.cancel();
    }

    /**
     * 显示从相机或者相册获取
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.photo_select_dialog, null);
        dialog = new Dialog(UserInfoActivity.this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0; // x小于0左移，大于0右移
        // Setting y to the full screen height pushes the dialog as far down as the window allows,
        // so it sits at the bottom edge at full width.
        wl.y = getWindowManager().getDefaultDisplay().getHeight(); // y小于0上移，大于0下移
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Applies the edited position and size to the dialog's window.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true); // 设置窗口外可点击取消
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so cancelled results, including a closed picker or
        // editor, change nothing.
        if (resultCode != 0) {
            switch (requestCode) {
                case 1:
                    try {
                        // Takes the picked image's Uri from the result and crops it, keeping the
                        // crop target for case 3. Any exception, such as a null result intent, is
                        // printed and the pick is dropped.
                        Uri uri = data.getData();
                        mImageCropUri = ImageChoose.crop(uri, UserInfoActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    // The camera photo is cropped only when ImageChoose reports an SD card;
                    // otherwise the user is told there is none.
                    if (ImageChoose.hasSdcard()) {
                        mImageCropUri = ImageChoose.crop(mImageCameraUri, UserInfoActivity.this);
                    } else {
                        showToast("没有SDCard!");
                    }
                    break;
                case 3:
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Decodes the cropped image, closes the photo dialog and starts the upload
                        // right away, before the profile is submitted.
                        if (mImageCropUri != null) {
                            photo = ImageChoose.decodeUriAsBitmap(mImageCropUri, UserInfoActivity.this);
                            dialog.cancel();
                            btnHeadSubmit();
                        }
                    }
                    break;
                // There is no break here, so execution continues into case 4. Its nickname update
                // runs only if the result also carries a "nickname" extra.
                case 5:
                    if (data.getStringExtra("jianjie") != null) {
                        tvJianjie.setText(data.getStringExtra("jianjie"));
                        strJianjie = data.getStringExtra("jianjie");
                    }
                case 4:
                    if (data.getStringExtra("nickname") != null) {
                        tvNickname.setText(data.getStringExtra("nickname"));
                        strNickName = data.getStringExtra("nickname");
                    }

                    break;
            }
        }
    }

    /**
     * 上传更换后的头像
     */
    private void btnHeadSubmit() {
        // OkHttp posts the request built by ImageChoose.imgSubmit and calls back on one of its own
        // threads, not the main thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.newCall(ImageChoose.imgSubmit(UserInfoActivity.this, "http://203.0.113.1:8080/massage/appupload/upload.do")).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast("头像设置失败" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    strFace = jsonObject.getJSONObject("pd").getString("files");
                    // The "files" string loses two characters at each end; for example, ["a.jpg"]
                    // (9 characters) becomes a.jpg through substring(2, 7).
                    strFace = strFace.substring(2, strFace.length() - 2);

                    // Glide and the image view must be used on the main thread, so the display
                    // step is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Backslashes are removed before loading, in the same way as the
                            // initial load does.
                            if (strFace.length() > 0) {
                                strFace = strFace.replace("\\", "");
                            }
                            Glide.with(UserInfoActivity.this)
                                    .load("http://203.0.113.1:8080/massage/appdownload/download/" + strFace).error(R.drawable.default_heard)
                                    .placeholder(R.drawable.default_heard)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .bitmapTransform(new GlideCircleTransform(UserInfoActivity.this))
                                    .crossFade()
                                    .into(ivFace);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 修改个人信息 用户和技师
     */
    private void editInfoRequest() {
        String url, token;
        // Customers and workers keep their tokens under different preference groups, "User" and
        // "Work".
        if (userType.equals("0")) {
            token = SharedPrefusUtil.getValue(UserInfoActivity.this, "User", "apptoken", "0");
        } else {
            token = SharedPrefusUtil.getValue(UserInfoActivity.this, "Work", "apptoken", "0");
        }
        // The map still holds the "apptoken" from the initial load. This put replaces it, and the
        // other keys below are added only for edits the user made.
        hashMap.put("apptoken", token);

        if (strFace != null) {
            hashMap.put("face", strFace);
        }

        if (strBirthday != null) {
            hashMap.put("birthday", strBirthday);
        }

        if (strSex != null) {
            if (strSex.equals("男")) {
                // The server expects sex as "0" for 男 and "1" otherwise.
                hashMap.put("sex", "0");
            } else {
                hashMap.put("sex", "1");
            }
        }
        // Customers and workers submit to different endpoints, and only workers send "introduce".
        if (userType.equals("0")) {
            url = "http://203.0.113.1:8080/massage/appuser/modifyData.do";
            if (strNickName !=null){
                hashMap.put("name", strNickName);
            }
        } else {
            url = "http://203.0.113.1:8080/massage/appuser/modifyDatas.do";
            if (strNickName !=null){
                hashMap.put("name", strNickName);
            }
            if (strJianjie !=null){
                hashMap.put("introduce", strJianjie);
            }

        }
        //显示网络请求加载框
        showLoadingDialog("正在修改个人信息", false);
        //取得访问网络接口HttpNetRequest实例
        HttpNetRequest request = new HttpNetRequest(UserInfoActivity.this, url, hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                //关闭网络请求加载框
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                //关闭网络请求加载框
                dissLoadingDialog();
                // Only the name and face are mirrored into preferences, under the group that
                // matches the user type; the other edited fields are not cached.
                if (userType.equals("0")) {
                    if (strNickName != null) {
                        SharedPrefusUtil.putValue(UserInfoActivity.this, "User", "name", strNickName);
                    }
                    if (strFace != null) {
                        SharedPrefusUtil.putValue(UserInfoActivity.this, "User", "face", strFace);
                    }
                } else {
                    if (strNickName != null) {
                        SharedPrefusUtil.putValue(UserInfoActivity.this, "Work", "name", strNickName);
                    }
                    if (strFace != null) {
                        SharedPrefusUtil.putValue(UserInfoActivity.this, "Work", "face", strFace);
                    }
                }
                showToast("修改成功");
                // The screen closes only after success; on error or failure it stays open with the
                // edits kept, so submitting again resends them.
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                //关闭网络请求加载框
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        //执行请求
        request.request();

    }
}
