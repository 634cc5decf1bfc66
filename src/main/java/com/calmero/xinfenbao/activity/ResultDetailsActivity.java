/*
 * Shows a confirmation screen with two timestamps: the current date and time, and the date and
 * time one hour later. initData reads one Calendar, formats the date with SimpleDateFormat, and
 * has ConverTtime write zero-padded hour, minute and second strings into fields before both labels
 * are built. Both the complete text and the button open PromoteCreditLineActivity, call
 * SysApplication's exit and finish this screen.
 */
package com.calmero.xinfenbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calmero.xinfenbao.R;
import com.calmero.xinfenbao.app.MyApplication;
import com.calmero.xinfenbao.app.SysApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ResultDetailsActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "ResultDetailsActivity";
	private TextView mCompleteText;
	private TextView textViewTime1,textViewTime2;
	private Intent intent;
	private Button button;
	private Date currentdate;
	private String date;
	/**
	 * hour is set in initData and must be assigned before ConverTtime runs, since ConverTtime pads
	 * this field rather than reading it from the Calendar.
	 */
	private int hour,minute,second;
	private int  hour1;
	/**
	 * Two-digit strings produced by ConverTtime and joined into the labels in initData.
	 */
	private String hh,mm,ss,hh1;
	@Override
	void setContentLayout() {
		setContentView(R.layout.activity_result_details);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SysApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	void initView() {
		mCompleteText = (TextView)findViewById(R.id.tv_complete);
		textViewTime1 = (TextView)findViewById(R.id.result_time1);
		textViewTime2 = (TextView)findViewById(R.id.result_time2);
		button = (Button)findViewById(R.id.button);
	}

	@Override
	void initData() {

		// 定义一个返回日期字符串的格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// 实例化一个日期表示:当前时间(对表示java.util.Date的对象实例化)
		currentdate = new Date(System.currentTimeMillis());
		// 将date变为字符串并进行格式化
		date = formatter.format(currentdate);
		Calendar c = Calendar.getInstance();//获得一个日历的实例
		hour=c.get(Calendar.HOUR_OF_DAY);//获得小时
		// Runs before the calendar is advanced; minutes and seconds are unchanged by adding an
		// hour, so the second label reuses mm and ss.
		ConverTtime(c);
		c.add(Calendar.HOUR_OF_DAY, 1);// 一小时后，可能已是第二天
		// 将变量赋值到控件
		textViewTime1.setText(date + "  " + hh + ":" + mm + ":" + ss);
		// At 23:30:15 the first label shows today's date with 23:30:15 and the second shows
		// tomorrow's date, taken from the advanced calendar, with 00:30:15.
		textViewTime2.setText(formatter.format(c.getTime()) + "  " + hh1 + ":" + mm + ":" + ss);
	}
	/**
	 * 将时分秒转时为Stirng
	 * @param c
	 */
	private void ConverTtime(Calendar c) {
		// Single-digit hours get a leading zero, for example 7 becomes "07"; the minute and second
		// blocks below pad the same way, so 5 becomes "05".
		if (hour < 10)//将整点转换成时间的时间格式
			hh = "0" + hour;
		else
			hh = hour + "";
		// The second label uses hour + 1 and the same minutes and seconds, for example 09:30:15
		// then 10:30:15, and 23:30:15 then 00:30:15.
		hour1 = (hour + 1) % 24;//加一得到下一个时间段
		if (hour1 < 10) //将下一个时间段的时间转换为时间格式
			hh1 = "0" + hour1;
		else
			hh1 = hour1 + "";
		minute=c.get(Calendar.MINUTE);//获得分钟
		if (minute < 10) { //将分钟转换为时间的格式
			mm="0" + minute;
		} else {
			mm=minute + "";
		}
		second=c.get(Calendar.SECOND);//获得秒
		if (second < 10) { //将秒转换为时间格式
			ss="0" + second;
		} else {
			ss=second + "";
		}
	}

	@Override
	void setListener() {
		mCompleteText.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons run the same three steps in the same order: open PromoteCreditLineActivity,
		// call SysApplication's exit, then finish.
		switch (v.getId()) {
		case R.id.tv_complete://完成按钮
			intent = new Intent(this, PromoteCreditLineActivity.class);
			startActivity(intent);
			SysApplication.getInstance().exit();
			finish();
			break;
		case R.id.button://我知道啦按钮
			intent = new Intent(this, PromoteCreditLineActivity.class);
			startActivity(intent);
			SysApplication.getInstance().exit();
			finish();			
			break;

		default:
			break;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued Volley requests tagged "ResultDetailsActivitypost" when the screen stops.
		MyApplication.getHttpQueue().cancelAll("ResultDetailsActivitypost");
	}

}
