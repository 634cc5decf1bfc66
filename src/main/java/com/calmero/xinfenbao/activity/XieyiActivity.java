/*
 * Shows the text of the bundled asset xieyi.txt under a back bar titled with R.string.treaty_pact,
 * following the same steps as TreatyActivity. initView binds the views and makes the back bar
 * finish the screen. initData reads the asset into tv, and onStop cancels Volley requests tagged
 * "abcPost".
 */
package com.calmero.xinfenbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class XieyiActivity extends BaseActivity {
	protected static final String TAG = "XieyiActivity";
	private LinearLayout llBack;
	private TextView mTitle;
	private String str;
	private TextView tv;

	@Override
	void setContentLayout(){
				
		setContentView(R.layout.activity_xieyi);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//将该Activity添加到将要关闭的页面的集合中
		SysApplication.getInstance().addActivity(this);

		super.onCreate(savedInstanceState);
	}

	@Override
	void initView(){
		llBack=(LinearLayout)findViewById(R.id.linearlayout_back);
		llBack.setVisibility(View.VISIBLE);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTitle=(TextView) findViewById(R.id.title_tv);
		mTitle.setText(R.string.treaty_pact);
		tv=(TextView) findViewById(R.id.tv);
	}
	@Override
	void initData(){
		try {
			InputStream inputStream=getResources().getAssets().open("xieyi.txt");
			InputStreamReader reader=new InputStreamReader(inputStream);
			BufferedReader rb= new BufferedReader(reader);
			String line;
			str="";
			// The loop ends when readLine returns null at the end of the file; an empty asset
			// leaves str as "" and the TextView blank.
			while((line=rb.readLine())!=null){
				line+='\n';
				str+=line;
			}
			// Re-encodes the text with the platform default charset and decodes it as UTF-8; on
			// Android, where the default charset is UTF-8, this round trip leaves the text
			// unchanged.
			str=new String(str.getBytes(), "UTF-8");
			tv.setText(str);
			inputStream.close();
			reader.close();
			rb.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	void setListener(){

	}
	@Override
	protected void onStop() {
		super.onStop();
		MyApplication.getHttpQueue().cancelAll("abcPost");
	}
}
