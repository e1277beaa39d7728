/*
 * Drives the right-hand quote panel of a BaojiaWidget. It requests quote, deal-detail (明细) and
 * finance (财务) data through BusinessAPI, parses the replies it is handed, and writes the values
 * into views found under the widget's layout. Before each request it registers the widget on the
 * activity handler's sendId under a byte tag. switchLayout picks one of three panels. Each fill
 * method looks its views up once, caches them in index-ordered arrays and sets text and color from
 * CodeInfo by the same index. Detail paging keeps beginCount, nSize, nTotalSize, tmpCount,
 * isGetingNextPage and volume in fields, so a request, the parse of its reply and later pushes all
 * read each other's values.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.Chengjiaomingxi;
import com.wellebex.stockwinner.allstruct.MingxiAdapter;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.BaojiaWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeListWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.AbsBuySellBase;
import com.wellebex.stockwinner.protocol.quote.AnsFinanceData;
import com.wellebex.stockwinner.protocol.quote.init.StockType;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.NullCodeInfoException;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.LineView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * 报价工具类
 */
public class BaojiaWidgetUtil {
	/**
	 * Owning widget; it supplies the layout, the DataHelper holding the current CodeInfo, toasts
	 * and navigation used throughout.
	 */
	BaojiaWidget widget;
	/**
	 * Taken once at construction; its handler carries every request made here, and it is the
	 * context for new views and animations.
	 */
	AbsActivity mActivity;
	public BaojiaWidgetUtil(BaojiaWidget widget) {
		this.widget=widget;
		mActivity=widget.getAbsActivity();
		// Field initializers run before the constructor body, so this dimension replaces the
		// initial 20 before any switcher view is made.
		SWITCH_TEXT_SIZE=widget.getSize(R.dimen.right_title_price_sp);
	}
	/**
	 * 请求报价
	 */
	public void requestBaojia(){
		// The code comes from the widget's DataHelper, which also collects the auto-push codes
		// used below.
		DataHelper helper=widget.getDataHelper();
		CodeInfo codeInfo=helper.getCodeInfo();
		AbsActivity.MyHandler handlerTemp=mActivity.getMyHandler();
		// The send id is registered before the null check, so it changes even when no request
		// follows.
		handlerTemp.sendId=WidgetManager.getInstance().registToSendId(widget, (byte) 90);
		if(codeInfo==null){
			return;
		}else{
			// Futures and HK codes use their own connection; index and every other code share the
			// Quote connection.
			NetManager.ConnType connType;
			if (codeInfo.isFutures()) {
				connType=NetManager.ConnType.Futures;
			} else if (codeInfo.isHKStock()) {
				connType=NetManager.ConnType.HKSTOCK;
			} else if (codeInfo.isIndex()) {
				connType=NetManager.ConnType.Quote;
			} else {
				connType=NetManager.ConnType.Quote;
			}
			// Base data is requested while the previous close is 0; fillRightTitleViews shows "--"
			// for the change fields as long as it stays 0.
			if(codeInfo.getPrevClosePirce()==0){
				BusinessAPI.getQuoteBaseData(codeInfo, handlerTemp);
			}
			List<CodeInfo> listTemp=new ArrayList<CodeInfo>();
			listTemp.add(codeInfo);
			// The one-element list goes into the helper's auto-push set, and the boolean reports
			// whether new codes were added.
			boolean hasNewAutoCodes=helper.appendTotalAutoPushStocks(listTemp);
			// Realtime data is requested only when the push set grew or there is no usable latest
			// price yet (empty or "--").
			if(hasNewAutoCodes || TextUtils.isEmpty(codeInfo.m_lNewPrice) || codeInfo.m_lNewPrice.equals("--")){
				BusinessAPI.requestRealtime(codeInfo, handlerTemp, connType);
			}
			// Auto-push is restarted only when new codes were appended.
			if(hasNewAutoCodes){
				helper.startRequestAndAutoPush(true);
			}
		}
	}
	/**
	 * Text size for views built by Factory; the constructor overwrites this default.
	 */
	int SWITCH_TEXT_SIZE=20;
	private View getLayout(){
		return widget.getLayout();
	}
	/**
	 * 改变布局
	 * @param codeInfo
	 * @param rightType
	 */
	
	private View baojia_layout,stock_baojia_layout,index_baojia_layout,future_baojia_layout,mingxi_layout,caiwu_layout;
	/**
	 * rightType 0 shows quotes, 1 the deal-detail list, 2 finance; a null code changes nothing.
	 * The search button is visible only on the detail panel. Panel switching works only after
	 * loadSwitchViews, because setGone and setVisible skip null views.
	 */
	public void switchLayout(CodeInfo codeInfo,int rightType){
		if(codeInfo!=null){
			switch (rightType) {
			case 0:
				setBaojiaViews(codeInfo);
				fillBaojiaRightDetail(codeInfo);
				getSearchBtn().setVisibility(View.GONE);
				break;
			case 1:
				// hasMingxi clears the rows and sets the empty text first; beginCount then resets
				// so the next page request starts at offset 0.
				hasMingxi(codeInfo);
				beginCount=0;
				setMingxiView();
				fillRightTitle(getLayout(),codeInfo);
				getSearchBtn().setVisibility(View.VISIBLE);
				break;
			case 2:
				// hasCaiwu toggles the finance table and its empty note; this case then falls into
				// default, which does nothing.
				hasCaiwu(codeInfo);
				setCaiwuView();
				fillRightTitle(getLayout(),codeInfo);
				getSearchBtn().setVisibility(View.GONE);
			default:
				break;
			}
		}
	}
	/**
	 * 是否已加载需要切换的view
	 */
	public boolean hasLoadSwitchViews(){
		// Only baojia_layout is tested, since loadSwitchViews fills all six fields in one call.
		return baojia_layout!=null;
	}
	/**
	 * 加载需要显示或隐藏的view
	 */
	public void loadSwitchViews(){
		// An id missing from the layout leaves its field null, and the show/hide helpers then skip
		// it.
		baojia_layout=getLayout().findViewById(R.id.baojia_layout);
		stock_baojia_layout=getLayout().findViewById(R.id.stock_baojia_layout);
		index_baojia_layout=getLayout().findViewById(R.id.index_baojia_layout);
		future_baojia_layout=getLayout().findViewById(R.id.future_baojia_layout);
		mingxi_layout=getLayout().findViewById(R.id.mingxi_layout);
		caiwu_layout=getLayout().findViewById(R.id.caiwu_layout);
	}
	/**
	 * 显示报价，固定顶端显示和右侧指数显示
	 * @param code
	 */
	CodeInfo mCodeInfo;
	/**
	 * Stores the code for showzhibiao. The title uses the given code, while the detail fillers
	 * read the DataHelper's current code, so the two match only when the caller passes the
	 * helper's code.
	 */
	public void fillBaojiaRightDetail(CodeInfo code){
		mCodeInfo = code;
		fillRightTitle(getLayout(), code);
		// Stocks and HK stocks share one detail layout; a code of none of these kinds gets only
		// the title.
		if (code.isStock() || code.isHKStock()) {
			fillNormalStockRightDetail();
		} else if (code.isIndex())
			fillIndexRightDetail();
		else if (code.isFutures())
			fillFutureRightDetail();
	}
	/**
	 * 普通股票显示
	 */
	public void fillNormalStockRightDetail(){
		DataHelper helper=widget.getDataHelper();
		CodeInfo codeInfo=helper.getCodeInfo();
		// Order book first, then the price block; each looks its views up on first use.
		fillBuy5Sell5(getLayout(), codeInfo);
		fillPriceDetail(getLayout(), codeInfo);
	}
	/**
	 * 显示报价
	 */
	private void setBaojiaViews(CodeInfo codeInfo){
		setGone(mingxi_layout);
		setGone(caiwu_layout);
		setVisible(baojia_layout);
		// A code that is none of these kinds leaves the three sub-layouts as they were.
		if (codeInfo.isStock() || codeInfo.isHKStock()) {
			setGone(index_baojia_layout);
			setGone(future_baojia_layout);
			setVisible(stock_baojia_layout);
		} else if (codeInfo.isIndex()){
			setVisible(index_baojia_layout);
			setGone(future_baojia_layout);
			setGone(stock_baojia_layout);
		}else if (codeInfo.isFutures()){
			setGone(index_baojia_layout);
			setVisible(future_baojia_layout);
			setGone(stock_baojia_layout);
		}
	}
	/**
	 * 显示明细列表
	 */
	private void setMingxiView(){
		setGone(baojia_layout);
		setGone(caiwu_layout);
		setVisible(mingxi_layout);
	}
	/**
	 * 显示财务信息
	 */
	private void setCaiwuView(){
		setGone(baojia_layout);
		setGone(mingxi_layout);
		setVisible(caiwu_layout);
	}
	private void setGone(View v){
		if(v!=null)
			v.setVisibility(View.GONE);
	}
	private void setVisible(View v){
		if(v!=null)
			v.setVisibility(View.VISIBLE);
	}
	/**
	 * viewGroup is passed on, but the buy/sell lookups use getLayout() directly.
	 */
	public void fillBuy5Sell5(View viewGroup, CodeInfo codeInfo) {
		ensureBuySellViews(viewGroup);
		fillBuySellViews(codeInfo);
		setBuySellLines(codeInfo);
	}
	/**
	 * 填充顶部股票名称和代码等信息
	 * @param viewGroup
	 * @param codeInfo
	 */
	public void fillRightTitle(View viewGroup,CodeInfo codeInfo) {
		
		// A null code leaves the title untouched.
		if(codeInfo!=null){
			ensureRightTitleViews(viewGroup);
			fillRightTitleViews(codeInfo);
		}
	}
	/**
	 * Slots 0 to 5 hold name, code, weibi, weicha, change and change percent; slot 6 is never
	 * assigned because the price is shown by mSwitcher.
	 */
	TextView[] rightTitleViews;
	private TextSwitcher mSwitcher;
	private void ensureRightTitleViews(View viewGroup) {
		// Views are resolved only on the first call; later calls ignore viewGroup and keep the
		// cached views.
		if(rightTitleViews==null){
			rightTitleViews = new TextView[7];
			rightTitleViews[0] = (TextView) viewGroup
					.findViewById(R.id.right_title_stock_name);
			rightTitleViews[1] = (TextView) viewGroup
					.findViewById(R.id.right_title_stock_code);
			rightTitleViews[2] = (TextView) viewGroup.findViewById(R.id.weibi);
			rightTitleViews[3] = (TextView) viewGroup.findViewById(R.id.weicha);
			rightTitleViews[4] = (TextView) viewGroup
					.findViewById(R.id.right_title_updownnum);
			rightTitleViews[5] = (TextView) viewGroup
					.findViewById(R.id.right_title_updownpercent);
			mSwitcher = (TextSwitcher) viewGroup
					.findViewById(R.id.right_title_price);
			// The factory is set before any setText, since the switcher needs it to create the two
			// views it swaps between.
			mSwitcher.setFactory(factory);

			Animation in = AnimationUtils.loadAnimation(mActivity,
					android.R.anim.fade_in);
			Animation out = AnimationUtils.loadAnimation(mActivity,
					android.R.anim.fade_out);

			// Each price change fades the old view out and the new one in.
			mSwitcher.setInAnimation(in);
			mSwitcher.setOutAnimation(out);
		}
	}
	/**
	 * Shared factory; it reads rightTitleColors and SWITCH_TEXT_SIZE when a view is made, not when
	 * it is shown.
	 */
	Factory factory = new Factory();
	/**
	 * Rebuilt on every title fill, indexed like rightTitleViews with slot 6 for the price.
	 */
	String[] rightTitleValues = new String[7];
	int[] rightTitleColors = new int[7];

