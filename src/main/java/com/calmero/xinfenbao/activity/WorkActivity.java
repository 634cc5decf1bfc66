/*
 * Collects employment details: company, company type, education, department, job, a phone number
 * with an optional area code, and a province plus detailed address. It also requires the
 * employee-card photo, uploaded as type A2 through PersonalInformationActivity's shared static
 * helpers, before the form can be submitted. The company-type and education pickers use fixed
 * lists, and the address picker reuses PROVINCES. After a "0" result the screen moves on to
 * ContactsActivity. When joState arrived in the Intent, it instead returns to
 * PromoteCreditLineActivity after closing every registered screen.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.bean.CommitResultBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.Utils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * 工作信息：单位名称、单位性质、学历、部门、职位、单位电话、单位地址、工牌照片（A2）
 */
public class WorkActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "WorkActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private EditText company;
	private LinearLayout rlCompanyProperty;
	private TextView companyProperty;
	private LinearLayout llEducation;
	private TextView education;
	private EditText department;
	private EditText job;
	private EditText quhao;
	private EditText companyPhone;
	private LinearLayout rlCompanyAddress;
	private TextView companyAddress;
	private EditText specificAddress;
	private ImageView employeeCard;
	private Button btnUpload;
	private LinearLayout parent;
	// 从提升额度页面进入时的认证状态，第一次认证时为空
	private String joState;
	private File mImageFilePath;
	private Uri mFileUri;
	/**
	 * Only "A2" is ever added here, because this screen uploads a single photo type.
	 */
	private Set<String> uploaded = new HashSet<String>();

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_work);
		// joState stays null when the Intent has no extras, which marks a first-time
		// certification.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			joState = bundle.getString("joInfo");
		}
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		parent = (LinearLayout) findViewById(R.id.layout_parent);
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText("工作信息");
		company = (EditText) findViewById(R.id.et_company);
		rlCompanyProperty = (LinearLayout) findViewById(R.id.rl_company_property);
		companyProperty = (TextView) findViewById(R.id.tv_company_property);
		llEducation = (LinearLayout) findViewById(R.id.ll_education);
		// 学历行里显示所选学历的文字（R.java 没有单独的学历文字 id，用通用的 text）
		education = (TextView) findViewById(R.id.text);
		department = (EditText) findViewById(R.id.et_department);
		job = (EditText) findViewById(R.id.et_job);
		quhao = (EditText) findViewById(R.id.et_quhao);
		companyPhone = (EditText) findViewById(R.id.et_company_phone);
		rlCompanyAddress = (LinearLayout) findViewById(R.id.rl_company_address);
		companyAddress = (TextView) findViewById(R.id.tv_company_address);
		specificAddress = (EditText) findViewById(R.id.et_company_specific_address);
		employeeCard = (ImageView) findViewById(R.id.iv_employee_card);
		btnUpload = (Button) findViewById(R.id.btn_upload);
	}

	@Override
	void initData() {
		// Uses the same first.jpg file name as PersonalInformationActivity, and each new shot
		// overwrites the previous one.
		mImageFilePath = new File(Utils.getCachePath(this), "first.jpg");
		mImageFilePath.getParentFile().mkdirs();
		mFileUri = Uri.fromFile(mImageFilePath);
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		rlCompanyProperty.setOnClickListener(this);
		llEducation.setOnClickListener(this);
		rlCompanyAddress.setOnClickListener(this);
		employeeCard.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.rl_company_property:
			AlertDialogUtils.setData(this, "选择单位性质", new ArrayList<String>(Arrays.asList(
					"国有企业", "民营企业", "外资企业", "合资企业", "事业单位", "政府机关", "个体经营", "其他")),
					companyProperty);
			break;
		case R.id.ll_education:
			AlertDialogUtils.setData(this, "选择学历", new ArrayList<String>(Arrays.asList(
					"博士", "硕士", "本科", "大专", "高中/中专", "初中及以下")), education);
			break;
		case R.id.rl_company_address:
			AlertDialogUtils.setData(this, "选择单位所在地", new ArrayList<String>(
					Arrays.asList(PersonalInformationActivity.PROVINCES)), companyAddress);
			break;
		case R.id.iv_employee_card:
			// Unlike the personal screen, no slot needs remembering, because the result always
			// belongs to employeeCard.
			PersonalInformationActivity.showWindow(this, parent, mFileUri);
			break;
		case R.id.btn_upload:
			// The upload is checked before the text fields. Once an A2 upload has succeeded, this
			// check stays passed even if a later retake fails.
			if (uploaded.contains("A2")) {
				commit();
			} else {
				Toast.makeText(this, "请上传工牌照片", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/** 提交工作信息 */
	private void commit() {
		String mCompany = company.getText().toString().trim();
		String mProperty = companyProperty.getText().toString().trim();
		String mEducation = education.getText().toString().trim();
		String mDepartment = department.getText().toString().trim();
		String mJob = job.getText().toString().trim();
		String mQuhao = quhao.getText().toString().trim();
		String mPhone = companyPhone.getText().toString().trim();
		String mAddress = companyAddress.getText().toString().trim();
		String mSpecific = specificAddress.getText().toString().trim();
		// The area code is the only optional field, so every other value must be non-empty after
		// trimming.
		if (TextUtils.isEmpty(mCompany) || TextUtils.isEmpty(mProperty)
				|| TextUtils.isEmpty(mEducation) || TextUtils.isEmpty(mDepartment)
				|| TextUtils.isEmpty(mJob) || TextUtils.isEmpty(mPhone)
				|| TextUtils.isEmpty(mAddress) || TextUtils.isEmpty(mSpecific)) {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// With an area code, the code and number are joined by a hyphen: "010" and "12345678" give
		// "010-12345678". Without one, the number is sent as typed.
		if (!TextUtils.isEmpty(mQuhao)) {
			mPhone = mQuhao + "-" + mPhone;
		}
		showProgressDialog(getString(R.string.submiting));
		// The address is sent as the province followed directly by the detailed address with no
		// separator, so 北京市 and 长安街1号 become 北京市长安街1号.
		new ServerConnector().submitJobInfo(mCompany, mProperty, mEducation, mDepartment,
				mJob, mPhone, mAddress + mSpecific, new VolleyListenner() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "提交工作信息返回error===" + error);
						Toast.makeText(WorkActivity.this, R.string.submit_failure,
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "提交工作信息返回response===" + response);
						// The dialog is dismissed before parsing, so it closes whichever branch
						// follows.
						dismissProgressDialog();
						CommitResultBean bean = new Gson().fromJson(response.toString(),
								CommitResultBean.class);
						// A null resultCode matches neither "0" nor "9988" and ends in the message
						// toast rather than throwing.
						if ("0".equals(bean.getResultCode())) {
							if (joState != null) {
								// 重新提交：回到提升额度页面
								startActivity(new Intent(WorkActivity.this,
										PromoteCreditLineActivity.class));
								// exit() finishes every registered Activity, this one included, so
								// the certification screens close behind the
								// PromoteCreditLineActivity just started.
								SysApplication.getInstance().exit();
								finish();
							} else {
								startActivity(new Intent(WorkActivity.this,
										ContactsActivity.class));
							}
						} else if ("9988".equals(bean.getResultCode())) {
							new AlertDialogUtils(WorkActivity.this).showNoticeDialog();
						} else {
							Toast.makeText(WorkActivity.this, bean.getResultMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK camera result is used. The photo is always shown in employeeCard and uploaded
		// as A2.
		if (resultCode == RESULT_OK) {
			try {
				File photo = PersonalInformationActivity.showPhoto(this, mImageFilePath,
						employeeCard);
				// upLoadPhoto adds A2 to uploaded only when the server answers with code "0".
				PersonalInformationActivity.upLoadPhoto(this, photo, "A2", uploaded);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "上传文件失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any Volley requests still queued under TAG + "post" when the screen stops. The
		// photo upload uses AsyncHttpClient and is not touched by this call.
		MyApplication.getHttpQueue().cancelAll(TAG + "post");
	}
}
