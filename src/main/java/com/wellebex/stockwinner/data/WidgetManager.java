/*
 * Maps byte send ids to widgets through one lazily created shared instance. Ids come either from a
 * static counter that wraps around, or are given by the caller. Lookups resolve an id back to its
 * widget or to the widget's name.
 */
package com.wellebex.stockwinner.data;

import com.wellebex.stockwinner.fragments.AbsWidget;

import java.util.LinkedHashMap;
import java.util.Map;

public class WidgetManager {

	/**
	 * LinkedHashMap keeps insertion order; putting an existing id replaces its widget.
	 */
	private Map<Byte, AbsWidget> map = new LinkedHashMap<Byte, AbsWidget>();
	/**
	 * Static, so the counter starts at 11 once per process.
	 */
	private static byte SendId = 11;
	private static WidgetManager instance;
	
	private WidgetManager(){
		
	}
	
	public static WidgetManager getInstance(){
		if (instance == null){
			instance = new WidgetManager();
		}
		return instance;
	}
	
	/**
	 * 注册SendId
	 * <br>超过40后从1重新开始分配，并清除0-9的旧注册
	 * @param widget
	 * @return 返回注册的SendId
	 */
	public byte registToSendId(AbsWidget widget){
		// Trace: the counter reaches 41, so it resets to 1 and keys 0 to 9 are dropped. Ids 10 to
		// 40 stay mapped until a later put overwrites them. The return is post-increment, so the
		// next call after the reset returns 1 and leaves 2.
		if (SendId > 40){
			SendId = 1;
			for (int i=0; i<10; i++){
				try {
					map.remove((byte) i);
				} catch (Exception e){
					e.printStackTrace();
					break;
				}
			}
		}
		map.put(SendId, widget);
		return SendId ++;
	}
	

	/**
	 * 以指定的SendId注册
	 * @param widget
	 * @param sendid
	 * @return 返回注册的SendId
	 */
	public byte registToSendId(AbsWidget widget, byte sendid){
		// Leaves the automatic counter unchanged, so a later automatic id can overwrite this
		// entry.
		map.put(sendid, widget);
		return sendid;
	}
	
	/**
	 * 根据SendId区分widget
	 * @param sendId
	 * @return 返回对应Widget名称
	 */
	public String getWidgetName(byte sendId){
		// An unregistered id yields "" rather than null.
		String name = "";
		AbsWidget abs = map.get(sendId);
		if (abs != null) {
			name = abs.getWidgetName();
		}
		return name;
	}
	
	/**
	 * 根据SendId获取对应的widget
	 * @param sendId
	 */
	public AbsWidget getWidget(byte sendId){
		AbsWidget abs = map.get(sendId);
		return abs;
	}
	
}
