/*
 * Shows the worker's profile tab: the avatar and name come from stored preferences, and a set of
 * links opens the comment, settings, profile, account and schedule screens. setView refreshes the
 * avatar and name on every onResume and every change in hidden state, so edits made elsewhere
 * appear when the tab comes back. The location link starts a map picker for a result. When a valid
 * address comes back, onActivityResult sends it with its coordinates to the server and reports the
 * outcome in a short message.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.ui.clientui.ClientLocationActivity;
import com.melnorel.massageapplication.ui.clientui.SettingActivity;
import com.melnorel.massageapplication.ui.clientui.UserInfoActivity;
import com.melnorel.massageapplication.ui.workerui.CommentManageActivity;
import com.melnorel.massageapplication.ui.workerui.WorkerOrderDateActivity;
import com.melnorel.massageapplication.ui.workerui.WorkerSetActivity;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class WorkerMineFragment extends BaseFragment {


    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_setting)
    ImageView ivSetting;
    @BindView(R.id.ll_info)
    LinearLayout llInfo;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    @BindView(R.id.tv_acount)
    TextView tvAcount;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_location)
    TextView tvLocation;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_mine, null);
    }

    @Override
    protected void initFindViewById(View view) {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();
        setView();
    }

    private void setView() {
        String imgFace = SharedPrefusUtil.getValue(getActivity(), "Work", "face", "");
        // Removes every backslash from the stored face path before it is added to the download
        // URL; an empty value skips the replace.
        if (imgFace.length() > 0) {
            imgFace = imgFace.replace("\\", "");
        }
        // Glide loads the avatar from the download base URL plus the stored path, shows the
        // default image while loading and on error, caches on disk, and crops the image to a
        // circle with GlideCircleTransform.
        Glide.with(getActivity())
                .load("http://203.0.113.1:8080/massage/appdownload/download/" + imgFace)
                .error(R.drawable.default_heard)
                .placeholder(R.drawable.default_heard)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GlideCircleTransform(getActivity()))
                .crossFade()
                .into(ivFace);
        // The name comes from the "Work" preferences file, and an empty string is shown when none
        // is stored.
        tvName.setText(SharedPrefusUtil.getValue(getActivity(), "Work", "name", ""));
    }

    @OnClick({R.id.tv_comment, R.id.iv_setting, R.id.ll_info, R.id.tv_acount, R.id.tv_date,R.id.tv_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_comment:
                startActivity(new Intent(getActivity(), CommentManageActivity.class));
                break;
            case R.id.iv_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_info:
                startActivity(new Intent(getActivity(), UserInfoActivity.class));
                break;
            case R.id.tv_acount:
                startActivity(new Intent(getActivity(), WorkerSetActivity.class));
                break;
            case R.id.tv_date:
                startActivity(new Intent(getActivity(), WorkerOrderDateActivity.class));
                break;
            case R.id.tv_location:
                Intent intent = new Intent(getActivity(), ClientLocationActivity.class);
                // Request code 1 is the code onActivityResult checks to recognise the picker's
                // result.
                startActivityForResult(intent,1);
                break;
        }
    }

    /**
     * 地图上选择的位置上传为技师地址
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload only runs when the request code is 1, the picker returned result code 1 and
        // an address extra is present; any other combination is ignored.
        if (requestCode == 1 && resultCode == 1 && data.getStringExtra("address") != null) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("apptoken", SharedPrefusUtil.getValue(getActivity(), "Work", "apptoken", ""));
            hashMap.put("address", data.getStringExtra("address"));
            // Missing coordinates default to 0, and both values are sent as strings through string
            // concatenation, so a latitude of 31.2 is sent as "31.2".
            hashMap.put("lat", data.getDoubleExtra("lat", 0) + "");
            hashMap.put("lon", data.getDoubleExtra("lon", 0) + "");
            HttpNetRequest request = new HttpNetRequest(getActivity(), "http://203.0.113.10:8080/massage/appuser/modifyDatas.do", hashMap);
            // Each callback shows a short Toast: the server's message on error or failure, and a
            // fixed confirmation on success.
            request.setCallBackLisentener(new HttpNetRequest.CallBack() {
                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(JSONObject result) {
                    Toast.makeText(getActivity(), "位置已更新", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(String failMsg) {
                    Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
                }
            });
            request.request();
        }
    }
}
