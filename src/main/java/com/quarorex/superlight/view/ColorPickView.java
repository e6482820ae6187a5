package com.quarorex.superlight.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarorex.magiclamp.R;

/**
 * Colour wheel: hue round the rim, white at the centre. The picked point (the rock point) lies at
 * an angle, the hue, and a distance from 0 (the centre, white) to 45 (the rim, full colour); a
 * touch picks the colour under it and reports it.
 */
public class ColorPickView extends View {
	private static final int RIM = 45;
	private float circleRadius;//轮盘半径，0 为充满控件
	private float centerRadius;//选中点的半径
	private int centerColor;
	private float angle;
	private float distance;
	private OnColorChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Shader wheel;//色轮，随控件大小建立

	public ColorPickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.color_picker);
		circleRadius = a.getDimension(R.styleable.color_picker_circle_radius, 0);
		centerRadius = a.getDimension(R.styleable.color_picker_center_radius, 12);
		centerColor = a.getColor(R.styleable.color_picker_center_color, Color.BLACK);
		a.recycle();
	}

	public interface OnColorChangedListener {
		void onColorChange(int color);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * Moves the picked point along its angle to distance d (0 centre, 45 rim) and reports the
	 * colour there.
	 */
	public void setRockPoint(int d) {
		distance = d;
		changed();
	}

	/**
	 * Puts the picked point where the colour's hue and saturation sit on the wheel.
	 */
	public void setRockPointByColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		angle = hsv[0];
		distance = hsv[1] * RIM;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX() - getWidth() / 2f;
		float y = event.getY() - getHeight() / 2f;
		angle = (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
		distance = Math.min(RIM, (float) Math.hypot(x, y) / getRadius() * RIM);
		changed();
		return true;
	}

	private void changed() {
		invalidate();
		if (listener != null) {
			listener.onColorChange(Color.HSVToColor(new float[] { angle, distance / RIM, 1f }));
		}
	}

	private float getRadius() {
		return circleRadius > 0 ? circleRadius : Math.min(getWidth(), getHeight()) / 2f - centerRadius;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float r = getRadius();
		wheel = null;
		if (r > 0) {
			int[] hues = new int[7];
			for (int i = 0; i < hues.length; i++) {
				hues[i] = Color.HSVToColor(new float[] { i * 60 % 360, 1f, 1f });
			}
			wheel = new ComposeShader(new SweepGradient(w / 2f, h / 2f, hues, null),
					new RadialGradient(w / 2f, h / 2f, r, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP),
					PorterDuff.Mode.SRC_OVER);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = getRadius();
		if (wheel == null) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(wheel);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(centerColor);
		double rad = Math.toRadians(angle);
		float d = distance / RIM * r;
		canvas.drawCircle(cx + d * (float) Math.cos(rad), cy + d * (float) Math.sin(rad), centerRadius, paint);
	}
}
