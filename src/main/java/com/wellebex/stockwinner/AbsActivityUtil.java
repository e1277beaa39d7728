/*
 * Helper held by AbsActivity that calls BusinessAPI.setCancelAutoPush with the activity's handler
 * for the Quote, Futures and HKSTOCK connection types.
 */
package com.wellebex.stockwinner;

import android.os.Handler;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.sendandreceive.NetManager;

public class AbsActivityUtil {
	AbsActivity mActivity;
	Handler mHandler = null;
	public AbsActivityUtil(AbsActivity absActivity){
		mActivity = absActivity;
		// Reads the handler once in the constructor, so it stays the one the activity had at
		// construction.
		mHandler = mActivity.getMyHandler();
	}
	public void  cancelAllAutoPush(){
		BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.Quote);
		BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.Futures);
		BusinessAPI.setCancelAutoPush(mHandler,NetManager.ConnType.HKSTOCK);	
	}
}