	/**
	 * Builds the TextViews that mSwitcher alternates between.
	 */
	class Factory implements ViewSwitcher.ViewFactory {

		@Override
		public View makeView() {
			// Views are top-centered and use the size set in the constructor.
			TextView t = new TextView(mActivity);
			t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			t.setTextSize(SWITCH_TEXT_SIZE);
			// Before the first fill rightTitleColors[6] is still 0, so views made then keep the
			// default color; fillRightTitleViews colors the current view after each change.
			if (rightTitleColors != null && rightTitleColors[6] != 0) {
				t.setTextColor(rightTitleColors[6]);
			}
			return t;
		}
	}

	/**
	 * A price counts as usable only if it is non-null, non-empty, not "--" and not zero as judged
	 * by Tool.isStringZero.
	 */
	private boolean checkPrice(String price) {
		return !(price == null || price.length() == 0 || price.equals("--") || Tool
				.isStringZero(price));
	}

	/**
	 * Last price sent to the switcher; starting empty means the first fill always sets slot 6,
	 * even when it is "--".
	 */
	String prePrice = "";
	/**
	 * Color for fields that have no color of their own; as an ARGB int, -1 is 0xFFFFFFFF, the same
	 * value as NONEED_COLOR.
	 */
	public int DEFAULT_COLOR=-1;

	private void fillRightTitleViews(CodeInfo codeInfo) {
		rightTitleValues[0] = codeInfo.getCodeName();
		rightTitleValues[1] = codeInfo.getCode();
		rightTitleValues[2] = codeInfo.getWeiBi();
		rightTitleValues[3] = codeInfo.getWeiCha();

		// The change fields need both a previous close and a usable latest price; otherwise both
		// show "--". Example: previous close 0 with price "10.50" shows "--" for both change
		// fields while the price itself is shown.
		if (codeInfo.getPrevClosePirce() == 0 || !checkPrice(codeInfo.m_lNewPrice)) {
			rightTitleValues[4] = "--";
			rightTitleValues[5] = "--";
		} else {
			rightTitleValues[4] = codeInfo.m_sUpDownNum;
			rightTitleValues[5] = codeInfo.m_sUpDown;
		}

		// The price check is separate, so a price can show while the change fields are "--".
		if (checkPrice(codeInfo.m_lNewPrice)) {
			rightTitleValues[6] = codeInfo.m_lNewPrice;
		} else {
			rightTitleValues[6] = "--";
		}

		int wborwcColor = codeInfo.getWeiChaOrBiColor();
		// Name and code take NONEED_COLOR so the loop below never recolors them; weibi and weicha
		// share one color.
		this.rightTitleColors[0] = NONEED_COLOR;
		this.rightTitleColors[1] = NONEED_COLOR;
		this.rightTitleColors[2] = wborwcColor;
		this.rightTitleColors[3] = wborwcColor;
		this.rightTitleColors[4] = codeInfo.m_sUpDownNumColor;
		this.rightTitleColors[5] = codeInfo.m_sUpDownColor;
		this.rightTitleColors[6] = codeInfo.m_lNewPriceColor;

		// Only the six TextViews are walked here; slot 6 goes to the switcher. A slot is touched
		// only when its text differs from what is shown, and then a blank value keeps the old text
		// while the color still updates.
		for (int i = 0; i < 6; i++) {
			if (rightTitleValues != null
					&& !this.rightTitleViews[i].getText().equals(
							rightTitleValues[i])) {
				if (rightTitleValues[i] != null
						&& !rightTitleValues[i].trim().equals("")) {
					this.rightTitleViews[i].setText(rightTitleValues[i]);
				}
				// A color equal to NONEED_COLOR (-1) is skipped, so an incoming -1 color also
				// leaves the view's color unchanged.
				if (rightTitleColors[i] != NONEED_COLOR) {
					this.rightTitleViews[i].setTextColor(rightTitleColors[i]);
				}
			}
		}

		// Comparing with prePrice rather than the switcher's text means a repeated price does not
		// restart the fade.
		if (rightTitleValues[6] != null
				&& !prePrice.equals(rightTitleValues[6])) {
			// setText swaps to the other child, so the color is applied to whichever view is
			// current after the call.
			mSwitcher.setText(rightTitleValues[6]);
			View view = mSwitcher.getCurrentView();
			if (view instanceof TextView && rightTitleColors[6] != 0) {
				((TextView) view).setTextColor(rightTitleColors[6]);
			}
			prePrice = this.rightTitleValues[6];
		}
	}

	/**
	 * 普通股报价右侧显示---价格部分
	 * @param viewGroup
	 * @param codeInfo
	 */
	TextView[] priceDetailTvs;
	/**
	 * A null code is ignored; views are resolved once, and after that only the values change.
	 */
	private void fillPriceDetail(View viewGroup, CodeInfo codeInfo) {

		if (codeInfo != null) {
			this.ensurePriceDetail(viewGroup);
			this.fillPriceDetailViews(codeInfo);
		}
	}
	public void fillPriceDetailViews(CodeInfo codeInfo){
		// Array position is the view index from ensurePriceDetail; the color array below keeps the
		// same order and length of 16.
		String[] str = { codeInfo.getChangeHand(), codeInfo.m_lOpen,
				codeInfo.m_lTotal, codeInfo.m_lMaxPrice,
				codeInfo.m_lNewPrice, codeInfo.m_lMinPrice,
				codeInfo.m_fTotalMoney, codeInfo.getLiangBi(),
				codeInfo.getUpLimitStr(),
				codeInfo.getLowLimitStr(), codeInfo.m_sUpDownNum,
				codeInfo.m_AvgPrice, codeInfo.m_lInside,
				codeInfo.m_lOutside, codeInfo.getShiying(),
				codeInfo.m_sUpDown };

		// The 换手率 and 市盈率 slots use DEFAULT_COLOR, and the 涨停 and 跌停 slots use fixed literals; the
		// rest come from CodeInfo.
		int[] color = { DEFAULT_COLOR, // 换手率
				codeInfo.m_lOpenColor, // 今开
				codeInfo.m_lTotalColor, // 总手
				codeInfo.m_lMaxPriceColor, // 最高
				codeInfo.m_lNewPriceColor, // 最新
				codeInfo.m_lMinPriceColor, // 最低
				codeInfo.m_fTotalMoneyColor, // 总额
				codeInfo.getLiangBiColor(), // 量比
				0xFFCF2B2C, // 涨停
				0xFF00FF00, // 跌停
				codeInfo.m_sUpDownNumColor,// 涨跌
				codeInfo.m_AvgPriceColor,// 均价
				codeInfo.m_lInsideColor,// 内盘
				codeInfo.m_lOutsideColor,// 外盘
				DEFAULT_COLOR,// 市盈率
				codeInfo.m_sUpDownColor// 涨幅
		};
		// The whole loop sits in one try, so the first failing slot, such as a view missing from
		// the layout, stops the remaining slots from being filled.
		try {
			fillTextViewsIfChanged(priceDetailTvs, str, color);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void ensurePriceDetail(View viewGroup) {

		if(priceDetailTvs==null){
			priceDetailTvs = new TextView[16];
			priceDetailTvs[0] = (TextView) viewGroup.findViewById(R.id.p_huanshou);
			priceDetailTvs[1] = (TextView) viewGroup.findViewById(R.id.p_jinkai);
			priceDetailTvs[2] = (TextView) viewGroup.findViewById(R.id.p_zongshou);
			priceDetailTvs[3] = (TextView) viewGroup.findViewById(R.id.p_zuigao);
			priceDetailTvs[4] = (TextView) viewGroup.findViewById(R.id.p_zuixin);
			priceDetailTvs[5] = (TextView) viewGroup.findViewById(R.id.p_zuidi);
			priceDetailTvs[6] = (TextView) viewGroup.findViewById(R.id.p_zonge);
			priceDetailTvs[7] = (TextView) viewGroup.findViewById(R.id.p_liangbi);
			priceDetailTvs[8] = (TextView) viewGroup.findViewById(R.id.p_zhangting);
			priceDetailTvs[9] = (TextView) viewGroup.findViewById(R.id.p_dieting);
			priceDetailTvs[10] = (TextView) viewGroup.findViewById(R.id.p_zhangdie);
			priceDetailTvs[11] = (TextView) viewGroup.findViewById(R.id.p_junjia);
			priceDetailTvs[12] = (TextView) viewGroup.findViewById(R.id.p_neipan);
			priceDetailTvs[13] = (TextView) viewGroup.findViewById(R.id.p_waipan);
			priceDetailTvs[14] = (TextView) viewGroup.findViewById(R.id.p_shiying);
			priceDetailTvs[15] = (TextView) viewGroup.findViewById(R.id.p_zhangfu);
		}
	}
	/**
	 * Order-book views: 0-4 sell prices 1-5, 5-9 buy prices 1-5, 10-14 sell counts 1-5, 15-19 buy
	 * counts 1-5. fillBuySellViews fills them by the same positions.
	 */
	private TextView[] tvs2 = new TextView[20];
	private void ensureBuySellViews(View viewGroup) {
		// tvs2[0] serves as the loaded flag; with no layout yet nothing is cached, and the next
		// call tries again.
		if(tvs2[0]==null){
			if (getLayout() != null) {
				tvs2[0] = (TextView) getLayout().findViewById(R.id.sell1price);
				tvs2[1] = (TextView) getLayout().findViewById(R.id.sell2price);
				tvs2[2] = (TextView) getLayout().findViewById(R.id.sell3price);
				tvs2[3] = (TextView) getLayout().findViewById(R.id.sell4price);
				tvs2[4] = (TextView) getLayout().findViewById(R.id.sell5price);
				tvs2[5] = (TextView) getLayout().findViewById(R.id.buy1price);
				tvs2[6] = (TextView) getLayout().findViewById(R.id.buy2price);
				tvs2[7] = (TextView) getLayout().findViewById(R.id.buy3price);
				tvs2[8] = (TextView) getLayout().findViewById(R.id.buy4price);
				tvs2[9] = (TextView) getLayout().findViewById(R.id.buy5price);
				tvs2[10] = (TextView) getLayout().findViewById(R.id.sell1count);
				tvs2[11] = (TextView) getLayout().findViewById(R.id.sell2count);
				tvs2[12] = (TextView) getLayout().findViewById(R.id.sell3count);
				tvs2[13] = (TextView) getLayout().findViewById(R.id.sell4count);
				tvs2[14] = (TextView) getLayout().findViewById(R.id.sell5count);
				tvs2[15] = (TextView) getLayout().findViewById(R.id.buy1count);
				tvs2[16] = (TextView) getLayout().findViewById(R.id.buy2count);
				tvs2[17] = (TextView) getLayout().findViewById(R.id.buy3count);
				tvs2[18] = (TextView) getLayout().findViewById(R.id.buy4count);
				tvs2[19] = (TextView) getLayout().findViewById(R.id.buy5count);
				
				// Click listeners are attached once, together with the lookup, so repeated fills
				// do not register them again.
				setBuy5Sell5ClickListener();
			}
		}
	}
	
	private void setBuy5Sell5ClickListener() {
		// Row containers in sell1..5 then buy1..5 order; rows missing from the layout are skipped.
		View[] v={getLayout().findViewById(R.id.sell1layout),getLayout().findViewById(R.id.sell2layout),getLayout().findViewById(R.id.sell3layout),getLayout().findViewById(R.id.sell4layout),getLayout().findViewById(R.id.sell5layout),
				getLayout().findViewById(R.id.buy1layout),getLayout().findViewById(R.id.buy2layout),getLayout().findViewById(R.id.buy3layout),getLayout().findViewById(R.id.buy4layout),getLayout().findViewById(R.id.buy5layout)}; 
		for(View temp:v){
			if(temp!=null){
				temp.setOnClickListener(buy5sell5Listener);
			}
		}
	}
	
	private OnClickListener buy5sell5Listener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The TradeListWidget registered under its simple name decides the path. If it is
			// absent or showing, the click is handled; if it is registered but hidden, the click
			// does nothing.
			AbsWidget wid = AbsWidget.getWidgetByName(TradeListWidget.class.getSimpleName());
			if(wid==null||wid.isShowing()){//自选或主页卖5买5跳买卖
				boolean isBuy=true;
				int priceIndex = 0;
				// Sell row n gives priceIndex n-1 with isBuy true, and buy row n gives priceIndex
				// n-1 with isBuy false. Example: tapping sell3layout yields index 2 and opens
				// buying; an unknown id keeps index 0 and buying.
				switch (v.getId()) {
				case R.id.sell5layout://卖5
					priceIndex = 4;
					isBuy = true;
					break;
				case R.id.sell4layout://卖4
					priceIndex = 3;
					isBuy = true;
					break;
				case R.id.sell3layout://卖3
					priceIndex = 2;
					isBuy = true;
					break;
				case R.id.sell2layout://卖2
					priceIndex = 1;
					isBuy = true;
					break;
				case R.id.sell1layout://卖1
					priceIndex = 0;
					isBuy = true;
					break;
				case R.id.buy1layout://买1
					priceIndex = 0;
					isBuy = false;
					break;
				case R.id.buy2layout://买2
					priceIndex = 1;
					isBuy = false;
					break;
				case R.id.buy3layout://买3
					priceIndex = 2;
					isBuy = false;
					break;
				case R.id.buy4layout://买4
					priceIndex = 3;
					isBuy = false;
					break;
				case R.id.buy5layout://买5
					priceIndex = 4;
					isBuy = false;
					break;
				default:
					break;
				}
				//TradeListWidget特殊处理
				if(wid!=null&&wid.isShowing()){
					// While the trade list is on screen, its inner trade widget gets the chosen
					// level's price first; if it accepts it, no navigation happens.
					boolean hasSetPrice=false;
					if(wid instanceof TradeListWidget){
						TradeListWidget tlw=(TradeListWidget) wid;
						//自选五档数据
						if(tlw.temp!=null&&tlw.temp instanceof AbsTradeWidget){
							hasSetPrice=tlw.temp.setPriceByClickBuy5Sell5(tlw.getPriceByIndex(isBuy, priceIndex,true));
						}
					}
					if(hasSetPrice){
						return;
					}
				}
				//跳买卖之前设置参数
				AbsBuySellBase.isQuickBuySell = true;
				AbsBuySellBase.priceIndex = priceIndex;
				if(isBuy){
					widget.gotoBuySell(R.id.shanbuy);
				}else{
					widget.gotoBuySell(R.id.shansell);
				}
			}
		}
	};

