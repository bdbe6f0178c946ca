package com.widget;

import android.content.Context;
import android.util.AttributeSet;

// The ratio layout under the name the media view uses: in portrait its height follows its width by the ratio.
public class RatioFrameLayout extends RatioLayout {

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
