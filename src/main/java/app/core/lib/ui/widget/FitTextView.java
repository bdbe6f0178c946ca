/*
 * Resizes its text at draw time so the measured text width fits the width saved by the last
 * measure pass, then clamps that size between a minimum and a maximum. onMeasure stores the usable
 * width (spec size minus margin) in availWidth, and onDraw reads it, so drawing depends on an
 * earlier measure. The bounds start as dp-converted defaults in init, and XML attributes or the
 * setters can override them.
 */
package app.core.lib.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import app.config.net.util.loader.Logger;
import app.security.strings.codec.decoder.StringDecoder2;
import app.eventbus.toast.DensityUtils;
import app.security.strings.codec.decoder.StringDecoder;

@SuppressLint("AppCompatCustomView")
public class FitTextView extends TextView {


    /**
     * Usable width in pixels saved by onMeasure; it stays 0 until the first measure, so until then
     * any non-empty text counts as too wide.
     */
    private int availWidth;


    /**
     * These literal defaults are replaced in init by dp-converted pixel values, so they only hold
     * until a constructor finishes.
     */
    private float minTextSize = 4f;
    private float maxTextSize = 10f;
    private float margin = 6f;

    public FitTextView(Context context) {
        this(context, null);
        init(context, null);
    }

    /**
     * Adds up each character's width rounded up, so the result can be larger than the paint's
     * exact width; for example, widths 3.2 and 4.5 give 4 + 5 = 9. Null or empty text gives 0.
     */
    public int measureText(Paint paint, String text) {
        int width = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }


    public FitTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public FitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults of 8, 14 and 6 dp are converted to pixels first, so XML values replace them
        // only when they are present.
        minTextSize = DensityUtils.dpToPx(context, 8f);
        maxTextSize = DensityUtils.dpToPx(context, 14f);
        margin = DensityUtils.dpToPx(context, 6f);
        if (attrs != null) {
            int[] set = new int[]{2130968851, 2130968852, 2130968853};
            TypedArray typedArray = context.obtainStyledAttributes(attrs, set);
            // The getDimension indices are positions in the set array: index 2 feeds minTextSize,
            // index 1 feeds maxTextSize and index 0 feeds margin.
            minTextSize = typedArray.getDimension(2, minTextSize);
            maxTextSize = typedArray.getDimension(1, maxTextSize);
            margin = typedArray.getDimension(0, margin);
            typedArray.recycle();
        }
    }

    public float getMargin() {
        return margin;
    }

    public float getMaxTextSize() {
        return maxTextSize;
    }

    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Setters only store the value; it takes effect at the next onDraw or, for margin, at the next
     * onMeasure.
     */
    public void setMargin(float margin) {
        this.margin = margin;
    }

    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Shrink the text so it fits the available width, within the min/max bounds
        float trySize = getTextSize();
        float textWidth = measureText(getPaint(), getText().toString());
        if (textWidth > availWidth) {
            // Scales the size by the ratio of available width to measured width: at 20px with text
            // 300px wide and availWidth 240, the size becomes 240 / (300 / 20) = 16px. Text that
            // already fits keeps its current size, so this step never enlarges it.
            trySize = availWidth / (textWidth / trySize);
        }
        // Clamping comes after scaling, and the max check runs last, so the max wins if
        // minTextSize is larger than maxTextSize.
        if (trySize < minTextSize) {
            trySize = minTextSize;
        }
        if (trySize > maxTextSize) {
            trySize = maxTextSize;
        }

        {
            // The chosen size and then the upper bound are passed to Logger as debug messages;
            // neither value is changed here.
            String text = StringDecoder.decode(new byte[]{}, 214) + trySize;
            Logger.debugMessage(StringDecoder.decode(new byte[]{}, 88), text);
        }
        {
            String text = StringDecoder2.decode(new byte[]{}, 226) + maxTextSize;
            Logger.debugMessage(StringDecoder2.decode(new byte[]{}, 246), text);
        }

        // The size is applied in raw pixels because every bound and width here is in pixels, and
        // it is set before the superclass draws.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size rather than the measured width, minus margin and truncated to int: a
        // 300px spec with an 18px margin gives 282.
        availWidth = (int) ((MeasureSpec.getSize(widthMeasureSpec) - margin));
    }


}