	/**
	 * Twenty texts and, below, twenty colors, both in the tvs2 order.
	 */
	private void fillBuySellViews(CodeInfo codeInfo) {
		String[] buySellText = { codeInfo.m_lSellPrice1, codeInfo.m_lSellPrice2,
				codeInfo.m_lSellPrice3, codeInfo.m_lSellPrice4,
				codeInfo.m_lSellPrice5, codeInfo.m_lBuyPrice1,
				codeInfo.m_lBuyPrice2, codeInfo.m_lBuyPrice3,
				codeInfo.m_lBuyPrice4, codeInfo.m_lBuyPrice5,

				codeInfo.m_lSellCount1, codeInfo.m_lSellCount2,
				codeInfo.m_lSellCount3, codeInfo.m_lSellCount4,
				codeInfo.m_lSellCount5, codeInfo.m_lBuyCount1,
				codeInfo.m_lBuyCount2, codeInfo.m_lBuyCount3,
				codeInfo.m_lBuyCount4, codeInfo.m_lBuyCount5, };

		int[] buySellColor = { codeInfo.m_lSellPrice1Color,
				codeInfo.m_lSellPrice2Color, codeInfo.m_lSellPrice3Color,
				codeInfo.m_lSellPrice4Color, codeInfo.m_lSellPrice5Color,

				codeInfo.m_lBuyPrice1Color, codeInfo.m_lBuyPrice2Color,
				codeInfo.m_lBuyPrice3Color, codeInfo.m_lBuyPrice4Color,
				codeInfo.m_lBuyPrice5Color,

				codeInfo.m_lSellCount1Color, codeInfo.m_lSellCount2Color,
				codeInfo.m_lSellCount3Color, codeInfo.m_lSellCount4Color,
				codeInfo.m_lSellCount5Color,

				codeInfo.m_lBuyCount1Color, codeInfo.m_lBuyCount2Color,
				codeInfo.m_lBuyCount3Color, codeInfo.m_lBuyCount4Color,
				codeInfo.m_lBuyCount5Color };

		fillTextViewsIfChanged(tvs2, buySellText, buySellColor);

	}

	/**
	 * Walks tvs by its own length, so texts and colors must be at least as long; a shorter array
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private void fillTextViewsIfChanged(TextView[] tvs, String[] texts,
			int[] colors) {
		int size = tvs.length;
		for (int i = 0; i < size; i++) {
			// 避免重复设置相同的文本
			fillTextViewIfChanged(tvs[i], texts[i], colors[i]);
		}
	}

	/**
	 * A null text clears the view. An unchanged text leaves both text and color alone, so a new
	 * color with the same text does not reach the view.
	 */
	private void fillTextViewIfChanged(TextView tv, String text, int color) {
		if (text != null && !tv.getText().equals(text)) {

			tv.setText(text);
			tv.setTextColor(color);

		} else if (text == null) {
			tv.setText("");
		}
	}
	/**
	 * Pixel bounds for order-book bars; nonzero volumes are clamped into this range.
	 */
	public static final int MINLINEWIDTH = 2, MAXLINEWIDTH = 40;
	/**
	 * Marks title slots whose color is left as it is; checked in fillRightTitleViews.
	 */
	public static final int NONEED_COLOR = -1;// 无须设置的颜色值
	private LineView[] lines;
	/**
	 * Scale factor from getBaseLineWidth, kept from the last fill.
	 */
	double linesBase = 0;

	/**
	 * Turns the ten order-book counts into bar widths on the sell and buy sides of each LineView.
	 */
	private void setBuySellLines(CodeInfo codeInfo) {
		String[] tempOfBuySellCount = { codeInfo.m_lSellCount1,
				codeInfo.m_lSellCount2, codeInfo.m_lSellCount3,
				codeInfo.m_lSellCount4, codeInfo.m_lSellCount5,
				codeInfo.m_lBuyCount1, codeInfo.m_lBuyCount2,
				codeInfo.m_lBuyCount3, codeInfo.m_lBuyCount4,
				codeInfo.m_lBuyCount5, };
		// LineView
		int[] width = new int[10];
		// Counts are parsed as plain integers here with no 万 replacement, so a count that fails to
		// parse gets width 0 and no bar.
		for (int i = 0; i <= 9; i++) {
			try {
				width[i] = Integer.valueOf(tempOfBuySellCount[i]);
			} catch (Exception e) {
				width[i] = 0;
			}
		}
		// Bars are looked up once; indexes 0-4 are sell levels 1-5 and 5-9 are buy levels 1-5.
		if (lines == null) {
			lines = new LineView[10];
			lines[0] = (LineView) getLayout().findViewById(R.id.sell1line);
			lines[1] = (LineView) getLayout().findViewById(R.id.sell2line);
			lines[2] = (LineView) getLayout().findViewById(R.id.sell3line);
			lines[3] = (LineView) getLayout().findViewById(R.id.sell4line);
			lines[4] = (LineView) getLayout().findViewById(R.id.sell5line);

			lines[5] = (LineView) getLayout().findViewById(R.id.buy1line);
			lines[6] = (LineView) getLayout().findViewById(R.id.buy2line);
			lines[7] = (LineView) getLayout().findViewById(R.id.buy3line);
			lines[8] = (LineView) getLayout().findViewById(R.id.buy4line);
			lines[9] = (LineView) getLayout().findViewById(R.id.buy5line);
		}
		linesBase = getBaseLineWidth(codeInfo);
		// 按比例设置linewidth，限制在MINLINEWIDTH与MAXLINEWIDTH之间
		for (int i = 0; i <= 9; i++) {
			// Example: counts between 5 and 405 give a base of 40/400 = 0.1. Then 300 gives 30,
			// and 5 gives 0, which is raised to 2. A count of 0 always ends at 0, so an empty
			// level shows no bar.
			int w = (int) (width[i] * linesBase);
			if (w < MINLINEWIDTH)
				w = MINLINEWIDTH;
			if (w > MAXLINEWIDTH)
				w = MAXLINEWIDTH;
			if (width[i] == 0)
				w = 0;
			// The first five are drawn as sell widths, the rest as buy widths.
			if (i < 5)
				lines[i].setSellWidth(w);
			else
				lines[i].setBuyWidth(w);
		}
	}

