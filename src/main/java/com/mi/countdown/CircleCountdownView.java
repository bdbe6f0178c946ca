/*
 * Draws a filled background circle, a progress ring that grows clockwise from the top, and a
 * centered label, and animates them with a CountDownTimer. The constructor reads six styled
 * attributes, then initPaints builds the three paints and a StaticLayout sized to the text at that
 * moment; onMeasure uses that layout for wrap_content sizes. startCountDown cancels any running
 * timer, can resume from an elapsed time, and on each 50 ms tick rewrites sweepAngle and text
 * before invalidating, so onDraw only renders the current state. A CountDownListener, if set,
 * hears onStart at the start of startCountDown and onFinish when the timer ends.
 */
package com.mi.countdown;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.ad.sdk.core.text.StringDecoder;
import app.ad.sdk.core.text.StringDecoder2;
import app.config.net.util.loader.Logger;

/**
 *
 * 功能：实现圆圈倒计时的自定义控件
 */

public class CircleCountdownView extends View {

    private static final String TAG = CircleCountdownView.class.getSimpleName();

    //画笔
    private Paint circlePaint;
    private Paint arcPaint;
    private TextPaint textPaint;
    /**
     * Built once in initPaints from the constructor-time text; later text changes do not rebuild
     * it, so onMeasure keeps sizing from that first text.
     */
    private StaticLayout layout;

    //默认的相关属性值
    private static final int DEFAULT_BACKGROUND_COLOR = 0x50555555;//背景
    private static final int DEFAULT_ARC_COLOR = 0xFF6ADBFE;//环形
    /**
     * These fallbacks are raw pixels, because getDimension returns the default unchanged when the
     * attribute is absent.
     */
    private static final float DEFAULT_STROKE_WIDTH = 5;
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final float DEFAULT_TEXT_SIZE = 50;

    //定义相关属性
    private int backgroundColor;
    private int arcColor;
    private float strokeWidth;
    private String text;
    private int textColor;
    private float textSize;
    private String defaultText = "";

    //绘制扇形所需属性
    private float sweepAngle = 0;//圆弧扫过的角度
    /**
     * Countdown length in milliseconds and the divisor of every sweep-angle computation.
     */
    private long totalTime = 5000;//默认倒计时5s
    /**
     * Kept so a new startCountDown or cancelCountDown can cancel the running timer; null until the
     * first start.
     */
    public CountDownTimer timer = null;


    public CircleCountdownView(Context context) {
        this(context, null);
    }

