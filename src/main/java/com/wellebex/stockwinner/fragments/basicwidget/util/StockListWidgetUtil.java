/*
 * Drives a stock-list widget: it picks what to request for each function type, runs the edit mode
 * for the saved stock list, and runs the market and sort pick dialogs for rank, futures and HK
 * lists. Each request stores a per-type tag from WidgetManager.registToSendId on the activity
 * handler's sendId before calling BusinessAPI or the widget's DataHelper. Paging state (mBegin
 * plus the page sizes) is shared by the rank, futures, GG and AH lists and is moved by the list's
 * scroll listener. The sort and market fields are set by the pick dialogs and read back by the
 * title, arrow and index helpers.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allview.SoftKeyboard;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.AHDBUtils;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.MenuItem;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.ArrayWheelAdapter;
import com.wellebex.stockwinner.widget.ListViewInterceptor;
import com.wellebex.stockwinner.widget.OnWheelChangedListener;
import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a back reference to its StockListWidget and reads the widget's list, adapter and
 * DataHelper on demand, so it must be built after the widget can return its activity.
 */
public class StockListWidgetUtil {
	
	AbsActivity mActivity;
	StockListWidget widget;
	/**
	 * While false, requestGangGu sends the HK code update instead of quote requests; this class
	 * only ever sets it false.
	 */
	public boolean hasDoneHKInit = false;
	
	private final String tag = this.getClass().getSimpleName();
	public StockListWidgetUtil(StockListWidget widget){
		this.widget = widget;
		mActivity = widget.getAbsActivity();
	}
	
	/**
	 * Types not listed here (none of the seven branches) fall through without a request.
	 */
	public void requestDataByType(DataHelper.FunctionType type){
		if(type == DataHelper.FunctionType.MY_STOCK){
			requestMyStock();
		}else if(type == DataHelper.FunctionType.DAPAN){
			requestDapan();
		}else if(type == DataHelper.FunctionType.RANK){
			requestRank();
		}else if(type == DataHelper.FunctionType.QIHUO){
			requestFuture(false);
		}else if(type == DataHelper.FunctionType.GG){
			requestGangGu();
		}else if(type == DataHelper.FunctionType.AH){
			requestAH();
		}else if(type == DataHelper.FunctionType.BANKUAISUOYIN){
			requestBankuai();
		}
	}
	
	private SharedPreferences mPreferences;
	
