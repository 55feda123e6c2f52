package com.valrerel.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 应用缓存目录中文件的 Uri
 */
public class UriUtils {

    /**
     * 缓存目录中名为 name 的文件的 file: Uri
     */
    public static Uri getCacheUri(Context context, String name) {
        return Uri.fromFile(new File(context.getCacheDir(), name));
    }

    /**
     * 同一文件经 FileProvider (授权 包名.fileprovider, 见 res/xml/file_paths.xml) 的 content: Uri,
     * 交给相机等其他应用写入
     */
    public static Uri getProviderCacheUri(Context context, String name) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(context.getCacheDir(), name));
    }
}
