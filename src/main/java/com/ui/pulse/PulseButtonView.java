/*
 * Draws a pulsing button inside a RelativeLayout: a rounded colored background, two rounded
 * ripples behind it that grow and fade in a loop, a centered bold white label, and three icons
 * animated along a travel distance while they fade. initViews builds and adds all child views at
 * construction, but nothing is sized until onMeasure has seen exact width and height specs. After
 * that, startRipples sizes the children, builds one AnimatorSet per ripple and per icon into the
 * animators list, and starts them all. onDetachedFromWindow cancels and clears that list and
 * resets laidOut, so the next measure after reattaching builds everything again.
 */
package com.ui.pulse;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import app.eventbus.toast.DensityUtils;
import app.text.codec.strings.decode.SecondaryStringDecoder;
import app.text.codec.strings.decode.StringDecoder;

/**
 * Pulse button created with 3 custom views: a round button and 2
 * rounded ripple views, that applies the Pulse effect to the button
 *
 */
public class PulseButtonView extends RelativeLayout {
    private RoundedImageView buttonBackground;
    private RoundedImageView rippleOne;
    private RoundedImageView rippleTwo;

    private ImageView iconFirst;
    private ImageView iconSecond;
    private ImageView iconThird;

    private TextView buttonLabel;
    /**
     * Every AnimatorSet built by startRipples, two for the ripples followed by three for the
     * icons, is kept here so onDetachedFromWindow can cancel them.
     */
    private List<AnimatorSet> animators = new ArrayList<>();
    /**
     * Set once the ripples have been built, so repeated onMeasure passes do not add a second round
     * of animators; cleared on detach.
     */
    private boolean laidOut;

    /**
     * The height of the view
     */
    private int viewHeight;

    /**
     * The width of the view
     */
    private int viewWidth;


    public PulseButtonView(Context context) {
        this(context, null);
    }

