/*
 * Shows the user's chosen sales branch on a map page, or lists the branches for a chosen area and
 * city, and lets the user pick a branch, view it and store it. The constructor restores the stored
 * pick and requests the area list. Each request goes through BusinessAPI.getKeFuCard with a
 * function id (20459 areas, 20460 cities, 20461 branches, 20462 one branch's details), and
 * receiveData handles the reply with the matching case, filling caches and views. mCurrentArea,
 * mCurrentCity and mCurrentSelectPart form the shared selection read by the requests, the wheel
 * dialog and the map page. The map page needs all three set; otherwise show falls back to the
 * list.
 */
package com.wellebex.stockwinner.fragments.basicwidget.help;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.HelpViewBase;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.fragments.AbsHelpWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.widget.ArrayWheelAdapter;
import com.wellebex.stockwinner.widget.OnWheelChangedListener;
import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SalesView extends HelpViewBase implements ReceiveDataListener {
	
	/**
	 * Area, City and Part define no equals or hashCode, so map lookups and comparisons by
	 * reference only match the very same instance; indexOfArea and indexOfCity compare id and name
	 * instead.
	 */
	class Area{
		String id;
		String name;
	}
	class City{
		String id;
		String name;
	}
	
	class Part{
		String id;
		String name;
		String tel;
		String address;
		String latitude;
		String longitude;
		String activity;
	}
	
	private View mSalesListV;
	private View mSalesMapV;
	
	private ListView mPartmentLV;
	private CheckBox mPartSetCB;
	private Button mAreaAndCityBtn;
	/**
	 * Stays null until the first 20461 reply; showSalesList uses that null to decide whether to
	 * fetch branches.
	 */
	private List<Part> mCurrentPartList;
	
	private TextView mPartUnitTV;
	private TextView mPartAddrTV;
	private TextView mPartTelTV;
	private Button mPartSwitchBtn;
	private WebView mPartMapWB;
	private TextView mPartNetTV;
	private TextView mPartObject;
	
	private ArrayList<Area> mAreaList = new ArrayList<Area>();
	/**
	 * A null value marks an area whose cities have not been fetched yet; a list replaces it when
	 * its 20460 reply arrives.
	 */
	private HashMap<Area, ArrayList<City>> mAreaCityMap = new HashMap<Area, ArrayList<City>>();
	/**
	 * Maps a handler's sendId, as text, to the area a 20460 request was sent for, so the reply
	 * reaches the right area even after the user moves on.
	 */
	private HashMap<String, Area> mReqCityMap = new HashMap<String, Area>();
	
	private Area mCurrentArea;
	private City mCurrentCity;
	private Part mCurrentSelectPart;
	
	private WheelView mAreaWV;
	private WheelView mCityWV;
	private View mAreaAndCityDialogView;
	
	/**
	 * Holds the stored pick in packMyPart's format, or null when nothing is stored; the checkbox
	 * logic uses it to choose insert, update or delete.
	 */
	private String mMyPartStr;
	private static final String KEY_USER_PART = "user_part";
	
	public SalesView(AbsHelpWidget fatherWidget) {
		super(fatherWidget);
		mMyPartStr = DBUtils.getInstance(getActivity()).getContent(KEY_USER_PART);
		unPackMyPart(mMyPartStr);
		reqAreaList();
	}

	@Override
	public void show() { 
		showPartMap();
	}
	
	@Override
	public void hide() {
		// With no stored pick, dropping the selection makes the next show() land on the list page
		// instead of the last viewed branch.
		if (mMyPartStr == null) {
			mCurrentSelectPart = null;
		}
	}
	
	/**
	 * Builds "areaId:areaName-cityId:cityName-partId:partName", e.g. "1:East-10:Town-7:Branch", or
	 * null unless all three are selected.
	 */
	private String packMyPart() {
		String ret = null;
		if (mCurrentArea != null && mCurrentCity != null && mCurrentSelectPart != null) {
			StringBuffer sb = new StringBuffer();
			sb.append(mCurrentArea.id).append(":").append(mCurrentArea.name)
			.append("-").append(mCurrentCity.id).append(":").append(mCurrentCity.name)
			.append("-").append(mCurrentSelectPart.id).append(":").append(mCurrentSelectPart.name);
			ret = sb.toString();
		}
		return ret;
	}
	/**
	 * Reverses packMyPart: segment 0 sets the area, 1 the city, 2 the part, and further segments
	 * are ignored; any segment without a ':' clears all three selections at that point, and later
	 * segments are still read.
	 */
	private void unPackMyPart(String str) {
		if (str != null && str.length() != 0) {
			String[] temp = str.split("-");
			if (temp.length >= 3) {
				String[] itemStr;
				for (int i = 0; i < temp.length; i++) {
					itemStr = temp[i].split(":");
					if (itemStr.length < 2) {
						mCurrentArea = null;
						mCurrentCity = null;
						mCurrentSelectPart = null;
					} else if (i == 0) {
						mCurrentArea = new Area();
						mCurrentArea.id = itemStr[0];
						mCurrentArea.name = itemStr[1];
					} else if (i == 1) {
						mCurrentCity = new City();
						mCurrentCity.id = itemStr[0];
						mCurrentCity.name = itemStr[1];
					} else if (i == 2) {
						mCurrentSelectPart = new Part();
						mCurrentSelectPart.id = itemStr[0];
						mCurrentSelectPart.name = itemStr[1];
					}
				}
			}
		}
	}
	
	private void showSalesList() {
		removeAllViews();
		setTitle(R.string.sales_list_title);
		if (mSalesListV == null) {
			mSalesListV  = inflate(R.layout.help_sales_layout);
			mSalesListV.setLayoutParams(mViewLP);
			mAreaAndCityBtn = (Button)mSalesListV.findViewById(R.id.sales_area);
			mPartmentLV = (ListView)mSalesListV.findViewById(R.id.sales_list);
			
			mPartmentLV.setOnItemClickListener(mPartmentClickListener);
			mAreaAndCityBtn.setOnClickListener(mSalesClickListener);
		}
		addView(mSalesListV);
		
		// Fetches branches only once per list and only when an area is known; later area changes
		// refetch through the dialog.
		if (mCurrentPartList == null && mCurrentArea != null) {
			reqPartmentList();
		}
	}
	
	private void showPartMap() {
		removeAllViews();
		// The map page and reqBusinessCard read all three selections, so any missing one sends the
		// user to the list.
		if (mCurrentArea == null || mCurrentCity == null || mCurrentSelectPart == null) {
			showSalesList();
			return;
		}
		setTitle(R.string.sales_part_title);
		if (mSalesMapV == null) {
			mSalesMapV = inflate(R.layout.help_part_layout);
			mSalesMapV.setLayoutParams(mViewLP);
			mPartMapWB = (WebView)mSalesMapV.findViewById(R.id.part_map);
			mPartUnitTV = (TextView)mSalesMapV.findViewById(R.id.part_unit);
			mPartAddrTV = (TextView)mSalesMapV.findViewById(R.id.part_addr);
			mPartTelTV = (TextView)mSalesMapV.findViewById(R.id.part_tel);
			mPartNetTV = (TextView)mSalesMapV.findViewById(R.id.part_net);
			mPartObject = (TextView)mSalesMapV.findViewById(R.id.part_object);
			
			mPartSwitchBtn = (Button)mSalesMapV.findViewById(R.id.part_switch);
			mPartSetCB = (CheckBox)mSalesMapV.findViewById(R.id.part_set);
			mPartSwitchBtn.setOnClickListener(mSalesClickListener);
			mPartSetCB.setOnClickListener(mSalesClickListener);
			mPartMapWB.setWebViewClient(new HelpClient());
			mPartMapWB.getZoomControls();
			WebSettings wSettings = mPartMapWB.getSettings();
			wSettings.setJavaScriptEnabled(true);// 支持JavaScript
			wSettings.setSupportZoom(true);
			wSettings.setBuiltInZoomControls(true);
			// Exposes getXPoint and getYPoint to the page's scripts under the name "javatojs".
			mPartMapWB.addJavascriptInterface(this, "javatojs");
			mPartMapWB.loadUrl("file:///android_asset/html/map_baidu.html");
		}
		// Ticks the checkbox only when the shown branch is the stored one, by comparing packed
		// strings.
		if (mMyPartStr != null && mMyPartStr.equals(packMyPart())) {
			mPartSetCB.setChecked(true);
		} else {
			mPartSetCB.setChecked(false);
		}
		addView(mSalesMapV);
		reqBusinessCard();
	}
	
	private void showAreaAndCitySelectDialog() {
		// Scrolling the area wheel calls changeArea, which overwrites mCurrentArea, so the
		// starting area is kept for the listeners that leave the choice unapplied.
		final Area savedArea = mCurrentArea;
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setCancelable(true);
		builder.setTitle("区域与城市选择");
		mAreaAndCityDialogView = inflate(R.layout.pickviewdialog);
		// Kept hidden until makeWheelViewTextRightShow has aligned both wheels, roughly 200 ms
		// after the dialog opens (two 100 ms posts).
		mAreaAndCityDialogView.setVisibility(View.INVISIBLE);
		initAreaAndCityDialogView(mAreaAndCityDialogView);
		builder.setView(mAreaAndCityDialogView);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				int currentAreaIndex = mAreaWV.getCurrentItem();
				int currentCityIndex = mCityWV.getCurrentItem();
				ArrayList<City> cityList = mAreaCityMap.get(mAreaList.get(currentAreaIndex));
				// Confirms only once the chosen area's cities are cached in mAreaCityMap, which
				// happens once its 20460 reply has arrived.
				if (cityList == null) {
					mCurrentArea = savedArea;
					return;
				}
				mCurrentArea = mAreaList.get(currentAreaIndex);
				mCurrentCity = cityList.get(currentCityIndex);
				mAreaAndCityBtn.setText(mCurrentArea.name+":"+mCurrentCity.name);
				showLoadingDialog();
				reqPartmentList();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				mCurrentArea = savedArea;
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				mCurrentArea = savedArea;
			}
		});
		builder.create().show();
		
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				makeWheelViewTextRightShow();
			}
		}, 100);
	}
	
	private void initAreaAndCityDialogView(View areaAndCityDialogView) {
		int DisplayWidth = PublicStoreData.screenWidth;
        // The dialog is at least 60% of the screen width, e.g. 648 px on a 1080 px screen.
        areaAndCityDialogView.setMinimumWidth((int) (DisplayWidth * 0.6));
        mAreaWV = (WheelView)areaAndCityDialogView.findViewById(R.id.bankuaibase);
        mAreaWV.setVisibleItems(7);
        String[] areaStrings = new String[mAreaList.size()];
        for (int i = 0; i < mAreaList.size(); i++) {
        	areaStrings[i] = mAreaList.get(i).name;
		}
        mAreaWV.setAdapter(new ArrayWheelAdapter<String>(areaStrings));
        mAreaWV.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            	Area area = mAreaList.get(newValue);
            	changeArea(area);
            }
        });
        mCityWV = (WheelView)areaAndCityDialogView.findViewById(R.id.bankuaisub);
        mCityWV.setVisibleItems(7);
        int currentAreaIndex =0;
        if (mAreaList.size() > 0) {
        	if (mCurrentArea != null) {
        		// A restored area is a separate instance from those in mAreaList, so switching to
        		// the list's instance lets the identity-keyed mAreaCityMap find its cached cities.
        		currentAreaIndex = indexOfArea(mCurrentArea);
        		if (currentAreaIndex != -1) {
        			mCurrentArea = mAreaList.get(currentAreaIndex);
        		}
        		changeArea(mCurrentArea);
        	} else {
        		changeArea(mAreaList.get(0));
        	}
        }
        // An area not found in the list falls back to the first wheel item.
        mAreaWV.setCurrentItem(currentAreaIndex==-1 ? 0 : currentAreaIndex);
        // The city wheel starts at 0; a 20460 reply later moves it to mCurrentCity's position.
        mCityWV.setCurrentItem(0);
	}
	
	private void makeWheelViewTextRightShow() {
    	final int delayMills = 100;
    	mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mAreaWV != null) { mAreaWV.justify(); }
				if (mCityWV != null) { mCityWV.justify(); }
				if (mAreaAndCityDialogView != null) { mAreaAndCityDialogView.setVisibility(View.VISIBLE); }
			}
		}, delayMills);
	}
	
	@Override
	public void receiveData(Message msg) {
		// Any reply ends the loading state, including replies that carry an error or no data set.
		hideLoadingDialog();
		ResultDataStruct ret = (ResultDataStruct)msg.obj;
		JDataSet ds = ret.ds;
		if (ds != null) {
			if (ds.m_returnCode != 0) {
				showToast(ds.getErrorInfo());
				return;
			}

			switch (ds.m_funcId) {
			case 20459:
				int areIdIndex = ds.getIndexByName("are_id");
				int areNameIndex = ds.getIndexByName("are_name");
				String[][] recordAreas = ds.getRecords();
				String[] temp = new String[recordAreas.length];
				Area area;
				for (int i = 0; i < recordAreas.length; i++) {
					area = new Area();
					area.id = recordAreas[i][areIdIndex];
					area.name = recordAreas[i][areNameIndex];
					// Enters each area with no cities, marking it as not yet fetched for
					// changeArea.
					mAreaCityMap.put(area, null);
					temp[i] = area.name; 
					mAreaList.add(area);
				}
				// With no restored area, the first area becomes current and its cities are
				// fetched, which in turn picks the first city and loads its branches.
				if (mCurrentArea == null && mAreaList.size() > 0) {
					mCurrentArea = mAreaList.get(0);
					reqCityList();
				}
				break;
			case 20460:
				int cityIdIndex = ds.getIndexByName("city_id");
				int cityNameIndex = ds.getIndexByName("city_name");
				String[][] recordCitys = ds.getRecords();
				City city;
				ArrayList<City> cityList = new ArrayList<SalesView.City>(recordCitys.length);
				for (String[] itemString : recordCitys) {
					city = new City();
					city.id = itemString[cityIdIndex];
					city.name = itemString[cityNameIndex];
					cityList.add(city);
				}
				// With no city chosen, the first city in the reply is taken and its branches are
				// requested right away.
				if (mCurrentCity == null && cityList.size() > 0) {
					mCurrentCity = cityList.get(0);
					mAreaAndCityBtn.setText(mCurrentArea.name+":"+mCurrentCity.name);
					reqPartmentList();
				}
				Area areaReq = mReqCityMap.get(String.valueOf(ds.getSenderId()));
				// Removes the entry once used, so each request's mapping lives only until its
				// reply.
				mReqCityMap.remove(String.valueOf(ds.getSenderId()));
				mAreaCityMap.put(areaReq, cityList);
				refreshCity(cityList, areaReq); // 请求是异步的，只有返回的区域仍是当前区域时才刷新
				int currentCityIndex = indexOfCity(cityList, mCurrentCity);
				if (mCityWV != null) {
					mCityWV.setCurrentItem(currentCityIndex==-1 ? 0 : currentCityIndex);
				}
				break;
			case 20461:
				int branchIdIndex = ds.getIndexByName("branch_id");
				int branchNameIndex = ds.getIndexByName("branch_name");
				int branchTelIndex = ds.getIndexByName("branch_tel");
				int branchAddressIndex = ds.getIndexByName("branch_address");
				String[][] parts = ds.getRecords();
				// Rebuilt on each reply and given to a fresh adapter, so the list always shows the
				// last requested area and city.
				mCurrentPartList = new ArrayList<SalesView.Part>();
				Part part;
				for (int i = 0; i < parts.length; i++) {
					part = new Part();
					part.id = parts[i][branchIdIndex];
					part.name = parts[i][branchNameIndex];
					part.tel = parts[i][branchTelIndex];
					part.address = parts[i][branchAddressIndex];
					mCurrentPartList.add(part);
				}
				mAreaAndCityBtn.setText(mCurrentArea.name+":"+mCurrentCity.name);
				SalesAdapter salesAdapter = new SalesAdapter(getActivity());
				salesAdapter.setSalesData(mCurrentPartList);
				mPartmentLV.setAdapter(salesAdapter);
				break;
			case 20462:
				int partIdIndex = ds.getIndexByName("branch_id");
				int partNameIndex = ds.getIndexByName("branch_name");
				int partTelIndex = ds.getIndexByName("branch_tel");
				int partAddressIndex = ds.getIndexByName("branch_address");
				int partActivityIndex = ds.getIndexByName("branch_activity");
				int partLongitudeIndex = ds.getIndexByName("branch_longitude"); // 经度
				int partLatitudeIndex = ds.getIndexByName("branch_latitude");    // 纬度
				String[][] ayPart = ds.getRecords();
				// Copies into the current Part in place, which is also the entry in
				// mCurrentPartList after a list click; with several records the last wins, and
				// with none the Part keeps its old fields.
				for (int i = 0; i < ayPart.length; i++) {
					mCurrentSelectPart.id = ayPart[i][partIdIndex];
					mCurrentSelectPart.name = ayPart[i][partNameIndex];
					mCurrentSelectPart.tel = ayPart[i][partTelIndex];
					mCurrentSelectPart.address = ayPart[i][partAddressIndex];
					mCurrentSelectPart.activity = ayPart[i][partActivityIndex];
					mCurrentSelectPart.longitude = ayPart[i][partLongitudeIndex];
					mCurrentSelectPart.latitude = ayPart[i][partLatitudeIndex];
				}
				refreshPartMap();
				break;
			}
		}
	}
	
	/**
	 * Uses the cached cities when present, otherwise asks the server; the wheel is then refilled
	 * when the 20460 reply comes back.
	 */
	public void changeArea(Area area) {
		mCurrentArea = area;
		ArrayList<City> cityList = mAreaCityMap.get(mCurrentArea);
		if (cityList != null) {
			refreshCity(cityList);
		} else {
			reqCityList();
		}
	}
	public void refreshCity(ArrayList<City> cityList, Area areaReq) {
		if (areaReq.id.equals(mCurrentArea.id)) {
			refreshCity(cityList);
		}
	}
	/**
	 * Does nothing while no dialog has been built, and resets the wheel to the first city after
	 * each refill.
	 */
	public void refreshCity(ArrayList<City> cityList) {
		if (mCityWV != null) {
			String[] cityStrings = new String[cityList.size()];
			for (int i = 0; i < cityList.size(); i++) {
				cityStrings[i] = cityList.get(i).name;
			}
			mCityWV.setAdapter(new ArrayWheelAdapter<String>(cityStrings));
			mCityWV.setCurrentItem(0);
		}
	}
	
	/**
	 * Matches on both id and name, returning -1 when no area matches; indexOfCity follows the same
	 * rule.
	 */
	private int indexOfArea(Area compArea) {
		int ret = -1;
		Area area;
		for (int i = 0; i < mAreaList.size(); i++) {
			area = mAreaList.get(i);
			if (area.id.equals(compArea.id) && area.name.equals(compArea.name)   ) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	private int indexOfCity(List<City> cityList, City compCity) {
		int ret = -1;
		City city;
		for (int i = 0; i < cityList.size(); i++) {
			city = cityList.get(i);
			if (city.id.equals(compCity.id) && city.name.equals(compCity.name)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	private void refreshPartMap() {
		mPartUnitTV.setText(mCurrentSelectPart.name);
		mPartTelTV.setText(mCurrentSelectPart.tel);
		mPartAddrTV.setText(mCurrentSelectPart.address);
		mPartObject.setText(mCurrentSelectPart.activity);
		// Asks the loaded page to run its GetData function after the text fields are filled, so
		// the getters below see the new coordinates.
		mPartMapWB.loadUrl("javascript:GetData()");  // 地图重新进行标注
	}
	@JavascriptInterface
	public Object getXPoint() {
		return mCurrentSelectPart.longitude;
	}
	@JavascriptInterface
	public Object getYPoint() {
		return mCurrentSelectPart.latitude;
	}
	
	private void reqAreaList() {
		showLoadingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("", "");
		BusinessAPI.getKeFuCard(paramMap, (short) 20459, getRegistHandler());
	}
	private void reqCityList() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("areid", mCurrentArea.id);
		AbsActivity.MyHandler reqHandler = (AbsActivity.MyHandler) getRegistHandler();
		// Records the requesting area under the handler's sendId before sending, which receiveData
		// later matches through ds.getSenderId().
		mReqCityMap.put(String.valueOf(reqHandler.sendId), mCurrentArea);
		BusinessAPI.getKeFuCard(paramMap, (short) 20460, reqHandler);
	}
	private void reqPartmentList() {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("areid", mCurrentArea.id);
		paramMap.put("cityid", mCurrentCity.id);
		paramMap.put("current", "1");
		BusinessAPI.getKeFuCard(paramMap, (short) 20461, getRegistHandler());
	}
	/**
	 * Needs all three selections non-null; showPartMap checks this before calling.
	 */
	private void reqBusinessCard() {
		showLoadingDialog();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("areid", mCurrentArea.id);
		paramMap.put("cityid", mCurrentCity.id);
		paramMap.put("branchid", mCurrentSelectPart.id);
		
		BusinessAPI.getKeFuCard(paramMap, (short) 20462, getRegistHandler());
	}
	
	
	private View.OnClickListener mSalesClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.sales_area) {
				showAreaAndCitySelectDialog();
			} else if (view.getId() == R.id.part_switch) {
				showSalesList();
			} else if (view.getId() == R.id.part_set) {
				Log.i("OnClick Check Set",mPartSetCB.isChecked()+"");
				DBUtils dbUtils = DBUtils.getInstance(getActivity());
				
				// A checked box stores the current pick, inserting when nothing is stored yet and
				// updating otherwise; unchecking deletes the stored row only if one exists.
				if (mPartSetCB.isChecked()) {
					String myPart = packMyPart();
					if (mMyPartStr == null) {
						dbUtils.insertData(KEY_USER_PART, myPart, "");
					} else {
						dbUtils.updateData(KEY_USER_PART, myPart, "");
					}
					mMyPartStr = myPart;
				} else {
					if (mMyPartStr != null) dbUtils.deleteData(KEY_USER_PART);
					mMyPartStr = null;
				}
			}
		}
	};

	private AdapterView.OnItemClickListener mPartmentClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The chosen row's Part becomes the selection; showPartMap then requests its full
			// details with 20462.
			mCurrentSelectPart = mCurrentPartList.get(position);
			showPartMap();
		}
	};


	private final class HelpClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL itself in every case.
			if (url == null) {
				return true;
			}
			// Only bundled asset pages without ".." stay in the WebView; any other URL is handed
			// to the system with ACTION_VIEW, and a missing handler is only logged.
			if (url.startsWith("file:///android_asset/") && !url.contains("..")) {
				view.loadUrl(url);
			} else {
				try {
					getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					Log.w("SalesView", "No activity to open " + url);
				}
			}
			return true;
		}
	}


}
