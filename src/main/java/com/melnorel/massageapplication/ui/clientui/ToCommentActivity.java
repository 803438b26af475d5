/*
 * Lets a customer review a completed order: it shows the technician from Intent extras, collects a
 * three-level rank, five star ratings, free text and up to six photos, then posts it all to the
 * server. Photos come from the TakePhoto library, either from the gallery or the camera, and each
 * one is uploaded on its own with OkHttp. The server path returned for each upload is appended to
 * imgSb and shown as a removable thumbnail in llContent. maxNum counts the free photo slots and is
 * shared by picking, uploading and deleting. A successful submit writes a marker under the order
 * id in SharedPreferences and closes the screen.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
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
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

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

/**
 * 页面：  评价技师页面
 */
public class ToCommentActivity extends BaseActivity implements View.OnClickListener, TakePhoto.TakeResultListener, InvokeListener {
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_pro)
    TextView tvPro;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rb_good)
    RadioButton rbGood;
    @BindView(R.id.rb_medium)
    RadioButton rbMedium;
    @BindView(R.id.rb_bad)
    RadioButton rbBad;
    @BindView(R.id.rb_manner)
    RatingBar rbManner;
    @BindView(R.id.rb_tact)
    RatingBar rbTact;
    @BindView(R.id.rb_skill)
    RatingBar rbSkill;
    @BindView(R.id.rb_speed)
    RatingBar rbSpeed;
    @BindView(R.id.rb_appearance)
    RatingBar rbAppearance;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.ll_horizontal)
    HorizontalScrollView llHorizontal;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_contain)
    EditText etContain;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.iv_hp)
    ImageView ivHp;
    @BindView(R.id.iv_zp)
    ImageView ivZp;
    @BindView(R.id.iv_cp)
    ImageView ivCp;
    @BindView(R.id.rg_content)
    RadioGroup rgContent;

    /**
     * Holds "2", "1" or "0" for good, medium or bad, and is set only in onClick; it stays null
     * until one of the three buttons is tapped, which blocks submitting.
     */
    private String strComment;
    /**
     * Created in showDialog; the three *Click handlers cancel it, so they assume the dialog
     * already exists.
     */
    private Dialog dialog;
    private Uri mImageCameraUri = null;
    private TakePhoto takePhoto;
    private InvokeParam invokeParam;
    /**
     * Server paths of uploaded photos, each ending in ';', e.g. "a.jpg;b.jpg;"; it is sent as
     * "imgs" and trimmed when a thumbnail is deleted.
     */
    private StringBuffer imgSb = new StringBuffer();
    /**
     * Created in initView and cleared at the start of every submit, so one map is reused for each
     * request.
     */
    private HashMap hashMap;
    private static final String IMAGE_FILE_NAME = "temp_head_image";
    private static final String IMAGE_FILE_NAME_CROP = "temp_head_image_crop";
    private static final String IMAGE_FILE_LAST_NAME = ".jpg";
    private String fileName;
    /**
     * Free photo slots, starting at 6; picking lowers it and deleting a thumbnail raises it again,
     * never above 6.
     */
    private int maxNum = 6;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_comment_worker);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
    }

    @Override
    public void initController() {
        loadData();
    }

    @Override
    public void initListener() {
        rbGood.setOnClickListener(this);
        rbMedium.setOnClickListener(this);
        rbBad.setOnClickListener(this);
        // Swaps the three rank icons so only the checked one looks selected; the rank value itself
        // is set separately in onClick.
        rgContent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.rb_good:
                        ivHp.setImageDrawable(getResources().getDrawable(R.drawable.haoping_selected));
                        ivZp.setImageDrawable(getResources().getDrawable(R.drawable.zhongpin_normal));
                        ivCp.setImageDrawable(getResources().getDrawable(R.drawable.chaping_normal));
                        break;
                    case R.id.rb_medium:
                        ivHp.setImageDrawable(getResources().getDrawable(R.drawable.haoping_normal));
                        ivZp.setImageDrawable(getResources().getDrawable(R.drawable.zhongping_selected));
                        ivCp.setImageDrawable(getResources().getDrawable(R.drawable.chaping_normal));
                        break;
                    case R.id.rb_bad:
                        ivHp.setImageDrawable(getResources().getDrawable(R.drawable.haoping_normal));
                        ivZp.setImageDrawable(getResources().getDrawable(R.drawable.zhongpin_normal));
                        ivCp.setImageDrawable(getResources().getDrawable(R.drawable.chaping_selected));
                        break;
                }
            }
        });

        ivImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the rank before the text, so with neither filled in only the rank prompt
                // is shown.
                if (strComment == null) {
                    showToast("请选择评价等级");
                } else {
                    if (etContain.getText().length() > 0) {
                        commentRequest();
                    } else {
                        showToast("请输入评价内容");
                    }
                }
            }
        });
    }

    private void loadData() {
        String strImge = getIntent().getStringExtra("img");
        if (strImge != null) {
            // Strips every backslash, e.g. "a\/b.jpg" becomes "a/b.jpg", before the value is
            // appended to the download URL; a null extra stays null and is concatenated as the
            // text "null".
            strImge = strImge.replace("\\", "");
        }
        Glide.with(this)
                .load("http://203.0.113.10:8080/massage/appdownload/download/" + strImge)
                .placeholder(R.drawable.default_heard)
                .fallback(R.drawable.default_heard)
                .bitmapTransform(new CropCircleTransformation(this))
                .crossFade()
                .into(ivFace);
        tvName.setText(getIntent().getStringExtra("jname"));
        tvPro.setText(getIntent().getStringExtra("sname"));
        // The minutes part is count times tmlong, e.g. count "2" and tmlong "30" show "60/分钟";
        // Integer.parseInt throws NumberFormatException if either extra is missing or not a
        // number.
        tvMoney.setText("¥" + getIntent().getStringExtra("money") + "元" +
                Integer.parseInt(getIntent().getStringExtra("count")) * Integer.parseInt(getIntent().getStringExtra("tmlong")) + "/分钟");
    }

    public void cancelClick(View view) {
        dialog.cancel();
    }

    public void galleryClick(View view) {
        // Passing maxNum limits the gallery to the slots still free.
        getTakePhoto().onPickMultiple(maxNum); //选取图片的张数
        dialog.cancel();
    }

    public void cameraClick(View view) {
        // The timestamp is in seconds, so two captures within the same second get the same file
        // name.
        fileName = IMAGE_FILE_NAME + System.currentTimeMillis() / 1000 + IMAGE_FILE_LAST_NAME;
        mImageCameraUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        getTakePhoto().onPickFromCapture(mImageCameraUri);
        dialog.cancel();
    }

    /**
     * 提示选择图片方式dialog
     */
    private void showDialog() {
        // 加载布局
        View view = getLayoutInflater().inflate(R.layout.photo_select_dialog, null);
        // 创建dialog，并设置样式主题
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示位置和大小
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the full display height pushes the window to the bottom edge, where the
        // dialog is shown as a bottom sheet.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围可取消
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 评价技师请求
     */
    private void commentRequest() {
        // Clearing first drops keys from an earlier attempt, for example "imgs" when all photos
        // have since been deleted.
        hashMap.clear();
        // Falls back to "0" when no token is stored, and the request is still sent.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("oid"));
        hashMap.put("content", etContain.getText().toString());
        hashMap.put("rank", strComment);
        // Each rating is cast to int, so a 3.5-star value is sent as "3".
        hashMap.put("attitude", (int) rbManner.getRating() + "");
        hashMap.put("speed", (int) rbSpeed.getRating() + "");
        hashMap.put("skill", (int) rbTact.getRating() + "");
        hashMap.put("look", (int) rbAppearance.getRating() + "");
        hashMap.put("talk", (int) rbSkill.getRating() + "");
        // "imgs" is left out entirely when no photo was uploaded.
        if (imgSb.length() > 0) {
            hashMap.put("imgs", imgSb.toString());
        }

        showLoadingDialog("正在提交评价", false);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/adddiscuss.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                // Stores 0 in the "User" preferences under the order id once the review is
                // accepted.
                SharedPrefusUtil.putValue(ToCommentActivity.this, "User", getIntent().getStringExtra("oid"), 0l);
                showToast("评价成功");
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results never reach TakePhoto; every other result goes to it, and it calls
        // takeSuccess or takeFail.
        if (resultCode != RESULT_CANCELED) {
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Attached to the three rank buttons in initListener, and turns the tapped one into the rank
     * code sent with the review.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_good:
                strComment = "2";
                break;
            case R.id.rb_medium:
                strComment = "1";
                break;
            case R.id.rb_bad:
                strComment = "0";
                break;
        }
    }

    /**
     * Every uploaded part is labelled image/png, whatever the picked file's real format.
     */
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Uploads one file as the multipart field "img" on a new OkHttpClient; it is called once per
     * picked photo, so several uploads can run at the same time and finish in any order.
     */
    private void updataImg(String filePath) {
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        File f = new File(filePath);
        if (f != null) {
            builder.addFormDataPart("img", f.getName(), RequestBody
                    .create(MEDIA_TYPE_PNG, f));
        }
        MultipartBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url("http://203.0.113.10:8080/massage/appupload/upload.do")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json = null;
                String imgUrl;
                try {
                    json = new JSONObject(response.body().string());
                    imgUrl = json.getJSONObject("pd").getString("files");
                    // Cuts two characters from each end and keeps the rest, e.g. a 9-character
                    // value ["a.jpg"] gives a.jpg.
                    imgUrl = imgUrl.substring(2, imgUrl.length() - 2);
                    imgUrl = imgUrl.replace("\\", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("异常的数据");
                    return;
                }
                // 保存本次上传的地址，避免并发上传时被覆盖
                final String url = imgUrl;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final View view = getLayoutInflater().inflate(R.layout.item_horizontal, llHorizontal, false);
                        final ImageView imageView = (ImageView) view.findViewById(R.id.img_icon);
                        final ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
                        iv_del.setVisibility(View.VISIBLE);
                        iv_del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Removes the thumbnail, then only the first "url;" entry from
                                // imgSb, so each deleted thumbnail removes one matching path.
                                llContent.removeView(view);
                                String entry = url + ";";
                                int index = imgSb.indexOf(entry);
                                if (index >= 0) {
                                    imgSb.delete(index, index + entry.length());
                                }
                                // Frees the slot again, capped at 6.
                                if(maxNum<6){
                                    maxNum++;
                                }
                                if (maxNum > 0) {
                                    ivImg.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        llContent.addView(view);
                        Glide.with(ToCommentActivity.this)
                                .load("http://203.0.113.10:8080/massage/appdownload/download/" + url)
                                .placeholder(R.drawable.loading_pic)
                                .error(R.drawable.loading_pic)
                                .bitmapTransform(new RoundedCornersTransformation(ToCommentActivity.this, 50, 0))
                                .into(imageView);
                    }
                });
                // Runs on the worker thread, so the path can be recorded before its thumbnail
                // appears on screen.
                imgSb.append(url + ";");
            }
        });
    }

    /**
     * 图片选取成功
     *
     * @param result 图片结果集
     */
    @Override
    public void takeSuccess(TResult result) {
        // Compares the number of picked images with the free slots. Below the limit they are all
        // uploaded. At exactly the limit they are all uploaded and the add button is hidden. Above
        // it nothing is uploaded and the button is hidden. For example, with 6 free slots, picking
        // 2 uploads both and leaves 4.
        if (result.getImages().size() < maxNum) {
            for (int i = 0; i < result.getImages().size(); i++) {
                updataImg(result.getImages().get(i).getOriginalPath());
            }
        } else if (result.getImages().size() == maxNum) {
            for (int i = 0; i < result.getImages().size(); i++) {
                updataImg(result.getImages().get(i).getOriginalPath());
            }
            ivImg.setVisibility(View.GONE);
        } else {
            ivImg.setVisibility(View.GONE);
        }

        // The slots are reduced by the number picked in every branch, including the one that
        // uploads nothing.
        maxNum -= result.getImages().size();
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
        // 以下代码为处理动态权限所需
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Resumes the call that was put on hold in invoke, using the invokeParam saved there.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // Checks the permission for the TakePhoto method being called; on WAIT the call is kept so
        // it can be resumed after the user answers the permission prompt.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // Built lazily and bound through TakePhotoInvocationHandler, so TakePhoto calls pass
            // through invoke for the permission check first; both listeners are this activity.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }
}
