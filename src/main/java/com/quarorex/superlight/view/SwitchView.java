/*
 * Draws a rounded track, green with the knob at the right when on and grey with the knob at the
 * left when off. A tap changes nothing by itself: performClick only calls the listener. The state
 * and picture change only when setState is called.
 */
package com.quarorex.superlight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch. A tap only asks the listener (toggleToOn or toggleToOff); the listener sets the
 * new state with setState. getState gives STATE_SWITCH_ON (4) or STATE_SWITCH_OFF.
 */
public class SwitchView extends View {
	public static final int STATE_SWITCH_OFF = 1;
	public static final int STATE_SWITCH_ON = 4;
	private int state = STATE_SWITCH_OFF;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	public void setState(boolean isOpen) {
		state = isOpen ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
		invalidate();
	}

	public int getState() {
		return state;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (listener != null) {
			// Any state other than STATE_SWITCH_ON counts as off, so a tap on an off switch calls
			// toggleToOn.
			if (state == STATE_SWITCH_ON) {
				listener.toggleToOff();
			} else {
				listener.toggleToOn();
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		paint.setColor(state == STATE_SWITCH_ON ? 0xFF20C040 : Color.GRAY);
		canvas.drawRoundRect(0, 0, w, h, h / 2, h / 2, paint);
		paint.setColor(Color.WHITE);
		// The knob centre sits h/2 from the end with radius h/2 - 2; for a 100 by 40 view that is
		// x = 80 when on, radius 18.
		canvas.drawCircle(state == STATE_SWITCH_ON ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
