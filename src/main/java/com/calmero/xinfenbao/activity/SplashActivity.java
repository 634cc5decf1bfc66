/*
 * Runs at launch: it asks the server for a version status, sets up push notifications and
 * location, and then either moves on to the app or prompts for an update. Result code "0", an
 * error or an unknown code leads to isLogin, which waits one second and then opens MainActivity or
 * LoginActivity based on the saved "isLogin" flag. "9988" shows a mandatory update prompt with no
 * cancel button, and "9989" shows an optional one whose cancel also leads to isLogin. Confirming
 * starts a background thread that streams the APK into the app's files folder and posts progress,
 * completion or failure to mHandler on the main thread. installApk hands the file to the installer
 * only after checking that its package name and signatures match this app.
 */
package com.calmero.xinfenbao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;
import com.calmero.xinfenbao.app.UpdateManager;
import com.calmero.xinfenbao.bean.VersionBean;
import com.calmero.xinfenbao.network.ServerConnector;
import com.calmero.xinfenbao.network.VolleyListenner;
import com.calmero.xinfenbao.utils.LocationUtils;
import com.calmero.xinfenbao.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private static final String TAG = "SplashActivity";
	
	private boolean isLogin;// 判断用户是否登录
	public static final String IS_LOGIN_KEY = "is_login_key";

	/**
	 * Used only for the one-second delay before leaving the splash screen.
	 */
	private Handler handler = new Handler();
	private ServerConnector mConnector;
	private String userID;
	//升级
	private UpdateManager mUpdateManager;
	private Dialog downloadDialog;   
	/**
	 * The APK is saved in the app's own files folder, where no other app can replace it between
	 * the signature check and the install; each download overwrites the same APK file, which is
	 * made readable for the installer.
	 */
	private static final String saveFileName = "xinfenbao.apk";//应用私有目录下的文件名
	private ProgressBar mProgress;//进度条
	private Dialog noticeDialog;//提示对话框
	/**
	 * A new thread is created for each download; it writes progress and reports to mHandler.
	 */
	private Thread downLoadThread;//下载线程
	private PackageInfo packInfo;
	/**
	 * Written by the download thread and read by mHandler when a DOWN_UPDATE message arrives.
	 */
	private int progress;//下载进度
	// 下载中断标记
	private boolean interceptFlag = false;
	/**
	 * Message codes the download thread sends to mHandler, which switches on msg.what.
	 */
	private final static int DOWN_UPDATE = 1;//更新进度
	private final static int DOWN_OVER = 2;//下载完毕
	private final static int DOWN_ERROR = 3;//下载失败
	//下载路径
	private String apkUrl = "http://app.example/android.apk";
	
	// 线程获取apk文件流
	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();// 获取下载文件的长度
				InputStream is = conn.getInputStream();

				File file = getFilesDir();
				if (!file.exists()) {
					file.mkdir();
				}
				// A fixed name, so each download replaces the previous file.
				File apkFile = new File(file, saveFileName);
				// 创建输出流
				FileOutputStream fos = new FileOutputStream(apkFile);
				apkFile.setReadable(true, false);// 安装程序要读取它
				// 当前下载的数据的长度
				int count = 0;
				// 缓存空间
				byte[] buf = new byte[1024];
				// 一边读取，一边下载
				do {
					// read returns -1 at the end of the stream, which ends the loop below after
					// one last progress update.
					int numread = is.read(buf);
					// 当前数据的长度和count相加
					if (numread > 0) count += numread;
					// 下载百分比
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					if (numread <= 0) {
						// 下载完了
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// 把读到的数据写入文件
					fos.write(buf, 0, numread);
					// interceptFlag为是否中断标记
				} while (!interceptFlag);
				fos.close();// 关闭输出流
				is.close();// 关闭输入流
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only I/O failures are reported to the UI, which then offers a retry.
				mHandler.sendEmptyMessage(DOWN_ERROR);
			}
		}
	};

	// 线程执行更新进度，和下载完成的调用的事情
	private Handler mHandler = new Handler() {

		// The Handler was created during the activity's construction with no looper argument, so
		// this runs on the main thread and may touch views.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// mProgress is assigned in showDownloadDialog before the download thread starts,
				// so it is set by the time any update arrives.
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				installApk();
				break;
			case DOWN_ERROR:
				// 关掉下载框，再次提示更新：可以重试，非强制更新时也可以取消后继续启动
				downloadDialog.dismiss();
				Toast.makeText(SplashActivity.this, "下载失败，请检查网络", Toast.LENGTH_SHORT).show();
				// noticeDialog was stored by showNoticeDialog, which always comes before a
				// download, so the same update prompt reappears for a retry or, if optional, a
				// skip.
				noticeDialog.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_splash);
		// The version request is sent as soon as the layout is set, in parallel with the push and
		// location setup below.
		getVersion();//获取版本号
		//极光推送
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		//地址信息
		LocationUtils.getCNBylocation(this);
		//切换下拉状态布局
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		// 指定定制的 Notification Layout
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		// Registers this custom layout under builder id 2.
		JPushInterface.setPushNotificationBuilder(2, builder);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * 通知极光推送页面的恢复与暂停
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);// 极光推送
	}

	@Override
	void initView() {
		
	}

	@Override
	void initData() {
		
	}

	@Override
	void setListener() {
		
	}
	
	
	
	
	/**
	 * 获取版本号
	 */
	private void getVersion() {
		// Both callbacks dismiss this dialog, whichever path they take.
		showProgressDialog(getString(R.string.data_loading));//显示进度对话框
		mConnector = new ServerConnector();
		mConnector.getVersion(new VolleyListenner() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, "获取版本号失败" + error);
				isLogin();
				dismissProgressDialog();
			}

			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, "查询版本号返回的信息是" + response);
				/**
				 * 用GSON解析json
				 */
				Gson gson = new Gson();
				VersionBean versionBean = gson.fromJson(response.toString(),VersionBean.class);			
				Log.e(TAG, "服务端的版本号是" +versionBean.getVersion());
				// "0" means no update is needed; "9988" forces an update, "9989" offers one, and
				// any other code is logged and ignored.
				if (versionBean.getResultCode().equals("0")) {//返回成功
					isLogin();
				}else{
					if (versionBean.getResultCode().equals("9988")) {
						showNoticeDialog(true);
					}else	if (versionBean.getResultCode().equals("9989")) {
						showNoticeDialog(false);
					}else{
						Log.e(TAG, "获取版本号失败....");
						isLogin();	
					}
				}
				dismissProgressDialog();
			}
		});
	}
	/**
	 * 判断是否登录
	 */
	private void isLogin() {
		// The default of false sends users with no saved flag to the login screen.
		isLogin = SharedPreferencesUtil.getBoolean(this, "isLogin", false);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isLogin) {// 已登录
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);
				} else {// 未登录
					Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				// Finishing after starting the next screen keeps the splash out of the back stack.
				finish();
			}
		}, 1000);
	}
	/**
	 * 提示更新，是否强制
	 */
	private void showNoticeDialog(boolean isForceUpdate){   
		final AlertDialog mAlertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
		View textEntryView = View.inflate(this,R.layout.dialog_download, null);
		mAlertDialog.setView(textEntryView);
		// Only touches outside the dialog are blocked; the buttons decide what happens next.
		mAlertDialog.setCanceledOnTouchOutside(false);

		Button confirm = (Button)textEntryView.findViewById(R.id.btn_confirm);
		Button cancle = (Button)textEntryView.findViewById(R.id.btn_cancle);

		View line = textEntryView.findViewById(R.id.line);

		//是否强制更新
		if (isForceUpdate) {
			// For a forced update, confirm is the only way forward.
			cancle.setVisibility(View.GONE);
		} else {
			cancle.setVisibility(View.VISIBLE);
			line.setVisibility(View.VISIBLE);
		}
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download starts before this prompt is dismissed; the prompt stays referenced
				// in noticeDialog for a later retry.
				showDownloadDialog();
				mAlertDialog.dismiss();
			}
		});
		//不更新
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Declining an optional update continues the normal launch path.
				isLogin();
				mAlertDialog.dismiss();
			}
		});
		noticeDialog = mAlertDialog;
		noticeDialog.show();
	}   
	/**
	 * 显示进度条
	 */   
	private void showDownloadDialog(){   
		AlertDialog mAlertDialog = new AlertDialog.Builder(this,AlertDialog.THEME_HOLO_LIGHT).create();
		View textEntryView = View.inflate(this,R.layout.dialog_loading, null);
		mAlertDialog.setView(textEntryView);
		mAlertDialog.setCanceledOnTouchOutside(false);
		Button cancle = (Button)textEntryView.findViewById(R.id.btn_cancle);
		mProgress = (ProgressBar)textEntryView.findViewById(R.id.progress);   
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling the download ends the whole process, and the download thread with it.
				finish();
				// 结束整个进程
				System.exit(0);
			}
		});
		downloadDialog = mAlertDialog;
		downloadDialog.show();
		// 下载文件
		downloadApk();   
	}   

	private void downloadApk() {
		// 启动新线程下载软件
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}   
	/**
	 * 安装APK文件
	 */   
	private void installApk(){   
		File apkfile = new File(getFilesDir(), saveFileName);   
		if (!apkfile.exists()) {   
			return;   
		}   
		// An APK whose package name or signatures differ from this app is deleted and never
		// offered to the installer.
		if (!isSignedLikeThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);   
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),    
				"application/vnd.android.package-archive");   
		startActivity(i);   
	}

	/**
	 * 校验APK的包名和签名与当前应用一致
	 */
	private boolean isSignedLikeThisApp(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			// getPackageArchiveInfo returns null when the file cannot be parsed as a package,
			// which the check below treats as a mismatch.
			PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the count and each signature's bytes must match.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	
	
	
	
	/**
	 * 重写onKeyDown
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 重写此方法，实现监听
		boolean retValue;
		switch (keyCode) {
		// Back ends the whole process rather than returning to a previous screen.
		case KeyEvent.KEYCODE_BACK:

			finish();
			System.exit(0);// 结束整个进程

			retValue = true;
			break;

		default:
			retValue = super.onKeyDown(keyCode, event);
			break;
		}

		return retValue;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests tagged "SplashActivitypost" when the screen stops.
		MyApplication.getHttpQueue().cancelAll("SplashActivitypost");
	}
}
