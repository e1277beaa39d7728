/*
 * Shows an intraday trend chart for the stock the widget's data helper points at, and lets the
 * user lay index trends over it. A code change posts a short delayed task that rebuilds the index
 * list and calls requestFenshi. That method sends a trend request and, when needed, a base-data
 * request, and registers the code for auto-push. Replies arrive in receiveData, which builds a
 * FenshiDataPack from the raw bytes or keeps the bytes until base data arrives. Auto-push updates
 * patch the saved bytes in restoreDataPack and redraw them. codeList, pDataSave and fenshiData are
 * shared by all these paths, and the last entry of codeList is always taken as the code the next
 * reply belongs to.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.FenshiDataPack;
import com.wellebex.stockwinner.allview.TrendView2;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.HSIndexRealTimeData;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CommStaticContents;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.ArrayWheelAdapter;
import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives its own focus changes from TrendView2 to refresh the five top text fields, and handles
 * the overlay button click itself.
 */
public class TrendWidget extends AbsStockWidget implements TrendView2.OnTrendFocusChangeListener, View.OnClickListener {
	private FenshiDataPack fenshiData;
	private TrendView2 fenshiView;
	private TextView[] trendDataTextViews;
	/**
	 * Raw bytes of the latest trend reply; auto-push patches them in place of a new request, and
	 * they are redrawn from here.
	 */
	private byte[] pDataSave; 
	private Button yujingBtn, diejiaBtn, bankuaisuoyin;

	public TrendWidget(AbsActivity activity) {
		super(activity);
		// Registers for auto-push so that update() is called when real-time data arrives.
		dataHelper.registToAutopush(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_trend, null);
		init(view);
		return view;
	}
	