    public PulseButtonView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PulseButtonView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        initViews();
    }

    public void setButtonColor(int color) {
        ColorDrawable drawable  = new ColorDrawable(color);
        buttonBackground.setImageDrawable(drawable);
    }

    public void setRipplesColor(int color) {
        ColorDrawable drawable  = new ColorDrawable(color);
        rippleOne.setImageDrawable(drawable);
        rippleTwo.setImageDrawable(drawable);
    }

    public TextView getButtonView() {
        return buttonLabel;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }

        // Width and height are taken only from EXACTLY specs, so a dimension never given that way
        // stays 0 and no ripples or animations are created. Example: 600 x 300 px gives circleSize
        // 200 and buttonSize min(1000, 480) = 480.
        if (!laidOut && viewWidth > 0 && viewHeight > 0) {
            laidOut = true;
            // the pulse ripples must be 2/3 of the views's height
            int circleSize = viewHeight * 2 / 3;
            // the button is at most 4/5 of the view's width
            // and at most five times the circle size
            int buttonSize = Math.min(circleSize * 5, viewWidth * 4 / 5);
            startRipples(buttonSize, circleSize);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling a set also ends its infinitely repeating child animators. Any exception here
        // is swallowed so that detaching carries on.
        try {
            for (AnimatorSet anim : animators) {
                anim.cancel();
            }
            animators.clear();
            laidOut = false; // made again at the next measure once attached again
        } catch (Exception e) {
            // do nothing
        }
    }

    private void startRipples(int buttonSize, int circleSize) {
        // The background, both ripples and the label share the same buttonSize x circleSize box
        // centered in the parent, so the ripples start exactly behind the button.
        sizeCircle(buttonBackground, buttonSize, circleSize);

        // create the first ripple
        sizeCircle(rippleOne, buttonSize, circleSize);
        animators.add(createRippleAnimation(rippleOne, 0,
                buttonSize, circleSize));

        // create the second ripple
        sizeCircle(rippleTwo, buttonSize, circleSize);
        // The 1000 ms delay is half of the 2000 ms cycle. The start delay applies only once while
        // the child animators repeat, so the two ripples stay half a cycle apart.
        animators.add(createRippleAnimation(rippleTwo, 1000,
                buttonSize, circleSize));

        // layout the label on top of circle
        RelativeLayout.LayoutParams params = (LayoutParams) buttonLabel.getLayoutParams();
        params.height = circleSize;
        params.width = buttonSize;
        params.addRule(CENTER_IN_PARENT);
        buttonLabel.setLayoutParams(params);

        // init the waves icons and arrows
        iconFirst.setImageResource(2131230823);
        iconSecond.setImageResource(2131230823);
        iconThird.setImageResource(2131230823);

        positionIcon(iconFirst, 0,
                buttonSize, circleSize);
        positionIcon(iconSecond, 400,
                buttonSize, circleSize);
        positionIcon(iconThird, 800,
                buttonSize, circleSize);

        // start animations
        for (AnimatorSet anim : animators) {
            // The list holds the two ripple sets followed by the three icon sets; all are started
            // together and each waits out its own delay.
            anim.start();
        }
    }

    private void initViews() {
        rippleOne = new RoundedImageView(getContext());
        rippleTwo = new RoundedImageView(getContext());
        buttonBackground = new RoundedImageView(getContext());
        buttonLabel = new TextView(getContext());

        iconFirst = new ImageView(getContext());
        iconSecond = new ImageView(getContext());
        iconThird = new ImageView(getContext());

        // add all views to this view
        addView(rippleOne);
        addView(rippleTwo);
        addView(buttonBackground);
        addView(buttonLabel);
        addView(iconFirst);
        addView(iconSecond);
        addView(iconThird);

        buttonLabel.setBackgroundColor(Color.TRANSPARENT);
        buttonLabel.setId(2131296570);
        buttonLabel.setGravity(Gravity.CENTER);
        buttonLabel.setTypeface(Typeface.DEFAULT_BOLD);
        buttonLabel.setTextColor(Color.WHITE);
        buttonLabel.setTextSize(DensityUtils.dpToPx(getContext(), 9));
    }

    private void positionIcon(ImageView icon, long delay, int buttonSize, int circleSize) {
        int arrowLength = DensityUtils.dpToPx(getContext(), 10);
        int iconSize = circleSize / 5;
        LayoutParams params = new LayoutParams(iconSize, iconSize);
        // The icon is positioned from the right edge. With viewWidth 600, buttonSize 480 and
        // circleSize 200, the margin is (600 - 240) / 2 - 50 = 130 px and the icon is 40 px
        // square.
        params.rightMargin = (viewWidth - buttonSize / 2) / 2 - circleSize / 4;
        params.addRule(ALIGN_PARENT_RIGHT);
        params.addRule(CENTER_VERTICAL);
        icon.setLayoutParams(params);

        // With those numbers and an arrowLength of 20 px, the travel distance is 130 - 60 - 20 =
        // 50 px, where 60 px is the gap between the button's right edge and the view's edge.
        int iconTravelTarget = params.rightMargin - (viewWidth - buttonSize) / 2 - arrowLength;
        animators.add(createIconAnimation(icon, delay, iconTravelTarget));
    }

    private void sizeCircle(RoundedImageView circle, int buttonSize, int circleSize) {
        // Relies on the params assigned when the child was added in initViews. A radius of half
        // the height makes the short sides fully round.
        LayoutParams params = (LayoutParams) circle.getLayoutParams();
        params.width = buttonSize;
        params.height = circleSize;
        params.addRule(CENTER_IN_PARENT);
        circle.setLayoutParams(params);
        circle.setRadius(circleSize / 2);
    }

    private AnimatorSet createRippleAnimation(RoundedImageView view, long startDelay,
                                              int buttonSize, int circleSize) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Each ripple grows by the same number of pixels in both directions. With viewHeight 300
        // and circleSize 200, totalDiff is 66 after integer division, so the width factor is 546 /
        // 480 ≈ 1.14 and the height factor is 266 / 200 = 1.33.
        int totalDiff = (viewHeight - circleSize) * 2 / 3;

        float maxWidth = (buttonSize + totalDiff) * 1.0f / buttonSize;
        float widthStep = maxWidth - 1;
        float maxHeight = (circleSize + totalDiff) * 1.0f / circleSize;
        float heightStep = maxHeight - 1;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, StringDecoder.decodedText(new byte[]{}, 186),
                1, 1 + widthStep * 2 / 3, maxWidth);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view,
                SecondaryStringDecoder.decode(new byte[]{}, 55),
                1,
                1 + heightStep * 2 / 3,
                maxHeight);
        // All three animators share the set's 2000 ms duration. The ripple reaches two thirds of
        // its growth and alpha 0.7 at 1000 ms, then fades to 0 at full size before repeating from
        // factor 1.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, SecondaryStringDecoder.decode(new byte[]{}, 88), 1f,
                0.7f, 0f);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(2000);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(scaleX).with(scaleY).with(alpha);
        return animatorSet;
    }

    private AnimatorSet createIconAnimation(View icon, long startDelay, int travelDistance) {
        AnimatorSet animatorSet = new AnimatorSet();

        // the arrow moves evenly over 35 keyframes, then slowly over the last 5
        float distanceTraversed = travelDistance;
        // For a 50 px travel distance, singleStep is about 1.667 and initialStep about 1.381.
        // Keyframes 0 to 34 therefore run from 0 to about 46.95 px, and keyframes 35 to 39 step by
        // about 0.333 px from 48.67 to exactly 50.
        float singleStep = distanceTraversed / 30;
        float initialStep = singleStep * 29 / 35;
        float[] keyframes = new float[40];

        for (int i = 0; i < 35; i++) {
            keyframes[i] = i * initialStep;
        }

        for (int j = 35, multiplier = 1; j < 40; j++, ++multiplier) {
            // The last keyframe, at multiplier 5, equals distanceTraversed, so each cycle ends at
            // the full travel distance before restarting at 0.
            keyframes[j] = distanceTraversed - singleStep + multiplier * (singleStep / 5);
        }

        // translate the arrow by the distance as keyframes
        ObjectAnimator translate = ObjectAnimator.ofFloat(icon,
                StringDecoder.decodedText(new byte[]{}, 125),
                keyframes);

        // alpha animation of the arrow
        ObjectAnimator alpha = ObjectAnimator.ofFloat(icon, SecondaryStringDecoder.decode(new byte[]{}, 216),
                0f,
                0.15f,
                0.2f,
                0.3f,
                0.4f,
                0.5f,
                0.6f,
                0.7f,
                0.8f,
                0.9f,
                1f,
                1f,
                1f,
                1f,
                1f,
                1f,
                0.9583334f,
                0.9166667f,
                0.875f,
                0.8333334f,
                0.7916667f,
                0.75f,
                0.7083334f,
                0.6666667f,
                0.625f,
                0.5833334f,
                0.5416667f,
                0.5f,
                0.45833334f,
                0.4166667f,
                0.375f,
                0.33333334f,
                0.2916667f,
                0.25f,
                0.20833334f,
                0.16666667f,
                0.125f,
                0.083333336f,
                0.041666668f,
                0f);

        // The alpha list also has 40 values, so each lines up with a keyframe of translate. It
        // rises to 1 over the first 11 values, holds for 5 more, then falls by 1/24 per frame to 0
        // as the icon nears the end of its travel.
        translate.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.setDuration(2000);
        animatorSet.setStartDelay(startDelay);
        animatorSet.play(translate).with(alpha);
        return animatorSet;
    }
}
