/*
 * Collects a worker's ID card number and up to four photos (front, back, hand-held ID, licence),
 * then submits them with profile fields taken from the launching Intent's extras. Tapping an image
 * records which slot it is in clickState and opens a bottom dialog that picks from the gallery or
 * the camera through TakePhoto. Each chosen photo is uploaded at once, and the returned path is
 * stored in imgPath at the index given by clickState. The step button checks the ID number and the
 * first three slots before editRequest posts everything. Once that post succeeds, the activity
 * opens the finish screen and closes.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoImpl;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.permission.InvokeListener;
import com.jph.takephoto.permission.PermissionManager;
import com.jph.takephoto.permission.TakePhotoInvocationHandler;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.IdCardUtil;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateServiceActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    @BindView(R.id.btn_step)
    Button btnStep;
    @BindView(R.id.et_idCard)
    EditText etIdCard;
    /**
     * Declared type of every uploaded file part, whatever the picked file's extension.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * 图片文件名称
     */
    private static final String IMAGE_FILE_NAME = "temp_head_image";
    private static final String IMAGE_FILE_NAME_CROP = "temp_head_image_crop";
    private static final String IMAGE_FILE_LAST_NAME = ".jpg";
    /**
     * Camera output name, rebuilt on each camera tap so captures do not overwrite each other.
     */
    private String fileName;
    /**
     * Holds only the most recently shown picker dialog; the cancel, gallery and camera handlers
     * close this one.
     */
    private Dialog dialog;
    private TakePhoto takePhoto;
    /**
     * Kept only while a permission request is pending, so the grant result can resume the same
     * TakePhoto call.
     */
    private InvokeParam invokeParam;
    private Uri mImageCropUri = null;
    private Uri mImageCameraUri = null;
    /**
     * Slot selector: 1 front, 2 back, 3 hand-held, 4 licence, 0 before any tap; it is read when an
     * upload response arrives, not when the upload starts.
     */
    private int clickState = 0;
    @BindView(R.id.img_zm)
    ImageView imgZm;
    @BindView(R.id.img_fm)
    ImageView imgFm;
    @BindView(R.id.img_shouchi)
    ImageView imgShouchi;
    @BindView(R.id.img_zige)
    ImageView imgZige;
    /**
     * Written on the OkHttp callback thread and read by the UI runnable posted right after it.
     */
    private String getImgUrl;
    /**
     * Server paths of the four photos, indexed clickState minus one; slots 0 to 2 are required for
     * submission, slot 3 is optional.
     */
    private String[] imgPath;
    /**
     * Request parameters; the map lives for the activity, so keys from an earlier submit attempt
     * stay until overwritten.
     */
    private HashMap hashMap;
    /**
     * Extras from the launching Intent; editRequest reads name, sex, birthday and introduce from
     * it.
     */
    private Bundle bundle;
    private String strImageZm;
    private String strImageFm;
    private String strImageShouChi;
    private String strImageZhiZhao;
    private Gson gson;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_create_service);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        bundle = getIntent().getExtras();
        imgPath = new String[4];
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        imgZm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickState = 1;
                showDialog();
            }
        });
        imgFm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickState = 2;
                showDialog();
            }
        });
        imgShouchi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickState = 3;
                showDialog();
            }
        });
        imgZige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickState = 4;
                showDialog();
            }
        });
    }

    @OnClick(R.id.btn_step)
    public void onViewClicked() {
        // Checks run in order and stop at the first failure: non-empty ID, IdCardUtil result of 0,
        // then front, back and hand-held uploads, each with its own toast.
        if (etIdCard.getText().length() > 0) {
            int isCorrect = new IdCardUtil(etIdCard.getText().toString()).isCorrect();
            if (isCorrect == 0) {
                if (imgPath[0] != null) {
                    if (imgPath[1] != null) {
                        if (imgPath[2] != null) {
                            editRequest();
                        } else {
                            showToast("请上传手持身份证照");
                        }
                    } else {
                        showToast("请上传身份证反面面照");
                    }
                } else {
                    showToast("请上传身份证正面照");
                }
            } else {
                showToast("请输入正确的身份证号码");
            }


        } else {
            showToast("请输入身份证号");
        }
    }

    private void editRequest() {

        // Falls back to "0" when no token is stored under the Work preferences.
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("name", bundle.getString("name"));
        hashMap.put("status", "0");
        // Sex is sent as a code: "0" when the extra equals 男, "1" for any other value.
        if (bundle.getString("sex").equals("男")) {
            hashMap.put("sex", "0");
        } else {
            hashMap.put("sex", "1");
        }
        hashMap.put("birthday", bundle.getString("birthday"));
        hashMap.put("idcard", etIdCard.getText().toString());
        hashMap.put("idcardup", imgPath[0]);
        hashMap.put("idcarddown", imgPath[1]);
        hashMap.put("handcard", imgPath[2]);
        // The licence photo is optional, so the key is added only after slot 4 has been uploaded.
        if (imgPath[3] != null){
            hashMap.put("licence", imgPath[3]);
        }
        // An empty introduction is left out of the request.
        if (bundle.getString("introduce").length() > 0) {
            hashMap.put("introduce", bundle.getString("introduce"));
        }

        Log.d("testtt", "editRequest");

        // The loading dialog is closed on each of the three callback paths.
        showLoadingDialog("请稍后...", false);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/modifyDatas.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                // Success leaves this screen for the registration finish screen, so the back
                // button does not return here.
                openActivity(ResgistFinishActivity.class);
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
                dissLoadingDialog();
            }
        });
        request.request();
    }


    /**
     * 取消拍照
     *
     * @param view
     */
    public void cancelClick(View view) {
        dialog.cancel();
    }

    /**
     * 点击调用相册
     *
     * @param view
     */
    public void galleryClick(View view) {
        // The dialog is cancelled right after the picker is launched; the result comes back later
        // through takeSuccess.
        getTakePhoto().onPickFromGallery();
        dialog.cancel();
    }

    /**
     * 点击调用相机
     *
     * @param view
     */
    public void cameraClick(View view) {
        // The timestamp is in whole seconds, e.g. 1700000000123 ms gives
        // temp_head_image1700000000.jpg in the external storage root.
        fileName = IMAGE_FILE_NAME + System.currentTimeMillis() / 1000 + IMAGE_FILE_LAST_NAME;
        mImageCameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        getTakePhoto().onPickFromCapture(mImageCameraUri);
        dialog.cancel();
    }

    /**
     * 雨点击调用默认的PopWindow来选择从哪里获取image
     */

    private void showDialog() {
        //1.找到布局
        View view = getLayoutInflater().inflate(R.layout.photo_select_dialog, null);
        //2.创建对话框
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //3.得到窗口(针对于窗口的操作)
        Window window = dialog.getWindow();
        //4.设置属性
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the window to the bottom edge, and the
        // MATCH_PARENT width spans the screen, so the dialog sits like a bottom sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Applies the changed position and size to the already-created window.
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);//点击外边可取消
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are not passed to TakePhoto; every other result is handed to it, and
        // it calls takeSuccess or takeFail.
        if (resultCode != RESULT_CANCELED) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updataImg(String mCurrentPhotoPath) {
        showLoadingDialog("正在上传至服务器", false);
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // The bitmap is decoded before the upload, so the preview shown on success is the local
        // file, not the server copy.
        final Bitmap bm = BitmapFactory.decodeFile(mCurrentPhotoPath);

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        File f = new File(mCurrentPhotoPath);
        if (f != null) {
            // Sent as the form field "img", with the file's own name.
            builder.addFormDataPart("img", f.getName(), RequestBody.create(MEDIA_TYPE_PNG, f));
        }
        MultipartBody requestBody = builder.build();
        //构建请求
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8080/massage/appupload/upload.do")
                .post(requestBody)
                .build();

        //步骤4：创建一个call对象,参数就是Request请求对象
        Call call = mOkHttpClient.newCall(request);
        //步骤5：请求加入调度，重写回调方法
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp runs this callback off the main thread, so toasts and dialog changes are
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(e.getMessage());
                        dissLoadingDialog();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // Expects a JSON object whose "pd" object has a "files" string; if either is
                    // missing, the JSONException branch shows an error toast.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    getImgUrl = jsonObject.getJSONObject("pd").getString("files");
                    // Cuts two characters from each end and then drops every backslash; e.g. a
                    // 12-character value keeps indices 2 to 9, an 8-character string, before the
                    // backslashes are removed.
                    getImgUrl = getImgUrl.substring(2, getImgUrl.length() - 2);
                    getImgUrl = getImgUrl.replace("\\", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Stores the path and preview in the slot selected when the response
                            // is handled; an unmatched state only closes the dialog.
                            switch (clickState) {
                                case 1:
                                    imgPath[0] = getImgUrl;
                                    imgZm.setImageBitmap(bm);
                                    break;
                                case 2:
                                    imgPath[1] = getImgUrl;
                                    imgFm.setImageBitmap(bm);
                                    break;
                                case 3:
                                    imgPath[2] = getImgUrl;
                                    imgShouchi.setImageBitmap(bm);
                                    break;
                                case 4:
                                    imgPath[3] = getImgUrl;
                                    imgZige.setImageBitmap(bm);
                                    break;
                                default:
                                    break;
                            }
                            dissLoadingDialog();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToast("异常的数据");
                            dissLoadingDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        // Each returned image is uploaded separately, and each upload opens its own loading
        // dialog.
        for (int i = 0; i < result.getImages().size(); i++) {
            updataImg(result.getImages().get(i).getOriginalPath());
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast(msg);
    }

    @Override
    public void takeCancel() {

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes or abandons the TakePhoto call saved in invokeParam, depending on what the user
        // granted.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // A WAIT result means a permission prompt is in progress, so the call is kept for
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    /**
     * Creates the TakePhoto instance lazily, wrapped by TakePhotoInvocationHandler so its calls go
     * through invoke for permission checks, with this activity as the result listener.
     */
    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
}