	/**
	 * 每个LineView显示的像素不同，计算显示样式
	 * @param codeInfo
	 * @return
	 */
	private double getBaseLineWidth(CodeInfo codeInfo) {
		// Counts may carry 万; replacing it with "0000" turns "12万" into "120000" before parsing.
		String[] temp = { codeInfo.m_lSellCount1, codeInfo.m_lSellCount2,
				codeInfo.m_lSellCount3, codeInfo.m_lSellCount4,
				codeInfo.m_lSellCount5, codeInfo.m_lBuyCount1,
				codeInfo.m_lBuyCount2, codeInfo.m_lBuyCount3,
				codeInfo.m_lBuyCount4, codeInfo.m_lBuyCount5 };

		int[] width = new int[10];
		// max and min start from the first count, so the loop compares against a real value.
		int max = 0, min = 0;
		try {
			if (temp[0] == null || temp[0].trim().equals("")) {
				temp[0] = "0";
			}

			temp[0] = temp[0].replaceAll("万", "0000");// 万->0000
			max = Integer.valueOf(temp[0]);
			min = max;
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i <= 9; i++) {
			try {
				if (temp[i] == null || temp[i].trim().equals("")) {

					temp[i] = "0";
				}
				temp[i] = temp[i].replaceAll("万", "0000");// 万->0000
				width[i] = Integer.valueOf(temp[i]);
				// Because of the else-if, one value can raise max or lower min, never both.
				if (max < width[i]) {
					max = width[i];
				} else if (min > width[i])
					min = width[i];
			} catch (Exception e) {
				// A count that fails to parse, such as "1.5万" becoming "1.50000", is taken as 0
				// and forces min to 0.
				width[i] = 0;
				min = 0;
				e.printStackTrace();
			}
		}
		// The spread from min to max maps to 40 px: scale = 40 / (max - min); max 405 and min 5
		// give 0.1.
		double d = 40d / ((double) max - min);
		return d;
	}
	/*指数*/
	private TextView[] indexTextViews=new TextView[14];
	/**
	 * Index detail reads the DataHelper's current code rather than mCodeInfo.
	 */
	private void fillIndexRightDetail() {
		DataHelper helper=widget.getDataHelper();
		CodeInfo codeInfo=helper.getCodeInfo();
		fillIndexPriceDetail(getLayout(), codeInfo);

	}
	private void fillIndexPriceDetail(View vg, CodeInfo codeInfo) {
		ensureIndexPriceDetail(vg);
		fillIndexPriceDetail(codeInfo);
	}
	private void ensureIndexPriceDetail(View vg){
		// indexTextViews[0] serves as the loaded flag; the 14 slots follow the layout ids one by
		// one.
		if(indexTextViews[0]==null){
			indexTextViews[0] = (TextView) vg.findViewById(R.id.zs_zxzs);
			indexTextViews[1] = (TextView) vg.findViewById(R.id.zs_zszd);
			indexTextViews[2] = (TextView) vg.findViewById(R.id.zs_zszf);
			indexTextViews[3] = (TextView) vg.findViewById(R.id.zs_zcjk);
			indexTextViews[4] = (TextView) vg.findViewById(R.id.zs_zcjl);
			indexTextViews[5] = (TextView) vg.findViewById(R.id.zs_zrsp);
			indexTextViews[6] = (TextView) vg.findViewById(R.id.zs_jrkp);
			indexTextViews[7] = (TextView) vg.findViewById(R.id.zs_zgzs);
			indexTextViews[8] = (TextView) vg.findViewById(R.id.zs_zdzs);
			indexTextViews[9] = (TextView) vg.findViewById(R.id.zs_wbuyss);

			indexTextViews[10] = (TextView) vg.findViewById(R.id.zs_wsellss);
			indexTextViews[11] = (TextView) vg.findViewById(R.id.zs_szjs);
			indexTextViews[12] = (TextView) vg.findViewById(R.id.zs_ppjs);
			indexTextViews[13] = (TextView) vg.findViewById(R.id.zs_xdjs);
			
		}
	}
	private void fillIndexPriceDetail(CodeInfo codeInfo) {

		// Fourteen values in the indexTextViews order; slots 9 and 10 use fixed color literals
		// instead of CodeInfo colors.
		String[] values = new String[] { codeInfo.m_lNewPrice,
				codeInfo.m_sUpDownNum, codeInfo.m_sUpDown,
				codeInfo.m_fTotalMoney, codeInfo.m_lTotal, codeInfo.m_lPreClose,
				codeInfo.m_lOpen, codeInfo.m_lMaxPrice, codeInfo.m_lMinPrice,
				codeInfo.m_lBuyCount, codeInfo.m_lSellCount,
				codeInfo.m_nRiseCount, codeInfo.m_nPPCount,
				codeInfo.m_nFallCount, };

		int[] colors = new int[] { codeInfo.m_lNewPriceColor,
				codeInfo.m_sUpDownNumColor, codeInfo.m_sUpDownColor,
				codeInfo.m_fTotalMoneyColor, codeInfo.m_lTotalColor,
				codeInfo.m_lPreCloseColor, codeInfo.m_lOpenColor,
				codeInfo.m_lMaxPriceColor, codeInfo.m_lMinPriceColor,
				0xFFCF2B2C, 0xFF00FF00, codeInfo.m_nRiseCountColor,
				codeInfo.m_nPPCountColor, codeInfo.m_nFallCountColor };

		fillTextViewsIfChanged(indexTextViews, values, colors);

	}
	/*期货*/
	TextView[] futureDetailTv;
	/**
	 * A null code is ignored; views are cached on the first call.
	 */
	private void fillFuturePriceDetail(View layout, CodeInfo codeInfo) {
		if (codeInfo != null) {
			this.ensureFutureDetailViews(layout);
			this.fillFutureDetailViews(codeInfo);
		}
	}
	private void ensureFutureDetailViews(View layout){
		// Nineteen slots: 0-5 the price block, 6-9 best ask and bid with their counts, 10-18 the
		// remaining rows as labelled beside them.
		if (futureDetailTv == null) {
			futureDetailTv = new TextView[19];
			futureDetailTv[0] = (TextView) layout.findViewById(R.id.f_zuojie); /*昨结*/
			futureDetailTv[1] = (TextView) layout.findViewById(R.id.f_jinkai); /*今开*/
			futureDetailTv[2] = (TextView) layout.findViewById(R.id.f_zhangdie); /*涨跌*/
			futureDetailTv[3] = (TextView) layout.findViewById(R.id.f_zuigao); /*最高*/
			futureDetailTv[4] = (TextView) layout.findViewById(R.id.f_zhangfu); /*涨幅*/
			futureDetailTv[5] = (TextView) layout.findViewById(R.id.f_zuidi);  /*最低*/
			
			futureDetailTv[6] = (TextView) layout.findViewById(R.id.f_sellprice);
			futureDetailTv[7] = (TextView) layout.findViewById(R.id.f_sellcount);
			futureDetailTv[8] = (TextView) layout.findViewById(R.id.f_buyprice);
			futureDetailTv[9] = (TextView) layout.findViewById(R.id.f_buycount);
			
			futureDetailTv[10] = (TextView) layout.findViewById(R.id.f_zongchi);//持仓量
			futureDetailTv[11] = (TextView) layout.findViewById(R.id.f_rizeng);//日增
			futureDetailTv[12] = (TextView) layout.findViewById(R.id.f_zongshou);//总手
			futureDetailTv[13] = (TextView) layout.findViewById(R.id.f_xianshou);//现手
			futureDetailTv[14] = (TextView) layout.findViewById(R.id.f_neipan);//内盘
			futureDetailTv[15] = (TextView) layout.findViewById(R.id.f_waipan);//外盘
			futureDetailTv[16] = (TextView) layout.findViewById(R.id.f_zhangting);//涨停
			futureDetailTv[17] = (TextView) layout.findViewById(R.id.f_dieting);//跌停
			futureDetailTv[18] = (TextView) layout.findViewById(R.id.f_junjia);//均价
			
			// The 均价 row container is hidden once here, while slot 18 is still filled on every
			// update.
			View view = layout.findViewById(R.id.junjia_id);
			if(view != null){
				view.setVisibility(View.GONE);
			}
		}
	}
	public void fillFutureRightDetail(){
		DataHelper helper=widget.getDataHelper();
		CodeInfo codeInfo=helper.getCodeInfo();
		fillFuturePriceDetail(getLayout(), codeInfo);
	}
	/**
	 * Reused on every futures fill; each slot is overwritten, so no earlier value survives.
	 */
	String[] futureValueArray=new String[19];
	int[] futrueColorArray = new int[19];
	private void fillFutureDetailViews(CodeInfo codeInfo){
	
		futureValueArray[0] = codeInfo.preSettlementPrice;//昨结
		futureValueArray[1] = codeInfo.m_lOpen;			  //今开
		futureValueArray[2] = codeInfo.m_sUpDownNum;	  //涨跌
		futureValueArray[3] = codeInfo.m_lMaxPrice;	      //最高
		futureValueArray[4] = codeInfo.m_sUpDown;		  //涨幅
		futureValueArray[5] = codeInfo.m_lMinPrice;		  //最低
		
		futureValueArray[6] = codeInfo.m_lSellPrice1;	  //卖出价格1
		futureValueArray[7] = codeInfo.m_lSellCount;	  //卖出量
		futureValueArray[8] = codeInfo.m_lBuyPrice1;	  //买入价格1
		futureValueArray[9] = codeInfo.m_lBuyCount;		  //买入量
		futureValueArray[10] = codeInfo.m_nChiCangLiang;	  //持仓量
		futureValueArray[11] = codeInfo.getDayUp();				  //日增
		futureValueArray[12] = codeInfo.m_lTotal;		  //总手
		futureValueArray[13] = codeInfo.m_lCurrent;   			//现手
		futureValueArray[14] = codeInfo.m_lInside;        //内盘
		futureValueArray[15] = codeInfo.m_lOutside;		  //外盘
		// String concatenation turns upperLim into text whatever its type; the other slots take
		// strings directly.
		futureValueArray[15+1] = codeInfo.upperLim + "";		  //涨停
		futureValueArray[15+2] = codeInfo.lowerLim;		  //跌停
		futureValueArray[15+3] = codeInfo.m_AvgPrice;		  //均价
		
		futrueColorArray[0] = codeInfo.preSettlementPriceColor;//昨结颜色
		futrueColorArray[1] = codeInfo.m_lOpenColor;           //今开颜色
		futrueColorArray[2] = codeInfo.m_sUpDownNumColor;      //涨跌颜色
		futrueColorArray[3] = codeInfo.m_lMaxPriceColor;       //最高颜色
		futrueColorArray[4] = codeInfo.m_sUpDownColor;         //涨幅颜色
		futrueColorArray[5] = codeInfo.m_lMinPriceColor;       //最低颜色
		futrueColorArray[6] = codeInfo.m_lSellPrice1Color;     //卖出价格1颜色
		futrueColorArray[7] = codeInfo.m_lSellCountColor;      //卖出量颜色
		futrueColorArray[8] = codeInfo.m_lBuyPrice1Color;      //买入价格1颜色
		futrueColorArray[9] = codeInfo.m_lBuyCountColor;       //买入量颜色
		futrueColorArray[10] = codeInfo.m_nChiCangLiangColor;   //持仓量颜色
		// 日增 gets a fixed color literal rather than one from CodeInfo.
		futrueColorArray[11] =  0XFFFFFF00; 	  				//日增颜色
		futrueColorArray[12] = codeInfo.m_lTotalColor;		   //总手颜色
		futrueColorArray[13] = codeInfo.m_lCurrentColor;       //现手
		futrueColorArray[14] = codeInfo.m_lInsideColor; 	   //内盘颜色
		futrueColorArray[15] = codeInfo.m_lOutsideColor;	   //外盘颜色
		futrueColorArray[15+1] = codeInfo.upperLimColor;	   //涨停颜色
		futrueColorArray[15+2] = codeInfo.lowerLimColor;	   //跌停颜色
		futrueColorArray[15+3] = codeInfo.m_AvgPriceColor;     //均价颜色
		
		fillTextViewsIfChanged(futureDetailTv, futureValueArray, futrueColorArray);
	
	}
	/**
	 * Page mode (1) lets scrolling fetch pages; time mode (2) is set by a time search and turns
	 * scroll paging off.
	 */
	private int search_mode = 1;
	private ListView mListView;
	private MingxiAdapter mingxiAdapter;
	/**
	 * beginCount is the start for the next forward page, nSize the records in the last reply,
	 * nTotalSize the total the reply reports, and tmpCount the position computed for a backward
	 * page, which becomes beginCount once that reply is parsed.
	 */
	private short beginCount = 0, nSize, nTotalSize, tmpCount;
	private final static int SEARCH_MODE_TIME = 2;
	private final static int SEARCH_MODE_PAGE = 1;
	/**
	 * Sets up scroll paging and the search button but no adapter or empty view; whichever ensure
	 * method runs first fills mListView, and the other then finds it set.
	 */
	private void ensureMingxiListView2(String msg){
		if (mListView == null) {
			this.mListView = (ListView) getLayout().findViewById(R.id.mingxi_listview);	
			this.mListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					//仅在按页查询时允许通过滑动进行翻页
					if(scrollState!=OnScrollListener.SCROLL_STATE_IDLE
							||search_mode!=SEARCH_MODE_PAGE){
						return;
					}
					// Paging happens only once scrolling stops in page mode. Reaching the top asks
					// for the next page and reaching the bottom asks for the previous one. The
					// last-page notice needs a time of 15:15 or later, and beginCount
					// + 30 reaching the total.
					if (mListView.getFirstVisiblePosition() == 0) {
						Calendar c=Calendar.getInstance();
						if((c.get(Calendar.HOUR_OF_DAY)>15 || (c.get(Calendar.HOUR_OF_DAY)==15 && c.get(Calendar.MINUTE)>=15))
								&& beginCount+PAGE_NUMBER >= nTotalSize) {
							widget.showToast("已到最后一页！");
						} else {
							getNextPage();
						}
					} 
					else if (mListView.getLastVisiblePosition() == mListView
							.getCount() - 1) {
						// Example: beginCount 30 gives 30 - 30 = 0, so the first-page toast shows
						// instead of a request.
						if(beginCount-PAGE_NUMBER <= 0){
							widget.showToast("已到第一页！");
						}else{
							getPrePage();
						}
					}

				}

				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
			
			getSearchBtn().setOnClickListener(
					new 	OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showSearchWindow();			
							
						}
					}
					);
		}
	}
	/**
	 * Builds the list once with its empty view, adapter, scroll paging and search button; later
	 * calls only update the empty message. A null msg leaves the empty view's text and visibility
	 * as they are.
	 */
	private void ensureMingxiListView(String msg) {
		if (mListView == null) {
			this.mListView = (ListView) getLayout().findViewById(R.id.mingxi_listview);
			TextView tv=(TextView) getLayout().findViewById(R.id.mingxi_empty);
			if(msg!=null){
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
			}
			// The ListView shows this view whenever the adapter has no rows, so clearing the rows
			// reveals the message.
			mListView.setEmptyView(tv);
			this.mingxiAdapter = new MingxiAdapter(widget.getAbsActivity());
			this.mListView.setAdapter(mingxiAdapter);
			this.mListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					//仅在按页查询时允许通过滑动进行翻页
					if(scrollState!=OnScrollListener.SCROLL_STATE_IDLE
							||search_mode!=SEARCH_MODE_PAGE){
						return;
					}
					// Example at 15:20 by the device clock: with beginCount 60 and nTotalSize 85,
					// 60 + 30 = 90 reaches 85, so the last-page toast shows; at 14:00 the same
					// numbers still request the next page.
					if (mListView.getFirstVisiblePosition() == 0) {
						Calendar c=Calendar.getInstance();
						if((c.get(Calendar.HOUR_OF_DAY)>15 || (c.get(Calendar.HOUR_OF_DAY)==15 && c.get(Calendar.MINUTE)>=15))
								&& beginCount+PAGE_NUMBER >= nTotalSize) {
							widget.showToast("已到最后一页！");
						} else {
							getNextPage();
						}
					} 
					else if (mListView.getLastVisiblePosition() == mListView
							.getCount() - 1) {
						if(beginCount-PAGE_NUMBER <= 0){
							widget.showToast("已到第一页！");
						}else{
							getPrePage();
						}
					}

				}

				@Override
				public void onScroll(AbsListView view,
						int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					
				}
			});
			
			getSearchBtn().setOnClickListener(
					new 	OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showSearchWindow();			
							
						}
					}
					);
		}else{
			TextView tv=(TextView) getLayout().findViewById(R.id.mingxi_empty);
			if(msg!=null){
				tv.setVisibility(View.VISIBLE);
				tv.setText(msg);
			}
		}
	}
	
	/**
	 * The button stays disabled while the dialog is open. Cancel or a search, valid or refused,
	 * re-enables it.
	 */
	private void showSearchWindow() {
		getSearchBtn().setEnabled(false);
		LayoutInflater inflater = mActivity.getLayoutInflater();
		View searchView = inflater.inflate(R.layout.search_by_time_dialog_layout,null);
		// Default times go into et_begin and et_end here; checkTime reads them back when the
		// search button is pressed.
		initSearchView(searchView);
		Builder builder = new AlertDialog.Builder(mActivity)
				.setTitle("明细时间查询").setView(searchView);
		builder.setPositiveButton("查找", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// checkTime stores beginTime and endTime for searchByTime; a refused range shows a
				// toast and sends nothing.
				if(checkTime()){
					CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
					searchByTime(codeInfo);
				}
				getSearchBtn().setEnabled(true);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getSearchBtn().setEnabled(true);
			}
		});
		builder.show();
	}
	/*
	 * 初始化时间查询
	 */
	EditText et_begin, et_end;
	/**
	 * Neither field takes keyboard input or focus, so a tap goes to searchTimeListener, which
	 * opens the widget's time picker. The default end is thirty minutes after the default start.
	 */
	private void initSearchView(View searchView) {
		String beginTime=getDefaultBeginTime();
		et_begin = (EditText) searchView.findViewById(R.id.et_start_time);
		et_end = (EditText) searchView.findViewById(R.id.et_end_time);

		et_begin.setInputType(InputType.TYPE_NULL);
		et_begin.setOnClickListener(searchTimeListener);
		et_begin.setFocusable(false);
		et_begin.setText(beginTime);

		et_end.setInputType(InputType.TYPE_NULL);
		et_end.setOnClickListener(searchTimeListener);
		et_end.setFocusable(false);
		et_end.setText(getDefaultEndTime(beginTime));
	}

	private String getDefaultBeginTime() {
		StringBuffer sb=new StringBuffer();
		Calendar c=Calendar.getInstance();
		//默认从当前时间开始，限定在9:30到15:00之间
		int hour=c.get(Calendar.HOUR_OF_DAY);
		int minute=c.get(Calendar.MINUTE);
		// Before 9:30 the default is 9:30, and at hour 15 or later it is 15:00, because
		// hour==15&&hour>0 holds for every minute of that hour. Otherwise it is the current time
		// with minutes padded to two digits. Examples: 10:05 stays "10:05", 8:40 becomes "9:30",
		// 15:40 becomes "15:00".
		if(hour<9||(hour==9&&minute<30)){//00--9:30
			sb.append("9:30");
		}else if(hour>15||(hour==15&&hour>0)){//下午停盘
			sb.append("15:00");
		}else{
			// The hour is not padded, so 9:45 is written as "9:45".
			sb.append(hour+":");
			if(minute<10){
				sb.append("0"+minute);
			}else{
				sb.append(minute);
			}
		}
		return sb.toString();
	}
	private String getDefaultEndTime(String BeginTime){
		StringBuffer sb=new StringBuffer();
		// Expects "H:MM"; a string without a colon throws. It adds 30 minutes with one carry:
		// "9:45" becomes "10:15", "15:00" becomes "15:30".
		int hour=Integer.parseInt(BeginTime.split(":")[0]);
		int minute=Integer.parseInt(BeginTime.split(":")[1])+30;
		if(minute>=60){
			minute-=60;
			hour++;
		}
		sb.append(hour+":");
		if(minute<10){
			sb.append("0"+minute);
		}else{
			sb.append(minute);
		}
		return sb.toString();
	}
	/**
	 * Offsets computed by getTime during checkTime and sent by searchByTime.
	 */
	private int beginTime,endTime;

	private boolean checkTime() {
		boolean result=false;
		int[] times=getTime(et_begin.getText().toString(),et_end.getText().toString());
		beginTime=times[0];
		endTime=times[1];
		// A range is refused when both offsets are negative or when the end falls before the
		// start; one negative offset alone passes.
		if(beginTime<0&endTime<0){
			widget.showToast("请输入正确的时间区间");
		}else if(endTime<beginTime){
			widget.showToast("请输入正确的时间格式，截止时间不能早于起始时间！");
		}else{
			result=true;
		}
		return result;
	}
	/**
	 * 将HH:mm转换为分钟
	 * @param timeBegin
	 * @param timeEnd
	 * @return [beginTime,endTime]
	 */
	private int[] getTime(String timeBegin,String timeEnd){
		// Each text must be "H:M" with numeric parts, or parseInt throws to the caller. Times
		// become minutes of the day, e.g. "10:30" is 630.
		int beginHour=Integer.parseInt(timeBegin.split(":")[0]);
		int beginMinute=Integer.parseInt(timeBegin.split(":")[1]);
		int endHour=Integer.parseInt(timeEnd.split(":")[0]);
		int endMinute=Integer.parseInt(timeEnd.split(":")[1]);
		int timeBeginInt=beginHour*60+beginMinute;
		int timeEndInt=endHour*60+endMinute;
		int[] result;
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		// Without a code the four-entry session array is returned as is, and checkTime reads its
		// first two entries.
		if(codeInfo==null){
			result=new int[]{570, 690, 780, 900};
		}else{
			// Each session array holds morning open, morning close, afternoon open and afternoon
			// close in minutes of the day; the offsets below count trading minutes from the
			// morning open.
			int[] timeArray={0, 0, 0, 0};
			result=new int[]{0, 0};
			if(codeInfo.isFutures()){//期货
				if (Public.isZhongJin(codeInfo.getCodeType())) {//中金所
					timeArray= new int[]{555, 690, 780, 915};

				} else {
					timeArray= new int[]{540, 690, 810, 900};
				}
			}else if(Public.isHKStock(codeInfo.getCodeType())){//香港股票
				timeArray=new int[]{570,		//9:30
						720,				//12:00
						810,					//13:30
                        960};					//16:00
			}else{//股票、指数
				timeArray= new int[]{570, 690, 780, 900};
			}
			//计算
			if(timeEndInt<timeArray[2]){
				// Example for stocks (570, 690, 780, 900): an end of 11:00 = 660 gives 91, 14:00 =
				// 840 gives 120 + 60 + 1 = 181, and 16:00 gives the full day, 120 + 120 + 1 = 241.
				// An end in the lunch gap is capped at the morning close.
				result[1]=Math.min(timeEndInt, timeArray[1])-timeArray[0]+1;
			}else{
				if(timeEndInt>timeArray[3]){
					result[1]=timeArray[1]-timeArray[0]+//上午
							timeArray[3]-timeArray[2]+1;//下午
				}else{
					result[1]=timeArray[1]-timeArray[0]+//上午
							timeEndInt-timeArray[2]+1;//下午
				}	
			}
			//计算起始
			if (timeBeginInt > timeArray[1] && timeBeginInt < timeArray[2]) {//中午
				// A start inside the lunch gap maps to the morning length with no +1, and an
				// afternoon start adds the minutes past the afternoon open plus 1. Example for
				// stocks: 12:00 gives 120, 10:00 gives 31, 13:10 gives 120 + 11 = 131.
				result[0]=timeArray[1]-timeArray[0];
			}else if(timeBeginInt >= timeArray[2]){//下午
				result[0]=(timeArray[1] - timeArray[0])// 上午
						+ (timeBeginInt - timeArray[2] + 1);// 下午
			}else{
				result[0]=timeBeginInt - timeArray[0] + 1;
			}
			// Only stocks get the clamp at 0. Other types may keep negative offsets, for a start
			// before the open.
			if(codeInfo.isStock()){
				if(result[1]<0){
					result[1]=0;
				}
				if(result[0]<0){
					result[0]=0;
				}
			}
		}
		return result;
	}
	//时间查询
	private OnClickListener searchTimeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the two time fields use this listener; the clicked field is kept and exposed by
			// getClickedEt.
			if (v instanceof EditText) {

				clickedEt = (EditText) v;
				String[] timeStr = clickedEt.getText().toString().split(":");
				// The picker opens at 9:30 when the text does not parse; if only the minute fails,
				// the parsed hour is kept.
				int[] timeArray = { 9, 30 };
				try {
					timeArray[0] = Integer.valueOf(timeStr[0]);
					timeArray[1] = Integer.valueOf(timeStr[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				widget.showTimePickDialog(timeArray);
			}

		}
	};
	private EditText clickedEt;

	public EditText getClickedEt() {
		return clickedEt;
	}
	/**
	 * Looked up on every call, not cached.
	 */
	private Button getSearchBtn() {
		Button searchBtn = (Button) getLayout().findViewById(R.id.showsearchBtn);
		return searchBtn;
	}
	/**
	 * Resets the page position before a fresh page request. isGetingNextPage keeps its last value:
	 * after a backward page, beginCount 0 and nSize 0 give tmpCount 0, which becomes 30, so the
	 * request still starts at 0 for 30 records.
	 */
	public void requestMingxi(){
		ensureMingxiListView2(null);
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		nSize=0;
		beginCount=0;
		searchByPage(codeInfo);
	}
	
	
	/**
	 * Direction of the pending page request; getBeginCount reads it when sending and getStockTick
	 * reads it again when the reply is parsed.
	 */
	private boolean isGetingNextPage = true;
	/**
	 * A backward page takes its start and count from getBeginCount's previous-page branch.
	 */
	private void getPrePage() {
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		isGetingNextPage = false;
		searchByPage(codeInfo);
	}

	private void getNextPage() {
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		isGetingNextPage = true;
		searchByPage(codeInfo);
	}
	/**
	 * Records per page; also the bound for accepting pushes and for the first- and last-page
	 * checks.
	 */
	private static final short PAGE_NUMBER = 30;
	/**
	 * 判断是否有明细
	 * @param codeInfo
	 */
	public boolean hasMingxi(CodeInfo codeInfo){
		// Returns false for no code, for an index, or for a stock of kind 9 whose code does not
		// end in '0'; the last two also set their own empty message. With a null code the views
		// are left alone.
		String emptyMsg=null;
		boolean has=true;
		if(codeInfo==null){//无代码
			has=false;
		}else{
			if (codeInfo.isIndex()) {//指数无明细
				emptyMsg = "指数不存在成交明细!";
				has=false;
			}
			if (codeInfo.isStock()&& codeInfo.getKind()==9) {
				if(codeInfo.getCode().charAt(codeInfo.getCode().length() - 1) != '0'){
					emptyMsg = "该代码无成交明细!";
					has=false;
				}
			}
			if(!has){
				ensureMingxiListView(emptyMsg);
			}else{
				emptyMsg="加载中！";
				ensureMingxiListView(emptyMsg);
			}
			// The rows are cleared on every call, so the list shows the empty message until a
			// reply arrives.
			if(mingxiAdapter!=null){
				mingxiAdapter.setMingxi(null);
				mingxiAdapter.notifyDataSetChanged();
			}
		}
		return has;
	}
	/**
	 * 按页请求明细
	 * @param codeInfo
	 */
	private void searchByPage(CodeInfo codeInfo){
		// Page requests send a record start and count with both time bounds at -1; searchByTime
		// does the reverse.
		if(hasMingxi(codeInfo)){
			short[] sArray=getBeginCount();
			try {
				search_mode = SEARCH_MODE_PAGE;
				AbsActivity.MyHandler mHandler=widget.getAbsActivity().getMyHandler();
				// Tag 91 is also used by time searches, so both kinds of reply arrive under the
				// same tag.
				mHandler.sendId=WidgetManager.getInstance().registToSendId(widget, (byte) 91);
				BusinessAPI.reqDealDetail(codeInfo, TT_START, TT_END,
						sArray[0], sArray[1], mHandler);
			} catch (NullCodeInfoException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Parsed detail rows; replaced on each parse and grown by one for each accepted push.
	 */
	public Chengjiaomingxi cjmx = new Chengjiaomingxi();
	/**
	 * Returns {start, count}. A next page gives {beginCount, 30}. A previous page uses start =
	 * beginCount - nSize - 30 and tmpCount = beginCount - nSize. When tmpCount is under 30 the
	 * request starts at 0 for tmpCount records, and when it is 0 or less it asks for 30.
	 */
	private short[] getBeginCount(){
		short[] result=new short[2];
		if (isGetingNextPage) {
			result[0] = beginCount;
			result[1] = PAGE_NUMBER;
		} else {
			// Example: beginCount 90 and nSize 30 give start 30, count 30 and tmpCount 60;
			// beginCount 45 and nSize 30 give tmpCount 15, so start 0 and count 15.
			result[0] = (short) (beginCount - nSize - PAGE_NUMBER);
			tmpCount = (short) (beginCount-nSize);
			if(tmpCount<PAGE_NUMBER){
				if(tmpCount<=0){
					tmpCount=PAGE_NUMBER;
				}
				result[0]=0;
				result[1]=tmpCount;
			}else{
				result[1] = PAGE_NUMBER;
			}
		}
		return result;
	}
	public void dealMingxi(Message msg){
		// msg.obj must be a ResultDataStruct; any parse failure is printed and the list stays as
		// it was.
		ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
		byte[] pData = returnStruct.m_DataModel;
		try {
			getStockTick(pData);
			updateMingxiAdapter();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * -1 marks a bound that reqDealDetail does not use in that mode.
	 */
	static final short TT_START = -1;
	static final short TT_END = -1;
	
	/**
	 * Last volume total read; each new row's amount is the difference from it, and pushes continue
	 * from the value the last parse left.
	 */
	int volume = -1;
	/**
	 * Price of the row being parsed, kept in a field and also set by the push update.
	 */
	private int price;
	/**
	 * Resolved on every parse, and lazily for pushes; passed to formatStockTime.
	 */
	private StockType stockType;
	/**
	 * 分时请求到开盘价格---分时走势需要到相应的竞价成交记录
	 * @param pData
	 * @throws NullPointerException
	 * @throws NullCodeInfoException
	 */
	public void getStockTick(byte[] pData)
			throws NullPointerException, NullCodeInfoException {
		// Reply layout read here: DataHead at 0, record count as a short at 16, total count at 18,
		// records from 20 at 24 bytes each.
		DataHead head = new DataHead(pData, 0);
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		// A reply for another code is ignored entirely, leaving beginCount and the rows untouched.
		if (head.m_nPrivateKey.getCode().equals(codeInfo.getCode())) {
			int nBegin = 16;
			// 股票
			nSize = Tool.byteToShort(pData, nBegin);// 本次返回的条数
			nBegin += 2;
			nTotalSize = Tool.byteToShort(pData, nBegin);// 总条数

			Chengjiaomingxi.MingxiData prevMingxi = null;
			
			// Previous close, the unit of 1000 and the decimal count feed Public.GetColor and
			// Public.LongToString for every row.
			int lClose = codeInfo.getPrevClosePirce();
			int lUnit = 1000;
			int nDecimal = Public.GetStockPriceDecimal(codeInfo);
			
			volume = -1;
			int lastPriceColor=0xffff0000;
			String lastPrice="--";
			// A type missing from QuoteConfig falls back to the default for the code; either way
			// the code type is applied before times are formatted.
			stockType=QuoteConfig.getInstance(mActivity).getStockType((codeInfo.getCodeType()));
			if(stockType==null){
				stockType=StockType.getStockDefault(codeInfo);
			}
			stockType.setStockType(codeInfo.getCodeType());
			
			// An empty reply sets volume to 0, builds an empty list and writes "--" as the latest
			// price.
			if (nSize == 0) {
				volume = 0;
			} else {
				// 记录从第20字节开始，每条24字节，先取最后一条
				nBegin = 20 + (nSize - 1) * 24;
				prevMingxi = new Chengjiaomingxi.MingxiData();
				// 时间
				short time = Tool.byteToShort(pData, nBegin);
				// Each record holds the time short at +0, a skipped byte at +2 and the second at
				// +3, then price, total, bid, ask and open interest as ints at +4, +8, +12, +16
				// and +20.
				nBegin += 3;
				short second = pData[nBegin];
				nBegin += 1;
				prevMingxi.time = QuoteConfig.formatStockTime(time, (byte)second,stockType);
				prevMingxi.timeColor = -1;

				// 最新价
				price = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				lastPriceColor = Public.GetColor(price, lClose, lUnit);
				prevMingxi.priceColor = lastPriceColor;
				lastPrice = Public.LongToString(price, lUnit, nDecimal);
				prevMingxi.price = lastPrice;

				// 现手
				int totle = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				// Totals are divided by 100 for codes where isNedHand100 holds, in this path, in
				// the loop and in pushes alike.
				if (codeInfo.isNedHand100()) {
					totle=totle/100;
				}
				prevMingxi.amountColor = -1;
				prevMingxi.amount = String.valueOf(Math.abs(totle));
				
				//买入价
				prevMingxi.mBuyPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				//卖出价
				prevMingxi.mSellPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				//持仓量
				prevMingxi.mChiCang = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				
				// The last record seeds volume, so the next row's amount is its difference from
				// this total.
				volume = totle;
				if(price<prevMingxi.mSellPrice){
					prevMingxi.amountColor=0xff00ff00;
				}else{
					prevMingxi.amountColor=0xffcf2b2c;
				}
			}
			
			List<Chengjiaomingxi.MingxiData> list = new ArrayList<Chengjiaomingxi.MingxiData>();
			
			// The seed record is listed only when its time reads 09:25:00; otherwise it only
			// supplies the starting volume and the comparison prices.
			if (prevMingxi != null && prevMingxi.time.equals("09:25:00")) {
				list.add(prevMingxi);
			}
			
			// Reads records nSize-2 down to 0, so rows come out in reverse record order. Example
			// with nSize 3: record 2 seeds, records 1 and 0 are added, and record 0's price
			// becomes the latest price.
			for (int index = nSize - 1; index > 0; index--) {
				nBegin = 20 + (index - 1) * 24;
				Chengjiaomingxi.MingxiData temp = new Chengjiaomingxi.MingxiData();
				// 时间
				short time = Tool.byteToShort(pData, nBegin);
				nBegin += 3;
				short second = pData[nBegin];
				nBegin += 1;
				temp.time = QuoteConfig.formatStockTime(time,(byte) second,stockType);
				temp.timeColor = -1;

				// 最新价
				price = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				lastPriceColor = Public.GetColor(price, lClose, lUnit);
				temp.priceColor = lastPriceColor;
				lastPrice = Public.LongToString(price, lUnit, nDecimal);
				temp.price = lastPrice;

				// 现手
				int totle2 = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				if (codeInfo.isNedHand100()) {
					totle2 = totle2 / 100;
				}
				int tv=totle2;//现手转换
				// The amount shown is the absolute change from the previous row's total; volume
				// then moves to this row's total.
				totle2 -= volume;
				volume = tv;
				
				temp.amountColor = -1;
				temp.amount = String.valueOf(Math.abs(totle2));
				if (codeInfo != null && codeInfo.isHKStock()) {
					temp.amount = Tool.amountToString2(Math.abs(totle2), 0L);
				}
				
				//买入价
				temp.mBuyPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				//卖出价
				temp.mSellPrice = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				//持仓量
				temp.mChiCang = Tool.byteToInt(pData, nBegin);
				nBegin += 4;
				// A price strictly between the previous row's bid and ask is compared with this
				// row's ask. Otherwise a price below the previous ask takes 0xff00ff00 and
				// anything else 0xffcf2b2c.
				if (prevMingxi != null) {
					if(price < prevMingxi.mSellPrice && price > prevMingxi.mBuyPrice){
						if(price<temp.mSellPrice){
							temp.amountColor=0xff00ff00;
						}else{
							temp.amountColor=0xffcf2b2c;
						}
					}else if (price < prevMingxi.mSellPrice) {
						temp.amountColor = 0xff00ff00;
					} else {
						temp.amountColor = 0xffcf2b2c;
					}
				}
				
				prevMingxi = temp;
				list.add(prevMingxi);
			}
			
			// Forward pages advance by the rows received; backward pages adopt tmpCount from
			// getBeginCount.
			if(isGetingNextPage){
				beginCount += nSize;
			}else{
				beginCount = tmpCount;	
			}
			
			cjmx.mingxiData = new Chengjiaomingxi.MingxiData[list.size()];
			list.toArray(cjmx.mingxiData);
			
			// The last parsed price and its color overwrite the CodeInfo's latest price.
			codeInfo.m_lNewPrice = lastPrice;
			codeInfo.m_lNewPriceColor = lastPriceColor;
		}
	}

	private void updateMingxiAdapter() {
		// Needs the adapter and list built by ensureMingxiListView; selecting the row count
		// scrolls to the end.
		mingxiAdapter.setMingxi(cjmx);
		mListView.setSelection(mingxiAdapter.getCount());
		mingxiAdapter.notifyDataSetChanged();
	}
	/**
	 * 实时推送时刷新listview
	 * @param data
	 */
	public void updateMingxiAdapter(RealTimeData data) {
		//表格以最后刷新时第一页30条数据为准，避免将实时推送添加到最后导致的时间混乱
		if (beginCount<=PAGE_NUMBER && data != null&&(cjmx.mingxiData!=null||data.getOtherData().m_nTime==0)) {
			// Pushes get here only while the first page is shown (beginCount at most 30) and when
			// rows exist or the push time is 0. stockType is resolved here only when no parse has
			// set it.
			if(stockType==null){
				stockType=QuoteConfig.getInstance(mActivity).getStockType((data.getCodeInfo().getCodeType()));
				if(stockType==null){
					stockType=StockType.getStockDefault(data.getCodeInfo());
				}
				stockType.setStockType(data.getCodeInfo().getCodeType());
			}
			int lClose = data.getCodeInfo().getPrevClosePirce();
			int lUnit = 1000;
			int nDecimal = Public.GetStockPriceDecimal(data.getCodeInfo());
			Chengjiaomingxi.MingxiData temp = new Chengjiaomingxi.MingxiData();

			// 时间
			temp.time = QuoteConfig.formatStockTime(data.getOtherData()
					.m_nTime, (byte)data.getOtherData().m_nSecond,stockType);
			temp.timeColor = -1;

			// 最新价
			price = data.getData().getNewPrice();
			temp.priceColor = Public.GetColor(price, lClose, lUnit);
			temp.price = Public.LongToString(price, lUnit,
					nDecimal);
			// 现手
			int totle2 = data.getData().getTotal();
			if (data.getCodeInfo().isNedHand100()) {
				totle2 = totle2 / 100;
			}
			int tv=totle2;//现手转换
			// Shares volume with getStockTick. volume moves before the zero check, so a repeated
			// total is dropped and the next push still takes its difference from that total.
			// Example: volume 1200 and a push total of 1250 give an amount of 50.
			totle2 -= volume;
			volume = tv;
			if(totle2 == 0){
				return;
			}
			temp.amountColor = -1;
			temp.amount = String.valueOf(Math.abs(totle2));
			if (data.getCodeInfo() != null && data.getCodeInfo().isHKStock()) {
				temp.amount = Tool.amountToString2(Math.abs(totle2), 0L);
			}
			
			temp.mBuyPrice = data.getData().getBuyPrice1();
			temp.mSellPrice = data.getData().getSellPrice1();
			temp.mChiCang = (int)data.getData().getChiCangLiang();
			
			Chengjiaomingxi.MingxiData prevMingxi = null;
			// Color compares with the last listed row, as in getStockTick; with no rows it
			// compares with the previous close, and an equal price keeps -1.
			if (cjmx.mingxiData != null && cjmx.mingxiData.length > 0) {
				prevMingxi = cjmx.mingxiData[cjmx.mingxiData.length - 1];
			}
			if (prevMingxi != null) {
				if(price < prevMingxi.mSellPrice && price > prevMingxi.mBuyPrice){
					if(price<temp.mSellPrice){
						temp.amountColor=0xff00ff00;
					}else{
						temp.amountColor=0xffcf2b2c;
					}
				}else if (price < prevMingxi.mSellPrice) {
					temp.amountColor = 0xff00ff00;
				} else {
					temp.amountColor = 0xffcf2b2c;
				}
			}else{//第一条
				if(price < data.getCodeInfo().getPrevClosePirce()){
					temp.amountColor = 0xff00ff00;
				}else if(price > data.getCodeInfo().getPrevClosePirce()){
					temp.amountColor = 0xffcf2b2c;
				}
			}

			/** 新增数组 **/
			if(cjmx.mingxiData == null){
				cjmx.mingxiData = new Chengjiaomingxi.MingxiData[0];//明细分配大小为0的空的MingxiData数组
			}
			// Appends by copying into an array one longer; e.g. 3 rows become 4, with the push at
			// index 3.
			Chengjiaomingxi.MingxiData[] ayMingXi = new Chengjiaomingxi.MingxiData[cjmx.mingxiData.length + 1];//数组长度+1
			ayMingXi[ayMingXi.length - 1] = temp;//最后一位添加最新数据
			System.arraycopy(cjmx.mingxiData, 0, ayMingXi, 0,
					cjmx.mingxiData.length);
			cjmx.mingxiData = ayMingXi;
			updateMingxiAdapter();
		}
	}
	/**
	 * Only codes with finance data send a request, and only then is tag 92 registered; hasCaiwu
	 * also toggles the table and the empty note.
	 */
	public void requestCaiWu(){
		CodeInfo codeInfo = widget.getDataHelper().getCodeInfo();
		if(codeInfo!=null&&hasCaiwu(codeInfo)){
			AbsActivity.MyHandler mHandler=widget.getAbsActivity().getMyHandler();
			mHandler.sendId=WidgetManager.getInstance().registToSendId(widget, (byte) 92);
			try {
				BusinessAPI.getFinanceData(codeInfo, mHandler, (byte) 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 是否有财务
	 * @param codeInfo
	 * @return
	 */
	public boolean hasCaiwu(CodeInfo codeInfo) {
		// Futures, indexes and HK stocks have no finance panel; every other non-null code has one.
		boolean hascaiwu = true;
		if (codeInfo == null) {
			hascaiwu = false;
		} else {
			if (codeInfo.isFutures()) {
				hascaiwu = false;
			} else if (codeInfo.isIndex()) {
				hascaiwu = false;
			} else if (codeInfo.isHKStock()) {
				hascaiwu = false;
			}
			if (hascaiwu) {
				getLayout().findViewById(R.id.detail_table).setVisibility(
						View.VISIBLE);
				getLayout().findViewById(R.id.caiwu_empty).setVisibility(
						View.GONE);
			} else {
				getLayout().findViewById(R.id.detail_table).setVisibility(
						View.GONE);
				getLayout().findViewById(R.id.caiwu_empty).setVisibility(View.VISIBLE);
			}
		}
		return hascaiwu;
	}

	public void dealCaiwu(Message msg) {
		ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
		byte[] pData = returnStruct.m_DataModel;
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		// The value at index 1 for this code sets the shares unless it is -1. setShiying is called
		// only when Public.MakeZqMarket returns false for the code type.
		if (codeInfo != null){//请求股票报价获取的净资产收益参数
			AnsFinanceData fd=new AnsFinanceData(pData, 0);
			float value = fd.getValue(codeInfo.getCode(),1);
			if (value != -1) {
				codeInfo.setShares(value);
				try {
					if (!Public.MakeZqMarket(codeInfo.getCodeType())) {// 排除权证
						String sy = codeInfo.getMarketGet(fd.getValue(0), fd.getValue(2));
						codeInfo.setShiying(sy);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The table is filled even when that value is -1.
			setCaiWuShuJu(pData);
		}
	}
	
	private TextView[] caiwuTVs;
	
	/**
	 * 财务数据
	 * 
	 * @param pData
	 */
	public void setCaiWuShuJu(byte[] pData) {
		CodeInfo codeInfo=widget.getDataHelper().getCodeInfo();
		AnsFinanceData Ansdata = new AnsFinanceData(pData, 0);
		// setCurCode must find the current code; otherwise the table keeps its old values.
		if (Ansdata != null && Ansdata.setCurCode(codeInfo.getCode())) {
			float totalEquity = Ansdata.getValue(2);
			float shares = Ansdata.getValue(8);
			float rateOfReturn = Ansdata.getValue(38);
			float mainprofit = Ansdata.getValue(22);
			float totalprofit = Ansdata.getValue(29);
			float perUnpaid = Ansdata.getValue(33);

			float national = Ansdata.getValue(3);
			float initiator = Ansdata.getValue(4);
			float corporation = Ansdata.getValue(5);
			float bguShares = Ansdata.getValue(6);
			// BigDecimal of the float gives a plain string without exponent. An 8-character result
			// is split 4-2-2 with hyphens, and any other length is shown as is.
			String dateS = new BigDecimal(Ansdata.getValue(1)).toPlainString();
			if (!TextUtils.isEmpty(dateS) && dateS.length() == 8) {
				dateS = dateS.substring(0, 4) + "-" + dateS.substring(4, 6)
						+ "-" + dateS.substring(6, dateS.length());
			}

			// Views are resolved on the first successful parse.
			if(caiwuTVs==null){
				initCaiwuTVs();
			}
			caiwuTVs[0].setText(dateS);
			caiwuTVs[1].setText(totalEquity + "万股");
			caiwuTVs[2].setText(shares + "万股");
			caiwuTVs[3].setText(String.valueOf(rateOfReturn));
			// Money values use df2, e.g. 1234.5 becomes "1234.50"; the share counts use the
			// float's own string form.
			caiwuTVs[4].setText(df2.format(mainprofit) + "千元");
			caiwuTVs[5].setText(df2.format(totalprofit) + "千元");
			caiwuTVs[6].setText(df2.format(perUnpaid) + "元");
			caiwuTVs[7].setText(String.valueOf(national));
			caiwuTVs[8].setText(String.valueOf(initiator));
			caiwuTVs[9].setText(String.valueOf(corporation));
			caiwuTVs[10].setText(String.valueOf(bguShares));
		}
	}
	
	/**
	 * Two fixed decimal places, shared by all instances.
	 */
	private static DecimalFormat df2 = new DecimalFormat("0.00");

	
	private void initCaiwuTVs(){
		// Slots line up one to one with the writes in setCaiWuShuJu.
		if(caiwuTVs==null){
			// 报告期
			caiwuTVs = new TextView[11];
			caiwuTVs[0] = (TextView) getLayout().findViewById(R.id.baogaoqi);
			// 总股本
			caiwuTVs[1] = (TextView) getLayout().findViewById(R.id.zongguben);
			// 流通A股
			caiwuTVs[2] = (TextView) getLayout().findViewById(R.id.liutongagu);
			// 净资产收益率
			caiwuTVs[3] = (TextView) getLayout().findViewById(
					R.id.jingzishouyilv);
			// 主营收入
			caiwuTVs[4] = (TextView) getLayout().findViewById(R.id.zhuyingshouru);
			// 利润总额
			caiwuTVs[5] = (TextView) getLayout().findViewById(R.id.lirunzonge);
			// 每股未分配
			caiwuTVs[6] = (TextView) getLayout().findViewById(
					R.id.meiguweifenpei);
			// 国家股
			caiwuTVs[7] = (TextView) getLayout().findViewById(R.id.guojiagu);
			// 发起人\法人股
			caiwuTVs[8] = (TextView) getLayout().findViewById(
					R.id.faqirenfarengu);
			// 法人股
			caiwuTVs[9] = (TextView) getLayout().findViewById(R.id.farengu);
			// B股
			caiwuTVs[10] = (TextView) getLayout().findViewById(R.id.bgu);
		}
	}
	/**
	 * 按时间请求明细
	 * @param codeInfo
	 */
	private void searchByTime(CodeInfo codeInfo) {

		// Time searches send beginTime and endTime as shorts with the record bounds at -1, and
		// they switch off scroll paging.
		try {
			search_mode = SEARCH_MODE_TIME;
			AbsActivity.MyHandler mHandler=widget.getAbsActivity().getMyHandler();
			mHandler.sendId=WidgetManager.getInstance().registToSendId(widget, (byte) 91);
			System.out.println("--------------beginTime:"+beginTime+" endTime:"+endTime);
			BusinessAPI.reqDealDetail(codeInfo,
					(short)beginTime, (short)endTime, TT_START, TT_END, mHandler);
		} catch (NullCodeInfoException e) {

			e.printStackTrace();
		}
	}
	
	/*
	 * 各种指标 start
	 */
	private TextView zhishu_zhanbi_price; //占比
	private TextView zhishu_zongshizhi_price; //总市值
	private TextView zhishu_pingjunguben_price;//平均股本
	private TextView zhishu_yangbenshuliang_price;//样本数量
	private TextView zhishu_yangbenjunjia_price;//样本均价
	private TextView zhishu_pingjunshiyinglv_price;//市盈率
	
	/**
	 * Looked up on every call, so it follows whatever layout the widget holds.
	 */
	public void fillZhibiaoView(){
		zhishu_zhanbi_price = (TextView) getLayout().findViewById(R.id.zhishu_zhanbi_price); //占比
		zhishu_zongshizhi_price = (TextView) getLayout().findViewById(R.id.zhishu_zongshizhi_price); //总市值
		zhishu_pingjunguben_price = (TextView) getLayout().findViewById(R.id.zhishu_pingjunguben_price);//平均股本
		zhishu_yangbenshuliang_price = (TextView) getLayout().findViewById(R.id.zhishu_yangbenshuliang_price);//样本数量
		zhishu_yangbenjunjia_price = (TextView) getLayout().findViewById(R.id.zhishu_yangbenjunjia_price);//样本均价
		zhishu_pingjunshiyinglv_price = (TextView) getLayout().findViewById(R.id.zhishu_pingjunshiyinglv_price);//市盈率
	}
	/**
	 * mCodeInfo from fillBaojiaRightDetail selects one fixed pair of codes, and a matching list
	 * entry fills all six views; if several match, the last wins. All blocks share one iterator,
	 * so once a block has run, the later blocks see it exhausted. A null mCodeInfo does nothing.
	 */
	public void showzhibiao(List<Zhibiaoxiang> list) {
		if (mCodeInfo != null){//各种指标
			fillZhibiaoView();
			String code = mCodeInfo.getCode();
			Iterator<Zhibiaoxiang> it = list.iterator();
			if ("1B0010".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000010".equals(zhibiao.getCode())
							) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
			if ("1B0016".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000016".equals(zhibiao.getCode())
							 ) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
			
			if ("1B0009".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000009".equals(zhibiao.getCode())) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
			
			if ("1A0001".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000001".equals(zhibiao.getCode())
							 ) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
			
			if ("1B0012".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000012".equals(zhibiao.getCode())
							) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
			
			if ("1B0011".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000011".equals(zhibiao.getCode())
							 ) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
			if ("1B0013".equals(code)) {
				while (it.hasNext()) {
					Zhibiaoxiang zhibiao = it.next();
					if ("000013".equals(zhibiao.getCode())
							) {
						zhishu_zhanbi_price.setText(zhibiao.getZhanbi());
						zhishu_zongshizhi_price.setText(zhibiao.getZongshizhi());
						zhishu_pingjunguben_price.setText(zhibiao.getPingjunguben());
						zhishu_yangbenshuliang_price.setText(zhibiao.getYangbenshuliang());
						zhishu_yangbenjunjia_price.setText(zhibiao.getYangbenjunjia());
						zhishu_pingjunshiyinglv_price.setText(zhibiao.getShiyinglv());
					}
				}
			}
		}
	}
	/*
	 * 各种指标 end
	 */



}
