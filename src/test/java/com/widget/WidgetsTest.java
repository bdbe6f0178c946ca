package com.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.mi.countdown.CircleCountdownView;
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
        for (int x = 0; x < 200 && !black; x++)
            for (int y = 0; y < 80 && !black; y++)
                black = b.getPixel(x, y) == Color.BLACK;
        assertTrue(black);
    }

    @Test
    public void countdownRunsToTheEnd() {
        CircleCountdownView v = new CircleCountdownView(ctx);
        boolean[] events = new boolean[2];
        v.setCountDownTimerListener(new CircleCountdownView.CountDownListener() {
            public void onStart() { events[0] = true; }
            public void onFinish2() { events[1] = true; }
        });
        v.setTimeLength(3000);
        v.startCountDown(15);
        assertTrue(events[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(events[1]);
        Bitmap b = render(v, 100, 100);
        assertEquals(0xFF6ADBFE, b.getPixel(50, 2)); // the arc has swept round
    }
}
