/*
 * Logs in to a quote server and keeps the link alive. login() writes one AskData packet that
 * carries a LoginRequest built from the current field's user and password. sendHeartJump() runs
 * the parent heartbeat first and then writes a fixed packet. mLoginType sets the packet type, and
 * setLoginType switches the connection name to the futures label when it is 264.
 */
package com.wellebex.stockwinner.sendandreceive.quote;

import android.util.Log;

import com.wellebex.stockwinner.protocol.quote.LoginRequest;
import com.wellebex.stockwinner.protocol.quote.QuoteRequest;
import com.wellebex.stockwinner.sendandreceive.AskData;
import com.wellebex.stockwinner.sendandreceive.Connection;

import java.io.IOException;
import java.io.OutputStream;

public class QuoteConnection extends Connection {

	public static final boolean support_jzzq = false;
	
	public QuoteConnection() {
		super();
		mConnName = "股票行情";
		if (mLoginType == 264)
			mConnName = "期货行情";
	}

	public QuoteConnection(short logintype) {
		super();
		setLoginType(logintype);
	}

	/**
	 * Defaults to 258, the stock quote type; field initializers run before either constructor
	 * body, so the call to setLoginType in the one-argument constructor overrides it.
	 */
	protected short mLoginType = 258;
	
	@Override
	protected boolean login() {
		AskData data = new AskData();
		data.m_nIndex = 0;
		data.m_cOperator = 8;
		data.m_nType = mLoginType;
		System.out.println("------------------login");
		// Only stock quote logins (258) stamp the shared login time.
		if (mLoginType == 258)//股票行情
			stockhqlogin = System.currentTimeMillis();
		LoginRequest login = new LoginRequest();
		login.m_user = (curField.getUser());
		login.m_pwd = (curField.getPassword());
		// The request array holds exactly one element, the login request.
		data.m_pCode = new QuoteRequest[] { login };
		try {
			this.getOutputStream().write(data.toByteArray());
		} catch (IOException e) {
			Log.e("QuoteConnection", e.getMessage(), e);
			return false;
		}
		// Returns false when the write fails; the exception is logged.
		return true;
	}

	public void setLoginType(short type) {
		mLoginType = type;
		if (mLoginType == 264)
			mConnName = "期货行情";
	}
	
	@Override
	public void sendHeartJump(){
		super.sendHeartJump();
		
		// Written after the parent heartbeat; when no stream is open the write is skipped, and
		// write failures are only printed.
		byte[] b_array = { '2', '0', '0', '3', 2, 0, 0, 0, 0, 0 };
		try {
			OutputStream stream = getOutputStream();
			if(stream != null)
				stream.write(b_array);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Static, so one value is shared by every instance; login() sets it only for type 258.
	 */
	public static long stockhqlogin;
}
