package com.selvotra.app.custommethod;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Rounds the corners of a bitmap. type picks the corners: ALL rounds all four, TOP only the two
 * upper ones (for a picture at the top of a card).
 */
public class BitmapFillet {

    public static final int ALL = 347120;
    public static final int TOP = 547120;

    /**
     * Returns a copy of bitmap with the chosen corners rounded by radius pixels, or null when
     * bitmap is null.
     */
    public static Bitmap fillet(int type, Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (type == TOP) {
            // The lower half is filled square again, so only the upper corners stay round.
            canvas.drawRect(0, height / 2f, width, height, paint);
        }
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * Downloads the image at url on the calling thread and rounds it as above. Returns null when
     * the download or decoding fails. The third argument is not used.
     */
    public static Bitmap fillet(int type, String url, String unused, int radius) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            InputStream in = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            Log.e("BitmapFillet", "download failed: " + url, e);
        }
        return fillet(type, bitmap, radius);
    }
}
