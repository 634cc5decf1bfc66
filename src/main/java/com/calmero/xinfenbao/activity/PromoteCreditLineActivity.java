/*
 * Shows a screen of certification rows whose look and clickability follow review states fetched
 * from the server. onCreate calls auditState, which queues a request through ServerConnector and
 * parses the JSON reply with Gson into StateInfoBean. For result code "0", judgeState hands each
 * nested section to its showStage method, which sets the row icon, status text and colour and may
 * disable the row; the ids and states are also saved to SharedPreferences. Other codes show a
 * toast or notice dialog and hide the content. Later row clicks open per-module activities, and
 * some of them read the sections judgeState stored.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.ContactsInfo;
import com.calmero.xinfenbao.bean.CreditCard;
import com.calmero.xinfenbao.bean.DepositCard;
import com.calmero.xinfenbao.bean.DrivingLicense;
import com.calmero.xinfenbao.bean.JobInfo;
import com.calmero.xinfenbao.bean.MemberInfo;
import com.calmero.xinfenbao.bean.StateInfoBean;
import com.calmero.xinfenbao.bean.StudentInfo;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.BackToMactivity;
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself, so one onClick switch serves every row and the back
 * button. BaseActivity drives the abstract hooks setContentLayout, initView, initData and
 * setListener.
 */
