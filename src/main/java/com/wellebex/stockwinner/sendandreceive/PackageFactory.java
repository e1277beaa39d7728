/*
 * A request whose packing and unpacking are handed to a PackageMarket. It takes the sender id from
 * the activity handler and copies the received bytes into the market packet.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.businesslogic.SendDataStruct;

public class PackageFactory extends RequestBase {
	public PackageMarket m_packageMarket = new PackageMarket();
	@Override
	public byte[] OnPackage() {
		return m_packageMarket.OnPackage();
	}
	@Override
	public byte[] UnPackage() {
		return m_packageMarket.UnPackage();
	}

	public PackageFactory(SendDataStruct data, Handler handler) {
		m_packageMarket.m_data = data;
		setMySendId(handler);
		// The byte cast keeps only the low 8 bits of senderId; for example, 300 becomes 44.
		// Without an AbsActivity.MyHandler, senderId keeps whatever RequestBase gave it.
		m_packageMarket.PacketIndex = (byte) this.senderId;
		mHandler = handler;
		m_funcNo = data.m_reqNo;
	}

	private void setMySendId(Handler handler) {
		if (handler instanceof AbsActivity.MyHandler) {
			senderId = ((AbsActivity.MyHandler) handler).sendId;
		}
	}
	@Override
	public void setM_data(byte[] m_data) {
		super.setM_data(m_data);
		// Mirroring the received bytes into the market packet lets UnPackage, which reads from
		// m_packageMarket, see them.
		m_packageMarket.m_pData = m_data;
	}
}