	/**
	 * 初始化
	 * @param view
	 */
	private void init(View view){
		diejiaBtn = (Button) view.findViewById(R.id.diejia_btn);
		diejiaBtn.setOnClickListener(this);
		yujingBtn = (Button) view.findViewById(R.id.yujing_btn);
		bankuaisuoyin = (Button) view.findViewById(R.id.bankuaisuoyin);
		// This button switches the widget to another function type instead of changing the chart.
		bankuaisuoyin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setType(DataHelper.FunctionType.BANKUAISUOYIN,null);
			}
		});
		View trend_toolbar = view.findViewById(R.id.trend_toolbar);
		if(trend_toolbar!=null){
			trend_toolbar.setVisibility(View.GONE);
		}
		if(yujingBtn!=null){
			// INVISIBLE rather than GONE, so the button still takes its space in the row.
			yujingBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void updateWhenTypeChanged() {

	}

	@Override
	public void updateWhenCodeInfoChanged() {
		Log.e(tag,"updateWhenCodeInfoChanged--->requestFenshi");
		clearListenStocks();
		// 延迟请求
		mHandler.removeCallbacks(run);
		mHandler.postDelayed(run, 10L);
	}
	private Runnable run = new Runnable() {

		@Override
		public void run() {
			initIndexCodeInfoList();
			requestFenshi();
		}
	};
	 /**
	  * The first entry is the main code and later entries are overlays; receiveData and
	  * doDrawTrend treat the last entry as the one being answered.
	  */
	 private List<CodeInfo> codeList = new ArrayList<CodeInfo>();
	 private void requestFenshi(){
		 // Before the list is replaced, the overlay for the previous last code is removed from the
		 // chart, so a stale overlay is not kept when the main code changes.
		 if(codeList != null && codeList.size() > 0 && fenshiView!=null) {
			 CodeInfo codeInfo = codeList.get(codeList.size()-1);
			 fenshiView.removeDiajie(codeInfo);
		 }
		 codeList = new ArrayList<CodeInfo>();
		 codeList.add(dataHelper.getCodeInfo());
		 requestTrendByCodeInfo(codeList.get(0));
		 addListenerStocks(dataHelper.getCodeInfo().getCode());
	 }
	
	@Override
	public Handler getRegistHandler() {
		// Registers again on every call with type byte 70 and stores the returned send id on the
		// handler, so replies are routed back to this widget.
		mHandler.sendId = (WidgetManager.getInstance().registToSendId(this, (byte) 70));
		return mHandler;
	}
	 /**
	  * 请求分时数据
	  * @param codeInfo
	  */
	private void requestTrendByCodeInfo(CodeInfo codeInfo) {
		if (codeInfo != null) {
			// Only clears the text fields, the data pack and the saved bytes once the top views
			// exist; before the first draw nothing is reset.
			resetTopDataView();
			Handler handler = getRegistHandler();
			NetManager.ConnType connType = null;
			if(codeInfo.isFutures()){
				connType = NetManager.ConnType.Futures;
				BusinessAPI.getTrendData(new CodeInfo[] { codeInfo }, handler, (short) 769, NetManager.ConnType.Futures);
			} else if(codeInfo.isHKStock()){
				connType = NetManager.ConnType.HKSTOCK;
				BusinessAPI.getTrendData(new CodeInfo[] { codeInfo }, handler, (short) 769, NetManager.ConnType.HKSTOCK);
			} else {
				connType = NetManager.ConnType.Quote;
				// Shanghai and Shenzhen indices use request type 1794; every other code, including
				// futures and Hong Kong stocks, uses 769 on its own connection type.
				if(codeInfo.isIndex() && (codeInfo.isShSzIndex())){
					BusinessAPI.getTrendData(new CodeInfo[] { codeInfo }, handler, (short) 1794, NetManager.ConnType.Quote);
				}else{
					BusinessAPI.getTrendData(new CodeInfo[] { codeInfo }, handler, (short) 769, NetManager.ConnType.Quote);
				}
			}
			dataHelper.appendTotalAutoPushStocks(codeInfo);
			dataHelper.startRequestAndAutoPush(false);
			// 向服务器请求个股扩展，个股数据存在，便不发请求
			if (!Tools.isCodeInfoInited(codeInfo)) {
				BusinessAPI.getQuoteBaseData(new CodeInfo[] { codeInfo }, getRegistHandler(), connType);
			}
		}	
	}

	// --------------------分时数据处理和界面绘图 -------------------
	/**
	 * 保存数据，以此为准绘图
	 * @param pData
	 */
	protected void doDrawTrend(byte[] pData) {
		pDataSave = pData;
		ensureViews();
		if(fenshiData != null) {
			try {
				// The previous close is stored scaled by 1000, so 12345 becomes 12.345 here.
				fenshiData.buildReceiveData(pData, getCurrentCodeInfo(), getCurrentCodeInfo()
						.getPrevClosePirce() / 1000d );
				fenshiData.setCodeInfo(getCurrentCodeInfo());
				if(codeList != null) {
					// One code means a plain chart; more than one means the reply is an overlay
					// and is added on top of the existing chart.
					if(codeList.size() == 1) {
						fenshiView.setFenshiDataPack(fenshiData);
					} else if (codeList.size() > 1) {
						fenshiView.addFenshiDataPack(fenshiData);
					}
					onDataChange(fenshiView.focusFenshiData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Throws if codeList is empty; callers only reach this after requestFenshi has filled it.
	 */
	private CodeInfo getCurrentCodeInfo() {
		return codeList.get(codeList.size()-1);
	}

	private void ensureViews() {
		if(fenshiView == null) {
			fenshiView = ((TrendView2) getLayout().findViewById(R.id.fenshi_view));
			fenshiView.setManager(dataHelper.getFenshiAndKlineManager());
			fenshiView.setOnTrendFocusChangeListener(this);
		}
	}

	@Override
	public void receiveData(Message msg) {
		Log.e(tag,"receiveData msg.what:"+msg.what);
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		byte[] pData = ret.m_DataModel;
		switch (msg.what) {
		case 0: {
			DataHead dataHead = ret.m_dataHead;
			switch (dataHead.m_nType) {
				case 769:       //分时请求
				case 1794: {	  // 指数分时请求
					// A new pack on every trend reply means a redraw never mixes points from an
					// earlier reply.
					fenshiData = new FenshiDataPack(mActivity);
					if (Tools.isCodeInfoInited(getCurrentCodeInfo())) {
						doDrawTrend(pData);
					} else {
						saveTrendData(pData);
					}
					break;
				}
				case 1035: {
					dealSimpleStockInfo(msg);
					// A pack whose last close is still 0.0 has not been built, which is the sign
					// that trend bytes are waiting for this base data.
					if (fenshiData != null && fenshiData.lastClosePrice == 0.0 && getSavedTrendData() != null) {
						doDrawTrend(getSavedTrendData());
					}
					break;
				}
			}
			break;
		}
		}
	}

	private void saveTrendData(byte[] data){
		pDataSave = data;
	}

	private byte[] getSavedTrendData(){
		return pDataSave;
	}

	@Override
	public void dealSpecifieldQuery(Message msg) {
		
	}
	
	@Override
	public void dealRealTime(Message msg) {
	}
	

	@Override
	public void dealSimpleStockInfo(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		byte[] pData = ret.m_DataModel;
		AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
		// Looks up only the current code; if the reply has no entry for it, the code info is left
		// as it was.
		AnsStockBaseData.BaseData base = ans.getBaseData(getCurrentCodeInfo().getCode());
		if (base != null) {
			getCurrentCodeInfo().setBaseData(base);
		}
	}
	@Override
	public void update() {
		// Does nothing until a trend reply has created a pack, so auto-push before the first chart
		// is ignored.
		if(fenshiData != null) {
			AnsRealTime real = dataHelper.getAutoPushRealTime();
			RealTimeData data = real.getRealTimeData(getCurrentCodeInfo());
			restoreDataPack(data, real);
			if(data != null) {
				doDrawTrend(getSavedTrendData());
			}
		}
	} 
	/**
	 * 保存更新分时数据
	 * @param data
	 * @param real
	 */
	private void restoreDataPack(RealTimeData data, AnsRealTime real) {
		byte[] trendBin = pDataSave;
		FenshiDataPack fenshiData = this.fenshiData;
		// Needs real-time data, a non-empty reply and saved trend bytes; otherwise the saved bytes
		// stay unchanged.
		if (data != null && real.getSize() > 0 && trendBin != null) {
			// The two codes checked by string use a 16-byte index layout in the else branch; all
			// others use 8-byte records.
			if (!"1A0001".equals(data.getCodeInfo().getCode()) && !"2A01".equals(data.getCodeInfo().getCode())) {
				// The chart holds one point per minute up to m_nTime, so a size of m_nTime + 1
				// means only the last record needs updating.
				if(fenshiData.getDataSize() != data.getOtherData().m_nTime + 1) {
					// Number of new records: with 100 stored points and m_nTime 102, cd is 102 -
					// 100 + 1 = 3.
					int cd = data.getOtherData().m_nTime -fenshiData.getDataSize() + 1;
					// A negative count means the push is older than the saved data, so the whole
					// method returns without saving anything.
					if(cd < 0 ) return;
					int yl = trendBin.length;//原始数据的尾部
					//按照数据大小构造数组
					byte[] temp = new byte[(cd * 8 + trendBin.length)];
					//复制上一次的结果
					if(cd != 1) {
						// Fills the first cd - 1 new slots with copies of the old last record;
						// with cd = 3 that is two copies, and the third slot receives the new
						// price and total below.
						for(int z = 0; z < cd - 1; z++) {
							System.arraycopy(trendBin, yl - 8, temp, z * 8 + yl, 8);
						}
					}
					// The old bytes go to the front of the bigger array, so the copies placed
					// after yl are kept.
					System.arraycopy(trendBin, 0, temp, 0, trendBin.length);
					trendBin = temp;
					//位置在16-17，尾部增加cd
					System.arraycopy(Tool.shortToByte(fenshiData.getDataSize() + cd), 0, trendBin, 16, 2);
				}
				// Bytes 8 onward of the pushed stream replace the header area starting at offset
				// 20.
				System.arraycopy(data.getStream(), 8, trendBin, 20, data.getStream().length-8);
				// The last record gets the latest price in its first four bytes and the total in
				// the next four.
				System.arraycopy(Tool.intToByte(data.getData().getNewPrice()), 0, trendBin, trendBin.length-8, 4);
				System.arraycopy(Tool.intToByte(data.getData().getTotal()), 0, trendBin, trendBin.length-4, 4);

			} else {
				if(fenshiData.getDataSize() != data.getOtherData().m_nTime + 1) {
					// Same count as above, but each record here is 16 bytes and the point count is
					// the short at offset 96.
					int cd = data.getOtherData().m_nTime -fenshiData.getDataSize() + 1;
					if(cd < 0 ) return;
					int yl = trendBin.length;//原始数据的尾部
					//按照数据大小构造数组
					byte[] temp = new byte[(trendBin.length + cd * 16)];
					//复制上一次的结果
					if(cd != 1) {
						for(int z = 0; z < cd - 1; z++) {
							// Repeats the old last 16-byte record into each new slot except the
							// final one.
							System.arraycopy(trendBin, yl - 16, temp, z * 16 + yl, 16);
						}
					}
					System.arraycopy(trendBin, 0, temp, 0, trendBin.length);
					trendBin = temp;
					//位置在96-97，尾部增加cd
					System.arraycopy(Tool.shortToByte(fenshiData.getDataSize() + cd), 0, trendBin, 96, 2);
				}
				//走势部分
				System.arraycopy(data.getStream(), 32, trendBin, 16, data.getStream().length-32);
				// Price and total fill the first eight bytes of the last 16-byte record.
				System.arraycopy(Tool.intToByte(data.getData().getNewPrice()), 0, trendBin, trendBin.length-16, 4);
				System.arraycopy(Tool.intToByte(data.getData().getTotal()), 0, trendBin, trendBin.length-12, 4);
				// Only the first two bytes of each four-byte conversion are copied for lead, rise
				// and fall, filling the rest of the last record.
				System.arraycopy(Tool.intToByte(((HSIndexRealTimeData)data.getData()).getLead()), 0, trendBin, trendBin.length-8, 2);
				System.arraycopy(Tool.intToByte(((HSIndexRealTimeData)data.getData()).getRiseTrend()), 0, trendBin, trendBin.length-6, 2);
				System.arraycopy(Tool.intToByte(((HSIndexRealTimeData)data.getData()).getFallTrend()), 0, trendBin, trendBin.length-4, 2);
			}
			pDataSave = trendBin;
			this.fenshiData = fenshiData;
		}
	}

	// ----------------界面显示 ---------------------------
	private List<CodeInfo> eightIndexCodeInfoList;
	
	private void initIndexCodeInfoList() {
		
		// Codes that QuoteConfig cannot resolve are skipped, so an entry's position depends on how
		// many before it were found.
		eightIndexCodeInfoList = new ArrayList<CodeInfo>();
		String startap = "1A0001";
		String startaf = "2A01";
		String shind = "1A0002";
		String shindf = "2C02";
		String szind = "1A0003";
		String szindf = "2C03";
		String szagu = "1B0300";
		String szbgu = "1B0007";
		String [] pStock = { startap, startaf, shind, shindf, szind, szindf, szagu, szbgu};
		int flag = 0;
		for(String s: pStock){
			CodeInfo tCodeInfo = QuoteConfig.getCodeInfo(mActivity, s);
			if(tCodeInfo != null) {
				eightIndexCodeInfoList.add(tCodeInfo);
				flag++;
			}
		}	
	}
	public void handleZhiShuItems(int zhiShu) {
		// The cancel entry clears every overlay and then finds no index in the switch below, so
		// nothing new is requested.
		if (zhiShu == R.string.mt_QuXiaoDieJia) {
			fenshiView.removeAllDiejia();
		}
		int index = -1;
		// Maps the picked name to a position in eightIndexCodeInfoList; two names share position 5
		// and two share position 3.
		switch (zhiShu) {
		case R.string.mt_ShangZhengZhiShu:
			index = 0;
			break;
		case R.string.mt_ShenZhenChengZhi:
			index = 1;
			break;
		case R.string.mt_AGuZhiShu:
			index = 2;
			break;
		case R.string.mt_ShenZhengAZhi:
			index = 3;
			break;
		case R.string.mt_BGuZhiShu:
			index = 4;
			break;
		case R.string.mt_ShenZhengBZhi:
			index = 5;
			break;
		case R.string.mt_HuShen300:
			index = 6;
			break;
		case R.string.mt_GongYongZhiShu:
			index = 7;
			break;
		case R.string.mt_ChuangYeBanZhi:
			index = 5;
			break;
		case R.string.mt_ShenZhenZongZhi:
			index = 3;
			break;
		default:
				break;
		}
		if(index != -1) requestDiejiaTrend(eightIndexCodeInfoList.get(index));
	}
	
	private void requestDiejiaTrend(CodeInfo code) {
		// Overlays are only added once a main code has been requested, since they depend on the
		// main chart.
		if(codeList != null && codeList.size() > 0) {
			codeList.add(code);
			requestTrendByCodeInfo(code);
		}
		
	}
	
	/**
	 * 焦点变化回调
	 */
	@Override
	public boolean onDataChange(TrendView2.FenshiData data) {
		ensureTopViews();
		return updateTopDataView(data);
	}

	private void ensureTopViews() {
		if(trendDataTextViews == null) {
			trendDataTextViews = new TextView[5];
			View commonStockInfoLayout = ((LinearLayout) getLayout().findViewById(R.id.common_stock_info));
			trendDataTextViews[0] = (TextView)commonStockInfoLayout.findViewById(R.id.jinkaiTV);
			trendDataTextViews[1] = (TextView)commonStockInfoLayout.findViewById(R.id.jineTV);
			trendDataTextViews[2] = (TextView)commonStockInfoLayout.findViewById(R.id.zuigaoTV);
			trendDataTextViews[3] = (TextView)commonStockInfoLayout.findViewById(R.id.zuidiTV);
			trendDataTextViews[4] = (TextView)commonStockInfoLayout.findViewById(R.id.zhangdiefuTV);
		}
	}
	
	private boolean updateTopDataView(TrendView2.FenshiData data) {
		boolean hasChanged = false;
		// A null result is reported as a change without touching the text fields.
		String[] result = data.getDataStrings();
		if (result == null) {
			hasChanged = true;
		} else {
			int[] colors = data.getDataColors();
			int size = trendDataTextViews.length;
			// Assumes the strings and colours have at least five entries; a field is only
			// rewritten when its text differs.
			for (int i = 0; i < size; i++) {
				if (trendDataTextViews[i] != null
						&& (!trendDataTextViews[i].getText().equals(result[i]))) {
					hasChanged = true;
					trendDataTextViews[i].setText(result[i]);
					trendDataTextViews[i].setTextColor(colors[i]);
				}
			}
		}
		return hasChanged;
	}
	
	private void resetTopDataView() {
		if(trendDataTextViews != null) {
			int size = trendDataTextViews.length;
			for (int i = 0; i < size; i++) {
				if (trendDataTextViews[i] != null) {
					trendDataTextViews[i].setText("--");
				}
			}
			fenshiData = null;
			saveTrendData(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.diejia_btn:
				showDieJiaPickView();
				break;
			default:
					break;
		}
	}

	public View zhishuContentView;
	public WheelView zhishuWV;
	public int zhiShuIndex = 2;
	
	public void showDieJiaPickView() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setCancelable(true);
		// 设置提示框的标题
		builder.setTitle("指数选择");
		// 设置要显示的信息
		zhishuContentView = mActivity.getLayoutInflater().inflate(R.layout.pickviewdialog, null);
		// Kept hidden until the wheel has been justified, so the user does not see its text move.
		zhishuContentView.setVisibility(View.INVISIBLE);
		initDieJiaPickView(zhishuContentView);
		builder.setView(zhishuContentView);
		// 设置确定按钮
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Remembered so the wheel opens on the same entry next time.
				zhiShuIndex = zhishuWV.getCurrentItem();
				handleZhiShuPickViewClick(zhiShuIndex);
			}
		});
		// 设置取消按钮
		builder.setNegativeButton("取消", null);
		Dialog d = builder.create();
		d.show();
		//wheelView Text居右显示,此处方法具有通用型
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				makeWheelViewTextRightShow();
			}
		}, 100);
	}
	
	private void handleZhiShuPickViewClick(int zhiShuIndex) {
		int hidden = CommStaticContents.sameOverlyingIndexSession;
		// The wheel leaves out the name at sameOverlyingIndexSession, so positions at or after it
		// shift up by one: with it at 2, position 2 picks the name at 3.
		int zhiShu = getZhiShuNames()[hidden != -1 && zhiShuIndex >= hidden ? zhiShuIndex + 1 : zhiShuIndex];
		handleZhiShuItems(zhiShu);
		
	}
	/**
	 * 让wheelView 的Text居右边显示，方法具有通用型
	 */
	private void makeWheelViewTextRightShow(){
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(zhishuWV != null) {
					zhishuWV.justify();  
				}
				if(zhishuContentView!= null){
					zhishuContentView.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}
	
	private void initDieJiaPickView(View view) {
		int screenWidth = PublicStoreData.screenWidth;
		view.setMinimumWidth((int) (0.6 * screenWidth));
		zhishuWV = (WheelView) view.findViewById(R.id.bankuaibase);
		// Shows seven rows at a time; the second wheel in the layout is hidden since only one list
		// is used.
		zhishuWV.setVisibleItems(7);
		zhishuWV.setAdapter(new ArrayWheelAdapter<String>(getZhiShuNamesText()));
		WheelView bankuaiSubmarketWV = (WheelView) view.findViewById(R.id.bankuaisub);
		bankuaiSubmarketWV.setVisibility(View.GONE);
		// 选中上次选择的指数
		zhishuWV.setCurrentItem(zhiShuIndex);
	}
	
	private String[] getZhiShuNamesText(){
		int[] namesInt = getZhiShuNames();
		List<String> values = new ArrayList<String>();
		int index  = CommStaticContents.sameOverlyingIndexSession;
		for(int i = 0 ; i < namesInt.length ; i ++){
			String temp = mActivity.getResources().getString(namesInt[i]);
			values.add(temp);
		}
		// Leaves out the index at sameOverlyingIndexSession, so the wheel shows eight of the nine
		// names.
		if(index != -1) {
			values.remove(index);
		}
		String[] names = new String[values.size()];
		names = values.toArray(names);
		return names;
	}
	
	private int[] getZhiShuNames(){
		// The order here matches the positions used by handleZhiShuItems; the last entry cancels
		// all overlays.
		return new int[]{R.string.mt_ShangZhengZhiShu,R.string.mt_ShenZhenChengZhi,
				R.string.mt_AGuZhiShu,R.string.mt_ShenZhengAZhi,
				R.string.mt_BGuZhiShu,R.string.mt_ShenZhengBZhi,
				R.string.mt_HuShen300,R.string.mt_GongYongZhiShu,
				R.string.mt_QuXiaoDieJia};
	}

}
