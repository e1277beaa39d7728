/*
 * Builds the top bar of the stock screens and keeps a row of four market indices on it up to date.
 * getView inflates one of two layouts depending on type. Both layouts get the search, settings and
 * quick buy/sell buttons. The second layout also runs an auto-flipping ViewFlipper and a one-shot
 * label refresh from Session. updateWhenTypeChanged loads a static CodeInfo list, registers those
 * codes for pushes and requests quotes for them. Replies reach receiveData, which dispatches by
 * data-head type to parsers; each parser builds four IndexModel slots and passes them to
 * updateIndex, which fills four cached TextViews per index.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.IndexModel;
import com.wellebex.stockwinner.allview.SoftKeyboard;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.AbsBuySellBase;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;

import java.util.List;

/**
 * 说明：  类型为1
 *
 */
public class TopWidget extends AbsStockWidget implements GestureDetector.OnGestureListener, View.OnTouchListener {
	/**
	 * getView reads these values to choose the layout; no other value of type produces a view.
	 */
	public final static int TYPE1 = 0;
	public final static int TYPE2 = 1;
	public final static int TIME = 500;
	public final static int AUTO_TIME = 1000;
	private GestureDetector detector;
	ViewFlipper flipper;
	private SoftKeyboard keyboardforSearch;
	TextView shifoudenglu;
	/**
	 * getView reads this, so it must be set before the widget's view is built; it defaults to the
	 * flipper layout.
	 */
	public int type = TYPE2;
	private final static boolean AUTO_START = true;
	/**
	 * Created with no explicit Looper, so it runs on the thread that constructs the widget. The
	 * null checks exist because shifoudenglu is only assigned by initType2. An empty or null
	 * session value falls back to the fixed text.
	 */
	Handler mHandler2 = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 0){
				if(Session.KEY_SHIFOUDENGLU!=null&&!"".equals(Session.KEY_SHIFOUDENGLU)){
					if(shifoudenglu!= null){
						shifoudenglu.setText(Session.KEY_SHIFOUDENGLU);
					}
				}else{
					if(shifoudenglu!= null){
						shifoudenglu.setText("未登录");
					}
				}
			}
		}
	};
	
	public TopWidget(AbsActivity mActivity) {
		super(mActivity);
		// The widget is its own gesture listener, so onFling below receives the swipes the
		// detector recognises.
		detector = new GestureDetector(mActivity, this);
		initPositon(getTopWidgetPosition());
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	protected View getView() {
		View view = null;
		// The TYPE2 path calls initType2, which ends by calling init, so both layouts share the
		// same button wiring.
		if (type == TYPE1) {
			view = mInflater.inflate(R.layout.widget_top, null);
			init(view);
			//TYPE1不用定时器  的刷新 
		}else if (type == TYPE2) {
			view = mInflater.inflate(R.layout.widget_top2, null);
			initType2(view);
			refleshdenglu();
		}
		return view;
	}
	/**
	 * Posts one delayed Runnable that sends message 0 to mHandler2, so the label changes once,
	 * about one second after each call; nothing reschedules it.
	 */
	public void refleshdenglu(){
		mHandler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				mHandler2.sendMessage(msg);
				
			}
		}, 1000);
	}
	private void init(View view) {
		LinearLayout searching = (LinearLayout) view.findViewById(R.id.searchlinearlayout);
		ImageButton searchBtn = (ImageButton) view.findViewById(R.id.search);
		// The container layouts are optional and null-checked. The ImageButtons and the two
		// quick-trade Buttons are used directly, so every layout passed here must contain those
		// ids.
		if (searching != null) {
			searching.setOnClickListener(onClickListener);
		}
		searchBtn.setOnClickListener(onClickListener);
		LinearLayout setting = (LinearLayout) view.findViewById(R.id.settinglinearlayout);
		if (setting != null) {
			setting.setOnClickListener(onClickListener);
		}
		ImageButton shezhiBtn = (ImageButton) view.findViewById(R.id.shezhi);
		shezhiBtn.setOnClickListener(onClickListener);
		
		Button quickBuy = (Button) view.findViewById(R.id.shanbuy);
		quickBuy.setOnClickListener(onClickListener);
		Button quickSell = (Button) view.findViewById(R.id.shansell);
		quickSell.setOnClickListener(onClickListener);
	}
	/**
	 * Both animations last 1000 ms and wait 2000 ms before starting. startFlipping makes the
	 * flipper cycle its children without user input until a fling swaps in faster animations.
	 */
	private void initType2(View view) {
		flipper = (ViewFlipper) view.findViewById(R.id.topViewFlipper);
		shifoudenglu = (TextView) view.findViewById(R.id.shifoudenglu);
		Animation inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_down_in);
		Animation outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out);
		inAnimation.setDuration(1000);
		outAnimation.setDuration(1000);
		inAnimation.setStartOffset(2000);
		outAnimation.setStartOffset(2000);
		flipper.setInAnimation(inAnimation);
		flipper.setOutAnimation(outAnimation);
		flipper.startFlipping();
		init(view);
	}
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The icon and its surrounding container map to the same action, so a tap on either
			// one behaves the same.
			switch (v.getId()) {
			case R.id.search:
			case R.id.searchlinearlayout:{
				showKeyBoard();
				break;
			}
			case R.id.shezhi:
			case R.id.settinglinearlayout:{
				showSheZhi();
				break;
			}
			case R.id.shansell:
			case R.id.shanbuy:{
				// With no current CodeInfo the tap does nothing. Indices and futures only show a
				// toast. Otherwise the static quick-trade flag is set before gotoBuySell is called
				// with the tapped button's id, which tells buy apart from sell.
				if (dataHelper.getCodeInfo() != null) {
					if (dataHelper.getCodeInfo().isIndex()) {
						showToast("指数不能交易");
					}else if (dataHelper.getCodeInfo().isFutures()) {
						showToast("不支持期货交易");
					}else {
						AbsBuySellBase.isQuickBuySell = true;
						gotoBuySell(v.getId());
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	public void showKeyBoard() {
		// The keyboard is created once and then reused. The showing check stops repeated taps from
		// reopening a keyboard that is already visible.
		if (keyboardforSearch == null) {
			keyboardforSearch = new SoftKeyboard(mActivity, 1);
			keyboardforSearch.setDataHelper(dataHelper);
		}
		if (!keyboardforSearch.isKeyBoardShowing()) {
			keyboardforSearch.showKeyboard(0);
		}
	}

	/**
	 * Holds four views per index in a fixed order: price, up/down amount, up/down percent and
	 * money. Index 0, 4, 8 or 12 starts each group, filled lazily by ensureIndexViews.
	 */
	private TextView[] indexTvs = new TextView[16];
	/**
	 * Static, so every TopWidget instance shares it. It is loaded once in updateWhenTypeChanged
	 * and replaced by each real-time parse.
	 */
	private static List<CodeInfo> codeInfoList;

	@Override
	public void update() {
		// Without pushed stocks the method returns early and leaves the displayed values
		// untouched.
		List<CodeInfo> autoPushCodeList = dataHelper.getAutoPushStocks();
		if (autoPushCodeList == null || autoPushCodeList.size() == 0) {
			return;
		}

		IndexModel[] model = new IndexModel[4];
		for (int i = 0; i < model.length; i++) {
			CodeInfo codeInfo = codeInfoList.get(i);
			if (codeInfo != null) {
				// Swaps the stored entry for the pushed entry with the same code; if several
				// match, the last one wins.
				for (int j = 0; j < autoPushCodeList.size(); j++) {

					CodeInfo temp = autoPushCodeList.get(j);
					if (codeInfo.getCode().equals(temp.getCode())) {
						codeInfo = temp;
					}
				}
				// A zero previous close leaves the slot null. fillOneIndexData then skips it, so
				// that index keeps its old text. For example, if slot 2's pushed entry has
				// previous close 0, the third index row is not changed.
				if(codeInfo.getPrevClosePirce()!=0){
					model[i] = new IndexModel();
					model[i].name = codeInfo.getName();
                    model[i].money = codeInfo.m_fTotalMoney;
					model[i].color = codeInfo.m_lNewPriceColor;
					model[i].price = codeInfo.m_lNewPrice;
					model[i].upDown = codeInfo.m_sUpDown;
					model[i].upDownPercent = codeInfo.m_sUpDownNum;
				}
			}
		}

		updateIndex(model[0], model[1], model[2], model[3]);
	}

	/** 指数 开始 *********************************************************** */

	/**
	 * 说明：修改指数的数据
	 * @param stock1	沪指
	 * @param stock2	深圳成指
	 * @param stock3	沪深300
	 * @param stock4	深证A指
	 */
	private void updateIndex(IndexModel stock1, IndexModel stock2,
			IndexModel stock3, IndexModel stock4) {
		ensureIndexViews();
		fillOneIndexData(stock1, indexTvs[0], indexTvs[1], indexTvs[2], indexTvs[3]);
		fillOneIndexData(stock2, indexTvs[4], indexTvs[5], indexTvs[6], indexTvs[7]);
		fillOneIndexData(stock3, indexTvs[8], indexTvs[9], indexTvs[10], indexTvs[11]);
		fillOneIndexData(stock4, indexTvs[12], indexTvs[13], indexTvs[14], indexTvs[15]);
	}

	/**
	 * Does nothing when the model, its price or the price view is null. Only the first three views
	 * are coloured; the money view keeps its layout colour.
	 */
	private void fillOneIndexData(IndexModel stock, TextView priceTv,
			TextView updownNumTv, TextView updownPercentTv, TextView zongETv) {
		if (stock != null && stock.price != null && priceTv != null) {
			priceTv.setText(stock.price);
			priceTv.setTextColor(stock.color);

			updownNumTv.setText(stock.upDown);
			updownNumTv.setTextColor(stock.color);

			updownPercentTv.setText(stock.upDownPercent);
			updownPercentTv.setTextColor(stock.color);

			zongETv.setText(stock.money);
		}
	}

	private void ensureIndexViews() {
		// indexTvs[0] acts as the "already looked up" marker, so the sixteen findViewById calls
		// run once, after getLayout has a view.
		if (indexTvs[0] == null) {
			indexTvs[0] = (TextView) getLayout().findViewById(R.id.index_hz_price);
			indexTvs[1] = (TextView) getLayout().findViewById(R.id.index_hz_updownnum);
			indexTvs[2] = (TextView) getLayout().findViewById(R.id.index_hz_updownpercent);
			indexTvs[3] = (TextView) getLayout().findViewById(R.id.index_hz_zonge);
			
			indexTvs[4] = (TextView) getLayout().findViewById(R.id.index_sz_price);
			indexTvs[5] = (TextView) getLayout().findViewById(R.id.index_sz_updownnum);
			indexTvs[6] = (TextView) getLayout().findViewById(R.id.index_sz_updownpercent);
			indexTvs[7] = (TextView) getLayout().findViewById(R.id.index_sz_zonge);
			
			indexTvs[8] = (TextView) getLayout().findViewById(R.id.index_hs300_price);
			indexTvs[9] = (TextView) getLayout().findViewById(R.id.index_hs300_updownnum);
			indexTvs[10] = (TextView) getLayout().findViewById(R.id.index_hs300_updownpercent);
			indexTvs[11] = (TextView) getLayout().findViewById(R.id.index_hs300_zonge);
			
			indexTvs[12] = (TextView) getLayout().findViewById(R.id.index_szazhi_price);
			indexTvs[13] = (TextView) getLayout().findViewById(R.id.index_szazhi_updownnum);
			indexTvs[14] = (TextView) getLayout().findViewById(R.id.index_szazhi_updownpercent);
			indexTvs[15] = (TextView) getLayout().findViewById(R.id.index_szazhi_zonge);
		}
	}

	/** 指数 结束 *********************************************************** */

	@Override
	public void updateWhenCodeInfoChanged() {
		// The indices shown do not depend on the selected code, so a code change needs no refresh.
		return;
	}

	@Override
	public void updateWhenTypeChanged() {
		//关联大盘股指
		if(codeInfoList == null || codeInfoList.size() == 0){
			codeInfoList = Tools.getBottomIndexCodeInfos(getAbsActivity());
		}
		getDataHelper().initBase(codeInfoList);
		boolean needBaseData = false;
		// isAllInited returns a list; when it is not empty, base data is requested in addition to
		// the real-time quotes.
		if (Tools.isAllInited(codeInfoList).size() > 0) {
			needBaseData = true;
		}
		AbsActivity.MyHandler mHandler = getAbsActivity().getMyHandler();
		// The id registered for this widget is stored on the activity handler before either
		// request is sent.
		mHandler.sendId = WidgetManager.getInstance().registToSendId(TopWidget.this, (byte) 110);

		BusinessAPI.getQuoteRealTimeData(Tools.getStockArrayByList(codeInfoList), mHandler);
		if (needBaseData) {
			BusinessAPI.getQuoteBaseData(Tools.getStockArrayByList(codeInfoList), mHandler);
		}
		
		//添加监听
		clearListenStocks();
		for (CodeInfo codeinfo:codeInfoList) {
			addListenerStocks(codeinfo.getCode());
        }
	}
	@Override
	public void dealRealTime(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;

		updateRealTimeData(ret.m_DataModel);
	}
	private void updateRealTimeData(byte[] bytes) {
		// A null payload is ignored. Otherwise the parse result replaces the shared static list,
		// and model[i] follows list positions, with slot i taking the i-th parsed entry.
		if(bytes != null){
			CodeInfo[] codeInfos = Tools.getStockArrayByList(codeInfoList);
			codeInfoList = Public.parseStockData(mContext, bytes, codeInfos);

			getDataHelper().initBase(codeInfoList);
			IndexModel[] model = new IndexModel[4];
			for (int i = 0; i < codeInfoList.size(); i++) {
				CodeInfo codeInfo = codeInfoList.get(i);
				if(codeInfo.getPrevClosePirce()!=0){
					model[i] = new IndexModel();
					// Unlike update and setIndexSimpleStockInfo, this path takes its name from
					// getCodeName.
					model[i].name = codeInfo.getCodeName();
					model[i].money = codeInfo.m_fTotalMoney;
					model[i].color = codeInfo.m_lNewPriceColor;
					model[i].price = codeInfo.m_lNewPrice;
					model[i].upDown = codeInfo.m_sUpDown;
					model[i].upDownPercent = codeInfo.m_sUpDownNum;
				}
			}
			updateIndex(model[0], model[1], model[2], model[3]);
		}
	}
	@Override
	public void receiveData(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		DataHead dataHead = ret.m_dataHead;
		// Replies without a data head, and replies of any other type, are dropped.
		if(dataHead != null){
			switch (dataHead.m_nType) {
				case 513: {
					dealRealTime(msg);
					break;
				}
				case 1035: {
					dealSimpleStockInfo(msg);
					break;
				}
				default:
					break;
			}
		}
	}

	@Override
	public void dealSimpleStockInfo(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;

		setIndexSimpleStockInfo(ret);
	}
	
	private void setIndexSimpleStockInfo(ResultDataStruct ret) {
		// Base data is parsed from offset 0 and appended to the data helper. initBase then runs
		// again over the list. Unlike the other two paths, every non-null entry gets a model here,
		// with no previous-close check.
		AnsStockBaseData ans = new AnsStockBaseData(ret.m_DataModel, 0);
		getDataHelper().append(ans.getBaseDataList());
		getDataHelper().initBase(codeInfoList);
		IndexModel[] model = new IndexModel[4];
		for (int i = 0; i < model.length; i++) {
			CodeInfo codeInfo = codeInfoList.get(i);
			if (codeInfo != null) {
				model[i] = new IndexModel();
				model[i].name = codeInfo.getName();
                model[i].money = codeInfo.m_fTotalMoney;//成交额
				model[i].color = codeInfo.m_lNewPriceColor;
				model[i].price = codeInfo.m_lNewPrice;
				model[i].upDown = codeInfo.m_sUpDown;
				model[i].upDownPercent = codeInfo.m_sUpDownNum;
			}
		}
		updateIndex(model[0], model[1], model[2], model[3]);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A horizontal travel of more than 120 px counts as a swipe. For example, a fling from
		// x=300 to x=150 gives 150 > 120, which moves forward only from child 0. A rightward swipe
		// moves back only from child 1, so only two children are reached. The 500 ms animations
		// replace the auto-flip ones, and the method always reports the fling as consumed.
		if (e1.getX() - e2.getX() > 120) {
			if (flipper.getDisplayedChild() == 0) {
				Animation inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in);
				Animation outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_down_out);
				inAnimation.setDuration(500);
				outAnimation.setDuration(500);
				flipper.setInAnimation(inAnimation);
				flipper.setOutAnimation(outAnimation);
				flipper.showNext();
			}
		} else if (e1.getX() - e2.getX() < -120) {
			if (flipper.getDisplayedChild() == 1) {
				Animation inAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_down_in);
				Animation outAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out);
				flipper.setInAnimation(inAnimation);
				flipper.setOutAnimation(outAnimation);
				inAnimation.setDuration(500);
				outAnimation.setDuration(500);
				flipper.showPrevious();
			}
		}
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns the detector's result, so a touch is consumed only when the detector handled it.
		return detector.onTouchEvent(event);
	}
	public void showSheZhi() {
		// The lookup is by simple class name. An existing instance is toggled between shown and
		// hidden. Otherwise a new one is registered and then shown, so the next call toggles it.
		AbsWidget widget = getWidgetByName(SystemConfigWidget.class.getSimpleName());
		
		if (widget != null && widget instanceof SystemConfigWidget) {
			SystemConfigWidget systemConfig = (SystemConfigWidget) widget;
			if (systemConfig.isShowing()) {
				systemConfig.removeMySelf();
			} else{
				systemConfig.addMySelf();
			}
		}else {
			SystemConfigWidget systemConfig = new SystemConfigWidget(mActivity);
			registToWidgetMap(systemConfig);
			systemConfig.addMySelf();
		}
	}
	public void showTuiJianHaoYou() {
		// Uses the same toggle-or-create pattern as showSheZhi, keyed by the TuiJianHaoYouWidget
		// simple class name.
		AbsWidget widget = getWidgetByName(TuiJianHaoYouWidget.class.getSimpleName());
		
		if (widget != null && widget instanceof TuiJianHaoYouWidget) {
			TuiJianHaoYouWidget tuiJianHaoYou = (TuiJianHaoYouWidget) widget;
			if (tuiJianHaoYou.isShowing()) {
				tuiJianHaoYou.removeMySelf();
			} else{
				tuiJianHaoYou.addMySelf();
			}
		}else {
			TuiJianHaoYouWidget tuiJianHaoYou = new TuiJianHaoYouWidget(mActivity);
			registToWidgetMap(tuiJianHaoYou);
			tuiJianHaoYou.addMySelf();
		}
	}

}
