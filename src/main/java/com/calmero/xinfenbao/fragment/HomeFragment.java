/*
 * Shows the home screen's credit summary: each time the fragment resumes or is un-hidden,
 * queryCreditLine fetches the user's credit figures, fills in the total and usable amounts and the
 * pending-bill badges, and rotates a pointer image over a dial in proportion to the used share of
 * the credit. initViews must run before any query, because the response handlers write to the
 * views it binds and showAnimation pivots on the x and y that initFlagImage computes. A failed
 * request replaces the summary with a tappable retry label. Taps on that label and on the shortcut
 * images are handled in onClick.
 */
package com.calmero.xinfenbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.activity.BeConfirmedActivity;
import com.calmero.xinfenbao.activity.CalculatorActivity;
import com.calmero.xinfenbao.activity.PromoteCreditLineActivity;
import com.calmero.xinfenbao.activity.StayStillActivity;
import com.calmero.xinfenbao.bean.CustomerBean;
import com.calmero.xinfenbao.bean.MemberInfoBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.calmero.xinfenbao.view.EduView;
import com.google.gson.Gson;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 首页
 * 
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Also returned by getFragmentName and used as the log tag.
	 */
	protected static final String TAG = "HomeFragment";

	private Intent intent;
	
	private EduView eduView;
	
	private CustomerBean customerBen;
	
	private CountDownTimer timer;
	
	/**可用额度*/
	private TextView userableLimit, noNet;

	private TextView mTitleText;
	/**总额度*/
	private TextView textView;

	private RelativeLayout totalLayout;
	
	//最多可提升
	private TextView most_limit;
	
	//停息点
	private TextView point_stay;
	//待确认
	private TextView point_conf;
	//额度
	private TextView point_edu;
	
	private String creditSum;//总额度
	/**
	 * Both strings come from the last successful response; userSum stays null until one arrives,
	 * which onClick checks before passing it on.
	 */
	private String userSum;//可用额度
	
	private Button mButton;
	
	private LinearLayout calculatorLayout;
	
	private ServerConnector mConnector;
	
	private ImageView img_stay;
	
	private ImageView img_calculator;
	
	private ImageView img_confirmed;
	
	private ImageView iVEdu;
	private Activity mActivity;
	private Bitmap bitmap;// 圆的bitmap
	
	/**
	 * Parsed copies of creditSum and userSum with negatives clamped to zero, used for display.
	 */
	private int fCreditSum;//总额度
	private Float fUserSum;//可用额度
	
	private int sWidth;
	private int sHeight;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept so the response callbacks can build toasts and dialogs after the request returns.
		this.mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once per fragment instance and reused by every credit query.
		mConnector = new ServerConnector();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout parameters from XML are not
		// applied until the view is attached.
		View view = inflater.inflate(R.layout.fragment_home, null, false);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.e(TAG, "====onResume");
		// Querying here means every return to this screen, including from the activities opened in
		// onClick, fetches the figures again.
		queryCreditLine();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding and showing the fragment do not run the real lifecycle callbacks, so they are
		// forwarded here; showing the screen again re-queries through onResume.
		if (hidden) {
			onPause();
		}else {
			onResume();
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Views must be bound before listeners are set, since setListener dereferences the button
		// and images.
		initViews(view);
		setListener();
	}
	
	@SuppressLint("WrongCall")
	private void initViews(View view) {
		iVEdu = (ImageView) view.findViewById(R.id.edu_flag);
		// Needs iVEdu already bound, because it sets that view's padding.
		initFlagImage();
		
		noNet = (TextView) view.findViewById(R.id.tv_net_disable);
		totalLayout = (RelativeLayout) view.findViewById(R.id.edu_Layout);
		calculatorLayout = (LinearLayout) view.findViewById(R.id.calculator_layout);
		
		mButton = (Button) view.findViewById(R.id.btn_promote_xinfenbao_limit);
		mTitleText = (TextView) view.findViewById(R.id.title_tv);
		mTitleText.setText(R.string.home);
		textView = (TextView) view.findViewById(R.id.textView1);
		userableLimit = (TextView) view.findViewById(R.id.tv_usable_number);
		
		img_stay = (ImageView) view.findViewById(R.id.img_stay);
		
		point_edu = (TextView) view.findViewById(R.id.tv_point_edu);
		
		point_stay = (TextView) view.findViewById(R.id.tv_point_stay);
		
		point_conf = (TextView) view.findViewById(R.id.tv_point_confirmed);
		
		img_calculator = (ImageView) view.findViewById(R.id.img_calculator);
		
		img_confirmed = (ImageView) view.findViewById(R.id.img_confirmed);
		
		most_limit = (TextView) view.findViewById(R.id.most_limit);
	}

	
	public void setListener() {
		mButton.setOnClickListener(this);
		img_stay.setOnClickListener(this);
		noNet.setOnClickListener(this);
		img_calculator.setOnClickListener(this);
		img_confirmed.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public void onClick(View v) {
	switch (v.getId()) {
	// The label is visible only after a failed query, so a tap retries it.
	case R.id.tv_net_disable:
		queryCreditLine();//重新加载额度信息
		break;
	case R.id.btn_promote_xinfenbao_limit:
		intent = new Intent(getActivity(), PromoteCreditLineActivity.class);
		startActivity(intent);
		break;
	case R.id.img_stay:
		intent = new Intent(getActivity(), StayStillActivity.class);
		startActivity(intent);
		break;
	case R.id.img_calculator:
		intent = new Intent(getActivity(), CalculatorActivity.class);
		// userSum is null until a query succeeds; until then the calculator opens without the
		// "userSum" extra.
		if (userSum != null) {
			intent.putExtra("userSum", userSum.toString());
		}
		startActivity(intent);
		break;
	case R.id.img_confirmed:
		intent = new Intent(getActivity(), BeConfirmedActivity.class);
		startActivity(intent);
		break;
	default:
		break;
	}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 查询额度
	 */
	private void queryCreditLine() {

		try {
			// Wrapped so that a failure to show the dialog does not stop the request from being
			// sent.
			showProgressDialog(getString(R.string.data_loading));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The user id comes from shared preferences, with an empty string when none is stored.
		mConnector.creditLine(SharedPreferencesUtil.getString(getActivity(), "userId", ""), new VolleyListenner() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the summary and shortcut areas are hidden and the retry
				// label is shown.
				totalLayout.setVisibility(View.GONE);
				calculatorLayout.setVisibility(View.GONE); 
				noNet.setVisibility(View.VISIBLE);
				Log.e(TAG, "错误信息是："+error.toString());
				Toast.makeText(mActivity, "网络不可用", Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
			}

			@Override
			public void onResponse(JSONObject response) {
				totalLayout.setVisibility(View.VISIBLE);
				calculatorLayout.setVisibility(View.VISIBLE);
				noNet.setVisibility(View.GONE);
				Log.e(TAG, "查询额度返回的信息是"+response.toString());
				Gson gson = new Gson();
				MemberInfoBean memberInfoBen = gson.fromJson(response.toString(), MemberInfoBean.class);
				
					// A result code of "0" marks success; any other code falls through to the
					// branches below.
					if (memberInfoBen != null && "0".equals(memberInfoBen.getResultCode())) {
					creditSum = memberInfoBen.getCreditSum();
					userSum = memberInfoBen.getUseSum();
					fCreditSum = Integer.parseInt(creditSum);
					
					Log.e(TAG, "总额度："+fCreditSum);
					fUserSum = Float.parseFloat(userSum);
					// Negative amounts from the server are shown as zero.
					if (fCreditSum < 0) {
						fCreditSum = 0;
					}
					if (fUserSum < 0) {
						fUserSum = 0f;
					}
					// The pattern "##0.00" always gives two decimals and at least one integer
					// digit, so 0.5 becomes "0.50" and 1234.5 becomes "1234.50".
					DecimalFormat  fnum = new DecimalFormat("##0.00");
					Log.e(TAG, "总额度:"+creditSum+",可用额度:"+userSum);
					SharedPreferencesUtil.putString(mActivity,
							"creditSum", creditSum);
					
					textView.setText(fCreditSum+"");
					most_limit.setText("￥：");
					userableLimit.setText("可用额度：" + fnum.format(fUserSum));
					Log.e(TAG, "point------------->"+memberInfoBen.getReturnNum());
					showPoint(memberInfoBen);
					
						//百分比=额度/240
						Float ratio = Float.parseFloat(creditSum)/240;
						//用户已用额度=总额度-可用额度
						Float eDu = Float.parseFloat(creditSum)-Float.parseFloat(userSum);
						// Clamped so that a usable amount above the total never turns the pointer
						// backwards.
						if (eDu < 0) {
							eDu = 0f;
						}
						// The dial spans 240 degrees, because deg = used / (credit / 240). A
						// credit of 1000 with 400 usable gives used 600, ratio about 4.17 and deg
						// 144, and fully used credit gives 240. A credit of zero leaves ratio at
						// 0, so the division is skipped and deg stays 0.
						Float deg = 0f;
						
						if (!ratio.equals(0f)) {
							deg = eDu/ratio;
						}
						eduView = new EduView(mActivity, null);
						eduView.setAngle(deg);
						eduView.postInvalidate();
						
						// The visible sweep comes from rotating the pointer image itself; see
						// showAnimation.
						showAnimation(deg);
				}else {
						// Code "9988" shows the notice dialog and returns early, dismissing the
						// progress dialog itself first.
						if (memberInfoBen.getResultCode().equals("9988")) {
							Log.e(TAG, "返回Message："+memberInfoBen.getResultMessage());
							AlertDialogUtils alertDialogUtils = new AlertDialogUtils(mActivity);
							alertDialogUtils.showNoticeDialog();
							dismissProgressDialog();
							return;
				}else {
					dismissProgressDialog();
					Toast.makeText(mActivity,memberInfoBen.getResultMessage(), Toast.LENGTH_SHORT).show();
				}
				}
				// Reached on success and on any failure code other than "9988".
				dismissProgressDialog();
			}

		});
	}

	/**
	 * 待处理账单显示相应的数字
	 * @param memberInfoBen
	 */
	private void showPoint(MemberInfoBean memberInfoBen) {
		// Each badge is hidden when its count is "0" or empty; otherwise it shows the count string
		// as sent.
		if (memberInfoBen.gettSevenBillNum().equals("0") || memberInfoBen.gettSevenBillNum().equals("")) {
			point_stay.setVisibility(View.GONE);
		}else{
			point_stay.setVisibility(View.VISIBLE);
			point_stay.setText(memberInfoBen.gettSevenBillNum());
		}
		if (memberInfoBen.getConfirmOrderNum().equals("0") || memberInfoBen.getConfirmOrderNum().equals("")) {
			point_conf.setVisibility(View.GONE);
		}else{
			point_conf.setVisibility(View.VISIBLE);
			point_conf.setText(memberInfoBen.getConfirmOrderNum());
		}
	}
	private Canvas canvas = new Canvas();
	/** x坐标 */
	private int x;
	/** y坐标 */
	private int y;
	/** 宽度 */
	private int iWidth;
	/** 高度 */
	private int iHeight;
	/** 宽度 */
	private int fWidth;
	/** 高度 */
	private int fHeight;
	/**
	 * The square region of the circle inside the dial image, in that image's pixels, filled in by
	 * initFlagImage.
	 */
	private int left;
	private int right;
	private int top;
	private int bottom;
	private int recLen = Integer.MAX_VALUE;
	/**
	 * 初始化额度指针图片的位置
	 */
	private void initFlagImage() {
		// Only the dial image's size is needed from this decode; the pointer image decoded below
		// overwrites the bitmap field.
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.circle_edu);
		iWidth = bitmap.getWidth();
		iHeight = bitmap.getHeight();

		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.edu_flag1);
		fWidth = bitmap.getWidth();
		fHeight = bitmap.getHeight();

		// 圆在图片的位置(在整个图片的区域x均匀分布)，6等分
		left = iWidth / 6;
		right = iWidth - iWidth / 6;
		top = iHeight / 5;
		// bottom is top plus the region's width, which makes the region square. For example, a
		// 600×500 dial gives left 100, right 500, top 100, bottom 500 and a centre at x = y = 300.
		bottom = top + right - left;
		// 中心点位置
		x = (left + (right - left) / 2);
		y = (top + (bottom - top) / 2);
		// The pointer is placed through padding: 3 pixels left of the circle's left edge, and
		// vertically at the centre minus half the pointer height plus top. With centre 300, top
		// 100 and a 40-pixel pointer, padTop is 380.
		int padLeft = left - 3;
		int padTop = y-fHeight/2+top;
		Log.i(TAG, "x的值" +padLeft+ "y的值"+ padTop);
		iVEdu.setPadding(padLeft, padTop, 0, 0);
	}

	/**
	 * 显示动画
	 */
	@SuppressLint("WrongCall")
	private void showAnimation(Float deg) {
		// Rotates from 0 to deg about the pixel point (x, y) inside the pointer view, so each
		// query replays the sweep from the start rather than from the last angle.
		RotateAnimation  animation = new RotateAnimation(0, deg, x, y);
		animation.setDuration(500);
		Log.e(TAG, "所画角度," + deg);
		// Keeps the final angle after the 500 ms run instead of snapping back to 0.
		animation.setFillAfter(true);
		iVEdu.startAnimation(animation);
	}
	
	@Override
	public String getFragmentName() {
		return TAG;
	}

}
