/*
 * Contact card holding a nick name, work name, picture and status; only the status can be changed,
 * through its setter.
 */
package com.wellebex.stockwinner.allview.kefu;

// The contact card model.

import android.graphics.Bitmap;

/**
 * 名片信息
 */
public class VCardInfo {
	private String nickName;
	private String workName;
	private Bitmap picture;
	private int status;

	public String getNickName() {
		return nickName;
	}

	public String getWorkName() {
		return workName;
	}

	public Bitmap getPicture() {
		return picture;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
