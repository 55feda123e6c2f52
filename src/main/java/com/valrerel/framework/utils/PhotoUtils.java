/*
 * Starts the system camera, the app's PhotoActivity album screen or the ClipActivity crop screen
 * for a result. The caller is passed as ComponentCallbacks and must be an Activity or a support
 * Fragment; any other type starts nothing. A requestCode of 0 is replaced with the class default:
 * 51 for camera, 52 for album and 53 for crop. The caller reads the result in its onActivityResult
 * under that code.
 */
package com.valrerel.framework.utils;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.valrerel.framework.activity.ClipActivity;
import com.valrerel.framework.activity.PhotoActivity;

public class PhotoUtils {
    private String TAG = "PhotoUtils";

    public static final int REQUEST_CODE_CAMERA = 51;
    public static final int REQUEST_CODE_ALBUM = 52;
    public static final int REQUEST_CODE_CROPP = 53;

    /**
     * 打开系统相机拍照
     */
    public static void loadForCamera(ComponentCallbacks fragment,Uri uri, int requestCode) {
        // EXTRA_OUTPUT makes the camera write the full image to uri, and "return-data" false asks
        // for no bitmap in the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Lets the receiving camera app read the given uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,uri );
        intent.putExtra("return-data", false);
        // Starting from a Fragment sends the result to the fragment's onActivityResult instead of
        // its activity's.
        if(fragment instanceof Activity){
            ((Activity)fragment).startActivityForResult(intent,requestCode==0?REQUEST_CODE_CAMERA:requestCode);
        }else if(fragment instanceof Fragment){
            ((Fragment)fragment).startActivityForResult(intent,requestCode==0?REQUEST_CODE_CAMERA:requestCode);
        }
    }

    /**
     * 打开相册页面取圖
     */
    public static void loadForAlbum(ComponentCallbacks fragment, int requestCode) {
        Intent intent = new Intent();
        if(fragment instanceof Activity){
            intent.setClass((Context)fragment, PhotoActivity.class);
            ((Activity)fragment).startActivityForResult(intent,requestCode==0?REQUEST_CODE_ALBUM:requestCode);
        }else if(fragment instanceof Fragment){
            intent.setClass(((Fragment)fragment).getContext(), PhotoActivity.class);
            ((Fragment)fragment).startActivityForResult(intent,requestCode==0?REQUEST_CODE_ALBUM:requestCode);
        }
    }

    /**
     * The input and output uris and the output width and height go to ClipActivity as extras under
     * its own keys.
     */
    public static void startImageCropp(ComponentCallbacks fragment, Uri in, Uri out, int outputX, int outputY, int requestCode){
        Intent intent = new Intent();
        intent.putExtra(ClipActivity.ACTION_URI_IN, in);
        intent.putExtra(ClipActivity.ACTION_URI_OUT, out);
        intent.putExtra(ClipActivity.ACTION_OUT_WIDTH, outputX);
        intent.putExtra(ClipActivity.ACTION_OUT_HEIGHT, outputY);
        if(fragment instanceof Activity){
            intent.setClass((Context)fragment,ClipActivity.class);
            ((Activity)fragment).startActivityForResult(intent, requestCode== 0?REQUEST_CODE_CROPP:requestCode);
        }else if(fragment instanceof Fragment){
            intent.setClass(((Fragment)fragment).getContext(),ClipActivity.class);
            ((Fragment)fragment).startActivityForResult(intent, requestCode==0?REQUEST_CODE_CROPP:requestCode);
        }
    }
}
