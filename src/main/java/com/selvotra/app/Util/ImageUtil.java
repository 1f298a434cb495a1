package com.selvotra.app.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {
    /** Longest side of a bitmap decoded from a picked or cropped image. */
    private static final int MAX_SIDE = 1280;
    /** JPEG size that compressImage aims below. */
    private static final int MAX_BYTES = 200 * 1024;

    /**
     * Decodes the image behind the uri, scaled down by a power of two until no side exceeds
     * MAX_SIDE. Null if it cannot be read.
     */
    public static Bitmap getBitmapFromBigImagByUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            XLog.e("ImageUtil", "cannot read " + uri);
            return null;
        }
    }

    /**
     * The last part of the path, used as the upload key: "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * Re-encodes the bitmap (decoded from srcPath when null) as JPEG, lowering the quality until it
     * is below MAX_BYTES, writes it to destPath unless that is empty, and returns the result.
     */
    public static Bitmap compressImage(Bitmap bitmap, String srcPath, String destPath) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(srcPath);
            if (bitmap == null) {
                return null;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_BYTES && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        if (destPath != null && destPath.length() > 0) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(destPath);
                fos.write(data);
            } catch (IOException e) {
                XLog.e("ImageUtil", "cannot write " + destPath);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
