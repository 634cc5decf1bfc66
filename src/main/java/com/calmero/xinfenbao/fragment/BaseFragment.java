package com.calmero.xinfenbao.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

/**
 * 各Tab页Fragment的基类：进度对话框和Fragment名称
 */
public abstract class BaseFragment extends Fragment {

	private ProgressDialog mProgressDialog;

	/**
	 * 显示进度对话框，第一次显示时才创建；已显示时只换文字
	 */
	public void showProgressDialog(String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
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

	/** Fragment名称（各子类返回自己的TAG） */
	public abstract String getFragmentName();
}
