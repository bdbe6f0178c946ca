/*
 * Renders custom views into bitmaps under Robolectric's native graphics mode and checks their
 * pixels, sizes and callbacks. It covers rounded-image clipping, an outlined text stroke,
 * auto-shrinking text, the pulse button's parts and the countdown ring's timing and drawing. Timed
 * behaviour is advanced through the paused main looper, not real time. Sizes in the comments are
 * worked from the dimensions passed to render or addView.
 */
package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.core.lib.ui.widget.FitTextView;
import com.mi.countdown.CircleCountdownView;
import com.ui.pulse.PulseButtonView;
import com.ui.outline.OutlinedTextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
    final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Measures with exact specs, lays out at the origin and draws into a new ARGB_8888 bitmap,
     * which starts fully transparent, so untouched pixels read alpha 0.
     */
    static Bitmap render(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void roundedImageClipsItsCorners() {
        RoundedImageView v = new RoundedImageView(ctx);
        v.setImageDrawable(new ColorDrawable(Color.RED));
        // With a 40 px radius, pixel (1,1) lies outside the rounded corner and stays transparent,
        // while the centre keeps the drawable's red.
        v.setRadius(40);
        Bitmap b = render(v, 100, 100);
        assertEquals(Color.RED, b.getPixel(50, 50));
        assertEquals(0, Color.alpha(b.getPixel(1, 1)));
    }

    @Test
    public void outlinedTextDrawsABlackStroke() {
        OutlinedTextView v = new OutlinedTextView(ctx);
        v.setTextColor(Color.WHITE);
        v.setTextSize(40);
        v.setText("WWW");
        Bitmap b = render(v, 200, 80);
        boolean black = false;
        // Scans until one pixel is exactly black; anti-aliased edges alone would not match, so the
        // stroke must contain solid black pixels.
        for (int x = 0; x < 200 && !black; x++)
            for (int y = 0; y < 80 && !black; y++)
                black = b.getPixel(x, y) == Color.BLACK;
        assertTrue(black);
    }

    @Test
    public void fitTextShrinksToTheWidthWithinItsBounds() {
        FitTextView v = new FitTextView(ctx);
        v.setLayoutParams(new ViewGroup.LayoutParams(60, 40));
        // COMPLEX_UNIT_PX keeps sizes in pixels. At Robolectric's default density of 1, the 8 and
        // 14 dp limits are also 8 and 14 px, which is why the asserts use those numbers.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        v.setText("a line much too long for the view");
        render(v, 60, 40);
        assertTrue(v.getTextSize() < 14);
        assertEquals(8f, v.getTextSize(), 0.01f); // clamped at the 8 dp minimum
        v.setText("ok");
        // Asking for 40 px on a short text still ends at 14, so the maximum caps explicitly set
        // sizes as well.
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        render(v, 200, 40);
        assertEquals(14f, v.getTextSize(), 0.01f); // and at the 14 dp maximum
    }

    @Test
    public void pulseButtonLaysOutItsButtonAndArrows() {
        PulseButtonView v = new PulseButtonView(ctx);
        v.setButtonColor(Color.GREEN);
        v.getButtonView().setText("GO");
        render(v, 300, 90);
        v.requestLayout(); // the first pass sizes the parts, the second lays them out
        render(v, 300, 90);
        TextView label = v.findViewById(0x7f09013a);
        assertEquals(240, label.getWidth()); // min(5 x 2/3 height, 4/5 width)
        // At 90 px high, 2/3 gives a 60 px label. For the width, 5 x 60 = 300 against 4/5 x 300 =
        // 240, so the smaller value, 240, wins.
        assertEquals(60, label.getHeight());
        // The fifth child is an arrow, and its width of 12 is 1/5 of the 60 px label height.
        ImageView arrow = (ImageView) v.getChildAt(4);
        assertTrue(arrow.getDrawable() != null);
        assertEquals(12, arrow.getLayoutParams().width);
    }

    @Test
    public void pulseButtonLaysOutItsPartsAgainWhenAttachedAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        PulseButtonView v = new PulseButtonView(activity);
        // At 300 x 90 the arrows are first built 12 px wide.
        parent.addView(v, 300, 90);
        shadowOf(Looper.getMainLooper()).idle();
        parent.removeView(v); // detached: its animations are dropped
        // A different height on reattach makes a rebuild visible: arrows left over from the first
        // attach would still be 12 wide.
        parent.addView(v, 300, 150);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20, v.getChildAt(4).getLayoutParams().width); // arrows made again: 1/5 of 2/3 of 150
    }

    @Test
    public void countdownRunsToTheEnd() {
        CircleCountdownView v = new CircleCountdownView(ctx);
        boolean[] events = new boolean[2];
        v.setCountDownTimerListener(new CircleCountdownView.CountDownListener() {
            public void onStart() { events[0] = true; }
            public void onFinish() { events[1] = true; }
        });
        v.setTimeLength(3000);
        // The argument is milliseconds already elapsed out of the 3000 set above, and onStart
        // fires within this call, before the next line.
        v.startCountDown(15);
        assertTrue(events[0]);
        // Four seconds of looper time covers the three-second length, so the finish callback has
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events[1]);
        Bitmap b = render(v, 100, 100);
        assertEquals(0xFF6ADBFE, b.getPixel(50, 2)); // the arc has swept round
    }

    @Test
    public void countdownStartedPartWayDrawsAndTimesTheRestAlike() {
        CircleCountdownView v = new CircleCountdownView(ctx);
        v.setTimeLength(3000);
        v.startCountDown(1000); // a third has run: the arc starts at 120 degrees, 2 s are left
        // (50,97) lies at the bottom of the ring, 180 degrees round from the top.
        assertNotEquals(0xFF6ADBFE, render(v, 100, 100).getPixel(50, 97)); // the bottom isn't swept yet
        // After 1100 ms the elapsed time is 2100 of 3000 ms, 70 percent or about 252 degrees,
        // which is past the bottom.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(0xFF6ADBFE, render(v, 100, 100).getPixel(50, 97));
    }

    @Test
    public void countdownWithoutTextWrapsToASquareAroundItsTextLine() {
        CircleCountdownView v = new CircleCountdownView(ctx);
        // An AT_MOST spec lets the view pick its own size up to 500 px, and with no text it still
        // measures a positive square.
        int wrap = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        v.measure(wrap, wrap);
        assertTrue(v.getMeasuredWidth() > 0);
        assertEquals(v.getMeasuredHeight(), v.getMeasuredWidth());
    }
}
