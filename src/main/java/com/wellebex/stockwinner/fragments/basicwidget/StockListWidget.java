/*
 * Keeps the list of codes shown on the left of the screen, fills it according to the current
 * function type, and refreshes it from local lists, databases or network replies.
 * updateWhenTypeChanged and refreshMyStockList choose the adapter, rebuild mStocks for the type
 * and ask the util helper to request data. Replies reach receiveData, which dispatches on msg.what
 * and the reply's data type to the deal* methods; these parse the bytes, merge them into mStocks
 * or mStocksA and refresh the adapter. Some replies call startUpdate, which re-requests every
 * UPDATE_TIME ms while the static UPDATE flag is set, and setCodeInfoInRun selects a pending first
 * item once through a delayed runnable. For the AH type, mStocks holds the H side and mStocksA the
 * A side, paired by index into AhItem rows.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.StockAdapter;
import com.wellebex.stockwinner.allview.SoftKeyboard;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.StockListWidgetUtil;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.ganggu.AhAdapter;
import com.wellebex.stockwinner.model.AhItem;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsConfigReal;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.AHDBUtils;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.CommUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockListWidget extends AbsStockWidget implements AdapterView.OnItemClickListener {
	/**
	 * Delay in milliseconds between automatic re-requests scheduled by startUpdate, i.e. 6
	 * seconds.
	 */
	private static final int UPDATE_TIME = 6000;
	/**
	 * Static, so stopUpdateFlag and startUpdateFlag affect every instance at once; the constructor
	 * sets it back to true.
	 */
	private static boolean UPDATE = true;

	/**
	 * Rows of the AH list, each pairing the A and H entries at the same index; rebuilt from
	 * scratch by showDefaultAhList and fillAhList.
	 */
	public List<AhItem> ahItems;

	private SharedPreferences mPreferences;
	/**
	 * A-side codes, read only when type is AH.
	 */
	public List<CodeInfo> mStocksA = new ArrayList<CodeInfo>();
	protected ListView mListView = null;
	/**
	 * Codes currently shown; most paths assign a new list rather than editing this one, so a
	 * reference taken earlier through getStockList does not see the replacement.
	 */
	public List<CodeInfo> mStocks = new ArrayList<CodeInfo>();
	/**
	 * Code waiting to be selected by setCodeInfoRun.
	 */
	private CodeInfo tempCodeInfo;
	/**
	 * While a selection is pending this holds one entry, tempCodeInfo mapped to false; after
	 * selecting, setCodeInfoRun swaps in an empty map, so the same pending code is selected only
	 * once.
	 */
	private Map<CodeInfo, Boolean> map = new HashMap<CodeInfo, Boolean>();
	// Selects the pending code info once, unless it has already been handled
	private Runnable setCodeInfoRun = new Runnable() {
		@Override
		public void run() {
			// Once the map has been emptied, map.get returns null, and later runs do nothing until
			// setTempCodeInfo arms a new code.
			if (tempCodeInfo != null
					&& dataHelper != null
					&& map.get(tempCodeInfo) != null
					&& !map.get(tempCodeInfo)) {
				dataHelper.setCodeInfo(tempCodeInfo);
				map = new HashMap<CodeInfo, Boolean>();
			}

		}
	};

	/**
	 * Posted by startUpdate to re-request the current type's data.
	 */
	Runnable updateRun = new Runnable() {
		@Override
		public void run() {
			requestUpdate();
		}
	};
	/**
	 * Whether the first entry of a rank or futures reply has already been selected since the last
	 * type change; this stops later replies from moving the selection back to the top.
	 */
	private boolean hasSetCodeInfoOfRank = false;
	/**
	 * Set only by dealQihuoback, which also sets the rank flag.
	 */
	private boolean hasSetCodeInfoOfGzqh = false;

	/**
	 * Field ids passed to parseGGStockData for types other than GG and AH.
	 */
	private short[] fields = { 0, 1, 132, 2 };
	/**
	 * Market code for fetching GG codes from CodeDBUtils; reset to this value on every switch to
	 * GG.
	 */
	public int mGGShichangType = Public.Market_HK_MARKET | 0x100 | 3;
	/**
	 * Market code used for both the H-side and A-side AH database queries.
	 */
	public short mAHShichangType = (short) (Public.Market_HK_MARKET | 0x100);
	public short[] ggFields = { 0, 1, 132, 2, 130, 131 };
	public short[] ahFields = { 0, 1, 132 };

	public StockAdapter stockAdapter;
	public AhAdapter ahAdapter;
	public StockListWidgetUtil util;

	/**
	 * Also sets the shared UPDATE flag to true, so creating a widget resumes automatic refresh for
	 * all instances.
	 */
	public StockListWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(getStockListWidgetPosition());
		stockAdapter = new StockAdapter(mActivity, this);
		ahAdapter = new AhAdapter(mActivity, this);
		util = new StockListWidgetUtil(this);
		startUpdateFlag();
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Codes of mStocks in list order; an empty list when nothing is shown.
	 */
	@Override
	public List<String> getListenStocks() {
		List<String> list = new ArrayList<String>();
		for (CodeInfo s : mStocks) {
			list.add(s.getCode());
		}
		return list;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected View getView() {
		return mInflater.inflate(R.layout.widget_stocklist, null);
	}

	@Override
	public void onRequest() {
	}

	public void refreshMyStockList() {
		doBeforeTypeChange();
		setLoadingTv();
		resetStockList();
		setListTitle(false);
		// resetStockList has just assigned an empty list, so this branch always runs.
		if (mStocks.size() == 0) {
			List<CodeInfo> list = Tools.getStockListByArray(
	                Tools.getMyStock(getPreferences()), mContext);
			mListView = getListView();
			mStocks = list;
			stockAdapter.setStockList(mStocks);
			stockAdapter.notifyDataSetChanged();

			// No saved stocks: show the empty message in place of the loading one.
			if (mStocks.size() == 0) {
				setEmptyTv();
			}
		}
		util.setListViewTitleGone();
		util.requestMyStock();
	}

	@Override
	public void updateWhenTypeChanged() {
		 doBeforeTypeChange();
		setLoadingTv();
		util.reset();
		 // Each branch empties mStocks and clears the rank-selection flag before building its
		 // default list, so the first reply for the new type can select an item again.
		 if (type == DataHelper.FunctionType.MY_STOCK) {
         resetStockList();
         hasSetCodeInfoOfRank = false;

         setListTitle(false);
         showDefaultList();
         util.setListViewTitleGone();
			} else if (type == DataHelper.FunctionType.DAPAN) {
				resetStockList();
				hasSetCodeInfoOfRank = false;
				setListTitle(false);
				util.resetRank();
				 showDefaultDapanList();
				util.setListViewTitleGone();
			} else if (type == DataHelper.FunctionType.RANK) {
				resetStockList();
				hasSetCodeInfoOfRank = false;
				setListTitle(true);
				util.resetRank();
				showDefaultRankList();
                // Auto push is narrowed to the bottom index codes while the rank list is shown.
                dataHelper.cancelAllAutoPush();
                List<CodeInfo> list = Tools.getBottomIndexCodeInfos(mActivity);
                dataHelper.resetTotalAutoPushStocks(list);

				util.setListViewTitleVisible();
				util.setListViewTitle();
			} else if (type == DataHelper.FunctionType.QIHUO) {
				resetStockList();
				hasSetCodeInfoOfRank = false;
				hasSetCodeInfoOfGzqh = false;
				util.resetQihuo();
				setListTitle(true);
				showDefaultQiHuoList();
                dataHelper.cancelAllAutoPush();
                List<CodeInfo> list = Tools.getBottomIndexCodeInfos(mActivity);
                dataHelper.resetTotalAutoPushStocks(list);
				util.setListViewTitleVisible();
				util.setListViewQhTitle();
			} else if (type == DataHelper.FunctionType.TRADE) {
				// nothing to prepare for the trade list
			} else if (type == DataHelper.FunctionType.GG) {
				resetStockList();
				hasSetCodeInfoOfRank = false;
				// Paging starts again from the first page.
				util.mBegin = 0;
				setListTitle(true);
				util.setListViewTitleVisible();
				// The market goes back to its default, and the title button is labelled to match.
				mGGShichangType = Public.Market_HK_MARKET | 0x100 | 3;
				util.setListViewGGTitle("\u4e3b\u677f\u5e02\u573a");
				showDefaultGangGuList();
			} else if (type == DataHelper.FunctionType.AH){
                resetStockList();
                hasSetCodeInfoOfRank = false;
                util.mBegin=0;
                setListTitle(false);
                util.setListViewTitleGone();
                util.setAhListHeadVisible();
				showDefaultAhList();
            } else if (type == DataHelper.FunctionType.BANKUAISUOYIN) {
                resetStockList();
                hasSetCodeInfoOfRank = false;
                setListTitle(false);
                util.mBegin=0;
                showDefaultRankList();
                // Unlike RANK, auto push is cancelled without registering the bottom index codes
                // again.
                dataHelper.cancelAllAutoPush();
                util.setListViewTitleVisible();
                util.setListViewTitle();
            }
			
			
			// Runs for every type, including TRADE, whose branch prepares nothing.
			util.requestDataByType(type);
	}

	/**
	 * Requests the base data again after a delay for stocks that are not yet initialised.
	 */
	public void makesureLoadData() {
		// After 2000 ms, codes that Tools.isAllInited returns are asked for base data again. The
		// sender id is registered under the current type, so receiveData accepts the reply; QIHUO
		// uses the futures request and every other type uses the quote request.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				List<CodeInfo> codeList = Tools.isAllInited(mStocks);
				if (codeList.size() > 0) {
					CodeInfo[] codeInfos = Tools.getStockArrayByList(codeList);
					AbsActivity.MyHandler mHandler = getAbsActivity()
							.getMyHandler();
					mHandler.sendId = WidgetManager
							.getInstance()
							.registToSendId(StockListWidget.this,
									(byte) Public.getSenderIdByType(type));
					if (type == DataHelper.FunctionType.RANK) {
						BusinessAPI.getQuoteBaseData(codeInfos, mHandler);
					} else if (type == DataHelper.FunctionType.QIHUO) {
						BusinessAPI.getFuturesBaseData(codeInfos, mHandler);
					} else {
						BusinessAPI.getQuoteBaseData(codeInfos, mHandler);
					}

					Log.e(tag, "\u518d\u6b21\u8bf7\u6c42");
				}
			}
		}, 2000);
	}

	private void showDefaultQiHuoList() {
		// The list itself is filled later, by the futures replies.
		mListView = getListView();
	}

	public void showDefaultGangGuList() {
        // One page: pageSize codes of mGGShichangType, starting at util.mBegin.
        CodeInfo[] codeArray = CodeDBUtils.getInstance(mActivity).fetchDataByCodeType(mGGShichangType,util.mBegin,util.pageSize);
        try {
            // If the fetched page starts with the code already shown first, that page is on screen
            // and nothing changes. An empty array or an empty mStocks throws here; the exception
            // is printed and loading continues.
            if(codeArray[0].getCode().equals(mStocks.get(0).getCode())){
                return;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
		List<CodeInfo> list = Tools.getStockListByArray(codeArray);
		mListView = getListView();
		// An empty page leaves mStocks as the caller left it, which is empty after a type change.
		if (list.size() != 0) {
			mStocks = list;
			mListView.setSelection(0);
		  // Arms the one-time selection of the first code.
		  setTempCodeInfo(list.get(0));
		}		
	}
	
	public void showDefaultAhList() {
        // H and A codes are fetched with the same market, offset and page size, and are paired by
        // index.
        CodeInfo[] codeArrayH = AHDBUtils.getInstance(mActivity).fetchHKDataByCodeType(mAHShichangType,util.mBegin,util.pageSize);
        CodeInfo[] codeArrayA = AHDBUtils.getInstance(mActivity).fetchDataByCodeType(mAHShichangType,util.mBegin,util.pageSize);
		List<CodeInfo> list = Tools.getStockListByArray(codeArrayH);
		mStocksA = Tools.getStockListByArray(codeArrayA);
		mListView = getListView();
        final List<CodeInfo> finalList = list;
        // Rows are paired only up to the shorter array; for example, 20 H codes and 18 A codes
        // give 18 rows.
        int count = codeArrayA.length < codeArrayH.length ? codeArrayA.length : codeArrayH.length;
		ahItems = new ArrayList<AhItem>();
		// With no H codes, no rows are built and the adapter model is left unchanged, even if A
		// codes exist.
		if (list.size() != 0) {
			mStocks = list;
			for (int i = 0; i < count; i++) {
				AhItem ai = new AhItem();
				ai.setDate(codeArrayA[i], codeArrayH[i]);
				ahItems.add(ai);
			}
			ahAdapter.setModel(ahItems);
			mListView.setSelection(0);
		}
		
		// The selection is armed after 500 ms from the captured list, so a later reassignment of
		// mStocks does not change which code is armed.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!finalList.isEmpty()) {
                    setTempCodeInfo(finalList.get(0));
				}
			}
		}, 500);
		

	}
	



	private void doBeforeTypeChange() {
		// AH uses ahAdapter; every other type uses stockAdapter and hides the AH header.
		if (type != DataHelper.FunctionType.AH) {
			getListView().setAdapter(stockAdapter);
			getLayout().findViewById(R.id.gg_ah_head).setVisibility(View.GONE);
		} else if (type == DataHelper.FunctionType.AH) {
			getListView().setAdapter(ahAdapter);
		}
	}

	private void resetStockList() {
		// A new list leaves any list already handed to the adapter untouched until updataListView
		// passes the new one.
		mStocks = new ArrayList<CodeInfo>();
	}

	private void showDefaultDapanList() {
		// Fills the list only when it is empty; updateWhenTypeChanged resets it first.
		if (mStocks.size() == 0) {
			List<CodeInfo> list = Tools.getStockListByArray(Tools
					.getDapanCodes(), mContext);
			mListView = getListView();
			if (list.size() != 0) {
				mStocks = list;
				mListView.setSelection(0);
                setTempCodeInfo(list.get(0));
			}
		}

	}

	/**
	 * Keeps the shown list in step with my-stock edits only for MY_STOCK and STOCK_TRADE; every
	 * other type ignores them.
	 */
	public void updateWhenAddOrDelMyStock(CodeInfo codeInfo, boolean isAdd) {
		if (type == DataHelper.FunctionType.MY_STOCK
                || type == DataHelper.FunctionType.STOCK_TRADE) {
			if (isAdd) {
				// Removing before adding moves an existing code to the end instead of listing it
				// twice; this matching depends on CodeInfo equality.
				mStocks.remove(codeInfo);
				mStocks.add(codeInfo);

				List<CodeInfo> list = new ArrayList<CodeInfo>();
				list.add(codeInfo);
				// The request and push restart only when appendTotalAutoPushStocks reports that
				// the auto-push set changed.
				boolean autoListHasChanged = dataHelper
						.appendTotalAutoPushStocks(list);
				if (autoListHasChanged)
					dataHelper.startRequestAndAutoPush(false);
			} else {
				int index = mStocks.indexOf(codeInfo);
				if (index != -1) {
					mStocks.remove(index);
					// The item above the removed one is selected; for example, removing index 3
					// selects the new index 2, and removing index 0 selects the new first item if
					// one is left.
					int nextSelectedIndex = index - 1;
					if (nextSelectedIndex < 0)
						nextSelectedIndex = 0;
					if (nextSelectedIndex < mStocks.size()) {
						dataHelper.setCodeInfo(mStocks.get(nextSelectedIndex));
					}
					if (mStocks.size() == 0)
						setEmptyTv();
				}
				// Only the delete path notifies the adapter here.
				stockAdapter.notifyDataSetChanged();
			}
		}
	}

	private void setEmptyTv() {
		// id2 shows the empty message and id1 is hidden; either view may be absent, hence the null
		// checks.
		View emptyTv1 = getLayout().findViewById(R.id.id1);
		View emptyTv2 = getLayout().findViewById(R.id.id2);
		if (emptyTv1 != null)
			emptyTv1.setVisibility(View.GONE);
		if (emptyTv2 != null)
			emptyTv2.setVisibility(View.VISIBLE);
	}

	public void setLoadingTv() {
		// The reverse of setEmptyTv. It also detaches the adapter, so mListView must already
		// exist; doBeforeTypeChange creates it through getListView.
		View emptyTv1 = getLayout().findViewById(R.id.id1);
		View emptyTv2 = getLayout().findViewById(R.id.id2);
		if (emptyTv1 != null)
			emptyTv1.setVisibility(View.VISIBLE);
		if (emptyTv2 != null)
			emptyTv2.setVisibility(View.GONE);
		mListView.setAdapter(null);
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		stockAdapter.notifyDataSetChanged();
	}

	public void showDefaultList() {
		if (mStocks.size() == 0) {
			List<CodeInfo> list = Tools.getStockListByArray(Tools
					.getMyStock(getPreferences()), mContext);
			mListView = getListView();
			// The stock last picked from the soft keyboard, if any.
			CodeInfo c = SoftKeyboard.tempCodeInfo;
			List<CodeInfo> tempList = new ArrayList<CodeInfo>();
			if (c != null) {
				// the last searched stock goes first, without duplicating it
				CodeInfo searchCodeInfo = new CodeInfo(c.getCode(), c
						.getCodeType());
				searchCodeInfo.setCodeName(c.getCodeName());
				// A new CodeInfo that carries only the code, type and name is listed, not the
				// keyboard's object itself.
				tempList.add(searchCodeInfo);
				for (CodeInfo temp : list) {
					if (!temp.getCode().equals(c.getCode())) {
						tempList.add(temp);
					}
				}
			} else {
				tempList.addAll(list);
			}
			// Base data is attached to the codes before they become the shown list.
			getDataHelper().initBase(tempList);
			mStocks = tempList;
			mListView.setSelection(0);

			if (mStocks.size() > 0) {
                // The first code is set at once with setCodeInfoOnly, and is also armed for one
                // full setCodeInfo after the next realtime reply.
                setTempCodeInfo(mStocks.get(0));
				dataHelper.setCodeInfoOnly(mStocks.get(0));
			}
			if (mStocks.size() == 0) {
				setEmptyTv();
			}
		}
	}

	public List<CodeInfo> getStockList() {
		return mStocks;
	}

	private void setTempCodeInfo(CodeInfo tempCodeInfo) {
		// The map is replaced with a new one holding only this code, so an earlier pending code
		// can no longer be selected.
		this.tempCodeInfo = tempCodeInfo;
		if (map != null) {
			map = new HashMap<CodeInfo, Boolean>();
			map.put(tempCodeInfo, false);
		}
	}

	private void showDefaultRankList() {
			mListView = getListView();
	}

	/**
	 * Shows the title bar with its picker button for list types that sort or switch markets, and
	 * hides it otherwise.
	 */
	private void setListTitle(boolean isNeedShow) {
		View layout = getLayout();
		View titleLayout = layout.findViewById(R.id.list_title_layout);
		if (isNeedShow) {
			titleLayout.setVisibility(View.VISIBLE);

			Button btn = (Button) titleLayout.findViewById(R.id.paixu_btn);
			// The label depends on the type when the title is set, but the click handler reads the
			// type again when it is clicked.
			if( type == DataHelper.FunctionType.GG)
			{
				btn.setText("\u5e02\u573a");
			}
			else
			{
				btn.setText("\u6392\u5e8f");
			}

			btn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// For any other type, a click does nothing.
					if( AbsWidget.type == DataHelper.FunctionType.GG )
					{
						util.showGGShiChangPickView();
					}
					else if( AbsWidget.type == DataHelper.FunctionType.RANK
						|| AbsWidget.type == DataHelper.FunctionType.QIHUO )
					{
						util.showRankPickView();
					}
				}
			});
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

	public ListView getListView() {
		// Built once and then cached; if the layout is not ready yet, this returns null.
		if (mListView == null && getLayout() != null) {
			mListView = (ListView) getLayout().findViewById(R.id.list_left);
			mListView.setFocusable(false);
			mListView.setFocusableInTouchMode(false);
			// Item clicks, stockAdapter, the empty view and the util listeners are wired here,
			// only on first creation.
			mListView.setOnItemClickListener(this);
			mListView.setFocusable(true);
			mListView.setAdapter(stockAdapter);
			mListView.setEmptyView(getLayout().findViewById(
					android.R.id.empty));
			util.setListViewListener(mListView);
		}
		return mListView;
	}

	private SharedPreferences getPreferences() {
		// Opened lazily and cached; the saved my-stock list is read from this preferences file.
		if (mPreferences == null) {
			mPreferences = mActivity.getSharedPreferences(
					"pre_my_stock_key",
					Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	private void setCodeInfoInRun(){
		// Removing the pending run before posting it again means a burst of replies within 200 ms
		// runs setCodeInfoRun once, 200 ms after the last reply.
		mHandler.removeCallbacks(setCodeInfoRun);
		mHandler.postDelayed(setCodeInfoRun, 200L);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<CodeInfo> stocks = mStocks;
		// Positions past the end of mStocks are ignored.
		if (stocks != null && position < stocks.size()) {
			CodeInfo c = stocks.get(position);
			dataHelper.setCodeInfo(c);
		}
	}

	@Override
	public void receiveData(Message msg) {
		// msg.obj must be a ResultDataStruct for every message; messages with what 2, and replies
		// without a data head, skip the type check below.
		ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
		DataHead dataHead = returnStruct.m_dataHead;
		// only handle answers that belong to the current list type
		if (msg.what == 2
				|| dataHead == null
				|| Public.getTypeBySenderId(dataHead.m_nIndex) == type) {

			byte[] m_DataModel = returnStruct.m_DataModel;
			
			Log.e(tag, "receiveData(Message msg)/msg.what=" + msg.what);
			switch (msg.what) {
            case 0:
				// Dispatches on the reply's data type.
				switch (dataHead.m_nType) {
				case 513:
					Log.e(tag, "\u5b9e\u65f6\u6570\u636e\u63a5\u6536");
					dealRealTime(msg);
					// A realtime reply also pushes back the pending one-time selection.
					setCodeInfoInRun();
					break;
				case 515:
					Log.e(tag, "\u6392\u540d\u81ea\u52a8\u66f4\u65b0\u63a5\u6536\u6570\u636e");
					dealRank(msg);

					// Rescheduling after each rank or HK reply makes the list poll every
					// UPDATE_TIME ms while UPDATE is true.
					startUpdate();
                    setCodeInfoInRun();
					break;
				case 531:
					Log.e(tag, "\u6e2f\u80a1\u81ea\u52a8\u66f4\u65b0\u63a5\u6536\u6570\u636e");
					dealSpecifieldQuery(msg);
					startUpdate();
                    setCodeInfoInRun();
					break;
				case 0x040b:
					Log.e(tag, "\u6628\u65e5\u7cbe\u7b80\u6570\u636e\u63a5\u6536");
					dealSimpleStockInfo(msg);
					break;
				default:
					break;
				}
				break;
			case 2:
				 ResultDataStruct retdata=(ResultDataStruct)msg.obj;
				 // Only this action updates the HK code table, marks HK init as done and then
				 // requests the GG list.
				 if(retdata.ds.getAction()==-14532)
				 {
				 QuoteConfig.getInstance().updateHKCodes(retdata.ds);
				 util.hasDoneHKInit=true;
				 util.requestGangGu();
				 }
				break;
			
			case 4:
				switch (returnStruct.m_dataHead.m_nType) {
				case 1038:
					List<CodeInfo> temp = CommUtil.parseRegionInfo(returnStruct.m_DataModel);
					// The parsed region members are copied into an array for getQuoteData.
					CodeInfo[] codeInfos = new CodeInfo[temp.size()];
					int i = 0;
					for (CodeInfo codeInfo : temp) {
						codeInfos[i] = codeInfo;
						i++;
					}
					// The members become the list, and their base and realtime data come back
					// tagged with this list type like the other requests in this class.
					mStocks = temp;
					mHandler.sendId = WidgetManager.getInstance().registToSendId(this,
							(byte) Public.getSenderIdByType(type));
					BusinessAPI.getQuoteData(codeInfos, mHandler);
					break;
				default:
					break;
				}
				break;
			
			case 11:
				Log.e(tag, "\u671f\u8d27\u63a5\u6536\u6570\u636e");
				// Futures replies are parsed like rank replies and also push back the pending
				// selection.
				dealgzfuture(msg);
				setCodeInfoInRun();
				break;
			case 12:
				Log.e(tag, "\u671f\u8d27\u6392\u540d\u81ea\u52a8\u66f4\u65b0\u63a5\u6536\u6570\u636e");
				dealqihuodata(msg);
				// Futures rank replies reschedule polling but do not touch the selection;
				// dealqihuodata restarts auto push.
				startUpdate();
				break;
			default:
				break;
			}
		}

	}

	public static void stopUpdateFlag() {
		UPDATE = false;
	}

	public static void startUpdateFlag() {
		UPDATE = true;
	}


	private void startUpdate() {
		// Only one updateRun is ever pending; when UPDATE is false, the pending one is also
		// cancelled and none is posted.
		mHandler.removeCallbacks(updateRun);
		if (UPDATE)
			mHandler.postDelayed(updateRun, UPDATE_TIME);
	}

	private void requestUpdate() {
		// RANK refreshes only while Tools.isRankKaishiTime is true; GG and QIHUO always refresh.
		// For other types nothing is sent, so no reply arrives to schedule the next run.
		if (type == DataHelper.FunctionType.RANK && Tools.isRankKaishiTime()) {
			util.requestDataByType(type);
		} else if (type == DataHelper.FunctionType.GG) {
			util.requestDataByType(type);
		}else if (type == DataHelper.FunctionType.QIHUO) {
			util.requestDataByType(type);
		}
	}

    public void dealQihuoback(Message msg){
        // Parses against util.getGzqhArray, then selects the first entry once per type change.
        if (type == DataHelper.FunctionType.QIHUO) {

            ResultDataStruct ret = (ResultDataStruct) msg.obj;
            byte[] pData = ret.m_DataModel;
            List<CodeInfo> temp = Public.parseStockData(mContext, pData,
                    util.getGzqhArray());

            mStocks = new ArrayList<CodeInfo>();
            mStocks.addAll(temp);
            if (!hasSetCodeInfoOfGzqh && mStocks != null
                    && mStocks.size() > 0) {
                dataHelper.setCodeInfo(mStocks.get(0));
                // Also sets the rank flag, so dealRank and dealgzfuture do not move the selection
                // back to the top.
                hasSetCodeInfoOfRank = true;
                hasSetCodeInfoOfGzqh = true;
            }

            updataListView();
        }
    }

    public StockAdapter getStockAdapter(){
        return stockAdapter;
    }

    public void dealqihuodata(Message msg) {
        // The futures list replaces both the shown list and the whole auto-push set before auto
        // push restarts.
        if (type == DataHelper.FunctionType.QIHUO) {

			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			List<CodeInfo> temp = Public.parseStockData(mContext, pData, null);

			mStocks = new ArrayList<CodeInfo>();
			mStocks.addAll(temp);
			getDataHelper().resetTotalAutoPushStocks(temp);
			mActivity.getMyHandler().sendId = WidgetManager
					.getInstance()
					.registToSendId(this,
							(byte) 53);
			getDataHelper().startRequestAndAutoPush(false);
            Log.i("maft","dealqihuodata===================="+type);
		}

    }
	public void dealRank(Message msg) {
		// If Tools.isAllInited returns any codes, base and realtime data are requested for the
		// whole list and the refresh waits for that reply; otherwise the first entry is selected
		// once and the list refreshes.
		if (type == DataHelper.FunctionType.RANK || type ==DataHelper.FunctionType.QIHUO) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			List<CodeInfo> temp = Public.parseStockData(mContext, pData, null);
			getDataHelper().initBase(temp);
			mStocks = new ArrayList<CodeInfo>();
			mStocks.addAll(temp);
			List<CodeInfo> codeList = Tools.isAllInited(mStocks);
			if (codeList.size() > 0) {
				// The request covers all of mStocks, not just the codes returned by isAllInited.
				CodeInfo[] codeInfos = Tools.getStockArrayByList(mStocks);
				AbsActivity.MyHandler mHandler = getAbsActivity()
						.getMyHandler();
				mHandler.sendId = WidgetManager
						.getInstance()
						.registToSendId(this,
								(byte) 52);
				if (type == DataHelper.FunctionType.RANK) {
					// The two types use the same request over different connection types.
					BusinessAPI.getQuoteBaseAndRealtimeData(codeInfos, mHandler,NetManager.ConnType.Quote);
				} else if (type == DataHelper.FunctionType.QIHUO) {
					BusinessAPI.getQuoteBaseAndRealtimeData(codeInfos, mHandler,NetManager.ConnType.Futures);
				}
			} else {
				if (!hasSetCodeInfoOfRank && mStocks != null
						&& mStocks.size() > 0) {
					dataHelper.setCodeInfo(mStocks.get(0));
					hasSetCodeInfoOfRank = true;
				}
				updataListView();
			}
			
		}

	}
	
	public void dealgzfuture(Message msg) {
		// Like dealRank, but when codes are missing data only QIHUO sends a request (futures base
		// data); RANK then neither requests nor refreshes in this call.
		if (type == DataHelper.FunctionType.RANK || type ==DataHelper.FunctionType.QIHUO) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			byte[] pData = ret.m_DataModel;
			List<CodeInfo> temp = Public.parseStockData(mContext, pData, null);
			getDataHelper().initBase(temp);
			mStocks = new ArrayList<CodeInfo>();
			mStocks.addAll(temp);
			List<CodeInfo> codeList = Tools.isAllInited(mStocks);
			if (codeList.size() > 0) {
				CodeInfo[] codeInfos = Tools.getStockArrayByList(mStocks);
				AbsActivity.MyHandler mHandler = getAbsActivity()
						.getMyHandler();
				mHandler.sendId = WidgetManager
						.getInstance()
						.registToSendId(this,
								(byte) 52);
				if (type == DataHelper.FunctionType.QIHUO) {
				    Log.i("maft","getFuturesBaseData");
					BusinessAPI.getFuturesBaseData(codeInfos, mHandler);
				}
			} else {
				if (!hasSetCodeInfoOfRank && mStocks != null
						&& mStocks.size() > 0) {
					dataHelper.setCodeInfo(mStocks.get(0));
					hasSetCodeInfoOfRank = true;
				}
				updataListView();
			}
			
		}

	}
	public void dealAutoPushList(Message msg) {
	}

	@Override
	public void dealSimpleStockInfo(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		byte[] pData = ret.m_DataModel;
		AnsStockBaseData ans = new AnsStockBaseData(pData, 0);

        // New base data goes into dataHelper and is then copied into each shown code; for AH, only
        // the A side is initialised and the list is not refreshed here.
        getDataHelper().append(ans.getBaseDataList());
        if (type!=DataHelper.FunctionType.AH){
            for (CodeInfo codeInfo : mStocks) {
                getDataHelper().initBase(codeInfo);
            }
            updataListView();
        }else {
            for (CodeInfo codeInfo : mStocksA) {
                getDataHelper().initBase(codeInfo);
            }
        }
	}

	@Override
	public void dealRealTime(Message msg) {
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        byte[] pData = ret.m_DataModel;
        if (type!=DataHelper.FunctionType.AH){
            // Parses the reply against the codes currently shown and merges the result by
            // position.
            CodeInfo[] codeInfos = Tools.getStockArrayByList(mStocks);
            List<CodeInfo> returnStocks = Public.parseStockData(mContext, pData,
                    codeInfos);
            updateMStocks(returnStocks);
            updataListView();
        } else {
            CodeInfo[] codeInfos = Tools.getStockArrayByList(mStocksA);
            List<CodeInfo> returnStocks = Public.parseStockData(mContext,
                    pData, codeInfos);
            updateAStocks(returnStocks);
            fillAhList();
        }
	}
    private void updateMStocks(List<CodeInfo> returnStocks) {
        // Only codes already in mStocks are replaced, matched by equality; for example, a reply
        // with 3 codes of which 2 are listed replaces those 2 in place and ignores the third.
        for (CodeInfo code : returnStocks) {
            int index = mStocks.indexOf(code);
            if (index != -1) {
                getDataHelper().initBase(code);
                mStocks.set(index, code);
            }
        }
    }

	public List<CodeInfo> getListViewStocks() {
		return mStocks;
	}

	@Override
	public void dealSpecifieldQuery(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		
		byte[] m_DataModel = ret.m_DataModel;
		AnsConfigReal acfg = new AnsConfigReal(m_DataModel, 0);
		List<CodeInfo> returnHKStocks = new ArrayList<CodeInfo>();
		// The field set depends on the type. Other types parse against dataHelper.getHKList, yet
		// the merge below changes only codes that are also in mStocks.
		if( type == DataHelper.FunctionType.GG )
		{
			returnHKStocks = Public.parseGGStockData(acfg, Tools.getStockArrayByList(mStocks),
					ggFields);
			
		}
		else if( type == DataHelper.FunctionType.AH )
		{
			returnHKStocks = Public.parseGGStockData(acfg, Tools.getStockArrayByList(mStocks),
					ahFields);
		}
		else
		{
			returnHKStocks = Public.parseGGStockData(acfg, Tools.getStockArrayByList(dataHelper.getHKList()), fields);
		}

        updateMStocks(returnHKStocks);
        if (type == DataHelper.FunctionType.AH) {
			fillAhList();
		} else {
			updataListView();
        }
	}

	@Override
	public void update() {
		// Merges auto-pushed codes into the shown list; the redraw is skipped while util's edit
		// list is showing.
		List<CodeInfo> autoPush = dataHelper.getAutoPushStocks();
		getDataHelper().initBase(autoPush);
		boolean hasChanged = false;
		for (CodeInfo code : autoPush) {
			int index = mStocks.indexOf(code);
			if (index != -1) {
				mStocks.set(index, code);
				hasChanged = true;
			}
		}
		if( hasChanged && !util.isShowingEditListView() )
		{
			updataListView();
		}
	}

	private void updataListView() {
        
		// skip the refresh until the middle item of the list has its data
		if (mStocks != null && mStocks.size() > 0) {
			// The middle item is the sample checked; with 20 items that is index 10. An empty list
			// skips this check and is drawn as empty.
			CodeInfo codeInfo = mStocks.get(mStocks.size() / 2);
			if (!codeInfo.m_initData
					|| TextUtils.isEmpty(codeInfo.m_lNewPrice))
				return;
		}
        // Attaches the adapter again after setLoadingTv removed it.
        if(getListView().getAdapter()==null)
        {
                getListView().setAdapter(stockAdapter);
        }
        stockAdapter.setStockList(mStocks);
        stockAdapter.notifyDataSetChanged();
	}
	
	public void fillAhList(){
		int count;
		int countA = mStocksA.size();
		int countH = mStocks.size();

		// Pairs A and H entries only up to the shorter list.
		if (countA < countH) {
			count = countA;
		} else
			count = countH;
		ahItems = new ArrayList<AhItem>();
		
		for (int i = 0; i < count; i++) {
			AhItem ai = new AhItem();
			ai.setDate(mStocksA.get(i), mStocks.get(i));
			ahItems.add(ai);
        }
        if(ahAdapter!=null)
		ahAdapter.setModel(ahItems);
        // Attaches the adapter again after setLoadingTv removed it.
        if(getListView().getAdapter()==null)
        {
            getListView().setAdapter(ahAdapter);
        }
		ahAdapter.notifyDataSetChanged();
	}

    private void updateAStocks(List<CodeInfo> returnStocks) {
        // A-side merge by equality; unlike updateMStocks, this does not call initBase.
        for (CodeInfo code : returnStocks) {
            int index = mStocksA.indexOf(code);
            if (index != -1) {
                mStocksA.set(index, code);
            }
        }
    }
}
