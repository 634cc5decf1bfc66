/*
 * Shows a row of equal-width cells, with a transparent, cursorless numeric EditText stacked over
 * them to take the actual input. Every text change in that EditText calls refreshCells, which
 * rewrites each cell from the current text: the mask string or the real digit for filled
 * positions, and empty for the rest. The visibility flag is read only by refreshCells, so toggling
 * it redraws the cells without touching the input. The grid is added first and the EditText
 * second, so the input sits on top, catches touches and is child index 1.
 */
package com.calmero.xinfenbao.password;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;

/**
 * 格子密码输入框：一排格子显示密码（默认6位数字），
 * 上面盖一个透明的EditText接收输入，格子跟着它的内容刷新
 */
public class GridPasswordView extends FrameLayout {

	private EditText mInput;
	private TextView[] mCells;
	/** 密码隐藏时每位显示的字符 */
	private String mTransformation;
	private boolean mVisible = false;

	/**
	 * Every style attribute has a default, so the view works with no attributes: 6 cells, black
	 * 18sp text, gray 1px borders, white fill, and "●" when the mask attribute is missing or
	 * empty.
	 */
	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		int length = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
		int textColor = a.getColor(R.styleable.gridPasswordView_textColor, Color.BLACK);
		float textSize = a.getDimension(R.styleable.gridPasswordView_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		int lineColor = a.getColor(R.styleable.gridPasswordView_lineColor, Color.GRAY);
		int gridColor = a.getColor(R.styleable.gridPasswordView_gridColor, Color.WHITE);
		int lineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_lineWidth, 1);
		mTransformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
		if (mTransformation == null || mTransformation.length() == 0) {
			mTransformation = "●";
		}
		a.recycle();

		// 格子
		LinearLayout grid = new LinearLayout(context);
		mCells = new TextView[length];
		for (int i = 0; i < length; i++) {
			TextView cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setTextColor(textColor);
			// textSize is already in pixels, from getDimension or from the sp-to-px conversion, so
			// it is set in PX units to avoid scaling it a second time.
			cell.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			GradientDrawable border = new GradientDrawable();
			border.setColor(gridColor);
			border.setStroke(lineWidth, lineColor);
			cell.setBackgroundDrawable(border);
			// Width 0 with weight 1 splits the row evenly; for example, 6 cells in 300px get 50px
			// each.
			grid.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mCells[i] = cell;
		}
		addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// 透明的输入框，只收数字，最多length位
		mInput = new EditText(context);
		mInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		// The LengthFilter caps input at the cell count, so refreshCells never sees more
		// characters than there are cells.
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		mInput.setBackgroundColor(Color.TRANSPARENT);
		// Transparent text plus a hidden cursor keep the real input invisible; only the cells
		// underneath show anything.
		mInput.setTextColor(Color.TRANSPARENT);
		mInput.setCursorVisible(false);
		mInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				refreshCells();
			}
		});
		addView(mInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 输入的密码
	 */
	public String getPassWord() {
		// Returns the raw digits whether or not the cells are currently showing them.
		return mInput.getText().toString();
	}

	/**
	 * 切换密码明文/密文显示
	 */
	public void togglePasswordVisibility() {
		mVisible = !mVisible;
		refreshCells();
	}

	/**
	 * Example with length 6 and input "135": hidden gives "●","●","●","","","" and visible gives
	 * "1","3","5","","","".
	 */
	private void refreshCells() {
		String password = getPassWord();
		for (int i = 0; i < mCells.length; i++) {
			if (i < password.length()) {
				mCells[i].setText(mVisible ? String.valueOf(password.charAt(i)) : mTransformation);
			} else {
				mCells[i].setText("");
			}
		}
	}
}
