/*
 * Queries a margin summary under trade config "722" and lists the rows in the inherited history
 * layout. The first display calls RequestData, which uses the stored counter to choose a path. One
 * path fills the dates and checks them in loadData; the other hides the date row and calls
 * loadSearchData directly. The search button always goes through loadData. loadSearchData sends
 * the map through BusinessAPI.rrrqfz, and receiveData keeps a reply as the new mdatastores only
 * when its action equals the configured function id.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.HistoryDataWidget;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.HashMap;

public class RqfzzqWidget extends HistoryDataWidget {
	View datelayout;
	public RqfzzqWidget(AbsActivity mActivity) {
		super(mActivity);

		// mFuncObj is loaded for key "722" with this raw resource; its getFuncId() is the value
		// that replies must match in receiveData.
		mFuncObj = TzyjConfig.getTradeInstance(mContext).getTradeConfig(
				"722", R.raw.rzrq_rqfzcx);
	}
	 @Override
    protected boolean[] getVisibleOfBtns() {
    	// All three button flags that the base class asks for are false.
    	return new boolean[] {false,false,false};
	} 
	@Override
	protected View getView() {
		final View view = loadView(R.layout.widget_history_listview);
		// The date row must be found before RequestData runs, because the undated branch hides it.
		datelayout=view.findViewById(R.id.datelayout);
		RequestData();
		return view;
	}
	@Override
	public void updateWhenTypeChanged() {
		if(type==DataHelper.FunctionType.RQFZ){
			this.getWidgetByName(
					getClass().getSimpleName()).addMySelf();
		}
	}
	// Counters "2" and "3" query by date range; others query without dates.
	public void RequestData(){
		// The counter is read from the DBUtils store on every call. Only "2" or "3" take the dated
		// path; null or anything else goes undated.
		String guitai = DBUtils.getInstance(mContext).getContent("m_counter");
		if("2".equals(guitai)||"3".equals(guitai)){
			initData();
		}else{
			if(datelayout != null){
				datelayout.setVisibility(View.GONE);
			}
			// This branch skips loadData, so no loading state is set and the list adapter is not
			// cleared first.
			loadSearchData();
		}
	}
	protected void initData() {
		GMethod.setSearchDate(startDateET, endDateET);
		loadData();
	}
	protected final boolean loadData() {
		boolean result = false;
		String startdate = startDateET.getText().toString();
		String enddate = endDateET.getText().toString();
		// Parsing happens outside the try block, so empty or non-numeric field text throws instead
		// of returning false. For example, start 100 and end 99 shows the toast and sends nothing.
		int start = Integer.parseInt(startdate);
		int end = Integer.parseInt(enddate);
		if (end < start) {
			showToast("截止时间不能早于起始时间！");
		} else {

			// Switches to the loading state and removes the old adapter before the query is sent.
			setEmptyLoading(TYPE_LOADING);
			setListAdapter(null);
			try {
				loadSearchData();
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	
	protected boolean loadSearchData() {
		boolean result = false;
		// If checkDate() returns false, nothing is sent and false is returned.
		if (checkDate()) {
			HashMap<String, String> pm = new HashMap<String, String>();
			// Both dates are always read from the fields and sent, even when the date row is
			// hidden; this class has no step that blanks them.
			String startdate = startDateET.getText().toString();
			String enddate = endDateET.getText().toString();
			String macAddress = Tools.getLocalMacAddress(mActivity);
			pm.put("mac_addr", macAddress);
			pm.put("client_ver", "3.13.1.7");
			pm.put("internal_ip", "000000000000");
			pm.put("cpuid", null);
			pm.put("disk_serial_id", null);
			pm.put("safety_info", null);
			pm.put("password_type", "2");
			pm.put("asset_prop", "7");
			// start_date and begin_date both carry the same start value.
			pm.put("start_date", startdate);
			pm.put("begin_date", startdate);
			pm.put("end_date", enddate);
			pm.put("SessionNo", Session.getUserInfoMap().get(
					"SessionNo"));
			pm.put("UserCode", Session.getUserInfoMap().get(
					"UserCode"));
			// Only the map and the registered handler are passed; this call takes no function
			// number or connection type.
			BusinessAPI.rrrqfz(pm, getRegistHandler());
			result = true;
		} else {
			result = false;
		}
		return result;
	}
	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易数据返回");
		// Replies whose obj is not a ResultDataStruct, or whose what is not 1, are ignored.
		if (msg.obj instanceof ResultDataStruct) {
			if (msg.what == 1) {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				if (ret.m_error == 0) {
					// When the action differs, mdatastores keeps its earlier value, and that
					// earlier result is what the checks below evaluate and display.
					if (ret.ds.getAction() == Integer.parseInt(mFuncObj
							.getFuncId())) {
						mdatastores = ret.ds;
					}
					if (mdatastores.m_returnCode == 0) {
						if (mdatastores.m_rows == 0) {
							showToast("没有记录!");
							setEmptyLoading(TYPE_EMPTY_TEXT);
						} else {
							setDataSet(mdatastores, mFuncObj);
						}
					} else {
						showToast(mdatastores.getErrorInfo());
					}
						
				} else {
					// On a transport error, the message from m_errorMsg is shown and the list
					// switches to its empty view.
					showToast(ret.m_errorMsg);
					setEmptyLoading(TYPE_EMPTY_TEXT);
				}
			}
		}
	}
	@Override
	protected View.OnClickListener getOnClickListener() {
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id) {
				case R.id.search_btn:
					// Search runs through loadData, so the fields are parsed and the order check
					// applies whatever the counter is; the date row's visibility is not consulted.
					loadData();
					
					break;

				default:
					break;
				}

			}
		};
		return listener;
	}
}
