/*
 * Draws a gauge: a background bitmap, a 240-degree arc track, and a second arc over the track
 * whose sweep is the stored angle. The view always measures to the bitmap's size, and onDraw
 * rebuilds the paints and the oval on each pass. The angle is static, so every EduView instance
 * shares it. setAngle only stores the value, and the arc changes on the next draw.
 */
package com.calmero.xinfenbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calmero.xinfenbao.R;

/**
 * 圆形的环形进度条
 *
 */
@SuppressLint("DrawAllocation")
public class EduView extends View {
	/** 背景条的颜色. */
	private Paint paint;
	private Paint anglePaint;
	private int height, width;
	private Bitmap bitmapBackground;
	private Bitmap bitmapFlag;
	private String TAG = "EduView";

	/** 圆环 */
	private static Float angle;

	public EduView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bitmapBackground = BitmapFactory.decodeResource(getResources(), R.drawable.circle_edue);
		height = bitmapBackground.getHeight();
		width = bitmapBackground.getWidth();
		postInvalidate();
	}

	@Override
	public void onMeasure(int w_measureSpec, int h_measuerSpec) {
		// Measure specs are ignored, and the size is the background bitmap's, decoded in the
		// constructor.
		setMeasuredDimension(this.width, this.height);
		postInvalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint = new Paint();
		anglePaint = new Paint();

		paint.setAntiAlias(true);
		paint.setColor(this.getResources().getColor(R.color.progress1));
		canvas.isOpaque();
		paint.setStrokeWidth(10);
		paint.setStyle(Paint.Style.STROKE);

		anglePaint.setAntiAlias(true);
		anglePaint.setColor(getResources().getColor(R.color.green_main_background));
		anglePaint.setStrokeWidth(10);
		anglePaint.setStyle(Paint.Style.STROKE);

		bitmapFlag = BitmapFactory.decodeResource(getResources(),
				R.drawable.edu_flag);
		bitmapFlag.getWidth();
		bitmapFlag.getHeight();

		RectF oval = new RectF(); // RectF对象
		// The oval is a circle: for width 120 and height 100, left is 20, top 20, right 100, and
		// bottom 20 + 120 - 20 - 20 = 100, an 80 by 80 box.
		oval.left = width / 6;
		oval.top = height / 5;
		oval.right = width - (oval.left);
		oval.bottom = height / 5 + width - (oval.left) - (width / 6);

		canvas.drawBitmap(bitmapBackground, 0, 0, paint);
		if (angle == null) {
			angle = 0f;
		}

		// A start of 150 degrees with a sweep of 240 runs clockwise from lower left over the top
		// to 30 degrees, leaving a gap at the bottom. The green arc then fills that same track
		// from the same start.
		canvas.drawArc(oval, 150, 240, false, paint);
		Log.e(TAG, "所画的角度：" + angle);
		canvas.drawArc(oval, 150, angle, false, anglePaint);
	}

	public static Float getAngle() {
		return angle;
	}

	public void setAngle(Float angle) {
		EduView.angle = angle;
	}
}
