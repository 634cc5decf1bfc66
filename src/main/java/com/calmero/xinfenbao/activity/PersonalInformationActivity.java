/*
 * Shows the name and ID number saved at registration, takes a province and a detailed address, and
 * needs three ID photos (front A1, back B1, in hand C1) uploaded before submitting. Tapping a
 * photo slot stores that ImageView in current and opens the camera chooser. onActivityResult then
 * shrinks the shot, shows it in that slot and uploads it under the matching type, which is added
 * to uploaded on success. A successful submit goes to StudentActivity or WorkActivity depending on
 * the stored vocation, or back to PromoteCreditLineActivity when memState arrived in the Intent.
 */
package com.calmero.xinfenbao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.calmero.xinfenbao.http.AsyncHttpClient;
import com.calmero.xinfenbao.http.AsyncHttpResponseHandler;
import com.calmero.xinfenbao.http.RequestParams;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.AlertDialogUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.calmero.xinfenbao.utils.Utils;
import com.calmero.xinfenbao.view.ChooseImageWindow;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 个人信息：姓名、身份证号（注册时保存的），住址，身份证照片（正面 A1、反面 B1、手持 C1）
 */
public class PersonalInformationActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "PersonalInformationActivity";
	// 住址选择的省份（工作信息的单位地址也用它）
	static final String[] PROVINCES = { "北京市", "天津市", "河北省", "山西省", "内蒙古自治区",
			"辽宁省", "吉林省", "黑龙江省", "上海市", "江苏省", "浙江省", "安徽省", "福建省",
			"江西省", "山东省", "河南省", "湖北省", "湖南省", "广东省", "广西壮族自治区", "海南省",
			"重庆市", "四川省", "贵州省", "云南省", "西藏自治区", "陕西省", "甘肃省", "青海省",
			"宁夏回族自治区", "新疆维吾尔自治区" };

	private LinearLayout llBack;
	private TextView mTitleText;
	private TextView name;
	private TextView idNumber;
	private LinearLayout rlAddress;
	private TextView address;
	private EditText specificAddress;
	private ImageView positive;
	private ImageView opposite;
	private ImageView inHand;
	private Button btnUpload;
	private LinearLayout parent;
	/**
	 * realName, idCard and vocation are read from SharedPreferences in setContentLayout and
	 * default to empty strings. vocation later decides which screen follows a successful submit.
	 */
	private String realName;
	private String idCard;
	private String vocation;
	// 从提升额度页面进入时的认证状态，第一次认证时为空
	private String memState;
	/**
	 * The camera writes every shot to this same first.jpg, so only the most recent photo is on
	 * disk at any time.
	 */
	private File mImageFilePath;
	private Uri mFileUri;
	// 当前拍照的图片
	private ImageView current;
	// 上传成功的图片类型
	private Set<String> uploaded = new HashSet<String>();

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_personal_information);
		realName = SharedPreferencesUtil.getString(this, "realName", "");
		idCard = SharedPreferencesUtil.getString(this, "IDCard", "");
		vocation = SharedPreferencesUtil.getString(this, "vocation", "");
		// getExtras() returns null when the Intent carries no extras, so memState stays null on a
		// first-time certification.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			memState = bundle.getString("memInfo");
		}
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		parent = (LinearLayout) findViewById(R.id.layout_parent);
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText("个人信息");
		name = (TextView) findViewById(R.id.tv_name);
		idNumber = (TextView) findViewById(R.id.tv_id_number);
		rlAddress = (LinearLayout) findViewById(R.id.rl_address);
		address = (TextView) findViewById(R.id.tv_address);
		specificAddress = (EditText) findViewById(R.id.et_specific_address);
		positive = (ImageView) findViewById(R.id.iv_certificate_positive);
		opposite = (ImageView) findViewById(R.id.iv_certificate_opposite);
		inHand = (ImageView) findViewById(R.id.iv_certificate_in_hand);
		btnUpload = (Button) findViewById(R.id.btn_upload);
	}

	@Override
	void initData() {
		name.setText(realName);
		idNumber.setText(idCard);
		mImageFilePath = new File(Utils.getCachePath(this), "first.jpg");
		mImageFilePath.getParentFile().mkdirs();
		mFileUri = Uri.fromFile(mImageFilePath);
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		positive.setOnClickListener(this);
		opposite.setOnClickListener(this);
		inHand.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.rl_address:
			AlertDialogUtils.setData(this, "选择所在地",
					new ArrayList<String>(Arrays.asList(PROVINCES)), address);
			break;
		case R.id.iv_certificate_positive:
		case R.id.iv_certificate_opposite:
		case R.id.iv_certificate_in_hand:
			// The slot is remembered because the camera result arrives later, in onActivityResult,
			// which must know which slot the photo belongs to.
			current = (ImageView) v;
			showWindow(this, parent, mFileUri);
			break;
		case R.id.btn_upload:
			// uploaded is a set, so retaking a photo of the same type does not count twice. Its
			// size reaches 3 only after A1, B1 and C1 have each been accepted by the server.
			if (uploaded.size() == 3) {
				commit();
			} else {
				Toast.makeText(this, "请上传身份证照片", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/** 提交个人信息 */
	private void commit() {
		String mAddress = address.getText().toString().trim();
		String mSpecificAddress = specificAddress.getText().toString().trim();
		// Only the two address fields are checked here. The name, ID number and vocation are sent
		// exactly as read from preferences and may be empty.
		if (TextUtils.isEmpty(mAddress) || TextUtils.isEmpty(mSpecificAddress)) {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
			return;
		}
		showProgressDialog(getString(R.string.submiting));
		new ServerConnector().submitMemberInfo(realName, idCard, mAddress,
				mSpecificAddress, vocation, new VolleyListenner() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "提交个人信息返回error===" + error);
						Toast.makeText(PersonalInformationActivity.this,
								R.string.submit_failure, Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "提交个人信息返回response===" + response);
						dismissProgressDialog();
						CommitResultBean bean = new Gson().fromJson(
								response.toString(), CommitResultBean.class);
						// "0" means success, "9988" opens the notice dialog, and anything else,
						// including a null code, shows the server's message.
						if ("0".equals(bean.getResultCode())) {
							if (memState != null) {
								// 重新提交：回到提升额度页面
								startActivity(new Intent(PersonalInformationActivity.this,
										PromoteCreditLineActivity.class));
								// exit() finishes every Activity registered so far, this one
								// included, which closes the certification screens behind the
								// PromoteCreditLineActivity started just above.
								SysApplication.getInstance().exit();
								finish();
							} else if ("student".equals(vocation)) {
								startActivity(new Intent(PersonalInformationActivity.this,
										StudentActivity.class));
							} else {
								startActivity(new Intent(PersonalInformationActivity.this,
										WorkActivity.class));
							}
						} else if ("9988".equals(bean.getResultCode())) {
							new AlertDialogUtils(PersonalInformationActivity.this)
									.showNoticeDialog();
						} else {
							Toast.makeText(PersonalInformationActivity.this,
									bean.getResultMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as the user cancelling the camera, is ignored and
		// leaves uploaded unchanged.
		if (resultCode == RESULT_OK) {
			try {
				File photo = showPhoto(this, mImageFilePath, current);
				// Maps the remembered slot to its upload type: positive gives A1, opposite gives
				// B1, and any other slot, here inHand, gives C1.
				String type = current == positive ? "A1" : current == opposite ? "B1" : "C1";
				upLoadPhoto(this, photo, type, uploaded);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "上传文件失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** 弹出选择框，拍照存到 fileUri（工作信息也用） */
	static void showWindow(final BaseActivity activity, View parent, final Uri fileUri) {
		// The chooser is shown over parent. Choosing to take a photo launches the camera and
		// closes the window.
		final ChooseImageWindow window = new ChooseImageWindow(activity);
		window.show(parent);
		window.setonChooseImageClickListener(new ChooseImageWindow.onChooseImageClickListener() {

			@Override
			public void onTakePhotos() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full-size image to fileUri instead of
				// returning it in the result Intent, which is why onActivityResult reads the file
				// and ignores data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				// The camera is started on the passed activity, so that activity's own
				// onActivityResult receives the photo.
				activity.startActivityForResult(intent, 1);
				window.dismiss();
			}

			@Override
			public void onChooseFromAlbum() {
			}

			@Override
			public void onCancle() {
				window.dismiss();
			}
		});
	}

	/** 压缩拍好的照片并显示在 imageView 上，返回压缩后要上传的文件（同学生信息） */
	static File showPhoto(Context context, File imageFile, ImageView imageView)
			throws IOException {
		Utils.galleryAddPic(context, imageFile.toString());
		// This bitmap is handed to saveCompressedBitmap, whose file is returned for upload, and is
		// then recycled. A second bitmap, decoded below, is used only for display.
		Bitmap bitmap = Utils.getSmallBitmap(imageFile.toString());
		File photo = Utils.saveCompressedBitmap(context, bitmap);
		// The null check guards against getSmallBitmap returning null. Recycling here frees this
		// bitmap's memory before the display copy is decoded.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		int degree = StudentActivity.readPictureDegree(imageFile.getAbsolutePath());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// An inSampleSize of 4 decodes a quarter of the width and height, so a 4000x3000 photo
		// becomes 1000x750. RGB_565 uses 2 bytes per pixel instead of 4, which keeps that preview
		// near 1.5 MB.
		opts.inSampleSize = 4;
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap cbitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
		imageView.setImageBitmap(Utils.compressImage(
				StudentActivity.rotaingImageView(degree, cbitmap)));
		// The returned file is the one from saveCompressedBitmap, not imageFile, and it is the
		// file that upLoadPhoto sends.
		return photo;
	}

	/**
	 * 上传照片到学生信息所用的同一地址，成功后把 type 记入 uploaded（工作信息也用）
	 */
	static void upLoadPhoto(final BaseActivity activity, File photo, final String type,
			final Set<String> uploaded) {
		activity.showProgressDialog(activity.getString(R.string.photo_submiting));
		try {
			// The user id and password are read from the "Headers" preferences file and default to
			// empty strings when nothing has been saved.
			SharedPreferences sharedPreferences = MyApplication.getAppContext()
					.getSharedPreferences("Headers", Context.MODE_PRIVATE);
			String userId = sharedPreferences.getString("sUserId", "");
			String pwd = sharedPreferences.getString("sPwd", "");
			long time = System.currentTimeMillis();
			String url = "http://service.example/interface/imageInfo/saveImageInfo.do";
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("profile_picture", photo);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("userId", userId);
			client.addHeader("password", pwd); // 存的已是登录密码的MD5
			// The secretKey is an MD5 of the millisecond timestamp, a fixed string and the userId.
			// The same timestamp is sent beside it, so the value changes on every call.
			client.addHeader("authentication", "timestamp=" + time + ";secretKey="
					+ MD5Util.getMD5String(time + "SECRET_SALT_PLACEHOLDER" + userId));
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String tempResponse = "";
					try {
						tempResponse = new String(responseBody, "UTF-8").trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.e(TAG, "上传文件返回：" + tempResponse);
					CommitResultBean bean = new Gson().fromJson(tempResponse,
							CommitResultBean.class);
					// Only a "0" result records the type, so after a failed upload the slot still
					// counts as missing and that photo must be taken again.
					if ("0".equals(bean.getResultCode())) {
						uploaded.add(type);
					} else {
						Toast.makeText(activity, bean.getResultMessage(),
								Toast.LENGTH_SHORT).show();
					}
					activity.dismissProgressDialog();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e(TAG, "error------------------>" + error);
					Toast.makeText(activity, "上传文件失败!", Toast.LENGTH_SHORT).show();
					activity.dismissProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests tagged TAG + "post". The photo uploads go through
		// AsyncHttpClient rather than this queue, so they are not affected.
		MyApplication.getHttpQueue().cancelAll(TAG + "post");
	}
}
