/*
 * Shows a toast for a caller-chosen number of milliseconds by showing it again on the main looper
 * every 2000 ms until a counter passes the requested time. The static helpers each build a new
 * instance, set the text, and optionally set gravity and a custom inflated view. They then call
 * show(duration), which stores the duration and posts the repeating runnable. The runnable,
 * cancel() and the constructor share currDuration, which starts at DEFAULT and grows by DEFAULT on
 * each pass.
 */
package com.vallator.mes.middleware.util;

import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.R;

/**
 * show(context,"content",Gravity.CENTER,0)
 */
public class MyToast {
	
	private Context mContext = null;
	private Toast mToast = null;
	private Handler mHandler = null;
	private int duration = 0;
	private int currDuration = 0;
	private final int DEFAULT = 2000;

	// Re-shows the toast every DEFAULT ms until the requested duration has passed
	private Runnable mToastThread = new Runnable() {		
		@Override
		public void run() {
			mToast.show();
			// The next pass is scheduled before the checks, so each exit branch must remove it
			// again; without that removal the toast would repeat forever.
			mHandler.postDelayed(mToastThread, DEFAULT);
			if(duration != 0){			//duration != Toast.LENGTH_SHORT
				// For duration 5000, the first pass raises currDuration from 2000 to 4000 and the
				// second pass (at 2000 ms) raises it to 6000. The third pass (at 4000 ms) shows
				// the toast and then cancels it. For duration 2000, the second pass cancels.
				if(currDuration <= duration){
					currDuration += DEFAULT;
				}else {
					cancel();
				}
			}else {
				// A duration of 0 (Toast.LENGTH_SHORT) shows the toast once.
				mHandler.removeCallbacks(mToastThread);
			}			
		}
	};
	
	public static void show(Context context, String msg, int duration){
		MyToast t = new MyToast(context);
		t.setText(msg);
		t.show(duration);
	}
	
	public static void show(Context context, String msg){
		MyToast t = new MyToast(context);
		t.setText(msg);
		// 2000 ms gives two passes: the toast is shown at 0 ms and cancelled right after it is
		// shown again at 2000 ms.
		t.show(2000);
	}
	
	public static void show(Context context, int resId){
		MyToast t = new MyToast(context);
		t.setText(context.getString(resId));
		t.show(2000);
	}

	public static void show(Context context, String msg, int gravity, int duration){
		MyToast t = new MyToast(context);
		t.setText(msg);
		t.setGravity(gravity, 0, 20);//20 px
		t.show(duration);
	}

	public static void showCenter(Context context, String msg, int duration){

		// Here the visible message comes from tv_content, because setView below swaps this layout
		// in as the toast's view.
		View view = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.dia_toast_persons, null);
		TextView content = view.findViewById(R.id.tv_content);
		content.setText(msg);

		MyToast t = new MyToast(context);
		t.setText(msg);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setView(view);
		t.show(duration);
	}

	public static void showCenter_back(Context context, String msg, int duration){
		MyToast t = new MyToast(context);
		t.setText(msg);
		t.setGravity(Gravity.CENTER, 0, 20);//20 px
		t.show(duration);
	}

	public static void showCenterView(Context context, String msg, int duration){

		View view = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.dia_toast_persons, null);
		TextView content = view.findViewById(R.id.tv_content);
		content.setText(msg);

		MyToast t = new MyToast(context);
		t.setText(msg);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setView(view);//加上布局
		t.show(duration);
	}

	public static void showCenterView2(Context context, String msg, Display d, int duration){

		View view = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.dia_toast_persons, null);
		LinearLayout ll_toast = view.findViewById(R.id.ll_toast);
		// Sizes the toast layout to the full display width and height, so the toast covers the
		// screen.
		ll_toast.setLayoutParams(new LinearLayout.LayoutParams(d.getWidth(), d.getHeight()));
		ll_toast.setBackgroundColor(context.getResources().getColor(R.color.toast_bc1));
		TextView content = view.findViewById(R.id.tv_content);
		content.setText(msg);

		MyToast t = new MyToast(context);
		t.setText(msg);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setView(view);
		t.show(duration);
	}

	
	/**
	 * A null context leaves mHandler and mToast null; setText and show then do nothing.
	 */
	public MyToast (Context context){
        mContext = context;
        currDuration = DEFAULT;
        if(mContext != null){
    		mHandler = new Handler(mContext.getMainLooper());
        	// Made with LENGTH_LONG, but the time on screen comes from the repeated posting, not
        	// from this length.
        	mToast = Toast.makeText(context, "", Toast.LENGTH_LONG);       
        }
	}
	
	public void setText(String msg) {
		if (mToast != null) {
			mToast.setText(msg);
		}
	}
	
	public void show(int duration) {
		this.duration = duration;
		if (mToast != null) {
			mHandler.post(mToastThread);
		}
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
    	mToast.setGravity(gravity, xOffset, yOffset);
    }

	public void setDuration(int duration) {
		mToast.setDuration(duration);
	}
    
	public void setView(View view) {
		mToast.setView(view);
	}

	public void cancel(){
		mHandler.removeCallbacks(mToastThread);
		mToast.cancel();
		// Resetting the counter lets the same instance be shown again with a fresh count.
		currDuration = DEFAULT;
	}
}
