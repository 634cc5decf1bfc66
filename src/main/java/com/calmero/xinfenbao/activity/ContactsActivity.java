/*
 * Collects one immediate-family contact (name, a relation picked from a fixed list, and phone) and
 * one other contact (name and phone). It checks that all five values are non-empty after trimming
 * and then sends them through ServerConnector. The progress dialog stays up from submission until
 * either callback runs. Result code "0" opens ResultDetailsActivity, "9988" shows the notice
 * dialog, and any other code shows the server's message. Each instance registers itself with
 * SysApplication, so a later exit() can close it.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.calmero.xinfenbao.bean.CommitResultBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 联系人信息：一位直系亲属（姓名、关系、电话）和一位其他联系人（姓名、电话）
 */
public class ContactsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ContactsActivity";
	private LinearLayout llBack;
	private TextView mTitleText;
	private EditText familyName;
	private LinearLayout chooseRelation;
	private TextView relation;
	private EditText familyPhone;
	private EditText otherName;
	private EditText otherPhone;
	private Button btnCommit;
	/**
	 * Holds the choices for the relation picker. It is filled in setContentLayout, which onCreate
	 * runs before any click can reach onClick.
	 */
	private ArrayList<String> relationList;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_contacts);
		relationList = new ArrayList<String>();
		relationList.add("父母");
		relationList.add("配偶");
		relationList.add("子女");
		relationList.add("兄弟姐妹");
		// Registering here means a SysApplication.exit() call, such as the one made after a
		// resubmission, also finishes this screen.
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText("联系人信息");
		familyName = (EditText) findViewById(R.id.et_input_name);
		chooseRelation = (LinearLayout) findViewById(R.id.ll_choose_relation);
		relation = (TextView) findViewById(R.id.tv_choose_relation);
		familyPhone = (EditText) findViewById(R.id.et_input_telephone);
		otherName = (EditText) findViewById(R.id.et_input_name_other);
		otherPhone = (EditText) findViewById(R.id.et_input_telephone_other);
		btnCommit = (Button) findViewById(R.id.btn_commit);
	}

	@Override
	void initData() {
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		chooseRelation.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.ll_choose_relation:
			// The relation TextView is passed as the picker's target, and commit later reads the
			// chosen relation back from that view's text.
			AlertDialogUtils.setData(this, "选择关系", relationList, relation);
			break;
		case R.id.btn_commit:
			commit();
			break;
		default:
			break;
		}
	}

	/** 提交联系人信息 */
	private void commit() {
		String mFamilyName = familyName.getText().toString().trim();
		String mRelation = relation.getText().toString().trim();
		String mFamilyPhone = familyPhone.getText().toString().trim();
		String mOtherName = otherName.getText().toString().trim();
		String mOtherPhone = otherPhone.getText().toString().trim();
		// Values are trimmed first, so a field holding only spaces counts as empty. For example, "
		// " becomes "", which shows the toast and returns before any request is sent.
		if (TextUtils.isEmpty(mFamilyName) || TextUtils.isEmpty(mRelation)
				|| TextUtils.isEmpty(mFamilyPhone) || TextUtils.isEmpty(mOtherName)
				|| TextUtils.isEmpty(mOtherPhone)) {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		// The dialog is shown just before the request and dismissed in both callbacks, so success
		// and error both clear it.
		showProgressDialog(getString(R.string.submiting));
		new ServerConnector().submitContactsInfo(mFamilyName, mRelation, mFamilyPhone,
				mOtherName, mOtherPhone, new VolleyListenner() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "提交联系人信息返回error===" + error);
						Toast.makeText(ContactsActivity.this, R.string.submit_failure,
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "提交联系人信息返回response===" + response);
						// The dialog is dismissed before parsing, so it closes whichever branch
						// follows, including the ones that open another screen.
						dismissProgressDialog();
						CommitResultBean bean = new Gson().fromJson(response.toString(),
								CommitResultBean.class);
						// The literal is compared first, so a missing resultCode (null) matches
						// neither "0" nor "9988" and falls through to the message toast without
						// throwing.
						if ("0".equals(bean.getResultCode())) {
							startActivity(new Intent(ContactsActivity.this,
									ResultDetailsActivity.class));
						} else if ("9988".equals(bean.getResultCode())) {
							new AlertDialogUtils(ContactsActivity.this).showNoticeDialog();
						} else {
							Toast.makeText(ContactsActivity.this, bean.getResultMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels any Volley requests still queued under the tag TAG + "post" once the screen
		// stops, so Volley does not deliver their responses afterwards.
		MyApplication.getHttpQueue().cancelAll(TAG + "post");
	}
}
