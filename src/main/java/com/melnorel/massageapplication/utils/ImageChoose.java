/*
 * Starts gallery, camera and crop intents with request codes 1, 2 and 3, and builds a multipart
 * upload of the cropped image. crop stores its output file in the static cropFile, which imgSubmit
 * reads, so crop must run before imgSubmit, and each new crop replaces the file to be uploaded.
 * Results arrive in the calling activity's onActivityResult under those codes.
 */
package com.melnorel.massageapplication.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 头像选择：相册(1)、拍照(2)、裁剪(3)、上传
 */
public class ImageChoose {
    /**
     * Shared across all callers and activities; only the latest crop target is kept.
     */
    private static File cropFile;

    public static void setImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 1);
    }

    public static Uri photograph(Activity activity) {
        // The timestamp gives each capture a new file in the app's external cache; the camera
        // writes there, and the returned Uri is how the caller finds the photo.
        Uri uri = Uri.fromFile(new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 2);
        return uri;
    }

    public static Uri crop(Uri uri, Activity activity) {
        cropFile = new File(activity.getExternalCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        Uri cropUri = Uri.fromFile(cropFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Equal aspect values with a 300 by 300 output request a square image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of returning the
        // bitmap inside the intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        activity.startActivityForResult(intent, 3);
        return cropUri;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static Bitmap decodeUriAsBitmap(Uri uri, Context context) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open or decode returns null, so callers must check the result.
            return null;
        }
    }

    /**
     * 上传裁剪后的图片
     */
    public static Request imgSubmit(Context context, String url) {
        // Sends the file under form field img with its own name and an image/png type, matching
        // the PNG output requested in crop.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("img", cropFile.getName(), RequestBody.create(MediaType.parse("image/png"), cropFile))
                .build();
        return new Request.Builder().url(url).post(body).build();
    }
}