    public CircleCountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{
                2130968652,
                2130968675,
                2130968676,
                2130969442,
                2130969483,
                2130969484});
        // 读取xml自定义的值，如果没有从这里提取，就使用默认值
        backgroundColor = typedArray.getColor(0, DEFAULT_BACKGROUND_COLOR);
        // Values are read by position in the id array above, not by id: 0 background, 1 arc color,
        // 2 stroke width, 3 text, 4 text color, 5 text size.
        strokeWidth = typedArray.getDimension(2, DEFAULT_STROKE_WIDTH);
        arcColor = typedArray.getColor(1, DEFAULT_ARC_COLOR);
        String tempText = typedArray.getString(3);
        // A missing text attribute falls back to the empty default, so initPaints never measures a
        // null string.
        text = (tempText == null ? defaultText : tempText);
        textSize = typedArray.getDimension(5, DEFAULT_TEXT_SIZE);
        textColor = typedArray.getColor(4, DEFAULT_TEXT_COLOR);
        // All reads must come before recycle, which hands the array back for reuse.
        typedArray.recycle();

        //初始化三个画笔
        initPaints();
    }

    /**
     * 初始化画笔信息
     */
    private void initPaints() {

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(backgroundColor);
        circlePaint.setStyle(Paint.Style.FILL);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);  //设置画笔居中显示

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStyle(Paint.Style.STROKE);

        // The layout is exactly as wide as the one-line text, so it does not wrap; empty text
        // gives width 0.
        int maxTextWidth = (int) textPaint.measureText(text);
        layout = new StaticLayout(text, textPaint, maxTextWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0.0F, false);
    }

    /**
     * 实现绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // The shorter side keeps the circle inside a non-square view, e.g. a 200x120 view gives
        // radius 60 centered at (100, 60).
        int circleWidth = Math.min(width, height);//正方形

        int centerX = width / 2;
        int centerY = height / 2;
        // Integer division happens before the float conversion, so a side of 121 gives radius
        // 60.0.
        float radius = circleWidth / 2;

        canvas.drawCircle(centerX, centerY, radius, circlePaint); // 绘制背景圆形区域

        RectF oval;
        // The arc's box is inset by half the stroke so the stroke stays inside the circle; the
        // long side uses center and radius, the short side the view edges. With width 200, height
        // 120 and stroke 5 the box is (42.5, 2.5, 157.5, 117.5).
        if (width > height) {
            oval = new RectF((centerX - radius + strokeWidth / 2F),
                    (strokeWidth / 2F + 0F), (centerX + radius - strokeWidth / 2F), (height - strokeWidth / 2F));// 设置RectF的边界
        } else {
            oval = new RectF((strokeWidth / 2F), (centerY - radius + strokeWidth / 2F),
                    (width - strokeWidth / 2F), (centerY - strokeWidth / 2F + radius));// 设置RectF的边界
        }

        // -90 degrees is twelve o'clock; a positive sweep fills clockwise and a full ring is 360.
        canvas.drawArc(oval, -90.0F, sweepAngle, false, arcPaint); // 绘制环形扇形区域

        // Puts the baseline half a text size below centerY, lifted by the descent, so the glyphs
        // sit roughly centered vertically.
        float textY = centerY - textPaint.descent() + textPaint.getTextSize() / 2;
        canvas.drawText(text, centerX, textY, textPaint);

        if (TextUtils.equals(layout.getText(), text)) { // the layout was built on the first text: paint it only while that is the text
            // Moves the origin so the layout's left edge is at centerX and its top half its height
            // above centerY.
            canvas.translate(centerX, (centerY - (layout.getHeight() / 2)));
            layout.draw(canvas);
        }
    }

    /**
     * 重写onMeasure
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量View大小
        int width = 0;
        int height = 0;

        // 获得宽/高的测量模式和尺寸大小
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY covers match_parent and fixed sizes; AT_MOST and UNSPECIFIED both take the else
        // branch, which ignores the spec size.
        if(widthSpecMode == MeasureSpec.EXACTLY) {
            // match_parent 或具体数值
            width = widthSpecSize;
        } else{ //wrap_content:MeasureSpec.AT_MOST, a square around the text
            // Both sides use the same maximum, e.g. a layout 28 wide and 59 tall gives 59 for
            // width and height.
            width = Math.max(layout.getWidth(), layout.getHeight());
        }

        if(heightSpecMode == MeasureSpec.EXACTLY) {
            // match_parent 或具体数值
            height = heightSpecSize;
        } else{ //wrap_content:MeasureSpec.AT_MOST, a square around the text
            height = Math.max(layout.getWidth(), layout.getHeight());
        }

        this.setMeasuredDimension(width, height);
    }

    /**
     * onStart is called at the start of startCountDown, before any earlier timer is cancelled;
     * onFinish is called after the ring is set to 360.
     */
    public interface CountDownListener{
        void onStart();
        void onFinish();
    }
    private CountDownListener listener;

    /**
     * Keeps one listener, replacing any earlier one; null turns the callbacks off.
     */
    public void setCountDownTimerListener(CountDownListener listener){
        this.listener=listener;
    }

    /**
     * 设置结束文字
     */
    public void setEndText(String endText){
        // Does not stop a running timer, whose next tick overwrites this text; the size drops to
        // 35 only when endText matches one given string, and this class never sets it back.
        this.text = endText;
        if(textPaint!=null && !TextUtils.isEmpty(endText) && endText.equals(StringDecoder2.decode(new byte[]{}, 9))){
            textPaint.setTextSize(35);
        }
        invalidate();
    }

    /**
     * Shows whole seconds, e.g. 5500 ms shows "5"; a timer already running keeps its duration but
     * computes its angle from the new totalTime.
     */
    public void setTimeLength(long timeLength){
        this.totalTime = timeLength;
        this.text = String.valueOf(totalTime / 1000);
        invalidate();
    }

    /**
     * 开始刷新
     */
    public void startCountDown(long timeLength){
        // Called even when timeLength is zero or negative.
        if(listener!=null){
            listener.onStart();
        }

        // Cancelling first keeps a single timer driving the view.
        if(timer!=null){
            timer.cancel();
        }
        // A positive elapsed time draws the partial ring and remaining seconds at once, e.g.
        // totalTime 5000 and timeLength 2000 give 144 degrees and "3".
        if(timeLength>0){
            // timeLength is the time already run, as the timer below runs the rest
            sweepAngle = ((float)timeLength/(float)totalTime)*360;
            text = String.valueOf((totalTime-timeLength) / 1000);
            // A label equal to a given string is swapped for another while at least 50 ms remain.
            text=text.equals(StringDecoder.decode(new byte[]{}, 42)) && (totalTime-timeLength)/50>0?StringDecoder2.decode(new byte[]{}, 183):text;
            invalidate();
        }else{
            // Zero or negative input runs the full totalTime from an empty ring; no redraw is
            // requested here, so the next frame waits for the first tick.
            timeLength = 0;
            sweepAngle = timeLength;
        }

        Logger.debugMessage(TAG, StringDecoder2.decode(new byte[]{}, 178) + totalTime + StringDecoder.decode(new byte[]{}, 255) + timeLength);
        // Ticks every 50 ms over the remaining time; the callbacks run through a Handler on the
        // thread that created the timer.
        timer = new CountDownTimer(totalTime-timeLength, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed over total times 360, e.g. totalTime 5000 with 1250 ms left gives 270
                // degrees.
                setSweepAngle(CircleCountdownView.this, (float)((totalTime-millisUntilFinished)/(float)totalTime)*360);
                // Integer division floors, so the last second shows 0 before the substitution
                // below.
                setText(CircleCountdownView.this, String.valueOf(millisUntilFinished / 1000));

                // As in startCountDown, a label equal to a given string is swapped for another
                // while at least 50 ms remain.
                setText(CircleCountdownView.this, getText(CircleCountdownView.this).equals(StringDecoder2.decode(new byte[]{}, 148)) && millisUntilFinished/50>0? StringDecoder2.decode(new byte[]{}, 245):getText(CircleCountdownView.this));
                invalidate();
            }

            @Override
            public void onFinish() {
                // Set explicitly because the last tick can stop short of 360; the text stays as
                // the last tick left it.
                setSweepAngle(CircleCountdownView.this, 360F);
                invalidate();
                // The listener is read at finish time, so one set or cleared during the countdown
                // takes effect.
                if(getCountDownListener(CircleCountdownView.this)!=null){
                    getCountDownListener(CircleCountdownView.this).onFinish();
                }
            }
        };
        timer.start();
    }

    /**
     * Static helpers through which the anonymous timer reads and writes this view's fields; each
     * setter returns the value it stored.
     */
    private static float setSweepAngle(CircleCountdownView instance, float newSweepAngle) {
        instance.sweepAngle = newSweepAngle;
        return newSweepAngle;
    }

    private static CircleCountdownView.CountDownListener getCountDownListener(CircleCountdownView instance) {
        return instance.listener;
    }

    private static String setText(CircleCountdownView instance, String newText) {
        instance.text = newText;
        return newText;
    }

    private static String getText(CircleCountdownView instance) {
        return instance.text;
    }


    private static long getTotalTime(CircleCountdownView instance) {
        return instance.totalTime;
    }

    /**
     * 停止倒计时
     */
    public void cancelCountDown(){
        // Stops ticks without resetting sweepAngle or text and without calling onFinish, so the
        // last drawn state stays.
        if(timer!=null){
            timer.cancel();
        }
    }


}
