/*
 * Lets the user place a picture under a fixed frame and save the framed part as a JPEG of a set
 * size. initialize decodes the input, sampled down, into the inner ImageView. reset then places
 * the centred frame and sets the shared matrix so the picture just covers it; reset also runs on
 * every size change. Drags in onTouchEvent and pinches through the ScaleGestureDetector both post
 * onto that matrix and then call fit, which restores full cover of the frame. clip maps the frame
 * back through the inverted matrix into bitmap pixels. dispatchDraw shades around the frame on top
 * of the picture.
 */
package com.valrerel.framework.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valrerel.framework.R;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片裁剪
 *
 * Shows the picture behind a clip frame of the output's aspect ratio. The picture can be dragged
 * and pinch-zoomed but always covers the frame. clip() writes the framed part, scaled to
 * outWidth x outHeight, as a JPEG to the out Uri.
 */
public class ClipImageLayout extends FrameLayout {

    private static final String TAG = "ClipImageLayout";

    /**
     * in and out must both be set before initialize and clip. The output size also sets the
     * frame's shape: the defaults give a ratio of 1.25.
     */
    public static class ClipParam {
        public Uri in;
        public Uri out;
        public int outWidth = 500;
        public int outHeight = 400;
    }

    private final ImageView mImageView;
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Maps bitmap pixels to view coordinates. It is the ImageView's image matrix, fit adjusts it,
     * and clip inverts it.
     */
    private final Matrix mMatrix = new Matrix();
    private final RectF mFrame = new RectF();
    private final RectF mRect = new RectF();
    private final Paint mShadePaint = new Paint();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ClipParam mParam;
    private Bitmap mBitmap;
    /**
     * These hold the previous centroid of the fingers and how many fingers made it, so that a drag
     * moves by the change of the centroid.
     */
    private float mLastX, mLastY;
    private int mLastPointerCount;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mShadePaint.setColor(ContextCompat.getColor(context, R.color.general_clip_shade));
        mFramePaint.setColor(ContextCompat.getColor(context, R.color.general_clip_frame));
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms about the pinch focus. fit then undoes any zoom-out that would leave the
                // frame uncovered.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                fit();
                return true;
            }
        });
    }

    /**
     * Loads param.in (a plain path Uri, a file: Uri or a content: Uri), sampled down to about the
     * screen size.
     */
    public void initialize(ClipParam param) {
        // Frees the previous picture before decoding the next one.
        recycle();
        mParam = param;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, with no pixels.
        options.inJustDecodeBounds = true;
        decode(param.in, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int max = Math.max(metrics.widthPixels, metrics.heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits the screen's longer side. For a 4000
        // px image and a 1920 px screen, 4000 and 2000 are too big and 1000 fits, so inSampleSize
        // is 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > max) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The result is null when decoding fails. reset, touch handling and clip then do nothing.
        mBitmap = decode(param.in, options);
        mImageView.setImageBitmap(mBitmap);
        reset();
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) {
        String scheme = uri.getScheme();
        // A Uri with no scheme or a file scheme is opened as a path, and any other through the
        // ContentResolver. An IOException is logged and yields null.
        try (InputStream in = scheme == null || "file".equals(scheme)
                ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            Log.e(TAG, "decode " + uri, e);
            return null;
        }
    }

    /**
     * Writes the framed part of the picture, scaled to exactly outWidth x outHeight, as a JPEG to
     * param.out.
     */
    public void clip() {
        if (mBitmap == null) return;
        Matrix inverse = new Matrix();
        // Inverting takes the frame from view coordinates back to bitmap pixels. At a scale of
        // 0.5, a frame 400 px wide covers 800 bitmap pixels.
        mMatrix.invert(inverse);
        RectF src = new RectF(mFrame);
        inverse.mapRect(src);
        Rect srcRect = new Rect();
        src.round(srcRect);
        Bitmap out = Bitmap.createBitmap(mParam.outWidth, mParam.outHeight, Bitmap.Config.ARGB_8888);
        // The source rectangle is stretched over the whole output. Because the frame has the
        // output's ratio, the stretch is nearly uniform, and FILTER_BITMAP_FLAG smooths it.
        new Canvas(out).drawBitmap(mBitmap, srcRect, new Rect(0, 0, mParam.outWidth, mParam.outHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        String scheme = mParam.out.getScheme();
        try (OutputStream os = scheme == null || "file".equals(scheme)
                ? new FileOutputStream(mParam.out.getPath())
                : getContext().getContentResolver().openOutputStream(mParam.out)) {
            // Quality 90. A write failure is only logged, and the output bitmap is recycled either
            // way.
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (IOException e) {
            Log.e(TAG, "clip " + mParam.out, e);
        }
        out.recycle();
    }

    public void recycle() {
        // Detaches the picture from the ImageView before recycling it, so the view is never left
        // holding a recycled bitmap.
        mImageView.setImageDrawable(null);
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change puts the frame and the zoom back to their start, which drops the user's
        // pan and zoom.
        reset();
    }

    /**
     * The frame is the largest rectangle of the output's ratio within 80% of the view, centred;
     * the picture is scaled to just cover it.
     */
    private void reset() {
        int w = getWidth(), h = getHeight();
        if (mBitmap == null || w == 0 || h == 0) return;
        // For a 1000x1000 view and the 500x400 default, fw = 800 and fh = 640, which gives the
        // frame (100,180)-(900,820). For a 1000x600 view, 640 is above 480, so fh = 480 and fw =
        // 600.
        float ratio = (float) mParam.outWidth / mParam.outHeight;
        float fw = w * 0.8f, fh = fw / ratio;
        if (fh > h * 0.8f) {
            fh = h * 0.8f;
            fw = fh * ratio;
        }
        mFrame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        // The larger scale makes the picture cover the frame in both directions. The next line
        // centres it on the frame.
        float scale = Math.max(fw / mBitmap.getWidth(), fh / mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2, mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        mImageView.setImageMatrix(mMatrix);
        invalidate();
    }

    /**
     * Scales up and moves the picture back so that it covers the frame.
     */
    private void fit() {
        // These are the picture's current bounds in view coordinates.
        mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(mRect);
        // If the picture is smaller in either direction, it is scaled up about the frame centre
        // and its bounds are measured again.
        if (mRect.width() < mFrame.width() || mRect.height() < mFrame.height()) {
            float scale = Math.max(mFrame.width() / mRect.width(), mFrame.height() / mRect.height());
            mMatrix.postScale(scale, scale, mFrame.centerX(), mFrame.centerY());
            mRect.set(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(mRect);
        }
        // Once the picture is at least frame-sized, at most one edge per axis can fall inside the
        // frame. Only that edge is pulled back: a left edge at 120 against a frame left of 100
        // gives dx = -20.
        float dx = mRect.left > mFrame.left ? mFrame.left - mRect.left
                : mRect.right < mFrame.right ? mFrame.right - mRect.right : 0;
        float dy = mRect.top > mFrame.top ? mFrame.top - mRect.top
                : mRect.bottom < mFrame.bottom ? mFrame.bottom - mRect.bottom : 0;
        mMatrix.postTranslate(dx, dy);
        mImageView.setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false with no picture leaves the touch to other views.
        if (mBitmap == null) return false;
        // The detector sees every event first, so a pinch's scale is applied before the pan below.
        mScaleDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        // Uses the average of all finger positions, so moving two fingers together pans the
        // picture as well.
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // A finger put down or lifted moves the centre point, so the drag restarts from there.
        if (count != mLastPointerCount) {
            mLastPointerCount = count;
            mLastX = x;
            mLastY = y;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                fit();
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the count makes the first event of the next gesture set a new start
                // point instead of jumping.
                mLastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The frame stays empty until reset has run with a picture and a size.
        if (mFrame.isEmpty()) return;
        int w = getWidth(), h = getHeight();
        // Top and bottom bands span the full width, and the side bands only the frame's height, so
        // no area is shaded twice.
        canvas.drawRect(0, 0, w, mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, w, h, mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }
}
