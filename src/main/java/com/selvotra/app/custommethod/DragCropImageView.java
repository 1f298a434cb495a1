package com.selvotra.app.custommethod;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import java.io.InputStream;

/**
 * Crop view: a frame with the crop's proportions sits in the middle of the view, the image is
 * moved and zoomed under it, and getCropImage returns what the frame covers at the crop size.
 */
public class DragCropImageView extends ZoomImageView {

    private Bitmap bitmap;
    private int cropWidth = 1, cropHeight = 1;
    private RectF frame = new RectF();
    private Paint shadePaint = new Paint();
    private Paint framePaint = new Paint();

    public DragCropImageView(Context context) {
        this(context, null);
    }

    public DragCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
    }

    /**
     * Loads the image at uri, scaled down by powers of two to at most twice the screen width, and
     * sets the crop size in pixels.
     */
    public void setUri(Uri uri, int cropWidth, int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        bitmap = null;
        try {
            ContentResolver resolver = getContext().getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = resolver.openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int max = getResources().getDisplayMetrics().widthPixels * 2;
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > max || options.outHeight / options.inSampleSize > max) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = resolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (Exception e) {
            Log.e("DragCropImageView", "cannot read " + uri, e);
        }
        setImageBitmap(bitmap);
    }

    /**
     * The frame takes 80% of the view in the crop's proportions; the image starts covering it,
     * centred.
     */
    @Override
    protected void resetMatrix() {
        float w = getWidth() * 0.8f;
        float h = w * cropHeight / cropWidth;
        if (h > getHeight() * 0.8f) {
            h = getHeight() * 0.8f;
            w = h * cropWidth / cropHeight;
        }
        frame.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = Math.max(w / bitmap.getWidth(), h / bitmap.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        setImageMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /**
     * Returns the part of the image inside the frame, cropWidth by cropHeight pixels; parts of the
     * frame not covered by the image come out black. Null when no image was loaded.
     */
    public Bitmap getCropImage() {
        if (bitmap == null || frame.isEmpty()) {
            return null;
        }
        Bitmap crop = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        canvas.drawColor(Color.BLACK);
        Matrix m = new Matrix(matrix);
        m.postTranslate(-frame.left, -frame.top);
        m.postScale(cropWidth / frame.width(), cropHeight / frame.height());
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        return crop;
    }
}
