/*
 * Base for the app's screens. onCreate removes the title bar and then runs the four subclass hooks
 * in a fixed order. The class also owns one progress dialog, created on first use, that subclasses
 * show and dismiss around network calls.
 */
package com.calmero.xinfenbao.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

/**
 * 所有界面的基类：去掉标题栏，按顺序调用 setContentLayout、initView、initData、setListener，
 * 并管理进度对话框
 */
public abstract class BaseActivity extends Activity {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect before any content is set, so it has to run ahead
		// of super.onCreate and setContentLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentLayout();
		initView();
		initData();
		setListener();
	}

	/** 设置布局（子类也在这里读取Intent数据） */
	abstract void setContentLayout();

	/** 查找控件 */
	abstract void initView();

	/** 初始化数据 */
	abstract void initData();

	/** 设置监听 */
	abstract void setListener();

	/**
	 * 显示进度对话框，第一次显示时才创建；已显示时只换文字
	 */
	public void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * 关闭进度对话框，没有显示时什么也不做
	 */
	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
