/*
 * Connection whose login step runs an extra info login only when a non-default operating station
 * is configured.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import android.content.Context;

import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.NetManager;

/****
 * 投资悦家连接类，登录时若操作站点不是默认地址则进行信息登录
 *
 */
public class TzyjConnection extends Connection{

	@Override
	protected boolean login() {
		Context context = NetManager.getContext();
		if (context!=null) {
			String station = Session.getOpStation(context);
			if (!station.equals("192.168.1.1"))
				BusinessAPI.infoLogin(context);
		}
		
		// Reports success whether or not the info login ran.
		return true;
	}

}
