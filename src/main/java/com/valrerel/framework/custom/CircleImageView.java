/*
 * Crops the image to a circle centred in the padded area, with a radius of half its shorter side.
 * A bitmap drawable is centre-cropped by filling that circle with a BitmapShader, whose local
 * matrix scales the bitmap to cover the circle's square. Any other drawable goes through
 * ImageView's normal drawing under a circular clip. The paint, matrix and path are fields so each
 * draw reuses them.
 */
package com.valrerel.framework.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片
 *
 * An ImageView whose picture is cropped to fill the largest circle that fits inside the padding.
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn when the padding leaves no room or there is no drawable.
        if (drawable == null || w <= 0 || h <= 0) return;
        float cx = getPaddingLeft() + w / 2f, cy = getPaddingTop() + h / 2f, r = Math.min(w, h) / 2f;

        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null) {
            // Not a bitmap (colour, vector...): let ImageView draw it inside a circular clip.
            mPath.reset();
            mPath.addCircle(cx, cy, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(mPath);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        // Centre-crop the bitmap onto the circle.
        float scale = Math.max(2 * r / bitmap.getWidth(), 2 * r / bitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Centres the scaled bitmap on the circle. In the example above, it is shifted by cx - 100
        // and cy - 50.
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        // On this path super.onDraw is not called, so the ImageView's scale type and image matrix
        // play no part.
        canvas.drawCircle(cx, cy, r, mPaint);
    }
}
