/*
 * Starts the share chooser and the image viewer for a file path.
 */
package com.altavan.driverecorder.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.altavan.driverecorder.ui.activity.PhotoViewActivity;

import java.io.File;

public class IntentUtils {

    public static void share(Context context, boolean isImage, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // isImage only picks a wildcard MIME type, so the chooser offers apps that accept any
        // image or any video.
        intent.setType(isImage ? "image/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        context.startActivity(Intent.createChooser(intent, null));
    }

    /** 查看图片 (本地路径或相机URL) */
    public static void imgDetails(Context context, String path) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        // The path reaches PhotoViewActivity under its EXTRA_PATH key.
        intent.putExtra(PhotoViewActivity.EXTRA_PATH, path);
        context.startActivity(intent);
    }
}
