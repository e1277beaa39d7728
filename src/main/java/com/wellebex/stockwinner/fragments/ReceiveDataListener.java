/*
 * Single callback through which an implementer receives each arriving Message.
 */
package com.wellebex.stockwinner.fragments;

import android.os.Message;

public interface ReceiveDataListener {
    
    /**
     * 有数据到达时，调用本方法
     */
    public void receiveData(Message msg);
}
