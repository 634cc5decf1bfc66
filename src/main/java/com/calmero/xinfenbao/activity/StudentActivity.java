/*
 * Collects a student's school, major, year of study and graduation year, plus three photos of a
 * certificate, and submits them. Tapping a photo slot records the slot in index, opens
 * ChooseImageWindow and starts the camera, which writes to one fixed cache file. onActivityResult
 * compresses that file, shows a rotated preview in the active slot and posts the compressed file
 * with AsyncHttpClient under a type code for that slot. Successful photo posts set a flag per slot
 * and raise a counter, and the upload button checks both before upload sends the text fields
 * through ServerConnector. After a successful submit, the stuInfo extra decides whether the user
 * goes to PromoteCreditLineActivity, after exiting the tracked activities, or on to
 * ContactsActivity.
 */
package com.calmero.xinfenbao.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.adapter.BasicAdapter;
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

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 学生信息输入界面
 */
public class StudentActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "StudentActivity";
	// 顶部返回Layout
	private LinearLayout llBack;
	// 标题
	private TextView mTitleText;
	// 网络连接器
	private ServerConnector connector;
	// 就读学校
	private EditText school;
	// 专业
	private EditText major;
	// 当前学制
	private TextView schoolSystem;
	// 毕业时间
	private TextView graduationTime;
	// 当前学制的RelativeLayout
	private RelativeLayout rlSchoolSystem;
	// 毕业时间的RelativeLayout
	private RelativeLayout rlGraduationTime;
	// 上传学历认证证书封面
	private ImageView documentCover;
	// 上传学历认证证书个人信息页
	private ImageView informationPage;
	// 上传学历认证证书注册登记页
	private ImageView registerPage;
	// 上传按钮
	private Button btnUpload;
	// 当前学制
	private String system;
	// 学历
	private String educationStr;
	// 父布局
	private LinearLayout parent;
	// 图片选择弹出框
	private ChooseImageWindow mWindow;

	private BasicAdapter mAdapter;

	private ArrayList<String> schoolSystemList;

	private ArrayList<String> graduationYearList;

	private File mImageFilePath;

	private Uri mFileUri;

	// 拍照保存的文件名
	private String mFileName;

	/**
	 * The slot the next camera result belongs to: DOCUMENTCOVER, INFORMATIONPAGE or REGISTERPAGE,
	 * or 0 before any slot is tapped. With 0 a result is still compressed but no preview is set
	 * and nothing is uploaded.
	 */
	int index = 0;

	private final static int DOCUMENTCOVER = 10;

	private final static int INFORMATIONPAGE = 20;

	private final static int REGISTERPAGE = 30;
	// 选择的Item的position
	private int mPosition = -1;

	// 图片压缩后的文件
	private File mPhotoFile = null;

	/**
	 * Raised by one on each accepted photo post, including re-uploads of the same slot; the upload
	 * button needs it above 2 together with all three slot flags.
	 */
	int result = 0;
	/**
	 * Becomes true only when the server accepts that slot's photo, and a later failed retry does
	 * not reset it.
	 */
	boolean documentcover = false;

	boolean informationpage = false;

	boolean registerpage = false;

	// 学生信息状态
	private String state;

	// 判断是否已认证
	private String stuState;

	private String id;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_student);
		// Both default to "" and are passed unchanged to submitStudentInfo when nothing was saved.
		id = SharedPreferencesUtil.getString(this, "idStudent", "");
		state = SharedPreferencesUtil.getString(this, "stateStudent", "");
		// These display strings are also the keys that upload maps to grade codes, so an entry
		// added here without a matching branch there sends an empty grade.
		schoolSystemList = new ArrayList<String>();
		schoolSystemList.add("大一");
		schoolSystemList.add("大二");
		schoolSystemList.add("大三");
		schoolSystemList.add("研一");
		graduationYearList = new ArrayList<String>();
		graduationYearList.add("2015");
		graduationYearList.add("2016");
		graduationYearList.add("2017");
		graduationYearList.add("2018");
		graduationYearList.add("2019");
		graduationYearList.add("2020");
		graduationYearList.add("2021");

		// When stuInfo is "A2", the button text changes to commit and a successful submit leads to
		// PromoteCreditLineActivity.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			stuState = bundle.getString("stuInfo");
		}
		Log.e(TAG, "stuState---------------->" + stuState);
		// 把Activity放到SysApplication里面进行管理
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	void initView() {
		parent = (LinearLayout) findViewById(R.id.layout_parent);
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.student_certification);
		school = (EditText) findViewById(R.id.et_school);
		major = (EditText) findViewById(R.id.et_major);
		schoolSystem = (TextView) findViewById(R.id.tv_school_system);
		graduationTime = (TextView) findViewById(R.id.tv_graduation_time);
		rlSchoolSystem = (RelativeLayout) findViewById(R.id.rl_school_system);
		rlGraduationTime = (RelativeLayout) findViewById(R.id.rl_graduation_time);
		documentCover = (ImageView) findViewById(R.id.iv_document_cover);
		informationPage = (ImageView) findViewById(R.id.iv_information_page);
		registerPage = (ImageView) findViewById(R.id.iv_register_page);
		btnUpload = (Button) findViewById(R.id.btn_upload);

		if ("A2".equals(stuState)) {
			btnUpload.setText(R.string.commit);
		}
	}

	@Override
	void initData() {
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		rlSchoolSystem.setOnClickListener(this);
		rlGraduationTime.setOnClickListener(this);
		documentCover.setOnClickListener(this);
		informationPage.setOnClickListener(this);
		registerPage.setOnClickListener(this);
		btnUpload.setOnClickListener(this);

		initPhoto();
	}

	/** 初始化拍照文件路径 */
	private void initPhoto() {
		String saveDir = Utils.getCachePath(this);
		// 如果拍照图片存放的文件夹不存在，则创建
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// 给新照的照片文件命名
		String fileNme = "first.jpg";
		// Every capture targets this same file, so each new photo overwrites the last one; the
		// compressed copy in mPhotoFile is what gets uploaded.
		mImageFilePath = new File(saveDir, fileNme);
		mFileUri = Uri.fromFile(mImageFilePath);
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the EXIF data cannot be read or the orientation is anything other than the
		// three pure rotations, which map to 90, 180 or 270.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	// 旋转照片成为正常角度
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转照片
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linearlayout_back:
			finish();
			break;
		case R.id.btn_upload:
			// For example, one accepted post per slot gives result 3 with all three flags true, so
			// upload proceeds.
			if (documentcover && informationpage && registerpage && result > 2) {
				upload();
			} else {
				Toast.makeText(this, "请上传学生证", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_school_system:
			// Passes the target TextView to the picker, and upload later reads its text back.
			AlertDialogUtils.setData(this, getResources().getString(
					R.string.school_system), schoolSystemList, schoolSystem);
			break;
		case R.id.rl_graduation_time:
			AlertDialogUtils.setData(this, getResources().getString(
					R.string.graduation_time), graduationYearList, graduationTime);
			break;
		case R.id.iv_document_cover:
			// index is set before the window opens so onActivityResult knows which slot the photo
			// fills.
			index = DOCUMENTCOVER;
			showWindow();
			break;
		case R.id.iv_information_page:
			index = INFORMATIONPAGE;
			showWindow();
			break;
		case R.id.iv_register_page:
			index = REGISTERPAGE;
			showWindow();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传函数
	 */
	private void upload() {
		String mSchool = school.getText().toString().trim();
		String mMajor = major.getText().toString().trim();
		String mSchoolSystem = schoolSystem.getText().toString().trim();
		String mGraduationTime = graduationTime.getText().toString().trim();

		// 上传学历信息的type
		String grade = "";
		if ("大一".equals(mSchoolSystem)) {
			grade = "A1";
		} else if ("大二".equals(mSchoolSystem)) {
			grade = "A2";
		} else if ("大三".equals(mSchoolSystem)) {
			grade = "A3";
		} else if ("研一".equals(mSchoolSystem)) {
			grade = "A4";
		}
		// 判断数据是否为空
		if (!TextUtils.isEmpty(mSchool) && !TextUtils.isEmpty(mMajor)
				&& !TextUtils.isEmpty(mSchoolSystem)
				&& !TextUtils.isEmpty(mGraduationTime)) {
			connector = new ServerConnector();

			showProgressDialog(getString(R.string.submiting));

			connector.submitStudentInfo(id, mSchool, mMajor, grade,
					mGraduationTime, state, new VolleyListenner() {

						private Intent intent;

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e(TAG, "提交学生信息返回error===" + error);
							Toast.makeText(StudentActivity.this,
									R.string.submit_failure, Toast.LENGTH_SHORT)
									.show();

							dismissProgressDialog();
						}

						@Override
						public void onResponse(JSONObject response) {
							Log.e(TAG, "提交职业信息返回response===" + response);

							Gson gson = new Gson();
							CommitResultBean bean = gson.fromJson(
									response.toString(), CommitResultBean.class);
							if ("0".equals(bean.getResultCode())) {
								// 判断是否认证过
								if ("A2".equals(stuState)) {
									intent = new Intent(StudentActivity.this,
											PromoteCreditLineActivity.class);
									startActivity(intent);
									SysApplication.getInstance().exit();
									finish();
								} else {

									intent = new Intent(StudentActivity.this,
											ContactsActivity.class);
									startActivity(intent);
								}
							} else {
								if (bean.getResultCode().equals("9988")) {
									Log.e(TAG, "返回Message："
											+ bean.getResultMessage());
									AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
											StudentActivity.this);
									alertDialogUtils.showNoticeDialog();
									dismissProgressDialog();
									return;
								}

								dismissProgressDialog();
								Toast.makeText(StudentActivity.this,
										bean.getResultMessage(),
										Toast.LENGTH_SHORT).show();
							}
							// On the success path this is the only call that dismisses the
							// progress dialog.
							dismissProgressDialog();
						}
					});
		} else {
			Toast.makeText(this, "请完善信息", Toast.LENGTH_SHORT).show();
		}
	}

	private void showWindow() {
		mWindow = new ChooseImageWindow(this);
		mWindow.show(parent);
		mWindow.setonChooseImageClickListener(new ChooseImageWindow.onChooseImageClickListener() {

			@Override
			public void onTakePhotos() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to mImageFilePath, which is
				// why onActivityResult reads that file and not the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
				// onActivityResult does not check request code 1, so any RESULT_OK result is
				// treated as a new photo.
				startActivityForResult(intent, 1);
				mWindow.dismiss();
			}

			@Override
			public void onChooseFromAlbum() {
			}

			@Override
			public void onCancle() {
				mWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture skips everything, leaving the slot's previous preview and flag
		// unchanged.
		if (resultCode == RESULT_OK) {
			try {
				Utils.galleryAddPic(this, mImageFilePath.toString());
				Bitmap bitmap = Utils
						.getSmallBitmap(mImageFilePath.toString());
				// 压缩
				mPhotoFile = Utils.saveCompressedBitmap(this, bitmap);
				// 回收照片资源，释放内存
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					Log.e(TAG, "图片recycle了。。。");
					System.gc();
				}

				// The EXIF orientation is read from the original file because the preview below is
				// decoded from that same file.
				int degree = readPictureDegree(mImageFilePath.getAbsolutePath());
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// inSampleSize 4 decodes at a quarter of each dimension, so 4000x3000 becomes
				// 1000x750, and RGB_565 stores 2 bytes per pixel.
				opts.inSampleSize = 4;
				opts.inDither = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inInputShareable = true;
				Bitmap cbitmap = BitmapFactory.decodeFile(
						mImageFilePath.getAbsolutePath(), opts);
				Bitmap newbitmap = rotaingImageView(degree, cbitmap);

				// Each slot posts under its own type code: A3 for the cover, B3 for the
				// information page and C3 for the register page.
				if (index == DOCUMENTCOVER) {
					documentCover.setImageBitmap(Utils.compressImage(newbitmap));
					upLoadPhoto("A3");
				} else if (index == INFORMATIONPAGE) {
					informationPage.setImageBitmap(Utils
							.compressImage(newbitmap));
					upLoadPhoto("B3");
				} else if (index == REGISTERPAGE) {
					registerPage.setImageBitmap(Utils.compressImage(newbitmap));
					upLoadPhoto("C3");
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "上传文件失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 开始上传文件函数
	 * 
	 * @param type
	 *            上传图片的类型
	 */
	private void upLoadPhoto(final String type) {
		showProgressDialog(getString(R.string.photo_submiting));
		try {

			SharedPreferences sharedPreferences = MyApplication.getAppContext()
					.getSharedPreferences("Headers", Context.MODE_PRIVATE); // 私有数据
			// Missing preference values are sent as empty header strings.
			String userId = sharedPreferences.getString("sUserId", "");
			String pwd = sharedPreferences.getString("sPwd", "");
			long time = System.currentTimeMillis();
			String url = "http://service.example/interface/imageInfo/saveImageInfo.do";
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("profile_picture", mPhotoFile);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("userId", userId);
			client.addHeader("password", pwd); // 存的已是登录密码的MD5
			// The header carries the timestamp and an MD5 of that same timestamp, a fixed string
			// and userId, so both parts use one time value.
			client.addHeader(
					"authentication",
					"timestamp="
							+ time
							+ ";"
							+ "secretKey="
							+ MD5Util.getMD5String(time + "SECRET_SALT_PLACEHOLDER" + userId));
			Log.e(TAG, "url===>" + url + "?" + params);
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String tempResponse = "";
					try {
						// If decoding fails, tempResponse stays empty.
						tempResponse = new String(responseBody, "UTF-8")
								.trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.e(TAG, "上传文件成功!response" + tempResponse);

					Gson gson = new Gson();
					CommitResultBean bean = gson.fromJson(tempResponse,
							CommitResultBean.class);
					if ("0".equals(bean.getResultCode())) {
						// Only a result code of "0" counts; any other code shows the server
						// message and leaves the flags unchanged.
						result = result + 1;
						// 这一页上传成功才算上传了
						if ("A3".equals(type)) {
							documentcover = true;
						} else if ("B3".equals(type)) {
							informationpage = true;
						} else {
							registerpage = true;
						}
						Log.e(TAG, "上传文件成功!result--->" + result);
						Log.e(TAG, "上传文件成功!返回信息--->" + bean.getResultMessage());

					} else {
						Toast.makeText(StudentActivity.this,
								bean.getResultMessage(), Toast.LENGTH_SHORT)
								.show();
					}
					dismissProgressDialog();

				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e(TAG, "error------------------>" + error);
					Toast.makeText(StudentActivity.this, "上传文件失败!",
							Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests whose tag is the class's simple name plus "post", that is
		// "StudentActivitypost".
		MyApplication.getHttpQueue().cancelAll(
				StudentActivity.class.getSimpleName() + "post");
	}

}
