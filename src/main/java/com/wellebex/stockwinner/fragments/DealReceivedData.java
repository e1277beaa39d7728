/*
 * Handlers for three kinds of incoming Message: real-time data, specified queries and simple stock
 * info.
 */
package com.wellebex.stockwinner.fragments;

import android.os.Message;

public interface DealReceivedData {

    public void dealRealTime(Message msg);
    
    public void dealSpecifieldQuery(Message msg);
    
    public void dealSimpleStockInfo(Message msg);
}
