/*
 * A full-screen popup that offers three rows from window_choose_img: take a photo, pick from the
 * album, or cancel. The constructor inflates the layout and sets up the PopupWindow. Clicks reach
 * the caller only after setonChooseImageClickListener attaches one shared handler to all three
 * rows. Each handled click runs its matching callback first and then dismisses the popup, so
 * callers need not close it themselves.
 */
package com.calmero.xinfenbao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.calmero.xinfenbao.R;

public class ChooseImageWindow{
	private PopupWindow window;
	private RelativeLayout takePhotos;//拍照
	private RelativeLayout album;//从相册中选择
	private RelativeLayout cancle;//取消
	private View view;
	
	/**
	 * There is one callback per row, and a single click fires only one of them, before the popup
	 * closes.
	 */
	public interface onChooseImageClickListener{
		public void onTakePhotos();
		public void onChooseFromAlbum();
		public void onCancle();
	}
	
	@SuppressLint("InflateParams")
	public ChooseImageWindow(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.window_choose_img, null);
		if(view != null){
			// MATCH_PARENT on both axes makes the popup cover the whole screen, and the
			// transparent background set below keeps the underlying screen visible.
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		
		takePhotos = (RelativeLayout) view.findViewById(R.id.take_photos);
		album = (RelativeLayout) view.findViewById(R.id.choose_from_album);
		cancle = (RelativeLayout) view.findViewById(R.id.cancle);

		window.setOutsideTouchable(false);
		// Focusable lets the popup receive key input ahead of the activity beneath it.
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		window.setBackgroundDrawable(dw);
		
	}
	
	public void setonChooseImageClickListener(final onChooseImageClickListener listener){
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a null listener the click still falls through to the dismiss below, so any
				// row closes the popup.
				switch (v.getId()) {
				case R.id.take_photos:
					if(listener != null){
						listener.onTakePhotos();
					}
					break;
				case R.id.choose_from_album:
					if(listener != null){
						listener.onChooseFromAlbum();
					}
					break;
				case R.id.cancle:
					if(listener != null){
						listener.onCancle();
					}
					break;

				default:
					break;
				}
				if(window != null && window.isShowing()){
					window.dismiss();
				}

				
			}
		};
		takePhotos.setOnClickListener(clickListener);
		album.setOnClickListener(clickListener);
		cancle.setOnClickListener(clickListener);
	}
	
	public void show(View parent){
		int [] location = new int[2];
		parent.getLocationOnScreen(location); 
		// BOTTOM|FILL with zero offsets places the full-screen popup in the parent's window, and
		// the parent is used only to reach that window.
		window.showAtLocation(parent, Gravity.BOTTOM|Gravity.FILL, 0, 0);
	}
	
	public boolean isShowing(){
		return window.isShowing();
	}
	
	public void dismiss(){
		if(window.isShowing()){
			window.dismiss();
		}
	}
}
