package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Small replacement for TakePhoto: asks for the camera and storage permissions a pick needs. */
public class PermissionManager {
    private static final int REQUEST_CODE = 2000;

    /**
     * Three states only; TakePhoto's TPermissionType also has NOT_NEED and separate camera-only
     * and storage-only denials.
     */
    public enum TPermissionType {
        GRANTED, DENIED, WAIT
    }

    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        Activity activity = contextWrap.getActivity();
        List<String> missing = new ArrayList<>();
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (method.getName().equals("onPickFromCapture")) {
            needed.add(Manifest.permission.CAMERA);
        }
        for (String permission : needed) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        return TPermissionType.WAIT;
    }

    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return TPermissionType.WAIT;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.DENIED) {
            listener.takeFail(null, "没有相机或存储权限");
        } else if (type == TPermissionType.GRANTED && invokeParam != null) {
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (Exception e) {
                listener.takeFail(null, e.toString());
            }
        }
    }
}
