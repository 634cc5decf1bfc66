/*
 * Groups a click debounce with photo helpers. The debounce keeps one static timestamp shared by
 * all callers. The photo helpers pick a cache directory, send a media-scan broadcast, decode a
 * subsampled bitmap, and do two JPEG compressions: one writes a file, the other returns a
 * re-decoded bitmap.
 */
package com.calmero.xinfenbao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 通用工具：防重复点击，拍照图片的保存与压缩
 */
public class Utils {

    private static long lastClickTime;

    // 两次点击间隔小于0.5秒时视为重复点击
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A blocked click does not update the timestamp, so with clicks every 400 ms starting at
        // 0, the clicks at 0 and 800 pass and the one at 400 is blocked.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    // 拍照图片存放目录
    public static String getCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // The external cache directory is null when shared storage is unavailable, so the internal
        // cache is used instead.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    // 通知相册扫描新照片
    public static void galleryAddPic(Context context, String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(mediaScanIntent);
    }

    // 按 480x800 缩小读取图片
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // The first decode reads only the bounds. The sample size then doubles while both sides
        // would stay at least 480x800; for example, a 3000x4000 image gets 4 and decodes to
        // 750x1000.
        while (options.outWidth / (inSampleSize * 2) >= 480
                && options.outHeight / (inSampleSize * 2) >= 800) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    // 把图片压缩成JPEG保存到缓存目录，返回要上传的文件
    public static File saveCompressedBitmap(Context context, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("图片读取失败");
        }
        File file = new File(getCachePath(context), "upload_" + System.currentTimeMillis() + ".jpg");
        // Closing the stream in finally releases it even when compress or flush fails.
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }

    // 质量压缩到100KB以内，用于显示
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Size is compared in whole KB by integer division, so up to 103423 bytes still counts as
        // 100. Quality drops by 10 each round until the size passes, and never goes below 10.
        while (baos.toByteArray().length / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
    }
}
