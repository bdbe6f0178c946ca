/*
 * Setting a ratio or orientation triggers requestLayout, so the change takes effect on the next
 * measure pass. A ratio of 0 (the default) or below leaves measuring to FrameLayout unchanged.
 */
package com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// A FrameLayout kept at a ratio (width / height): in portrait (0) its height follows its width,
// otherwise its width follows its height.
public class RatioLayout extends FrameLayout {
    private float ratio;
    private int screenOrientation;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            if (screenOrientation == 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // The height becomes exact at width / ratio, truncated; for example, width 1080
                // and ratio 1.5 give height 720. An UNSPECIFIED width carries no usable size and
                // is left alone.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / ratio), MeasureSpec.EXACTLY);
            } else if (screenOrientation != 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                // The width becomes exact at height * ratio, truncated; for example, height 600
                // and ratio 1.5 give width 900.
                widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(heightMeasureSpec) * ratio), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
