/*
 * Computes an instalment plan from a typed principal and a chosen period count, using a per-period
 * fee table fetched from the server. initView starts the rate request and binds views, and
 * getStagingRate stores the table in calculatorMap when the reply succeeds. Tapping a period
 * button restyles the five buttons, attaches a text watcher through isnull, and runs counter at
 * once on the current input. counter derives monthly payment, fee total and repayment total, and
 * formatNum and showTurns put them on screen. Until the table has loaded, every calculation is
 * skipped.
 */
package com.calmero.xinfenbao.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.StageMode;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calculator Activity
 */
public class CalculatorActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "CalculatorActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private EditText inputEdu;
	private Button button3;
	private Button button6;
	private Button button9;
	private Button button12;
	private Button button18;
	private ServerConnector mConnector;
	/**
	 * Keys are period counts as strings ("3", "6", "9", "12", "18" from the buttons). Values are
	 * percentage strings that counter divides by 100. The map stays null until a successful reply.
	 */
	private Map<String, String> calculatorMap; // Rate per number of periods
	private LinearLayout calResultLayout;

	private TextView monthlyPaymentEdu; // Monthly payment (RMB)
	private TextView useQuotaEdu; // Use a quota of ( RMB)
	private TextView totalServiceChargeEdu; // Total service charges (RMB)
	private TextView totalAlsoAmountEdu; // Total amount of repayment ( RMB)
	/**
	 * Shared results of the latest counter call; each call overwrites them before they are
	 * formatted.
	 */
	private String mRate;
	private String mInputEdu;
	Float rate;
	Double userEduSum;
	Double monthNum;
	private Double monthMoney;
	private Double chargeSum;
	private Double refundSum;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_calculator);
	}

	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {

		// The request only fills calculatorMap and shows dialogs or toasts, so it can be sent
		// before any view is looked up.
		mConnector = new ServerConnector();
		getStagingRate();

		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.calculator);
		inputEdu = (EditText) findViewById(R.id.et_input_edu);
		button3 = (Button) findViewById(R.id.agent3);
		button6 = (Button) findViewById(R.id.agent6);
		button9 = (Button) findViewById(R.id.agent9);
		button12 = (Button) findViewById(R.id.agent12);
		button18 = (Button) findViewById(R.id.agent18);

		calResultLayout = (LinearLayout) findViewById(R.id.calculator_result_layout);
		monthlyPaymentEdu = (TextView) findViewById(R.id.monthly_payment_edu);
		useQuotaEdu = (TextView) findViewById(R.id.use_quota_edu);
		totalServiceChargeEdu = (TextView) findViewById(R.id.total_service_charge_edu);
		totalAlsoAmountEdu = (TextView) findViewById(R.id.total_also_amount_edu);
	}

	@Override
	void initData() {

	}

	@Override
	void setListener() {
		button3.setOnClickListener(this);
		button6.setOnClickListener(this);
		button9.setOnClickListener(this);
		button12.setOnClickListener(this);
		button18.setOnClickListener(this);
		llBack.setOnClickListener(this);
	}

	/**
	 * Monitor amount changes
	 */
	private void isnull(final String number) {

		// Snapshot of the field's current text, which the period-button case passes straight to
		// counter after this method returns.
		mInputEdu = inputEdu.getText().toString().trim();
		// Monitor amount changes
		inputEdu.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

				// A cleared field is calculated as principal "0", so all four results show 0.00
				// rather than the previous values.
				if (TextUtils.isEmpty(s.toString())) {
					counter("0", number);
				} else if (TextUtils.isEmpty(number)) {
					counter("0", number);
				} else {
					counter(s.toString(), number);
				}

			}
		});
	}

	/**
	 * Get the response to http request and process it Get calculated rate
	 */

	private void getStagingRate() {
		showProgressDialog(getString(R.string.data_loading));
		mConnector.Calculator(new VolleyListenner() {

			public void onErrorResponse(VolleyError error) {

				Toast.makeText(CalculatorActivity.this, "获取数据失败，请检查网络",
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			public void onResponse(JSONObject response) {
				Log.e(TAG, "计算器反回信息：" + response);
				// Analysis packet
				Gson gson = new Gson();
				StageMode stageModel = gson.fromJson(response.toString(),
						StageMode.class);

				// A successful reply replaces the whole table. Calculations made before this point
				// returned without showing anything.
				if (stageModel != null
						&& stageModel.getResultCode().equals("0")) {
					calculatorMap = stageModel.getStageModelMap();
					Log.e(TAG, "集合大小是：" + calculatorMap.size());
				} else if (stageModel.getResultCode().equals("9988")) {
					Log.e(TAG, "返回Message：" + stageModel.getResultMessage());
					AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
							CalculatorActivity.this);
					alertDialogUtils.showNoticeDialog();
					// The return skips the shared dismiss below; the dialog has already been
					// dismissed on this path.
					dismissProgressDialog();
					return;
				} else {
					dismissProgressDialog();
					Toast.makeText(CalculatorActivity.this,
							stageModel.getResultMessage(), Toast.LENGTH_SHORT)
							.show();
				}
				// Reached after success and after the toast branch, so the dialog is dismissed on
				// every path that gets here.
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Computes and shows the plan for principal mInputEdu over mChoosePeriods months.
	 * Before the rate table has loaded it does nothing. Once loaded, calculatorMap must hold a rate
	 * for mChoosePeriods, because the rate is parsed before the input is checked. Null, empty or "."
	 * input only dismisses the progress dialog and leaves the shown results as they were.
	 */
	private void counter(String mInputEdu, String mChoosePeriods) {

		// Guards against button taps or typing that happen before the rate reply arrives.
		if (calculatorMap == null) {
			return;
		}
		// Fee rate
		mRate = calculatorMap.get(mChoosePeriods);
		Log.e(TAG, "输入的额度是：" + mInputEdu + "，期数是：" + mChoosePeriods + ",费率是："
				+ mRate);
		rate = Float.valueOf(mRate);

		// A lone "." cannot be parsed by Double.valueOf, so it is treated like empty input instead
		// of throwing.
		if (mInputEdu == null || ("").equals(mInputEdu) || (".").equals(mInputEdu)) {
			dismissProgressDialog();
		} else {
			Log.e(TAG, "请输入的额度为：" + mInputEdu + "分期：" + mChoosePeriods + "费率为："
					+ rate);

			// A one-period plan carries no fee, so its repayment equals the principal.
			if (mChoosePeriods.equals("1")) {
				rate = Float.valueOf("0");
			} else {
				// Converts the percentage to a fraction, e.g. "0.6" becomes 0.006.
				rate = Float.valueOf(mRate) / 100;
			}

			// Use quota
			userEduSum = Double.valueOf(mInputEdu);
			// Divide months
			monthNum = Double.valueOf(mChoosePeriods);
			// Monthly payment
			monthMoney = userEduSum / monthNum + userEduSum * rate;
			// Total services charges
			chargeSum = monthNum * userEduSum * rate;
			// Total repayment
			refundSum = userEduSum + chargeSum;
			// Output test data
			Log.e(TAG, "额度为" + userEduSum + "分期" + monthNum + "个月的月付金额为："
					+ monthMoney);
			Log.e(TAG, "额度为" + userEduSum + "分期" + monthNum + "个月的服务费总额为："
					+ chargeSum);
			Log.e(TAG, "额度为" + userEduSum + "分期" + monthNum + "个月的总还款金额为："
					+ refundSum);
			// All four values go through formatNum, so the example shows 107.20, 1200.00, 86.40
			// and 1286.40.
			showTurns(this.formatNum(monthMoney), this.formatNum(userEduSum),
					this.formatNum(chargeSum), this.formatNum(refundSum));
		}
	}

	// Show the calculated results
	private void showTurns(String monthMoney, String userEduSum,
			String chargeSum, String refundSum) {

		monthlyPaymentEdu.setText(monthMoney);
		useQuotaEdu.setText(userEduSum);
		totalServiceChargeEdu.setText(chargeSum);
		totalAlsoAmountEdu.setText(refundSum);
		calResultLayout.setVisibility(View.VISIBLE);
	}

	// Keep two decimal places
	private String formatNum(Double num) {
		// "#.00" writes zero as ".00", which BigDecimal still parses as 0.00, so a zero result
		// prints as "0.00".
		DecimalFormat df = new DecimalFormat("#.00");
		BigDecimal f1 = new BigDecimal(df.format(num));
		// Keep two decimal places, rounding half up
		f1 = f1.setScale(2, BigDecimal.ROUND_HALF_UP);
		// BigDecimal.toString of a scale-2 value always shows two decimals, e.g. 107.2 becomes
		// "107.20".
		return f1.toString();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.linearlayout_back:
			// Leaves for the home tab of the main screen, which is also where the hardware back
			// key goes.
			BackToMactivity.BackMain(CalculatorActivity.this, ConstantUtils.HOME_FRAGMENT_INDEX);
			break;

		case R.id.agent3:

			// Runs first so mInputEdu holds the current text before the immediate calculation at
			// the end of this case.
			isnull("3");
			// Change font color
			button3.setTextColor(getResources().getColor(R.color.green_main));
			button6.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button9.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button12.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button18.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			// Change background
			button3.setBackgroundResource(R.drawable.color_jisuanqi2_biankuang);
			button6.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button9.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button12.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button18.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			// Calculates at once for the new period, so a change of period shows fresh results
			// without editing the amount.
			counter(mInputEdu, "3");
			break;

		case R.id.agent6:

			isnull("6");
			// Change font color
			button3.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button6.setTextColor(getResources().getColor(R.color.green_main));
			button9.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button12.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button18.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			// Change background
			button3.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button6.setBackgroundResource(R.drawable.color_jisuanqi2_biankuang);
			button9.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button12.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button18.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			counter(mInputEdu, "6");
			break;

		case R.id.agent9:

			isnull("9");
			// Change font color
			button3.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button6.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button9.setTextColor(getResources().getColor(R.color.green_main));
			button12.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button18.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			// Change background
			button3.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button6.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button9.setBackgroundResource(R.drawable.color_jisuanqi2_biankuang);
			button12.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button18.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			counter(mInputEdu, "9");
			break;

		case R.id.agent12:

			isnull("12");
			// Change font color
			button3.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button6.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button9.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button12.setTextColor(getResources().getColor(R.color.green_main));
			button18.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			// Change background
			button3.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button6.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button9.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button12.setBackgroundResource(R.drawable.color_jisuanqi2_biankuang);
			button18.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			counter(mInputEdu, "12");
			break;

		case R.id.agent18:

			isnull("18");
			// Change font color
			button3.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button6.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button9.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button12.setTextColor(getResources().getColor(
					R.color.register_grey_color));
			button18.setTextColor(getResources().getColor(R.color.green_main));
			// Change background
			button3.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button6.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button9.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button12.setBackgroundResource(R.drawable.color_jisuanqi_biankuang);
			button18.setBackgroundResource(R.drawable.color_jisuanqi2_biankuang);
			counter(mInputEdu, "18");
			break;
		}
	}

	protected void onStop() {
		super.onStop();
		// Cancels only queued requests tagged with exactly this string, so a late rate reply is
		// dropped once the screen stops.
		MyApplication.getHttpQueue().cancelAll("CalculatorActivitypost");
	}

	/**
	 * Back key event monitor
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the bill list screen, repeat events from a held key are also caught, and each one
		// routes to the home tab.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToMactivity.BackMain(CalculatorActivity.this, ConstantUtils.HOME_FRAGMENT_INDEX);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
