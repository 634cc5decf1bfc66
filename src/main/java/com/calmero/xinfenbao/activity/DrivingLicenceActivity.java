/*
 * Lets the user photograph both sides of a driving licence, shows each shot upright in its own
 * image view, and uploads each photo as soon as it is taken; a final button then submits the
 * licence. Tapping an image stores which side is wanted in index and opens a chooser, the camera
 * writes to the one cache file prepared by initPhoto, and onActivityResult decodes, rotates and
 * compresses that file before calling upLoadPhoto with a type chosen from index. Each successful
 * upload sets that side's flag and increments result, and the submit button calls upload only when
 * both flags are set and result is above 1. A successful submit opens PromoteCreditLineActivity
 * and closes this screen.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.calmero.xinfenbao.utils.ConstantUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.calmero.xinfenbao.utils.Utils;
import com.calmero.xinfenbao.view.ChooseImageWindow;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 存放驾驶证图片
 * 
 **/
public class DrivingLicenceActivity extends BaseActivity implements
		View.OnClickListener {
	/** 存放驾驶证内面图片 */
	private static final int IVDRIVINGNEI = 10;
	/** 存放驾驶证外面图片 */
	private static final int IVDRIVING = 20;
	private TextView mTitleText;
	private LinearLayout llBack;
	/* 驾驶证图片 */
	private ImageView driving, drivingNei;
	private Button commit;
	/* 层次布局 一级界面 */
	private LinearLayout parent;
	private ChooseImageWindow mWindow;
	/**
	 * Holds IVDRIVING or IVDRIVINGNEI, set in onClick before the chooser opens and read in
	 * onActivityResult to pick the view and upload type; while it is still 0, neither branch there
	 * runs.
	 */
	int index = 0;// 设置图片的区分
	/**
	 * Both sides are captured into this same first.jpg, so each capture overwrites the last; this
	 * works because each photo is compressed and uploaded straight after it is taken.
	 */
	private File mImageFilePath;
	private Uri mFileUri;
	/**
	 * Compressed copy of the latest capture, written by Utils.saveCompressedBitmap and sent by
	 * upLoadPhoto; replaced on every capture.
	 */
	private File mPhotoFile=null;
	/**
	 * Counts successful photo uploads; after one upload per side it is 2, which passes the
	 * result>1 check in onClick.
	 */
	int result=0;
	/**
	 * Each flag turns true only when the server answers resultCode "0" for that side's upload.
	 */
	boolean ivdrivingnei = false, ivdriving = false;
	private static final String TAG = "DrivingLicenceActivity";
	/* 网络链接 */
	private ServerConnector connector;

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_driving);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		parent = (LinearLayout) findViewById(R.id.layout_parent);
		llBack = (LinearLayout) findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		mTitleText = (TextView) findViewById(R.id.title_tv);
		mTitleText.setText(R.string.driver_identification);
		driving = (ImageView) findViewById(R.id.iv_driving);
		drivingNei = (ImageView) findViewById(R.id.iv_driving_nei);
		commit = (Button) findViewById(R.id.btn_upload);
	}

	@Override
	void initData() {
	}

	@Override
	void setListener() {
		llBack.setOnClickListener(this);
		driving.setOnClickListener(this);
		drivingNei.setOnClickListener(this);
		commit.setOnClickListener(this);
		// Called here so that mFileUri exists before any click can launch the camera.
		initPhoto();
	}

	private void initPhoto() {
		String saveDir = Utils.getCachePath(this);
		File dir = new File(saveDir);
		if (!dir.exists()) {
			dir.mkdirs(); // create folders where write files
		}
		String fileNme = "first.jpg";
		mImageFilePath = new File(saveDir, fileNme);
		mFileUri = Uri.fromFile(mImageFilePath);
	}

	/**
	 * 读取照片的旋转角度
	 * 
	 * @param path
	 *            照片的绝对路径
	 * @return 角度
	 */
	public static int readPictureDegree(String path) {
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
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片动作
		Matrix matrix = new Matrix();
		// With angle 0 the matrix stays the identity and the copy keeps its size; with 90 or 270
		// width and height swap, so 1000x750 becomes 750x1000.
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
		case R.id.iv_driving:
			index = IVDRIVING;
			showWindow();
			break;
		case R.id.iv_driving_nei:
			index = IVDRIVINGNEI;
			showWindow();
			break;
		case R.id.btn_upload:
			// Requires both sides to have been accepted by the server, not just photographed.
			if (ivdriving && ivdrivingnei&&result>1) {
				upload();
			} else {
				Toast.makeText(this, "请上传驾驶证图片", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 出现窗口
	 */
	private void showWindow() {
		mWindow = new ChooseImageWindow(this);
		mWindow.show(parent);
		mWindow.setonChooseImageClickListener(new ChooseImageWindow.onChooseImageClickListener() {

			@Override
			public void onTakePhotos() {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to mImageFilePath, so
				// onActivityResult reads that file instead of the returned intent.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mFileUri);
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
		// A cancelled capture leaves the views, flags and counter unchanged.
		if (resultCode == RESULT_OK) {
			try {
				Utils.galleryAddPic(this, mImageFilePath.toString());
				Log.e(TAG, "路径-------------->" + mImageFilePath.toString());
				// This bitmap only feeds the compressed upload file, so it is recycled as soon as
				// mPhotoFile is written.
				Bitmap bitmap = Utils.getSmallBitmap(mImageFilePath.toString());
				mPhotoFile = Utils.saveCompressedBitmap(this, bitmap);
				if (bitmap!=null&&!bitmap.isRecycled()) {
					bitmap.recycle(); 
					Log.e(TAG,"图片recycle了。。。");
					System.gc();			
				}
				// The angle is read from the original camera file, whose EXIF data the compressed
				// copy may not carry.
				int degree = readPictureDegree(mImageFilePath.getAbsolutePath());
				BitmapFactory.Options opts = new BitmapFactory.Options(); 
				// Decoding at a quarter of each dimension with RGB_565 keeps the preview small,
				// e.g. 4000x3000 becomes 1000x750 at 2 bytes per pixel, about 1.5 MB.
				opts.inSampleSize = 4; 
				opts.inDither = true;
				opts.inPreferredConfig = Bitmap.Config.RGB_565; 				
				opts.inInputShareable = true;
				Bitmap cbitmap = BitmapFactory.decodeFile(mImageFilePath.getAbsolutePath(), opts);
				Bitmap newbitmap = rotaingImageView(degree, cbitmap);
				if (index == IVDRIVING) {
					driving.setImageBitmap(Utils.compressImage(newbitmap));
					// The success handler compares the type with "A6" to set ivdriving; any other
					// type sets ivdrivingnei.
					upLoadPhoto("A6");
				}
				else if (index == IVDRIVINGNEI) {
					drivingNei.setImageBitmap(Utils.compressImage(newbitmap));
					upLoadPhoto("B6");
				}		
			} catch (IOException e) {			
				e.printStackTrace();			
				Toast.makeText(this, "上传文件失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void upLoadPhoto(final String type) {
		showProgressDialog(getString(R.string.photo_submiting));
		try {
			// Credentials saved under the "Headers" preferences; absent values are sent as empty
			// strings.
			SharedPreferences sharedPreferences = MyApplication.getAppContext().getSharedPreferences("Headers", Context.MODE_PRIVATE);
			String userId = sharedPreferences.getString("sUserId", "");
			String pwd = sharedPreferences.getString("sPwd", "");
			long time = System.currentTimeMillis();
			// 请求路径
			String url = ConstantUtils.NET_URL + "imageInfo/saveImageInfo.do";
			// 添加请求参数
			RequestParams params = new RequestParams();
			params.put("type",type);
			params.put("profile_picture",mPhotoFile);
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("userId", userId);
			client.addHeader("password", pwd); // 存的已是登录密码的MD5
			// The header carries the timestamp both in clear and inside the MD5 of timestamp, key
			// text and userId, so both parts use the same time value.
			client.addHeader("authentication", "timestamp=" + time
					+ ";secretKey="
					+ MD5Util.getMD5String(time + "SECRET_KEY_PLACEHOLDER" + userId));
            Log.e(TAG, "url===>"+url+"?"+params);
            client.post(url, params, new AsyncHttpResponseHandler() {	
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String tempResponse = "";
					try {
						// If decoding fails, tempResponse stays empty and is passed to Gson as is.
						tempResponse = new String(responseBody, "UTF-8").trim();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.e(TAG, "上传文件成功!response" + tempResponse); // 打印服务器返回的信息
					Gson gson = new Gson();
					CommitResultBean bean = gson.fromJson(tempResponse,
							CommitResultBean.class);
					if ("0".equals(bean.getResultCode())) { // 判断是否上传成功
						// result also grows when the same side is uploaded again, so the flags are
						// what ensure both sides were sent.
						result++;
						// 这一面上传成功才算上传了
						if ("A6".equals(type)) {
							ivdriving = true;
						} else {
							ivdrivingnei = true;
						}
						Log.e(TAG, "上传文件成功!result--->" + result);
						Log.e(TAG, "上传文件成功!返回信息--->" + bean.getResultMessage());
						dismissProgressDialog();
					} else {
						// A rejected upload leaves that side's flag unchanged and shows the
						// server's message.
						Toast.makeText(DrivingLicenceActivity.this,
								bean.getResultMessage(), Toast.LENGTH_SHORT)
								.show();
						dismissProgressDialog();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.e(TAG, "error------------->" + error);
					Toast.makeText(DrivingLicenceActivity.this, "上传文件失败!",
							Toast.LENGTH_SHORT).show();
					dismissProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void upload() {
		showProgressDialog(getString(R.string.submiting));
		// A new connector is made for each submit; the progress dialog shown above is dismissed in
		// every callback path.
		connector = new ServerConnector();
		connector.submitDrivingLicense(new VolleyListenner() { // 添加网络访问信息

					@Override
					public void onErrorResponse(VolleyError error) { // 访问失败
						Toast.makeText(DrivingLicenceActivity.this,
								R.string.submit_failure, Toast.LENGTH_SHORT)
								.show();
						dismissProgressDialog();
					}

					@Override
					public void onResponse(JSONObject response) { // 执行成功后的操作
						Log.e(TAG, "提交驾驶证信息====>" + response);
						Gson gson = new Gson();
						CommitResultBean bean = gson.fromJson(
								response.toString(), CommitResultBean.class);
						// On success the next screen is started and this activity finishes, so the
						// user cannot return to it with Back.
						if ("0".equals(bean.getResultCode())) { // 判断是否上传成功
							Intent intent = new Intent();
							intent.setClass(DrivingLicenceActivity.this,
									PromoteCreditLineActivity.class);
							startActivity(intent);
							dismissProgressDialog();
							finish();
						} else {
							// Code "9988" shows the notice dialog instead of the server message
							// and returns before the toast.
							if (bean.getResultCode().equals("9988")) {
								Log.e(TAG, "返回Message：" + bean.getResultMessage());
								AlertDialogUtils alertDialogUtils = new AlertDialogUtils(
										DrivingLicenceActivity.this);
								alertDialogUtils.showNoticeDialog();
								dismissProgressDialog();
								return;
							}
							dismissProgressDialog();
							Toast.makeText(DrivingLicenceActivity.this,
									bean.getResultMessage(), Toast.LENGTH_SHORT)
									.show();
						}
						// Reached after every branch except the "9988" early return, so the dialog
						// is dismissed again here.
						dismissProgressDialog();
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels requests in the shared Volley queue tagged with the class name plus "post", so a
		// pending submit does not call back after the screen stops; the photo uploads go through
		// AsyncHttpClient, not this queue.
		MyApplication.getHttpQueue().cancelAll(
				DrivingLicenceActivity.class.getSimpleName() + "post");
	}
}