	/**
	 * The saved code list is read through a lazily created private preferences file, shared with
	 * fillEditMyStockListView and the drag save in onDrop.
	 */
	public void requestMyStock(){
		Log.e(tag, "requestMyStock()");
		
		if(mPreferences == null) {
			mPreferences = mActivity.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		}
		
		List<CodeInfo> tempList = new ArrayList<CodeInfo>();
		CodeInfo c = SoftKeyboard.tempCodeInfo;
		List<CodeInfo> allList = Tools.getStockListByArray(Tools.getMyStock(mPreferences), mActivity);
		// A stock picked on the soft keyboard is put first, and any saved entry with the same code
		// is skipped, so it appears once. For example, with saved codes A, B, C and picked B, the
		// list becomes B, A, C.
		if(c != null) {
			CodeInfo searchCodeInfo = new CodeInfo(c.getCode(), c.getCodeType());
			searchCodeInfo.setCodeName(c.getCodeName());
			tempList.add(searchCodeInfo);
			
			for(CodeInfo temp : allList){
				if(!temp.getCode().equals(c.getCode())){
					tempList.add(temp);
				}
			}
		}else{
			tempList.addAll(allList);
		}
		
		// Clearing the static hand-off makes the picked stock affect only this one request.
		SoftKeyboard.tempCodeInfo = null;
		
		DataHelper helper = widget.getDataHelper();
		helper.resetTotalAutoPushStocks(tempList);
		// Each request type uses its own tag (50 to 56) when registering the widget; the id
		// returned is stored on the shared activity handler before the request starts.
		mActivity.getMyHandler().sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 50);
		helper.startRequestAndAutoPush(false);
	
	}
	
	public void requestDapan(){
		Log.e(tag, "requestDapan()");
		// Uses whatever stocks the widget already holds in its list view rather than loading a
		// list here.
		List<CodeInfo> allList = widget.getListViewStocks();
		
		DataHelper helper = widget.getDataHelper();
		helper.resetTotalAutoPushStocks(allList);
		mActivity.getMyHandler().sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 51);		
		helper.startRequestAndAutoPush(false);
	}
	
	
	//========================================
	//编辑自选股所需的成员和函数定义
	private final static int EDIT_TYPE_NORMAL = 0;
	private final static int EDIT_TYPE_DRAG = 1;
	
	/**
	 * Starts as EDIT_TYPE_DRAG and is not reassigned in this class, so the drag layout and
	 * IconicAdapter are the path taken.
	 */
	private int editListType = EDIT_TYPE_DRAG;
	View editmystocklistlayout;
	public final static int EDIT_MYSTOCK_ANI_TIME = 600;
	
	private View getLayout(){
		return widget.getLayout();
	}
	public ListView editListView;
	private Button select_all_btn;
	private Button delete_btn;
	private Button back_btn;
	private Button back_btn2;
	
	/**
	 * Calling this again while the main list is hidden does nothing. Views are looked up and
	 * listeners bound only the first time, when editListView is still null. Clearing showDelBtn
	 * makes every row open with its delete button collapsed.
	 */
	public void changeListToEditList(){
		if(isShowingEditListView()){
			return;
		}
		showDelBtn.clear();
		if(editListView == null){
			if(editListType==EDIT_TYPE_NORMAL){
				editListView = (ListView) getLayout().findViewById(R.id.edit_mystock_list);
				editListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
				
				editListView.setItemsCanFocus(false);
					
				select_all_btn = (Button) getLayout().findViewById(R.id.select_all);
				delete_btn = (Button) getLayout().findViewById(R.id.delete);
				
				back_btn = (Button) getLayout().findViewById(R.id.back);
		
				select_all_btn.setOnClickListener(mBtnListener);
				delete_btn.setOnClickListener(mBtnListener);
				back_btn.setOnClickListener(mBtnListener);
				
				editListView.setFocusableInTouchMode(false);
			}else{
				back_btn2 = (Button) getLayout().findViewById(R.id.back2);
				back_btn2.setOnClickListener(mBtnListener);
				editListView = (ListView) getLayout().findViewById(R.id.edit_mystock_list2);
				ListViewInterceptor tlv = (ListViewInterceptor)editListView;
				tlv.setDropListener(onDrop);
			}
		}
		// The adapter is refilled from preferences on every entry, so edits made elsewhere show
		// up.
		fillEditMyStockListView();
		editmystocklistlayout = ensureEditLayoutByType();
		editmystocklistlayout.setVisibility(View.VISIBLE);
		
		Animation a1 = AnimationUtils.loadAnimation(mActivity,
                R.anim.push_up_in);
		a1.setDuration(StockListWidgetUtil.EDIT_MYSTOCK_ANI_TIME);
		editmystocklistlayout.setAnimation(a1);
		
		ListView mListView =  widget.getListView();
		if(mListView != null) {
			Animation a2 = AnimationUtils.loadAnimation(mActivity, R.anim.push_down_out);
			a2.setDuration(StockListWidgetUtil.EDIT_MYSTOCK_ANI_TIME);
			mListView.setAnimation(a2);
			// Hiding the main list is also what isShowingEditListView tests to detect edit mode.
			mListView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Resolves the layout id for the current editListType once and caches it.
	 */
	private View ensureEditLayoutByType(){
		if(editmystocklistlayout==null){
			if(editListType==EDIT_TYPE_NORMAL){
				editmystocklistlayout = getLayout().findViewById(R.id.editmystocklistlayout);
			}else{
				editmystocklistlayout = getLayout().findViewById(R.id.editmystocklistlayout2);
			}
		}
		return editmystocklistlayout;
	}
	
	private static class ViewHolder{
		public TextView lable;
		public ImageView leftImage;
		public ImageView dragImage;
		public TextView delBtn;
	}
	
	private View.OnClickListener mBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The select-all case flips allSelected and applies it to every row, then swaps the
			// button text to match the new state.
			switch(v.getId()){
			case R.id.back:
			case R.id.back2:
				hideEditStockList();
				break;
			case R.id.select_all:
				allSelected = !allSelected;
				int size = editListView.getCount();
				
				for(int i=size-1; i>=0; i--){
					editListView.setItemChecked(i, allSelected);
				}
				if(allSelected){
					select_all_btn.setText(R.string.cancel_select_all_btn_text);
				}else{
					select_all_btn.setText(R.string.select_all_btn_text);
				}
				break;
			case R.id.delete:
				showDeleteWarningDialog();
				break;
			default:
				break;
			}
		}
	};
	private boolean allSelected = false;
	
	/**
	 * In drag mode the array field must be set before IconicAdapter is built, because its
	 * constructor passes array to ArrayAdapter.
	 */
	private void fillEditMyStockListView(){
		if(mPreferences == null) {
			mPreferences = mActivity.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE);
		}
		String[] stock_Codes = Tools.getMyStock(mPreferences);
		ArrayList<String> listCodes = getCodeAndName(stock_Codes);
		if(editListView == null){
			editListView = (ListView) getLayout().findViewById(R.id.edit_mystock_list);
		}
		if(editListType==EDIT_TYPE_NORMAL){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mActivity, R.layout.simple_list_item_multiple_choice,
					listCodes);
			editListView.setAdapter(adapter);
		}else{
			array = getCodeAndName(stock_Codes);
			iconAdapter = new IconicAdapter();
			editListView.setAdapter(iconAdapter);
		}
	}
	/**
	 * Each entry is the name, four spaces and the code, for example "X    600000". The name comes
	 * from QuoteConfig, then from the code database. If neither finds it, eight spaces stand in
	 * front of the code, so getStockCode and the drop handler can still cut the code from the end.
	 */
	private ArrayList<String> getCodeAndName(String[] codes) {
		ArrayList<String> list = new ArrayList<String>();
		if(codes==null || codes.length==0) 
			return list;
		CodeInfo ci;
		int cl = codes.length;
		String[] codeAndName = new String[cl];
		for(int i=0;i<cl;i++){
			ci = QuoteConfig.getCodeInfo(mActivity,codes[i]);
			if(ci != null){
				codeAndName[i] = ci.getCodeName()+"    "+codes[i];
			}else {
				ci = CodeDBUtils.getInstance(mActivity).fetchDataByCodeType(codes[i]);
				if (ci != null) {
					codeAndName[i] = ci.getCodeName()+"    "+codes[i];
				}else{
					codeAndName[i] = "        "+codes[i];
				}
			}
		}
		for (String cn:codeAndName) {
			list.add(cn);
		}
		return list;
	}

	/**
	 * Edit mode is inferred from the main list being GONE, not tracked by a flag.
	 */
	public boolean isShowingEditListView(){
		return widget.getListView().getVisibility() == View.GONE;
	}
	
	/**
	 * After the animations, the widget's stock list is cleared and the default list is shown
	 * again, so the main list is rebuilt rather than reused.
	 */
	private void hideEditStockList(){
		ListView mListView = widget.getListView();
		if(mListView != null){
			mListView.setVisibility(View.VISIBLE);
			Animation a2 = AnimationUtils.loadAnimation(mActivity, R.anim.push_down_in);
			a2.setDuration(StockListWidgetUtil.EDIT_MYSTOCK_ANI_TIME);
			mListView.setAnimation(a2);
		}
		
		editmystocklistlayout = ensureEditLayoutByType();
		Animation a1 = AnimationUtils.loadAnimation(mActivity,
                R.anim.push_up_out);
		a1.setDuration(StockListWidgetUtil.EDIT_MYSTOCK_ANI_TIME);
		editmystocklistlayout.setAnimation(a1);
		editmystocklistlayout.setVisibility(View.GONE);
		widget.getListViewStocks().clear();
		widget.showDefaultList();
	}
	
	public View getEditListLayout(){
		return editmystocklistlayout;
	}
	
	/**
	 * With no rows checked the plain warning text is used; otherwise the names are formatted into
	 * the delete message. Only the positive button deletes.
	 */
	private void showDeleteWarningDialog(){
		String deleteStockNames = getDeleteStockNames();
		String warningMsg = mActivity.getResources().getString(R.string.not_selete_mystock_warning_msg);
		if(deleteStockNames !=null){
			warningMsg = String.format(mActivity.getResources().getString(R.string.delete_mystock_warning_msg), deleteStockNames);
		}
		
		AlertDialog.Builder ab = new AlertDialog.Builder(mActivity).setTitle(R.string.delete_mystock_warning_title)
				.setMessage(warningMsg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {
						deleteMyStock();
					}
				}).setNegativeButton(android.R.string.cancel, null);
			ab.create().show();
	}
	
	/**
	 * Builds "(A、B)" from the checked rows by appending each name with a trailing "、" and then
	 * replacing the last one with ")". It returns null when nothing is checked, or when the
	 * adapter cannot be read as an ArrayAdapter, because size then stays 0.
	 */
	private String getDeleteStockNames(){
		ArrayAdapter<String> adapter = null;
		try {
			adapter = (ArrayAdapter<String>) editListView.getAdapter();
		} catch (ClassCastException e1) {
			e1.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
		int size = 0;
		if(adapter != null){
			 size = adapter.getCount();
		}
		
		boolean hasCheckItem = false;
		SparseBooleanArray checked = editListView.getCheckedItemPositions();
		
		StringBuilder result = new StringBuilder("(");
		
		for(int i=0; i<size; i++){
			if(checked.get(i)){
				String code = adapter.getItem(i);
				result.append(getStockName(code)).append("、");
				hasCheckItem = true;
			}
		}
		
		String s;
		if(!hasCheckItem){
			s = null;
		}else{
			int length = result.length();
			s = result.replace(length-1, length, ")").toString();
		}
		return s;
	}
	
	/**
	 * Walks from the last position down so that removing an item does not shift positions not yet
	 * visited. Each row is unchecked before removal, and the code cut from its text is deleted
	 * from storage.
	 */
	private void deleteMyStock(){
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) editListView.getAdapter();
		
		SparseBooleanArray checked = editListView.getCheckedItemPositions();
		
		for(int i=adapter.getCount()-1; i>=0; i--){
			if(checked.get(i)){
				editListView.setItemChecked(i, false);
				String code = adapter.getItem(i);
				adapter.remove(code);
				code = getStockCode(code);
				Tools.deleteMyStock(code,mActivity);
			}
		}
	}
	/**
	 * Takes the text after the last space. For example, "X    600000" gives "600000".
	 */
	private String getStockCode(String name){
		int index = name.lastIndexOf(" ");
		if(index != -1){
			return name.substring(index+1);
		}
		return name;
	}
	
	/**
	 * Takes the text before the first space. For example, "X    600000" gives "X".
	 */
	private String getStockName(String name){
		int index = name.indexOf(" ");
		if(index != -1){
			return name.substring(0,index);
		}
		return name;
	}
	
	//titling related functions
	private TextView listViewTitle;
	
	/**
	 * Created lazily with a click handler. In RANK a tap flips mAscending between 1 and 0 and
	 * requests again. In QIHUO a tap is ignored while sorting by code (8); otherwise it flips
	 * mQhAscending and calls requestFuture(true). In both cases the arrow is then redrawn.
	 */
	private TextView getListViewTitle(){
		if(listViewTitle == null){
			listViewTitle = (TextView) getLayout().findViewById(R.id.left_listview_title);
			listViewTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(AbsWidget.type == DataHelper.FunctionType.RANK){
						if(mAscending == 1){
							mAscending = 0;
						}else{
							mAscending = 1;
						}					
						requestRank();
					}else if(AbsWidget.type == DataHelper.FunctionType.QIHUO){
						if(mQhPaixuType == 8) return;
						if(mQhAscending == 0) {
							mQhAscending = 1;
						}else {
							mQhAscending = 0;
						}
						
						requestFuture(true);
					}
					setUpdownImage();
				}
			});
		}
		return listViewTitle;
	}
	
	public void setListViewTitleGone(){
		TextView tv = getListViewTitle();
		if(tv != null){
			tv.setVisibility(View.GONE);
		}
	}
	public void setListViewTitleVisible(){
		TextView tv = getListViewTitle();
		if(tv != null){
			tv.setVisibility(View.VISIBLE);
		}
	}
	
	public void setListViewTitle(){
		setListViewTitle(mActivity.getResources().getString(mTitleA), mActivity.getResources().getString(mTitleB));
	}
	public void setListViewQhTitle(){
		setListViewTitle("股指期货", mActivity.getResources().getString(mQhTitleB));
	}
	/**
	 * The title text is "title1-title2", and the arrow is refreshed first so it matches the
	 * current sort direction.
	 */
	public void setListViewTitle(String title1, String title2){
		if(listViewTitle == null){
			listViewTitle = this.getListViewTitle();
		}
		setUpdownImage();
		String s = title1 + "-" +  title2;
		if(listViewTitle!=null){
			listViewTitle.setText(s);
		}
	}
	
	/**
	 * Only RANK and QIHUO show the arrow. A direction of 0 shows the down arrow and any other
	 * value the up arrow.
	 */
	private void setUpdownImage(){
		if(AbsWidget.type == DataHelper.FunctionType.RANK || AbsWidget.type == DataHelper.FunctionType.QIHUO) {
			int asc = 0;
			if(AbsWidget.type == DataHelper.FunctionType.RANK){
				asc = mAscending;
			}
			if(AbsWidget.type == DataHelper.FunctionType.QIHUO){
				asc = mQhAscending;
			}
			ImageView updownImg = (ImageView) getLayout().findViewById(R.id.updownImg);
			if(updownImg != null){
				updownImg.setVisibility(View.VISIBLE);
			}
			if(asc == 0) {
				if(updownImg != null){
					updownImg.setImageResource(R.drawable.downarrow);
				}
			}else{
				if(updownImg != null){
					updownImg.setImageResource(R.drawable.uparrow);
				}
			}
		}
	}
	
	
	//排行榜相关部分
	private void requestRank(){
		// The sort index is translated to a field id, and mBegin and mCount give the window. For
		// example, mBegin 20 with mCount 20 asks for rows 20 to 39.
		short pt = getPaixuType(mPaixuType);
		AbsActivity.MyHandler mHandler = widget.getAbsActivity().getMyHandler();
		mHandler.sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 52);
		BusinessAPI.getReportSortData(mShichangType,mBegin,mCount,pt,mAscending,mHandler, NetManager.ConnType.Quote);
	}
	
	/**
	 * mAscending and mPaixuType are set together by changeRankPaixuType; mTitleA and mTitleB hold
	 * string resource ids so the dialog can find their wheel indexes again.
	 */
	private byte mAscending = 1;
	private short mPaixuType = 0;
	private short mShichangType = 4865;
	private int mTitleA = R.string.mt_HuShenAGu;
	private int mTitleB = R.string.px_zhangfu;
	/**
	 * The row offset shared by rank, futures and AH paging; the scroll listener moves it and the
	 * reset methods set it back to 0.
	 */
	public short mBegin = 0;
	private short mCount = 20;
	short GUZHI_TYPE = 0x4501;
	/**
	 * A value of 8 selects code order, which requestFuture serves from the local futures list
	 * instead of the server.
	 */
	private short mQhPaixuType = 8/*股指期货专用*/;
	private short mQhShichangType = 0x4501;
	private byte mQhAscending=1;
	
	/**
	 * The fallback market type tried by getGuZhiList when GUZHI_TYPE yields no list.
	 */
	short GUZHI_TYPE2 = 0x4501;
	
	short FUTURE_PAGE_SIZE = 20;
	
	// Maps a rank sort index to the server's sort field id.
	private short getPaixuType(short type) {
		short result = 0;
		switch (type) {
		case 0:
			result = 10057;
			break;
		case 1:
			result = 10057;
			break;
		case 2:
			result = 10171;
			break;
		case 3:
			result = 10067;
			break;
		case 4:
			result = 10049;
			break;
		case 5:
			result = 10060;
			break;
		case 6:
			result = 10070;
			break;
		case 7:
			result = 10122;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Puts futures back on code order at the first page and tells the adapter which sort column to
	 * show.
	 */
	public void resetQihuo(){
		mBegin = 0;
		
		mQhTitleB = R.string.px_code;
		mQhPaixuType = 8;
		mQhShichangType = 0x4501;
		widget.getStockAdapter().setPxType(mQhPaixuType);
	}
	
	/**
	 * Only the sort titles are reset here; the rank offset, market and direction stay as they
	 * were.
	 */
	public void reset(){
		mTitleB = R.string.px_zhangfu;
		mQhTitleB = R.string.px_zhangfu;
		widget.getStockAdapter().setPxType(mPaixuType);
	}
	
	public void resetRank(){
		mBegin = 0;
		mAscending = 1;
		mPaixuType = 0;
		mShichangType = 4865;
		widget.getStockAdapter().setPxType(mPaixuType);
	}
	
	int[] rankPx = { R.string.px_zhangfu, R.string.px_diefu,
			R.string.px_jine, R.string.px_xianjia, R.string.px_liangbi, R.string.px_zhenfu};
	/**
	 * For GUZHI_TYPE in code order, a local page replaces widget.mStocks and is pushed through
	 * DataHelper, and a toast is shown if there is no page. Any other market or sort asks the
	 * futures server for FUTURE_PAGE_SIZE rows from mBegin.
	 */
	private void requestFuture(boolean isUpdate) {
		short pt = getPaixuType(mQhPaixuType, mQhShichangType);
		AbsActivity.MyHandler mHandler = widget.getAbsActivity().getMyHandler();
		mHandler.sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 53);
		
		if(mQhShichangType == GUZHI_TYPE && mQhPaixuType == 8){
			getGuZhiList();
			if(codeinfoList == null){
				widget.showToast("无数据");
			}else{
				widget.mStocks = new ArrayList<CodeInfo>();
				widget.mStocks.addAll(codeinfoList);
				List<CodeInfo> allList = widget.getListViewStocks();
				DataHelper helper = widget.getDataHelper();
				helper.resetTotalAutoPushStocks(allList);
				helper.startRequestAndAutoPush(false);
			}	
		}else{
			
			BusinessAPI.requestReportSport(mQhShichangType, mBegin, FUTURE_PAGE_SIZE, pt, mQhAscending, mHandler,
					NetManager.ConnType.Futures, (byte) 12);
		}
		
	}
	
	/**
	 * Returns the last page built by getGuZhiList.
	 */
	public CodeInfo[] getGzqhArray(){
		return Tools.getStockArrayByList(codeinfoList);
	}

	// Maps a futures sort index to the server's sort field id.
	private short getPaixuType(short type, short market) {
		short result = 0;
		switch (type) {
		case 0:
			result = 10178;
			break;
		case 1:
			result = 10177;
			break;
		case 2:
			result = 10171;
			break;
		default:
			break;
		}

		return result;
	}
	List<CodeInfo> codeinfoList;
	/**
	 * The page ends at mBegin plus 20, clamped to the list size. For example, with mBegin 20 and
	 * 30 codes it takes subList(20, 30). If mBegin is past the clamped end, it is pulled back by
	 * the number of rows shown. mQhShichangType is set to whichever type was used.
	 */
	private void getGuZhiList() {
		List<CodeInfo> codeinfoListTemp = QuoteConfig.getInstance().getCodeInfosByCodeType(GUZHI_TYPE);
		int end;
		end = mBegin + FUTURE_PAGE_SIZE;
		if(codeinfoListTemp==null) {
			GUZHI_TYPE = GUZHI_TYPE2;
			codeinfoListTemp = QuoteConfig.getInstance().getCodeInfosByCodeType(GUZHI_TYPE);
		}
		mQhShichangType = GUZHI_TYPE;
		if (codeinfoListTemp == null) {
			widget.showToast("无股指期货列表数据");
		} else {
			if (codeinfoListTemp.size() < end) {
				end = codeinfoListTemp.size();
			}
			if (mBegin > end) {
				mBegin -= widget.getListViewStocks().size();
			}
			codeinfoList = codeinfoListTemp.subList(mBegin, end);
		}
	}

	
	
	/**
	 * The content stays INVISIBLE until makeWheelViewTextRightShow has justified both wheels. That
	 * runs from a 100 ms post which itself posts another 100 ms, so the dialog appears about 200
	 * ms after show().
	 */
	public void showRankPickView(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setCancelable(true);
		builder.setTitle("市场与排序方式选择");
		rankPickViewContentView = mActivity.getLayoutInflater().inflate(R.layout.pickviewdialog, null);
		rankPickViewContentView.setVisibility(View.INVISIBLE);
		
		if(AbsStockWidget.type == DataHelper.FunctionType.RANK){
			initRankPickView(rankPickViewContentView);	
		}else{
			initFuturePickView(rankPickViewContentView);
		}
		
		builder.setView(rankPickViewContentView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						widget.setLoadingTv();
						int shichangIndex = rankShichangWV.getCurrentItem();
						int paixuIndex = rankPaixuWV.getCurrentItem();
						if(AbsStockWidget.type == DataHelper.FunctionType.RANK){
							handleRankPickViewClick(shichangIndex, paixuIndex);
						}else{
							handleFuturePickViewClick(shichangIndex, paixuIndex);
						}
					}
				});
		builder.setNegativeButton("取消", null);
		AlertDialog d = builder.create();
		d.show();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				makeWheelViewTextRightShow();
			}
		},100);
	}

	/**
	 * The wheel indexes map through the same arrays that filled the wheels, so they must stay in
	 * the same order as getRankShiChangNamesText and rankPx.
	 */
	private void handleRankPickViewClick(int shichangIndex, int paixuIndex){
		int shichang = getRankShiChangNames()[shichangIndex];
		int paixu = rankPx[paixuIndex];
		
		changeRankPaixuType(paixu);
		changeRankShichangType(shichang);
		
		mTitleA = shichang;
		mTitleB = paixu;
		widget.getStockAdapter().setPxType(mPaixuType);	
		setListViewTitle(mActivity.getResources().getString(mTitleA), mActivity.getResources().getString(mTitleB));
		requestRank();
	}
	
	/**
	 * Rise and fall share sort type 0 and differ only in direction. Every other choice sorts with
	 * mAscending set to 1.
	 */
	public void changeRankPaixuType(int paixu) {
		switch(paixu){
		case R.string.px_zhangfu:
			mPaixuType = 0;
			mAscending = 1;
			break;
		case R.string.px_diefu:
			mPaixuType = 0;
			mAscending = 0;
			break;
		case R.string.px_chengjiaoliang:
			mPaixuType = 2;
			mAscending = 1;
			break;
		case R.string.px_jine:
			mPaixuType = 3;
			mAscending = 1;
			break;
		case R.string.px_xianjia:
			mPaixuType = 4;
			mAscending = 1;
			break;
		case R.string.px_liangbi:
			mPaixuType = 5;
			mAscending = 1;
			break;
		case R.string.px_zhenfu:
			mPaixuType = 6;
			mAscending = 1;
			break;
		case R.string.px_huanshou:
			mPaixuType = 7;
			mAscending = 1;
			break;
		}
	}
	/**
	 * Maps market title resources to market type codes; a resource not listed leaves mShichangType
	 * unchanged.
	 */
	private void changeRankShichangType(int shichang) {
		switch(shichang){
		case R.string.mt_HuShenAGu :mShichangType = 4865; break;
		case R.string.mt_ShangZhengAGu : mShichangType = 4353; break;
		case R.string.mt_ShangZhengBGu : mShichangType = 4354; break;
		case R.string.mt_ShangZhengZaiQuan : mShichangType = 4355; break;
		case R.string.mt_ShangZhengJiJin : mShichangType = 4356; break;
		case R.string.mt_ShangZhengETF : mShichangType = 4361; break;
		case R.string.mt_ShangZhengQuanZheng : mShichangType = 4362; break;
		case R.string.mt_ShangZhengQiTa : mShichangType = 4367; break;
		case R.string.mt_ShenZhengAGu : mShichangType = 4609; break;
		case R.string.mt_ShenZhengBGu : mShichangType = 4610; break;
		case R.string.mt_ShenZhengZaiQuan : mShichangType = 4611; break;
		case R.string.mt_ShenZhengJiJin : mShichangType = 4612; break;
		case R.string.mt_ShanBan : mShichangType = 4613; break;
		case R.string.mt_ZhongXiaoPanGu : mShichangType = 4614; break;
		case R.string.mt_ShenZhengLOF : mShichangType = 4616; break;
		case R.string.mt_ShenZhengETF : mShichangType = 4617; break;
		case R.string.mt_KaiFangShiJiJin : mShichangType = 4619; break;
		case R.string.mt_ShenZhengQiTa : mShichangType = 4623; break;
		case R.string.mt_ChuangYeBan : mShichangType = 4621; break;
		}
	}
	
	/**
	 * The market is changed first, because the sort array that paixuIndex points into depends on
	 * whether the new market is GUZHI_TYPE. mQhTitleB keeps the resource id so getFuturePaixuIndex
	 * can reselect it.
	 */
	private void handleFuturePickViewClick(int shichangIndex, int paixuIndex) {
		changeFutureShichangType(shichangIndex);
		int paixu;
		if(mQhShichangType == this.GUZHI_TYPE){
			paixu = futurePx[paixuIndex];
		}else{
			paixu = futurePx2[paixuIndex];
		}
		
		changeFuturePaixuType(paixu);
		mQhTitleB = paixu;
		widget.getStockAdapter().setPxType(mQhPaixuType);
		
		String shichangName = getFutureShichangNames()[shichangIndex];
		setListViewTitle(shichangName, mActivity.getResources().getString(mQhTitleB));
		requestFuture(false);
	
	}
	
	
	private void changeFutureShichangType(int shichangIndex) {
		int shichangType = getFutureShichangCodeTypes()[shichangIndex];
		mQhShichangType = (short)shichangType;
	}
	
	/**
	 * Code order and volume order leave mQhAscending at its previous value.
	 */
	private void changeFuturePaixuType(int paixu) {
		switch(paixu){
		case R.string.px_zhangfu:
			mQhPaixuType = 0;
			mQhAscending = 1;
			break;
		case R.string.px_diefu:
			mQhPaixuType = 1;
			mQhAscending = 0;
			break;
		case R.string.px_chengjiaoliang:
			mQhPaixuType = 2;
			break;
		case R.string.px_code:
			mQhPaixuType = 8;
			break;
		}
	}

	/**
	 * futurePx adds code order in front and is used only for GUZHI_TYPE; other markets use
	 * futurePx2.
	 */
	int[] futurePx = { R.string.px_code, R.string.px_zhangfu, R.string.px_diefu,
			R.string.px_chengjiaoliang};
	int[] futurePx2 = { R.string.px_zhangfu, R.string.px_diefu,
			R.string.px_chengjiaoliang};
	
	private int mQhTitleB = R.string.px_code;
	View rankPickViewContentView;
	String[] rankPaixu;
	String[] futurePaixu;
	/**
	 * rankShichangWV and rankPaixuWV are shared by all three pick dialogs, and each dialog
	 * reassigns them. The GG dialog does not reassign rankPaixuWV, so it still points at the
	 * previous dialog's wheel, or is null if no rank or futures dialog has opened yet.
	 */
	WheelView rankShichangWV;
	
	
	private void initRankPickView(View view) {
		int screenWidth = PublicStoreData.screenWidth;
		view.setMinimumWidth((int)(screenWidth * 0.6));
		
		rankShichangWV = (WheelView)view.findViewById(R.id.bankuaibase);
		rankShichangWV.setVisibleItems(7);
		rankShichangWV.setAdapter(new ArrayWheelAdapter<String>(getRankShiChangNamesText()));
		
		rankPaixu = new String[6];
		for(int i=0;i<rankPx.length;i++){
			rankPaixu[i] = mActivity.getResources().getString(rankPx[i]);
		}
		
		rankPaixuWV = (WheelView)view.findViewById(R.id.bankuaisub);
		rankPaixuWV.setVisibleItems(7);
		
		// Moving the market wheel resets the offset to the first page before the choice is
		// confirmed.
		rankShichangWV.addChangingListener(new  OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mBegin = 0;
			}});
		rankPaixuWV.setAdapter(new ArrayWheelAdapter<String>(rankPaixu));
		
		rankPaixuWV.setCurrentItem(getRankPaixuIndex());
		rankShichangWV.setCurrentItem(getRankShichangIndex());
	}
	
	/**
	 * The wheel index of GUZHI_TYPE in the futures market menu, found on the first wheel change
	 * and then kept.
	 */
	int guzhiIndex = -1;
	/**
	 * Names and code types are read from the same menu list, so index i in both arrays refers to
	 * the same market.
	 */
	private String[] getFutureShichangNames(){
		List<MenuItem> list = Tool.getFuntureshichangContextMoreMenus();
		int size = list.size();
		String[] names = new String[size];
		for(int i=0; i<size; i++){
			names[i] = list.get(i).getTitle(mActivity).toString();
		}
		return names;
	}
	
	private int[] getFutureShichangCodeTypes(){
		List<MenuItem> list = Tool.getFuntureshichangContextMoreMenus();
		int size = list.size();
		int[] types = new int[size];
		for(int i=0; i<size; i++){
			types[i] = (Integer) list.get(i).getTag();
		}
		return types;
	}
	
	private String[] getStringArray(int[] res) {
		String[] names = new String[res.length];
		for(int i=0; i<res.length; i++){
			names[i] = mActivity.getResources().getString(res[i]);
		}
		return names;
	}
	private void initFuturePickView(View view) {
		int screenWidth = PublicStoreData.screenWidth;
		view.setMinimumWidth((int)(screenWidth * 0.6));
		
		rankShichangWV = (WheelView)view.findViewById(R.id.bankuaibase);
		rankShichangWV.setVisibleItems(7);
		rankShichangWV.setAdapter(new ArrayWheelAdapter<String>(getFutureShichangNames()));
		
		int[] px;
		if(mQhShichangType == this.GUZHI_TYPE){
			px = futurePx;
		}else{
			px = futurePx2;
		}
		
		futurePaixu = new String[px.length];
		for(int i=0;i<px.length;i++){
			futurePaixu[i] = mActivity.getResources().getString(px[i]);
		}
		
		rankPaixuWV = (WheelView)view.findViewById(R.id.bankuaisub);
		rankPaixuWV.setVisibleItems(7);
		// Moving onto the GUZHI_TYPE market swaps in the four sorts that include code order.
		// Moving off it swaps in the three-item list and selects its first item, so the old index
		// cannot point past the shorter list.
		rankShichangWV.addChangingListener(new  OnWheelChangedListener(){
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(guzhiIndex == -1){
					guzhiIndex = getGuzhiIndex();
				}
				if(newValue == guzhiIndex){
					rankPaixuWV.setAdapter(new ArrayWheelAdapter<String>(getStringArray(futurePx)));
				}else if(oldValue == guzhiIndex && newValue != guzhiIndex){
					rankPaixuWV.setAdapter(new ArrayWheelAdapter<String>(getStringArray(futurePx2)));
					rankPaixuWV.setCurrentItem(0);
				}
			}});
		rankPaixuWV.setAdapter(new ArrayWheelAdapter<String>(futurePaixu));
		
		rankPaixuWV.setCurrentItem(getFuturePaixuIndex());
		rankShichangWV.setCurrentItem(getFutureShichangIndex());
	}
	
	
	/**
	 * Returns the wheel index of the current futures market, or 0 if it is not in the menu.
	 */
	private int getFutureShichangIndex(){
		int[] shichang = getFutureShichangCodeTypes();
		for(int i=0;i<shichang.length;i++){
			if(shichang[i] == mQhShichangType){
				return i;
			}
		}
		return 0;
	}
	
	private int getGuzhiIndex(){
		int[] shichang = getFutureShichangCodeTypes();
		for(int i=0;i<shichang.length;i++){
			if(shichang[i] == GUZHI_TYPE){
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * Returns the index of mQhTitleB in the sort array for the current market, or 0 when it is
	 * absent. For example, px_code on a non-GUZHI market gives 0.
	 */
	private int getFuturePaixuIndex() {
		int[] paixu;
		if(mQhShichangType == this.GUZHI_TYPE){
			paixu = futurePx;
		}else{
			paixu = futurePx2;
		}
		for(int i=0;i<paixu.length;i++){
			if(paixu[i] == mQhTitleB){
				return i;
			}
		}
		return 0;
	}
	
	private int getRankShichangIndex(){
		int[] shichangNames = getRankShiChangNames();
		for(int i=0;i<shichangNames.length;i++){
			if(shichangNames[i] == mTitleA){
				return i;
			}
		}
		return 0;
	}

	private int getRankPaixuIndex() {
		for(int i=0;i<rankPx.length;i++){
			if(rankPx[i]==mTitleB){
				return i;
			}
		}
		return 0;
	}
	
	/**
	 * The order here fixes wheel positions, so handleRankPickViewClick and getRankShichangIndex
	 * rely on it matching getRankShiChangNamesText.
	 */
	private int[] getRankShiChangNames() {
		return new int[]{R.string.mt_HuShenAGu,
				R.string.mt_ShangZhengAGu,
				R.string.mt_ShangZhengBGu,
				R.string.mt_ShangZhengZaiQuan,
				R.string.mt_ShangZhengJiJin,
				R.string.mt_ShangZhengETF,
				R.string.mt_ShangZhengQiTa,
				R.string.mt_ShenZhengAGu,
				R.string.mt_ShenZhengBGu, 
				R.string.mt_ShenZhengZaiQuan,
				R.string.mt_ShenZhengJiJin,
				R.string.mt_ShanBan,
				R.string.mt_ZhongXiaoPanGu,
				R.string.mt_ShenZhengLOF,
				R.string.mt_ShenZhengETF,
				R.string.mt_KaiFangShiJiJin,
				R.string.mt_ShenZhengQiTa,
				
				R.string.mt_ChuangYeBan};
	}
	
	private String[] getRankShiChangNamesText(){
		int[] namesInt = getRankShiChangNames();
		String[] names = new String[namesInt.length];
		for(int i=0; i<namesInt.length; i++){
			names[i] = mActivity.getResources().getString(namesInt[i]);
		}
		return names;
	}
	
	
	WheelView rankPaixuWV;
	
	
	Handler handler = new Handler();
	/**
	 * Posting again lets the wheels lay out before justify, and only then is the dialog content
	 * made visible.
	 */
	private void makeWheelViewTextRightShow(){
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(rankShichangWV != null){
					rankShichangWV.justify();
				}
				if(rankPaixuWV != null){
					rankPaixuWV.justify();
				}
				if(rankPickViewContentView != null){
					rankPickViewContentView.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
		
	}

	
	private int touchY = 0;
	int lastItem = 0;
	/**
	 * pageSize sets the AH page size and the back-paging step for lists other than rank and
	 * futures. Forward paging uses the rows actually shown.
	 */
	public short pageSize = 15;
	private boolean isNext = true;
	
	/**
	 * The touch listener only records direction and returns false, so the ListView still scrolls.
	 * A finger ending or moving above its down point sets isNext, which means load the next page;
	 * otherwise it means load the previous page.
	 */
	public void setListViewListener(ListView mListView) {
		mListView.setOnScrollListener(getOnScrollListener());
		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int eventaction = event.getAction();
				switch (eventaction) {
				case MotionEvent.ACTION_DOWN:
					touchY = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					if(event.getY() < touchY) {
						isNext = true;
					}else {
						isNext = false;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(event.getY() < touchY) {
						isNext = true;
					}else {
						isNext = false;
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * Paging fires only when scrolling stops, for RANK, QIHUO, GG and AH. Any exception is printed
	 * and the page is left as is.
	 */
	protected AbsListView.OnScrollListener getOnScrollListener() {
		return new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				try {
					if(AbsStockWidget.type == DataHelper.FunctionType.RANK || AbsStockWidget.type == DataHelper.FunctionType.QIHUO
							|| AbsStockWidget.type == DataHelper.FunctionType.GG || AbsStockWidget.type == DataHelper.FunctionType.AH) {
						ListView mListView = widget.getListView();
						Adapter adapter = mListView.getAdapter();
						lastItem = mListView.getLastVisiblePosition();
						if (lastItem == (adapter.getCount() - 1) && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isNext) {
							
							// Forward paging adds the rows shown. For example, mBegin 0 with 20
							// rows gives 20. If that equals the market's code count, a toast is
							// shown and mBegin stays.
							short tempBegin = (short) (mBegin +mListView.getCount());
							if(tempBegin == getShiChangNum()){
								widget.showToast("已经是最后一页了");
								return;
							}
							mBegin = tempBegin;
							requestRankOrFuture();
						} else if(mListView.getFirstVisiblePosition() == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isNext) {
							if(mBegin == 0){
								widget.showToast("已经是第一页了");
								return;
							}
							// Paging back steps by the page size of the current list (mCount for
							// rank, FUTURE_PAGE_SIZE for futures, otherwise pageSize), not by the
							// number of rows shown, and is clamped at 0.
							short backStep = pageSize;
							if(AbsStockWidget.type == DataHelper.FunctionType.RANK) {
								backStep = mCount;
							} else if(AbsStockWidget.type == DataHelper.FunctionType.QIHUO) {
								backStep = FUTURE_PAGE_SIZE;
							}
							mBegin -= backStep;
							if(mBegin < 0)
								mBegin = 0;
							requestRankOrFuture();
						}
					}
				}catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		};
	}

	/**
	 * Shows the loading text, then repeats the current type's request with the new mBegin.
	 */
	private void requestRankOrFuture() {
		widget.setLoadingTv();
		if(AbsStockWidget.type == DataHelper.FunctionType.RANK) {
			requestRank();
		} else if(AbsStockWidget.type == DataHelper.FunctionType.QIHUO) {
			requestFuture(false);
		}else if(AbsStockWidget.type == DataHelper.FunctionType.GG){
			requestGangGu();
		}else if(AbsStockWidget.type == DataHelper.FunctionType.AH){
			requestAH();
		}
	}

	/**
	 * For RANK market 4865 the count is the sum of four types (4353, 4609, 4621 and 4614), the
	 * values changeRankShichangType gives to four of the single markets. AH counts come from the
	 * AH database. All other types count mQhShichangType.
	 */
	protected int getShiChangNum() {
		int scNum;
		if(AbsWidget.type == DataHelper.FunctionType.RANK){
			
			scNum = QuoteConfig.getInstance(mActivity).getCodeSizeByType(mShichangType);
			if(mShichangType == 4865){
				scNum = QuoteConfig.getInstance(mActivity).getCodeSizeByType((short) 4353);
				scNum += QuoteConfig.getInstance(mActivity).getCodeSizeByType((short) 4609);
				scNum += QuoteConfig.getInstance(mActivity).getCodeSizeByType((short) 4621);
				scNum += QuoteConfig.getInstance(mActivity).getCodeSizeByType((short) 4614);
			}
		}else if(AbsStockWidget.type == DataHelper.FunctionType.AH){
			scNum = AHDBUtils.getInstance(mActivity).getCodeSizeByType(widget.mAHShichangType);
		}else {
			scNum = QuoteConfig.getInstance(mActivity).getCodeSizeByType(mQhShichangType);
		}
		return scNum;
	}
	
	/**
	 * Sends the last update value stored under "lastupdatedate_" plus the market type, together
	 * with the market, to the widget's registered handler.
	 */
	private void initHKCodes(){
		String lastUpdateDate = DBUtils.getInstance(mActivity).getContent("lastupdatedate_" + widget.mGGShichangType);
		
		Map<String, String> pm = new HashMap<String, String>();
		pm.put("l_updatetime", lastUpdateDate);
		pm.put("vc_market", widget.mGGShichangType + "");
		BusinessAPI.updateHKCodes(pm, widget.getRegistHandler());
	
	}
	
	/**
	 * Until hasDoneHKInit is true only the code update is sent; after that, the default list is
	 * shown and quotes are requested for its stocks.
	 */
	public void requestGangGu(){
		if(!hasDoneHKInit){
			initHKCodes();
		}else{
			widget.showDefaultGangGuList();
			
			CodeInfo[] codeArray = Tools.getStockArrayByList(widget.getListViewStocks());
			AbsActivity.MyHandler mHandler = widget.getAbsActivity().getMyHandler();
			mHandler.sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 54);
			BusinessAPI.getRealDataAndSetFields(codeArray, mHandler, NetManager.ConnType.HKSTOCK, widget.ggFields);
		}
	}
	
	public void setAhListHeadVisible() {
		widget.getLayout().findViewById(R.id.gg_ah_head).setVisibility(View.VISIBLE);
	}

	/**
	 * H and A pages are fetched with the same mBegin and pageSize, so row i of mStocks and
	 * mStocksA come from the same window. Both requests go out under the single tag 55.
	 */
	private void requestAH() {
		CodeInfo[] codeH = AHDBUtils.getInstance(mActivity).fetchHKDataByCodeType(widget.mAHShichangType, mBegin, pageSize);
		CodeInfo[] codeA = AHDBUtils.getInstance(mActivity).fetchDataByCodeType(widget.mAHShichangType, mBegin, pageSize);
		widget.mStocksA = Tools.getStockListByArray(codeA);
		widget.mStocks = Tools.getStockListByArray(codeH);
		AbsActivity.MyHandler mHandler = widget.getAbsActivity().getMyHandler();
		mHandler.sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 55);
		BusinessAPI.getQuoteData(codeA, mHandler);
		BusinessAPI.getRealDataAndSetFields(codeH, mHandler, NetManager.ConnType.HKSTOCK, widget.ahFields);
	}
	
	/**
	 * Requests one fixed region query string.
	 */
	private void requestBankuai(){
		AbsActivity.MyHandler mHandler = widget.getAbsActivity().getMyHandler();
		mHandler.sendId = WidgetManager.getInstance().registToSendId(widget, (byte) 56);	
		BusinessAPI.getRegionInfo("地域题材|陕甘宁", mHandler);
	}
	public void setListViewGGTitle(String titleName) {
		if(listViewTitle == null){
			listViewTitle = this.getListViewTitle();
		}
		if(listViewTitle!=null){
			listViewTitle.setText(titleName);
		}
	}
	
	/**
	 * Shows a single-wheel market choice; the sort wheel is hidden in initGGPickView.
	 */
	public void showGGShiChangPickView(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setCancelable(true);
		builder.setTitle("市场选择");
		rankPickViewContentView = mActivity.getLayoutInflater().inflate(R.layout.pickviewdialog, null);
		rankPickViewContentView.setVisibility(View.INVISIBLE);
		
		initGGPickView(rankPickViewContentView);	
		
		builder.setView(rankPickViewContentView);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						int shichangIndex = rankShichangWV.getCurrentItem();
						handleGGPickViewClick(shichangIndex);
					}
				});
		builder.setNegativeButton("取消", null);
		Dialog d = builder.create();
		d.show();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				makeWheelViewTextRightShow();
			}
		},100);
		
	
	}
	
	private void initGGPickView(View view) {
		int screenWidth = PublicStoreData.screenWidth;
		view.setMinimumWidth((int)(screenWidth * 0.6));
		
		rankShichangWV = (WheelView)view.findViewById(R.id.bankuaibase);
		rankShichangWV.setVisibleItems(7);
		rankShichangWV.setAdapter(new ArrayWheelAdapter<String>(getGGShiChangNamesText()));
		
		((WheelView)view.findViewById(R.id.bankuaisub)).setVisibility(View.GONE);
		
		rankShichangWV.setCurrentItem(getGGShichangIndex());
	}
	
	
	/**
	 * Finds the market whose text equals the current title, or 0 if none does, so it relies on
	 * setListViewGGTitle having set that text.
	 */
	private int getGGShichangIndex(){
		String[] shichangNames = getGGShiChangNamesText();
		for(int i=0;i<shichangNames.length;i++){
			if(shichangNames[i].contentEquals(listViewTitle.getText())){
				return i;
			}
		}
		return 0;
	}
	
	private String[] getGGShiChangNamesText(){
		int[] namesInt = getGGShiChangNames();
		String[] names = new String[namesInt.length];
		for(int i=0; i<namesInt.length; i++){
			names[i] = mActivity.getResources().getString(namesInt[i]);
		}
		return names;
	}
	
	private int[] getGGShiChangNames() {
		return new int[]{R.string.mt_HKZhuBan,
				R.string.mt_HKChuangYeBan,
				R.string.mt_HKIndex};
	}
	
	private void handleGGPickViewClick(int shichangIndex){
		int shichang = getGGShiChangNames()[shichangIndex];
		String shichangName = getGGShiChangNamesText()[shichangIndex];
		changeGGShichangType(shichang);
		setListViewGGTitle(shichangName);
		widget.showDefaultGangGuList();
		requestGangGu();
	}
	
	/**
	 * Clearing hasDoneHKInit makes the following requestGangGu send the code update for the new
	 * market first. Each market type is Public.Market_HK_MARKET combined by OR with a sub-value.
	 */
	private void changeGGShichangType(int shichang) {
		hasDoneHKInit = false;
		switch(shichang){
		case R.string.mt_HKZhuBan : widget.mGGShichangType = Public.Market_HK_MARKET | 0x100 | 3; break;
		case R.string.mt_HKChuangYeBan : widget.mGGShichangType = Public.Market_HK_MARKET | 0x200; break;
		case R.string.mt_HKIndex : widget.mGGShichangType = Public.Market_HK_MARKET | 0x300; break;	
		}
	}
	
	
	
    /**
     * Backed by the outer array field, so changes to array show here after notifyDataSetChanged.
     */
    class IconicAdapter extends ArrayAdapter<String> {
    	private static final int TIME = 300;
        IconicAdapter() {
            super(mActivity, R.layout.row, array);
        }
        
        public ArrayList<String> getList(){
        	return array;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	final ViewHolder holder = new ViewHolder();
            View view = mActivity.getLayoutInflater().inflate(R.layout.row, parent, false);
            holder.lable = (TextView) view.findViewById(R.id.label);
            holder.leftImage = (ImageView) view.findViewById(R.id.left_id);
            holder.dragImage = (ImageView) view.findViewById(R.id.dragId);
            
            holder.delBtn = (TextView)view.findViewById(R.id.delBtn);
            holder.delBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes the stored code, sets the toolbar's add/delete button text, then
					// removes the row by position and refreshes the list.
					Tools.deleteMyStock(getStockCode(array.get(position)), mActivity);
					widget.getDataHelper().getToolbarWidget().getAddOrDelBtn().setText("添加");
					array.remove(position);
					notifyDataSetChanged();
				}
        	});
            
            // Toggles the row's delete button with a slide animation, swaps the left icon, and
            // shows or hides the drag handle. The state is recorded in showDelBtn by label text so
            // it survives rebinding.
            holder.leftImage.setOnClickListener(new View.OnClickListener() {
            	public void onClick(View v) {
            		TextView delBtn = holder.delBtn;
            		if (delBtn != null) {
            			if(delBtn.getVisibility() == View.GONE) {
            				Animation a1 = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_in);
            				a1.setDuration(TIME);
            				delBtn.setAnimation(a1);
            				delBtn.setVisibility(View.VISIBLE);
            				((ImageView)v).setImageResource(R.drawable.delbtn2);
            				holder.dragImage.setVisibility(View.GONE);
            				showDelBtn.put(holder.lable.getText().toString(), true);
            			} else {
            				Animation a1 = AnimationUtils.loadAnimation(mActivity, R.anim.push_right_out);
            				a1.setDuration(TIME);
            				delBtn.setAnimation(a1);
                			holder.dragImage.setVisibility(View.VISIBLE);
            				delBtn.setVisibility(View.GONE);

            				((ImageView)v).setImageResource(R.drawable.delbtn1);
            				holder.dragImage.setVisibility(View.VISIBLE);
            				showDelBtn.put(holder.lable.getText().toString(), false);
            			}
            		}
            	}
            });
            fillItem(holder, position);
            // Rows whose label was expanded before are redrawn expanded; rows with no entry are
            // shown collapsed.
            if(showDelBtn.get(holder.lable.getText().toString()) != null && showDelBtn.get(holder.lable.getText().toString())) {
    			holder.leftImage.setImageResource(R.drawable.delbtn2);
    			holder.delBtn.setVisibility(View.VISIBLE);
    			holder.dragImage.setVisibility(View.GONE);
            } else {
            	holder.leftImage.setImageResource(R.drawable.delbtn1);
    			holder.delBtn.setVisibility(View.GONE);
    			holder.dragImage.setVisibility(View.VISIBLE);
            }
            return (view);
        }
    }


    /**
     * Keyed by the row's label text, so rows with the same text share one expanded state;
     * changeListToEditList clears it.
     */
    private Map<String, Boolean> showDelBtn = new HashMap<String, Boolean>();

    private ListViewInterceptor.DropListener onDrop = new ListViewInterceptor.DropListener() {
            @Override
            public void drop(int from, int to) {
            	if(iconAdapter!=null) {
					String item = iconAdapter.getItem(from);

					iconAdapter.remove(item);
					iconAdapter.insert(item, to);
					ArrayList<String> list = iconAdapter.getList();
					int size = list.size();
					String PADDING = "  ";
					String code, tmp, codes = "";
					for (int i = 0; i < size; i++) {
						tmp = list.get(i);
						code = tmp.substring(tmp.lastIndexOf(PADDING)+PADDING.length());
						if (code != null && !code.trim().equals("")) {
							codes += code + ",";
						}
					}
					if (codes.endsWith(",")) {
						codes = codes.substring(0, codes.length() - 1);
					}

					Tools.saveAfterDragMyStock(codes, mActivity.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE));
				}
            }

    };
    
    /**
     * Positions past the end of array leave the label unset.
     */
    private void fillItem(ViewHolder holder, int position) {
		if(position < array.size()) {
			holder.lable.setText(array.get(position));
		}
	}
    
    private IconicAdapter iconAdapter = null;
    
    /**
     * Set by fillEditMyStockListView before IconicAdapter is created; row edits change it in
     * place.
     */
    private ArrayList<String> array = null;
	
}