public class PromoteCreditLineActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String TAG = "PromoteCreditLineActivity";
	private TextView mTitleText;
	private LinearLayout llLayout;
	private TextView netDisable;
	private LinearLayout personalInformation;
	private ImageView information;
	private LinearLayout vocationalCertification;
	private ImageView vocational;
	private LinearLayout contacts;
	private ImageView ivContacts;
	private LinearLayout bankcard;
	private ImageView ivBankcard;
	private LinearLayout mCreditCard;
	private ImageView credit;
	private LinearLayout drivingLicence;
	private ImageView driving;
	private LinearLayout llBack;
	// 状态显示图片
	private ImageView informationState;
	private ImageView vocationalState;
	private ImageView contactsState;
	private ImageView bankcardState;
	private ImageView creditState;
	private ImageView drivingState;
	private TextView person_infro;
	private TextView job_infor;
	private TextView contact_person;
	private TextView bank_card;
	private TextView credit_card;
	private TextView driving_icense;
	private TextView number;
	private static final int NUMBER = 5;
	private static final int NUM = 0;
	/**
	 * The last parsed reply. showStageDepositCard reads this field directly as well as its
	 * parameter, so it must be assigned before judgeState runs.
	 */
	private StateInfoBean stateInfoBean;

	/**
	 * These seven sections stay null until judgeState runs for a "0" reply. onClick uses
	 * contactsInfo being null as the sign that no usable reply has arrived yet.
	 */
	private MemberInfo memberInfo;
	private JobInfo jobInfo;
	private StudentInfo studentInfo;
	private ContactsInfo contactsInfo;
	private DepositCard depositCard;
	private CreditCard creditCard;
	private DrivingLicense drivingLicense;
	private ImageView recommended;
	private ImageView recommendedState;
	private LinearLayout friendsRecommended;
	/**
	 * Reused for every navigation, so it only ever holds the most recently started intent.
	 */
	private Intent intent;
	/**
	 * A new connector is built on each auditState call rather than once for the activity.
	 */
	private ServerConnector mConnector;
	private boolean permission;
	
	@Override
	void setContentLayout() {
		// Besides inflating the layout, this registers the activity with the SysApplication
		// singleton, which keeps its own list of activities.
		setContentView(R.layout.activity_promotecredit);
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		// llLayout wraps the row content that failure replies hide, and netDisable is the text
		// revealed only when the request itself fails.
		llLayout = (LinearLayout) findViewById(R.id.ll_layout);
		netDisable = (TextView) findViewById(R.id.tv_net_disable);
		// 初始化控件
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		// The back container is made visible here, and its click goes through onClick to the home
		// screen.
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.update_edu);

		personalInformation = (LinearLayout) findViewById(R.id.ll_personal_information);
		information = (ImageView) findViewById(R.id.iv_personal_information);
		informationState = (ImageView) findViewById(R.id.iv_gerenxinxi);

		vocationalCertification = (LinearLayout) findViewById(R.id.ll_vocational_certification);
		vocational = (ImageView) findViewById(R.id.iv_vocational_certification);
		vocationalState = (ImageView) findViewById(R.id.iv_zhiyexinxi);

		contacts = (LinearLayout) findViewById(R.id.ll_contacts);
		ivContacts = (ImageView) findViewById(R.id.iv_contacts);
		contactsState = (ImageView) findViewById(R.id.iv_lianxiren);

		bankcard = (LinearLayout) findViewById(R.id.ll_bankcard);
		ivBankcard = (ImageView) findViewById(R.id.iv_bankcard);
		bankcardState = (ImageView) findViewById(R.id.iv_yinhangka);

		mCreditCard = (LinearLayout) findViewById(R.id.ll_credit_card);
		credit = (ImageView) findViewById(R.id.iv_credit_card);
		creditState = (ImageView) findViewById(R.id.iv_xinyongka);
		
		friendsRecommended = (LinearLayout) findViewById(R.id.ll_friends_recommended);
		recommended = (ImageView) findViewById(R.id.iv_friends_recommended);
		recommendedState = (ImageView) findViewById(R.id.iv_tuijian);

		drivingLicence = (LinearLayout) findViewById(R.id.ll_driving_licence);
		driving = (ImageView) findViewById(R.id.iv_driving_licence);
		drivingState = (ImageView) findViewById(R.id.iv_jiashizheng);

		// Each status text below is written by exactly one showStage method, except job_infor,
		// which both the job and the student methods write.
		person_infro = (TextView) findViewById(R.id.person_infor);
		job_infor = (TextView) findViewById(R.id.job_infor);
		contact_person = (TextView) findViewById(R.id.contact_person);
		bank_card = (TextView) findViewById(R.id.bank_card);
		credit_card = (TextView) findViewById(R.id.credit);
		driving_icense = (TextView) findViewById(R.id.driving_icense);
		number = (TextView) findViewById(R.id.recommend);

	}

	@Override
	void initData() {
		
	}

	@Override
	void setListener() {
		// Setting a click listener also makes each row clickable, so every row starts enabled. It
		// stays that way until a showStage method disables it for an A3 or A4 state.
		llBack.setOnClickListener(PromoteCreditLineActivity.this);
		personalInformation.setOnClickListener(PromoteCreditLineActivity.this);
		vocationalCertification
				.setOnClickListener(PromoteCreditLineActivity.this);
		contacts.setOnClickListener(PromoteCreditLineActivity.this);
		bankcard.setOnClickListener(PromoteCreditLineActivity.this);
		mCreditCard.setOnClickListener(PromoteCreditLineActivity.this);
		friendsRecommended.setOnClickListener(PromoteCreditLineActivity.this);
		drivingLicence.setOnClickListener(PromoteCreditLineActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The status request starts once per creation. onResume only calls super, so states
		// refresh only when the activity is created again, not when the user returns from a module
		// screen.
		auditState();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void auditState() {
		// Shows the loading dialog and queues the request. Every callback branch below dismisses
		// that dialog.
		mConnector = new ServerConnector();
		showProgressDialog(getString(R.string.data_loading));
		mConnector.getEduData(new VolleyListenner() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a transport error the rows are hidden and netDisable is shown in their place,
				// and no StateInfoBean is parsed, so every row click except the cards, friends and
				// driving rows does nothing.
				Log.e(TAG, "error----------->" + error.toString());
				Toast.makeText(PromoteCreditLineActivity.this, "请检查网络",
						Toast.LENGTH_SHORT).show();
				dismissProgressDialog();
				llLayout.setVisibility(View.GONE);
				netDisable.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "获取额度数据返回的信息是："+response);
				// Gson fills StateInfoBean by field name. Any field or nested object missing from
				// the JSON is left null.
				Gson gson = new Gson();
				stateInfoBean = gson.fromJson(response.toString(),
						StateInfoBean.class);
				Log.e(TAG, "类型值是："+stateInfoBean.toString());
				// "infoType" is written before the result code is checked, so it is stored even
				// for failure replies. The "type" key is written only on the "0" path below.
				SharedPreferencesUtil.putString(PromoteCreditLineActivity.this,
						"infoType",stateInfoBean.getType());
				
				// 状态值均为空时进入引导界面，开始认证
				if ("".equals(stateInfoBean.getType()) &&
						stateInfoBean.getDepositCard().getState().equals("") &&
						stateInfoBean.getCreditCard().getState().equals("") &&
						stateInfoBean.getDrivingLicense().getState().equals("")) {
					intent = new Intent(PromoteCreditLineActivity.this,GuideActivity.class);
					startActivity(intent);
				}				
				// Comparing against the literal first keeps a null result code out of this branch.
				// Only "0" paints the rows and stores the ids.
				if ("0".equals(stateInfoBean.getResultCode())) {
					Log.e(TAG, "state1----------->"+stateInfoBean.getResultMessage());
					// judgeState runs before the ids are saved, so the rows are painted even if a
					// later SharedPreferences write fails.
					judgeState(stateInfoBean);
					dismissProgressDialog();
					dismissProgressDialog();
					// 存储type
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "type",
							stateInfoBean.getType());
					// 个人信息
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "id",
							stateInfoBean.getMemberInfo().getId());
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "state",
							stateInfoBean.getMemberInfo().getState());
					// 工作信息
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "idJob",
							stateInfoBean.getJobInfo().getId());
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "stateJob",
							stateInfoBean.getJobInfo().getState());
					// 联系人信息
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "idContact",
							stateInfoBean.getContactsInfo().getId());
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "stateContact",
							stateInfoBean.getContactsInfo().getState());
					// 存储学生信息
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "idStudent",
							stateInfoBean.getStudentInfo().getId());
					SharedPreferencesUtil.putString(
							PromoteCreditLineActivity.this, "stateStudent",
							stateInfoBean.getStudentInfo().getState());

				} else if (stateInfoBean.getResultCode().equals("9988")) {
					Log.e(TAG, "返回Message：" + stateInfoBean.getResultMessage());
					AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
							PromoteCreditLineActivity.this);
					alertDialogUtils.showNoticeDialog();
					dismissProgressDialog();
				} else if ("9995".equals(stateInfoBean.getResultCode())) {
					Log.e(TAG, "9995----------->"+stateInfoBean.getResultMessage());
					Toast.makeText(PromoteCreditLineActivity.this,
							stateInfoBean.getResultMessage(), Toast.LENGTH_SHORT)
							.show();
					dismissProgressDialog();
					llLayout.setVisibility(View.GONE);
				} else if ("9996".equals(stateInfoBean.getResultCode())) {
					Log.e(TAG, "9996----------->"+stateInfoBean.getResultMessage());
					Toast.makeText(PromoteCreditLineActivity.this,
							stateInfoBean.getResultMessage(), Toast.LENGTH_SHORT)
							.show();
					dismissProgressDialog();
					llLayout.setVisibility(View.GONE);
				} else if ("9997".equals(stateInfoBean.getResultCode())) {
					Log.e(TAG, "9997----------->"+stateInfoBean.getResultMessage());
					Toast.makeText(PromoteCreditLineActivity.this,
							stateInfoBean.getResultMessage(), Toast.LENGTH_SHORT)
							.show();
					dismissProgressDialog();
					llLayout.setVisibility(View.GONE);
				} else if ("9998".equals(stateInfoBean.getResultCode())) {
					Log.e(TAG, "9998----------->"+stateInfoBean.getResultMessage());
					Toast.makeText(PromoteCreditLineActivity.this,
							stateInfoBean.getResultMessage(), Toast.LENGTH_SHORT)
							.show();
					dismissProgressDialog();
					llLayout.setVisibility(View.GONE);
				} else if ("9999".equals(stateInfoBean.getResultCode())) {
					Log.e(TAG, "9999----------->"+stateInfoBean.getResultMessage());
					Toast.makeText(PromoteCreditLineActivity.this,
							stateInfoBean.getResultMessage(), Toast.LENGTH_SHORT)
							.show();
					dismissProgressDialog();
					llLayout.setVisibility(View.GONE);
				} else {
					Toast.makeText(PromoteCreditLineActivity.this, "请联系客服",
							Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
					llLayout.setVisibility(View.GONE);
				}

			}
		});
	}

	/*
	 * 判断审核状态
	 */
	private void judgeState(StateInfoBean stateInfoBean) {
		// These fields are what onClick later reads to choose a destination, so they must be set
		// before the rows can route clicks.
		memberInfo = stateInfoBean.getMemberInfo();
		jobInfo = stateInfoBean.getJobInfo();
		studentInfo = stateInfoBean.getStudentInfo();
		contactsInfo = stateInfoBean.getContactsInfo();
		depositCard = stateInfoBean.getDepositCard();
		creditCard = stateInfoBean.getCreditCard();
		// The job and student calls below both write job_infor and the vocational row. The student
		// call runs second, so when both hold A2, A3 or A4, the student state decides what is
		// shown. Like the job call, it puts A2 on vocationalState and A3 and A4 on the module icon.
		drivingLicense = stateInfoBean.getDrivingLicense();
		// 个人信息
		showStage(memberInfo, information, informationState);
		// 工作信息
		showStageJob(jobInfo,vocational, vocationalState);
		// 学生信息
		showStageStudent(studentInfo,vocational, vocationalState);
		// 联系人信息
		showStageContacts(contactsInfo, ivContacts, contactsState);
		// 储蓄卡信息
		showStageDepositCard(depositCard, ivBankcard, bankcardState);
		// 信用卡
		showStageCreditCard(creditCard, credit, creditState);
		// 驾照
		showStageDrivingLicense(drivingLicense, driving, drivingState);
	}

	/*
	 * 改变认证状态状态显示
	 * （icon）认证模块图片
	 * （stateIcon）认证模块状态图片
	 */
	// 基本信息
	private void showStage(MemberInfo stage, ImageView icon,
			ImageView stateIcon) {
		// Only the A2, A3 and A4 states change anything. Any other value, including "", leaves the
		// row with its layout defaults. This method sets the icon's background rather than its
		// image and never uses stateIcon. A2 keeps the row clickable, while A3 and A4 disable it.
		if (null != stage) {
			Log.e(TAG, "个人信息状态" + stage.getState());
			if ("A2".equals(stage.getState())) {
				icon.setBackgroundResource(R.drawable.resubmit_new_red);
				person_infro.setTextColor(Color.parseColor("#E30000"));
				person_infro.setText(R.string.weirenzheng_text);
			} else if ("A3".equals(stage.getState())) {
				icon.setBackgroundResource(R.drawable.auditing_new);
				person_infro.setTextColor(Color.parseColor("#333333"));
				person_infro.setText(R.string.shenhezhong);
				personalInformation.setEnabled(false);
				personalInformation.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setBackgroundResource(R.drawable.personal_information_img_new);
				person_infro.setTextColor(Color.parseColor("#00c909"));
				person_infro.setText(R.string.has_been_certified);
				personalInformation.setEnabled(false);
				personalInformation.setClickable(false);
			}
		}
	}

	// 工作信息
	private void showStageJob(JobInfo stage, ImageView icon,
			ImageView stateIcon) {
		// A2 puts the resubmit image on the state icon and leaves the row clickable. A3 and A4
		// replace the module icon instead and disable the vocational row.
		if (null != stage) {
			Log.e(TAG, "工作信息状态" + stage.getState());
			if ("A2".equals(stage.getState())) {
				stateIcon.setImageResource(R.drawable.job_resubmit_red);
				job_infor.setText(R.string.weirenzheng_text);
				job_infor.setTextColor(Color.parseColor("#E30000"));
			} else if ("A3".equals(stage.getState())) {
				icon.setImageResource(R.drawable.vocational_certification_no_img_new);
				job_infor.setTextColor(Color.parseColor("#333333"));
				job_infor.setText(R.string.shenhezhong);
				vocationalCertification.setEnabled(false);
				vocationalCertification.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setImageResource(R.drawable.vocational_certification_img_new);
				job_infor.setTextColor(Color.parseColor("#00c909"));
				job_infor.setText(R.string.has_been_certified);
				vocationalCertification.setEnabled(false);
				vocationalCertification.setClickable(false);
			}
		}
	}
	
	//学生信息
	private void showStageStudent(StudentInfo stage, ImageView icon,
			ImageView stateIcon) {
		// Any state other than A2, A3 or A4 leaves whatever the job call wrote. For example, with
		// job "A4" and student "", the certified text from the job call remains.
		if (null != stage) {
			Log.e(TAG, "学生信息状态" + stage.getState());
			if ("A2".equals(stage.getState())) {
				stateIcon.setImageResource(R.drawable.job_resubmit_red);
				job_infor.setText(R.string.weirenzheng_text);
				job_infor.setTextColor(Color.parseColor("#E30000"));
			} else if ("A3".equals(stage.getState())) {
				icon.setImageResource(R.drawable.vocational_certification_no_img_new);
				job_infor.setTextColor(Color.parseColor("#333333"));
				job_infor.setText(R.string.shenhezhong);
				vocationalCertification.setEnabled(false);
				vocationalCertification.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setImageResource(R.drawable.vocational_certification_img_new);
				job_infor.setTextColor(Color.parseColor("#00c909"));
				job_infor.setText(R.string.has_been_certified);
				vocationalCertification.setEnabled(false);
				vocationalCertification.setClickable(false);
			}
		}
	}

	// 联系人信息
	private void showStageContacts(ContactsInfo stage, ImageView icon,
			ImageView stateIcon) {
		// Same pattern as the job row. A2 marks the state icon and keeps the row open, while A3
		// and A4 change the module icon and disable the contacts row.
		if (null != stage) {
			Log.e(TAG, "联系人信息状态" + stage.getState());
			if ("A2".equals(stage.getState())) {
				stateIcon.setImageResource(R.drawable.infor_person_red);
				contact_person.setText(R.string.weirenzheng_text);
				contact_person.setTextColor(Color.parseColor("#E30000"));
			} else if ("A3".equals(stage.getState())) {
				icon.setImageResource(R.drawable.contacts_no_img_new);
				contact_person.setText(R.string.shenhezhong);
				contact_person.setTextColor(Color.parseColor("#333333"));
				contacts.setEnabled(false);
				contacts.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setImageResource(R.drawable.contacts_img_new);
				contact_person.setText(R.string.has_been_certified);
				contact_person.setTextColor(Color.parseColor("#00c909"));
				contacts.setEnabled(false);
				contacts.setClickable(false);
			}
		}
	}

	// 储蓄卡信息
	private void showStageDepositCard(DepositCard stage, ImageView icon,
			ImageView stateIcon) {
		// This logs through the stateInfoBean field rather than the parameter, so the method
		// depends on auditState having assigned it.
		Log.e(TAG, "状态是==========="+stateInfoBean.getMemberInfo().toString());
		if (null != stage) {
			Log.e(TAG, "储蓄卡信息状态" + stage.getState());
			// Unlike the personal, job and contacts rows, A2 here explicitly re-enables the row,
			// which undoes any earlier disable.
			if ("A2".equals(stage.getState())) {
				icon.setImageResource(R.drawable.resubmit_small_new);
				bank_card.setText(R.string.weirenzheng_text);
				bank_card.setTextColor(Color.parseColor("#E30000"));
				bankcard.setEnabled(true);
				bankcard.setClickable(true);
			} else if ("A3".equals(stage.getState())) {
				icon.setImageResource(R.drawable.iconfont_yinxings);
				bank_card.setText(R.string.shenhezhong);
				bank_card.setTextColor(Color.parseColor("#333333"));
				bankcard.setEnabled(false);
				bankcard.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setImageResource(R.drawable.bankcard_img_new);
				bank_card.setText(R.string.has_been_certified);
				bank_card.setTextColor(Color.parseColor("#00c909"));
				bankcard.setEnabled(false);
				bankcard.setClickable(false);
			}else if (!stateInfoBean.getMemberInfo().getState().equals("") 
					&& !stateInfoBean.getType().equals("")
					&& !stateInfoBean.getContactsInfo().getState().equals("") 
					&& stateInfoBean.getDepositCard().getState().equals("")
					&& stateInfoBean.getCreditCard().getState().equals("")
					&& stateInfoBean.getDrivingLicense().getState().equals("")) {
			icon.setImageResource(R.drawable.iconfont_yinxing);
			bankcard.setEnabled(true);
			bankcard.setClickable(true);
		}
		}
	}

	// 信用卡
	private void showStageCreditCard(CreditCard stage, ImageView icon,
			ImageView stateIcon) {
		// A2 sets the image on the state icon, while A3 and A4 set it on the module icon. A2 also
		// explicitly re-enables the credit card row.
		if (null != stage) {
			Log.e(TAG, "信用卡信息状态" + stage.getState());
			if ("A2".equals(stage.getState())) {
				stateIcon.setImageResource(R.drawable.credit_card_img_new);
				credit_card.setText(R.string.weirenzheng_text);
				credit_card.setTextColor(Color.parseColor("#E30000"));
				mCreditCard.setEnabled(true);
				mCreditCard.setClickable(true);
			} else if ("A3".equals(stage.getState())) {
				icon.setImageResource(R.drawable.credit_card_no_img_new);
				credit_card.setText(R.string.shenhezhong);
				credit_card.setTextColor(Color.parseColor("#333333"));
				mCreditCard.setEnabled(false);
				mCreditCard.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setImageResource(R.drawable.iconfont_idcart_new);
				credit_card.setText(R.string.has_been_certified);
				credit_card.setTextColor(Color.parseColor("#00c909"));
				mCreditCard.setEnabled(false);
				mCreditCard.setClickable(false);
			}
		}
	}

	// 驾照
	private void showStageDrivingLicense(DrivingLicense stage, ImageView icon,
			ImageView stateIcon) {
		// All three branches write the module icon and never touch stateIcon. A2 re-enables the
		// row, while A3 and A4 disable it.
		if (null != stage) {
			Log.e(TAG, "驾照信息状态" + stage.getState());
			if ("A2".equals(stage.getState())) {
				icon.setImageResource(R.drawable.driving_icense);
				driving_icense.setText(R.string.weirenzheng_text);
				driving_icense.setTextColor(Color.parseColor("#E30000"));
				drivingLicence.setEnabled(true);
				drivingLicence.setClickable(true);
			} else if ("A3".equals(stage.getState())) {
				icon.setImageResource(R.drawable.driving_licence_no_img_new);
				driving_icense.setText(R.string.shenhezhong);
				driving_icense.setTextColor(Color.parseColor("#333333"));
				drivingLicence.setEnabled(false);
				drivingLicence.setClickable(false);
			} else if ("A4".equals(stage.getState())) {
				icon.setImageResource(R.drawable.driving_licence_img_new);
				driving_icense.setText(R.string.has_been_certified);
				driving_icense.setTextColor(Color.parseColor("#00c909"));
				drivingLicence.setEnabled(false);
				drivingLicence.setClickable(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Rows disabled by a showStage method never reach this switch, so each case only sees
		// clicks the painted states still allow.
		switch (v.getId()) {
		case R.id.linearlayout_back:
			// Same destination as the hardware back key in onKeyDown: the main screen at
			// HOME_FRAGMENT_INDEX.
			BackToMactivity.BackMain(PromoteCreditLineActivity.this,ConstantUtils.HOME_FRAGMENT_INDEX);
			break;
		case R.id.ll_personal_information:
			// contactsInfo, memberInfo, jobInfo and studentInfo are set only in judgeState, so
			// these click branches do nothing until a "0" response has been handled. An empty
			// contact state means nothing has been certified yet, so the user starts the
			// certification flow instead of opening the single module.
			if (contactsInfo == null) {
				break;
			}
			if ("".equals(contactsInfo.getState())) {
				Log.e(TAG, "=========="+memberInfo.getState());
				intent = new Intent(PromoteCreditLineActivity.this,
						VocationalCertificationActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(PromoteCreditLineActivity.this,
						PersonalInformationActivity.class);
				Bundle bundle = new Bundle();
				// The member state string, such as "A2", is passed to the personal information
				// screen under the "memInfo" key.
				bundle.putString("memInfo", memberInfo.getState());
				intent.putExtras(bundle);
				startActivity(intent);
			}

			break;
		case R.id.ll_vocational_certification:
			if (contactsInfo == null) {
				break;
			}
			if ("".equals(contactsInfo.getState())) {
				intent = new Intent(PromoteCreditLineActivity.this,
						VocationalCertificationActivity.class);
				startActivity(intent);
			}else{
				// A student A2 wins over a job A2. For example, student "A2" and job "A2" opens
				// StudentActivity, while student "A4" and job "A2" opens WorkActivity with
				// "joInfo" set to "A2". If neither is A2, the click does nothing.
				if("A2".equals(studentInfo.getState())){
					intent = new Intent(PromoteCreditLineActivity.this,
							StudentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("stuInfo", studentInfo.getState());
					intent.putExtras(bundle);
					startActivity(intent);
				}else if("A2".equals(jobInfo.getState())){
					intent = new Intent(PromoteCreditLineActivity.this,
							WorkActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("joInfo", jobInfo.getState());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_contacts:
			if (contactsInfo == null) {
				break;
			}
			// The guard above means this branch only runs after a "0" reply.
			if ("".equals(contactsInfo.getState())) {
				// 联系人状态为空时表示还未认证过，属于第一次认证
				Log.e(TAG, "-----------------ll_contacts");
				intent = new Intent(PromoteCreditLineActivity.this,
						VocationalCertificationActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(PromoteCreditLineActivity.this,
						ContactsActivity.class);
				startActivity(intent);
			}
			break;
		// This opens without any state check. Only the row's enabled and clickable flags, set by
		// showStageDepositCard, decide whether this click is delivered.
		case R.id.ll_bankcard:
			 {
				intent = new Intent(PromoteCreditLineActivity.this,
						BankcardActivity.class);
				startActivity(intent);
			}
			break;
		// Same as the bank card row: showStageCreditCard gates it through the row's flags.
		case R.id.ll_credit_card:
			 {
				intent = new Intent(PromoteCreditLineActivity.this,
						CreditCardActivity.class);
				startActivity(intent);
			}
			break;
		// No showStage method handles this row, so it keeps the clickable state set by setListener
		// and always opens its screen.
		case R.id.ll_friends_recommended:
			intent = new Intent(PromoteCreditLineActivity.this,
					FriendsFecommendedActivity.class);
			startActivity(intent);
			break;
		// Same as the bank card row: showStageDrivingLicense gates it through the row's flags.
		case R.id.ll_driving_licence:
			intent = new Intent(PromoteCreditLineActivity.this,
					DrivingLicenceActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true is returned) and sends the user to the home fragment
		// instead of finishing normally. Other keys fall through to the default handling.
		boolean isKeyBack = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			BackToMactivity.BackMain(PromoteCreditLineActivity.this,ConstantUtils.HOME_FRAGMENT_INDEX);
			isKeyBack = true;
		} else {
			isKeyBack = super.onKeyDown(keyCode, event);
		}
		return isKeyBack;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Volley's cancelAll(tag) drops pending requests in the shared queue whose tag equals this
		// string, so their callbacks are not delivered after the activity stops.
		MyApplication.getHttpQueue().cancelAll(TAG + "post");
	}

}
