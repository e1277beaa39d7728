/*
 * Shows a centered floating panel where the user types a friend's phone number and sends a
 * recommendation request. Pressing the recommend button builds a map from the session's user
 * fields, the device identifiers and the stored own number. It then shows a progress dialog and
 * calls BusinessAPI.recommendFriend with the widget's handler. The reply arrives in receiveData,
 * which closes the progress dialog and sends error messages to the generic error handler and data
 * messages, by action code, to the success or failure dialog. The hasShow flag is shared by these
 * paths so that one request shows at most one failure dialog; goFriendRecommend clears it before
 * each send.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;

public class TuiJianHaoYouWidget extends AbsWidget implements ReceiveDataListener 
{
	private EditText friendTelephoneET;//电话
	private View view;//推荐好友视图
	private Button friendAddressbookBtn;
	private Button friendRecommendBtn;
	private Button cancelBtn;
	/**
	 * Set when a failure dialog has been shown for the current request and cleared in
	 * goFriendRecommend, so a second error message for the same request does not open another
	 * dialog.
	 */
	private boolean hasShow = false;//是否已经显示
	/**
	 * Created anew for each request in goFriendRecommend and dismissed in receiveData; it stays
	 * null until the first request is sent.
	 */
	private ProgressDialog pdialog = null;
	public TuiJianHaoYouWidget(AbsActivity mActivity) 
	{
		super(mActivity);
		// The position is computed once, in the constructor, from the screen size, so the panel is
		// placed centered when the widget is created.
		initPositon(getTabWidgetPosition());
	}

	@Override
	public void onCreate() 
	{
		
	}

	@Override
	public View getView()
	{
		// Each call inflates a fresh layout and rebinds the fields, so the text field and buttons
		// used later belong to the most recently returned view.
		init();
		return view;
	}

	@Override
	public void onResume() 
	{
		
	}

	@Override
	public void onPause() 
	{
		
	}

	private void init() 
	{
		view = mActivity.getLayoutInflater().inflate(R.layout.widget_tuijian_haoyou, null);
		
		// 阻止事件向下传递
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for every event, including the initial down, consumes the whole
				// gesture, so views beneath the floating panel never receive it.
				return true;
			}
		});
		findView();
	}
	private void findView()
	{
		friendTelephoneET = (EditText)view.findViewById(R.id.friendtelephoneET);
		friendAddressbookBtn = (Button)view.findViewById(R.id.friendaddressbookBtn);
		friendRecommendBtn = (Button)view.findViewById(R.id.friendRecommendBtn);
		friendTelephoneET.setHint("请输入您要推荐好友的电话号码");
		friendAddressbookBtn.setOnClickListener(mFriendFuncBtnOnClick);
		friendRecommendBtn.setOnClickListener(mFriendFuncBtnOnClick);
		
		// Cancel shares the same listener as the other two buttons; mFriendFuncBtnOnClickDo tells
		// them apart by view id.
		cancelBtn = (Button)view.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(mFriendFuncBtnOnClick);
		
	
	}
	
	public Position getTabWidgetPosition() 
	{
		//设置浮动框的显示大小位置
		int x = (SCREEN_WIDTH - getTabWidgetWidth()) / 2;
		int y = (SCREEN_HEIGHT - getTabWidgetHeight()) / 2;
		return new Position(x, y, getTabWidgetWidth(),getTabWidgetHeight());
	}

	//设置浮动框的显示大小宽度
	protected int getTabWidgetWidth() 
	{
		return SCREEN_WIDTH < 801 ? 360 : 450;
	}
	//设置浮动框的显示大小高度
	protected int getTabWidgetHeight() 
	{
		// Screens shorter than 500 use their full height; taller ones use five sixths with integer
		// arithmetic, e.g. 720 gives 600.
		return SCREEN_HEIGHT < 500 ?  SCREEN_HEIGHT : SCREEN_HEIGHT*5/6;
	}
	
	/* 
	 * 好友功能按钮点击事件响应
	 */
	private View.OnClickListener mFriendFuncBtnOnClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			mFriendFuncBtnOnClickDo(v);
		}
	};
	/* 
	 * 好友功能按钮点击事件响应的具体实现
	 */
	protected void mFriendFuncBtnOnClickDo(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_cancel:
				// The widget is found by this class's simple name and removed, so cancel closes
				// the instance registered under that name.
				AbsWidget widget = getWidgetByName(TuiJianHaoYouWidget.class.getSimpleName());		
				if(widget !=null&&widget instanceof TuiJianHaoYouWidget)
				{
					widget.removeMySelf();
				}
				break;
			case R.id.friendaddressbookBtn:
				goFriendAddressbook();
				break;
			case R.id.friendRecommendBtn:
				goFriendRecommend();
				break;
			default:
				break;
		}
	}
	
	//去好友通讯录对话框页面推荐	
	private void goFriendAddressbook()
	{
		
	
	}
	/**
     * 弹出单选列表对话框
     * @param activity
     * @param title
     * @param adapter
     * @param c
     * @return
     */
    public AlertDialog.Builder showMarginDetailsDialog(final Activity activity,String title,final ListAdapter adapter,final Cursor c)
    {
        // The preselected index is the cursor's row count, which is one past the last row index;
        // it is unboxed to int when passed to setSingleChoiceItems.
        Integer checkedItem = new Integer(c.getCount());
        DialogInterface.OnClickListener  entrustTradeNegaDialogOnClickListener = new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                dialog.dismiss();
            }
        };
        
        DialogInterface.OnClickListener singleOnClickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) 
            {

                // Choosing a row closes the dialog at once.
                dialog.dismiss();
                if(c.moveToPosition(which))
                {
                    
                }
              
            }
        };
        final AlertDialog.Builder   clientSelectWayDialog = new AlertDialog.Builder(activity);    
        clientSelectWayDialog.setTitle(title);
        clientSelectWayDialog.setPositiveButton("关闭", entrustTradeNegaDialogOnClickListener);
        clientSelectWayDialog.setIcon(android.R.drawable.ic_dialog_dialer);
        clientSelectWayDialog.setSingleChoiceItems(adapter, checkedItem, singleOnClickListener);
        // The builder both shows a dialog here and is returned; each further show() on the
        // returned builder opens another dialog.
        clientSelectWayDialog.show();
        return clientSelectWayDialog;
    }
	
	private void goFriendRecommend()
	{
		// Cleared before each send so a failure for this new request can show its dialog.
		hasShow = false;
		TelephonyManager tm = (TelephonyManager) mActivity  
	            .getSystemService(Context.TELEPHONY_SERVICE);   
	    // Both identifiers need the phone-state permission, and getSubscriberId returns null when
	    // no SIM is present, in which case null is stored in the map.
	    String imei = tm.getDeviceId();   
	    String imsi = tm.getSubscriberId();   
	    // The user's own number is read from the local store under the key op_station and sent as
	    // vc_mobile_tel; the friend's number from the text field goes as vc_mobile_tel2.
	    String mobile_no = DBUtils.getInstance(mContext).getContent("op_station");
	    		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Session user fields are copied first, so the explicit puts below override any keys of
		// the same name.
		hashMap.putAll(Session.getInstance().getUserInfoMap());
		hashMap.put("l_action_in", "1");
		hashMap.put("vc_mobile_tel", mobile_no);
		hashMap.put("vc_mobile_tel2",friendTelephoneET.getText().toString());
		hashMap.put("vc_imsi", imsi);
		hashMap.put("vc_imei", imei);
		hashMap.put("vc_client_version", "3.13.1.7");
		hashMap.put("vc_version", "3.13.1.7");
		
		pdialog = new ProgressDialog(mActivity);
		pdialog.setMessage("正在处理,请稍候……");
		pdialog.setIndeterminate(true);
		// Cancelable, so the user can close it before the reply; receiveData dismisses it only if
		// it is still showing.
		pdialog.setCancelable(true);
		pdialog.show();
		
		// The call returns at once; the result comes back later through mHandler to receiveData.
		BusinessAPI.recommendFriend(hashMap, mHandler);
	}
	
	/**
	 * Handles the what == -1 message: with no result or data set it shows nothing, otherwise it
	 * sets hasShow and shows the failure text with the server's error info.
	 */
	protected void generalMethodOfErrorHandlerReturnDo(ResultDataStruct ret) 
	{
		//通用错误处理
		if(ret ==null||ret.ds == null)
		{
			return;
		}
		hasShow = true;
		String eRrorInfo = "推荐好友失败!";
		eRrorInfo = eRrorInfo+"\n可能原因:"+ret.ds.getErrorInfo();
		generalMethodShowClewDialog(mActivity, eRrorInfo);
	}

	private void tradeHandlerReturnDo(JDataSet ds)
	{
		if(ds==null)
		{
			return ;
		}
		// Only action 20453 is handled; replies with any other action are ignored.
		switch(ds.getAction())
		{
			case 20453:
			{
				recommendFriendHandlerReturnDo(ds);
			}
			break;
		}
	}
	
	
	private void recommendFriendHandlerReturnDo(JDataSet ds)
	{ 
		// An error_no of zero or above counts as success; a negative value shows the failure
		// dialog unless one was already shown for this request.
		if(ds.getError_no()>=0)
		{
			//推荐好友成功
			generalMethodShowClewDialog(mActivity, "推荐好友成功!");
		}
		else
		{
			if(!hasShow)
			{
				hasShow = true;
				generalMethodShowClewDialog(mActivity, "推荐好友失败!\n可能原因:"+ds.getErrorInfo());
			}
		}
	}
	
	public void generalMethodShowClewDialog(Activity tempActivity,String message) 
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(tempActivity);
		dialog.setTitle("温馨提示");
		dialog.setPositiveButton(R.string.dialog_ok_btn_text, null);
		// Not cancelable, so only the OK button dismisses the prompt; its null listener just
		// closes the dialog.
		dialog.setCancelable(false);
		dialog.setMessage(message);
		dialog.show();
	}

	@Override
	public void receiveData(Message msg) 
	{
		Log.e(tag, "推荐好友返回");
		if (msg.obj instanceof ResultDataStruct || msg.obj != null)
		{
			if(pdialog.isShowing()){
				pdialog.dismiss();
			}
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			
			// msg.what selects the path: -1 goes to the generic error handler, 2 passes the
			// returned data set on for dispatch by action, and other values do nothing beyond
			// closing the progress dialog.
			switch (msg.what) 
			{
				case -1:
					if(!hasShow)
					{
						generalMethodOfErrorHandlerReturnDo(ret);
					}
					break;
				case 2: 
					tradeHandlerReturnDo(ret.ds);
					break;
			}
		}

	}

}
