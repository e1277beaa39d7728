/*
 * Base activity that the app's screens extend. Its onCreate registers the activity with NetManager
 * and Notice, makes the window full screen with no title bar, and stores the landscape screen size
 * in PublicStoreData. It also builds the helper that cancels pushes on pause. Messages sent to the
 * handler from getMyHandler are passed to receiveData, which each subclass implements. Subclasses
 * must call super.onCreate before setContentView, because the title feature is requested here.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.wellebex.stockwinner.allview.Notice;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.sendandreceive.NetManager;

public abstract class AbsActivity extends Activity implements ReceiveDataListener{

	protected AbsoluteLayout absLayout;
	/** 全屏 */
	protected int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
	/** 包裹内容 */
	protected int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Created in onCreate. It is null until then, so onPause must not run before onCreate.
	 */
	AbsActivityUtil mUtil;
	private DataHelper dataHelper;
	public void setDataHelper(DataHelper dataHelper){
		this.dataHelper = dataHelper;
	}
	
	public DataHelper getDataHelper(){
		return dataHelper;
	}

	public AbsoluteLayout getAbsoluteLayout(){
		return this.absLayout;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any view is built, so network code started by subclasses already has
		// this activity as its context.
		NetManager.setContext(this);
        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature only works before content is set, which is why subclasses set their
        // content after calling super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getScreenSize();
        
        // Must come after mHandler exists. Field initializers run before onCreate, so getMyHandler
        // already returns the handler here.
        mUtil = new AbsActivityUtil(this);
        this.absLayout = new AbsoluteLayout(this);
        Notice.getInstance().setNoticeAcitvity(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Handler subclass with a public byte tag that starts at -1.
	 */
	public class MyHandler extends Handler {
		public byte sendId = -1;
	}
	/**
	 * Built during construction on the thread that creates the activity. Every message it receives
	 * goes to the subclass's receiveData.
	 */
	MyHandler mHandler = new MyHandler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			receiveData(msg);
		};
	};
	
	public MyHandler getMyHandler(){
		return mHandler;
	}

	/**
	 * Gets the display size in landscape form, with the longer side as width.
	 */
	private void getScreenSize(){
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Swaps the sides when the display reports portrait: 1080x1920 gives width 1920 and height
		// 1080.
		if(screenWidth < screenHeight){
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
		
		PublicStoreData.screenWidth = (screenWidth);//分辨率（宽）
		// A screenRect taller than 100 is treated as measured. Its shorter side then overrides the
		// display height. It is null when the splash screen ends before measuring it (500 ms).
		if(PublicStoreData.screenRect != null && PublicStoreData.screenRect.height()>100){
			PublicStoreData.screenHeight = Math.min(PublicStoreData.screenRect.height(), PublicStoreData.screenRect.width());
		}else{
			PublicStoreData.screenHeight = screenHeight;
		}

		Log.e("初始化屏幕尺寸", "宽度:"+PublicStoreData.screenWidth+"  高度"+PublicStoreData.screenHeight);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause of every subclass that calls super.onPause, stopping pushes bound to
		// this activity's handler.
		mUtil.cancelAllAutoPush();
	}
	
	public void showToast(String str){
      
    	// Uses the application context, so the toast does not hold a reference to this activity.
    	Toast toast=Toast.makeText(getApplicationContext(),str, Toast.LENGTH_SHORT);
    	toast.show();
	}
}
