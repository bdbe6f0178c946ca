/*
 * Draws text with an outline by holding a second TextView built with the same attributes, whose
 * paint strokes at width 2 in black. onDraw paints that copy first and then the normal text over
 * it. Layout, measure and layout params are mirrored onto the copy so both are sized and placed
 * alike.
 */
package com.ui.outline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

//TextView with outline
public class OutlinedTextView extends TextView {

	private TextView tv;

	public OutlinedTextView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
		// Built from the same context, attributes and style so font and size match the visible
		// text.
		tv = new TextView(context, attributeSet, defStyle);
		init();
	}

	public OutlinedTextView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		tv = new TextView(context, attributeSet);
		init();
	}

	public OutlinedTextView(Context context) {
		super(context);
		tv = new TextView(context);
		init();
	}

	public void init() {
		TextPaint textPaint = tv.getPaint();
		textPaint.setStrokeWidth(2f);
		textPaint.setStyle(Paint.Style.STROKE);
		tv.setTextColor(Color.BLACK);
		// Gravity is copied only here, at construction time.
		tv.setGravity(getGravity());
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Drawing the stroke first lets the normal fill cover the inner half of the outline.
		tv.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		tv.layout(left, top, right, bottom);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence charSequence = tv.getText();
		// The copy's text is synced during measuring, and postInvalidate schedules a redraw with
		// the new outline.
		if (charSequence == null || !charSequence.equals(getText())) {
			tv.setText(getText());
			postInvalidate();
		}
		tv.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(android.view.ViewGroup.LayoutParams layoutParams) {
		super.setLayoutParams(layoutParams);
		tv.setLayoutParams(layoutParams);
	}
}
