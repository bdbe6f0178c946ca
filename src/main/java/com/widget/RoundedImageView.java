/*
 * Draws the drawable inside a rounded rectangle. On each draw, the drawable is turned into a
 * bitmap and wrapped in a clamped BitmapShader scaled to cover the view. A round rect of the
 * view's size is then filled with that shader, which clips the corners. The radius comes from a
 * styled attribute at construction and can be changed through setRadius.
 */
package com.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/***
 * 圆角实现
 */
public class RoundedImageView extends AppCompatImageView {

    /**
     * Every constructor chains to the three-argument one, which replaces this 10 with the
     * attribute value or 0.
     */
    private int radius = 10;

    private BitmapShader shader;
    private android.graphics.Matrix matrix = new android.graphics.Matrix();
    private Paint paint = new Paint();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    /**
     * drawable转Bitmap
     *
     * @param drawable {@link Drawable}
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // Drawables without an intrinsic size report a value of 0 or less, so they fall back to
        // the view's current size.
        int width = drawable.getIntrinsicWidth() <= 0 ? getWidth() : drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight() <= 0 ? getHeight() : drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {

        if (getDrawable() == null) {
            return;
        }

        // Negative radii from setRadius are clamped to 0 here, which gives square corners.
        if (radius < 0) {
            radius = 0;
        }

        Bitmap bitmap = drawableToBitmap(getDrawable());
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scale = 1.0f;

        // With a 100x50 bitmap in a 200x200 view, the factors are 2 and 4. Taking 4 gives 400x200,
        // which covers the view. The matrix has no translation, so the overflow past the right
        // edge is cropped.
        if (bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
            // 如果图片的宽或者高与view的宽高不匹配，计算出需要缩放的比例；缩放后的图片的宽高，一定要大于我们view的宽高；所以我们这里取大值；
            scale = Math.max(getWidth() * 1.0f / bitmap.getWidth(),
                    getHeight() * 1.0f / bitmap.getHeight());
        }

        matrix.setScale(scale, scale);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);

        // 绘制圆角矩形，第二个参数是x半径，第三个参数是y半径
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);

    }

    /**
     * 圆角半径
     *
     * @param radius int
     */
    public void setRadius(int radius) {
        // Takes effect on the next onDraw.
        this.radius = radius;
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) { // 低版本使用软件图层绘制
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 自定义属性(全部圆角半径)
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{2130969308});
        radius = typedArray.getDimensionPixelOffset(0, 0);
        typedArray.recycle();

    }
}
