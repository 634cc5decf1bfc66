/*
 * A toggle view that consumes every touch and sends the finger lift through performClick.
 * performClick flips the state, requests a redraw and tells the listener, all before the normal
 * click handling runs. onDraw paints a pill-shaped background and a round knob from the current
 * state.
 */
package com.calmero.xinfenbao.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点一下在开、关之间切换，并通知监听器。
 * 关：灰色底、滑块在左；开：绿色底、滑块在右
 */
public class SlipButton extends View {

	private boolean mChecked = false;
	private OnChangedListener mListener;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public interface OnChangedListener {
		void onChanged(boolean checkState);
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setOnChangedListener(OnChangedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every action keeps the event stream coming up to ACTION_UP, and only
		// that event toggles.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		mChecked = !mChecked;
		invalidate();
		if (mListener != null) {
			mListener.onChanged(mChecked);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// The default size is 50x28 dp, so at density 2 the view asks for 100x56 px; resolveSize
		// lets an exact or maximum spec from the parent override this.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// 底
		mPaint.setColor(mChecked ? Color.rgb(76, 175, 80) : Color.LTGRAY);
		mRect.set(0, 0, w, h);
		canvas.drawRoundRect(mRect, h / 2f, h / 2f, mPaint);
		// 滑块
		mPaint.setColor(Color.WHITE);
		float r = h / 2f - 2;
		// With w=100 and h=56, the knob radius is 26 and its centre x is 28 when off or 72 when
		// on, leaving a 2px rim inside the pill.
		canvas.drawCircle(mChecked ? w - h / 2f : h / 2f, h / 2f, r, mPaint);
	}
}
