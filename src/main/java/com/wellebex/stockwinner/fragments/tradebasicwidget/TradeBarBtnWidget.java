/*
 * Toolbar of trade-category buttons that switches the shared trade list between stock, fund,
 * bank-securities, multi-bank, quote repurchase, third-board and margin trading, plus a logout
 * button. Which buttons show depends on the Session account type and on "off" switches read
 * through DBUtils. The same hide rules are reapplied after init and after every click in trade
 * mode. A click sets the list's mtype and calls setType, and logOut clears the session and removes
 * the list, its current panel, the title and this toolbar from the widget map.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.util.DBUtils;

/**
 * 交易中的步骤按钮集合  
 */
public class TradeBarBtnWidget extends AbsTradeWidget implements
		ReceiveDataListener {

	/**
	 * The slots are fixed by init: 0 stock, 1 fund, 2 bank-securities, 3 logout, 4 multi-bank, 5
	 * quote repurchase, 6 third board, 7 margin. Every index used elsewhere relies on this order.
	 */
	private Button[] tradeBarBtn;
	
	public TradeBarBtnWidget(AbsActivity mActivity) {
		super(mActivity);
		// This replaces the buy/sell panel position set by the base constructor with the toolbar
		// strip below the K-line.
		this.initPositon(getTradebarWidgetPositon());
		tradeBarBtn = new Button[8];
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_tradetypebtn, null);
		init(view);
		// The margin button is hidden after init regardless of account type, so it stays hidden
		// until a later visibility reset shows it.
		if(tradeBarBtn[7] != null){
			tradeBarBtn[7].setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * 根据账户类型和配置开关隐藏部分按钮
	 */
	public void hideButtons(){
		 // This method only hides buttons and never shows one, so callers reset them to VISIBLE
		 // first. It needs init to have filled the array. Logout is always hidden here.
		 tradeBarBtn[3].setVisibility(View.GONE);//退出登录
		 
		 if (Session.getInstance() != null) {
			 if(Session.getInstance().isMarginType()){
				  tradeBarBtn[0].setVisibility(View.GONE);
				  tradeBarBtn[1].setVisibility(View.GONE);
				  tradeBarBtn[6].setVisibility(View.GONE);
			  } else if(Session.getInstance().isStockType()){
				  tradeBarBtn[7].setVisibility(View.GONE);
			  }
		 }
		 DBUtils dbUtils = DBUtils.getInstance(mActivity);
		//从数据库读取配置开关，根据tag来控制
		 String temp = dbUtils.getContent("trade_thirdmarket");
		 // Only the exact value "off" hides a button; a missing or any other value leaves it as it
		 // is.
		 if(temp != null && temp.equals("off")){
			 tradeBarBtn[6].setVisibility(View.GONE);//三板按钮
		 }
		 temp = dbUtils.getContent("trade_morebank");
		 if(temp != null && temp.equals("off")){
			 tradeBarBtn[4].setVisibility(View.GONE);//多银行
		 }
		 temp = dbUtils.getContent("trade_repurchase");
		 if(temp != null && temp.equals("off")){
			 tradeBarBtn[5].setVisibility(View.GONE);//报价回购
		 }
	 }
	 
	 
	 private void init(View view) {

			tradeBarBtn[0] = (Button)view.findViewById(R.id.stock_btn);
			tradeBarBtn[1] = (Button)view.findViewById(R.id.fund_btn);
			tradeBarBtn[2] = (Button)view.findViewById(R.id.banktozheng_btn);
			tradeBarBtn[3] = (Button)view.findViewById(R.id.login_out_btn);
			tradeBarBtn[4] = (Button)view.findViewById(R.id.duoyinghang_btn);
			tradeBarBtn[5] = (Button)view.findViewById(R.id.baojiahuigou_btn);
			tradeBarBtn[6] = (Button)view.findViewById(R.id.sanban_btn);
			tradeBarBtn[7] = (Button)view.findViewById(R.id.rongzirongquan_btn);
			
			// The null check covers ids absent from the layout, but setBtnsInitStates and the
			// click handler loop over the array without one.
			for (Button btn : tradeBarBtn) {
				if(btn != null){
					btn.setOnClickListener(onClickListener);
					btn.setVisibility(View.VISIBLE);
				}
			}
			setBtnsInitStates();
			// Clearing the root's touch listener leaves touches to the buttons' own handling.
			view.setOnTouchListener(null);
			
		}
	 
	 /**
	  * 设置各按钮的初始显示状态
	  */
	 private void setBtnsInitStates() {
		 AbsWidget tlw = getWidgetByName(TradeListWidget.class.getSimpleName());
		 TradeListWidget tradelist = null;
		 if(tlw != null && tlw instanceof TradeListWidget){
			 tradelist = (TradeListWidget)tlw;
		 }
		 
		 for (Button btn : tradeBarBtn) {
				// Every slot must have been found in the layout; a null button throws here.
				btn.setVisibility(View.VISIBLE);
			}
		 
		 if (Session.getInstance() != null) {
			 // Margin accounts lose stock, fund, third-board and margin. Stock accounts lose
			 // margin and the stock button. hideButtons then applies the logout rule and the
			 // config switches.
			 if(Session.getInstance().isMarginType()){
				 	tradeBarBtn[0].setVisibility(View.GONE);
					tradeBarBtn[1].setVisibility(View.GONE);
					tradeBarBtn[6].setVisibility(View.GONE);
					tradeBarBtn[7].setVisibility(View.GONE);
				} else if(Session.getInstance().isStockType()){
					tradeBarBtn[7].setVisibility(View.GONE);
					tradeBarBtn[0].setVisibility(View.GONE);
				}
		 }
		 hideButtons();
	 }

	View.OnClickListener onClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				AbsWidget absWid ;
				TradeListWidget tw = null;
				 // The trade list is looked up on every click. If it is not registered, the
				 // category buttons do nothing and the visibility is not recalculated.
				 absWid= getWidgetByName(TradeListWidget.class.getSimpleName());
				 if(absWid != null && absWid instanceof TradeListWidget){
					 tw =  (TradeListWidget)absWid;
					 
				 }
				switch (v.getId()) {		
				case R.id.login_out_btn:// 点击退出按钮触发
					logOut("注销成功");				
					break;
				case R.id.stock_btn:
					switchTradeType(tw,DataHelper.FunctionType.STOCK_TRADE);
					break;
				case R.id.fund_btn:
					switchTradeType(tw,DataHelper.FunctionType.FUND_TRADE);
					break;
				case R.id.banktozheng_btn:
					switchTradeType(tw,DataHelper.FunctionType.YINZHENG);
					break;
				case R.id.duoyinghang_btn:
					switchTradeType(tw,DataHelper.FunctionType.DUOYINHANG);
					break;
				case R.id.baojiahuigou_btn:
					switchTradeType(tw,DataHelper.FunctionType.BAOJIAHUIGOU);
					break;
				case R.id.sanban_btn:
					switchTradeType(tw,DataHelper.FunctionType.SANBAN);
					break;
				case R.id.rongzirongquan_btn:
					switchTradeType(tw,DataHelper.FunctionType.RONGZIRONGQUAN);
					break;
				default:
					break;
				}

				if(tw != null && tw.isTradeType()){// 模块为交易部分
					for (Button btn : tradeBarBtn) {
						btn.setVisibility(View.VISIBLE);
					}
					// The clicked button is hidden so the category now shown is not offered again.
					// The account-type and config rules are then reapplied on top.
					v.setVisibility(View.GONE);
					 if (Session.getInstance() != null) {
						 if(Session.getInstance().isMarginType()){
							tradeBarBtn[0].setVisibility(View.GONE);
							tradeBarBtn[1].setVisibility(View.GONE);
							tradeBarBtn[6].setVisibility(View.GONE);
						} else if(Session.getInstance().isStockType()){
							tradeBarBtn[7].setVisibility(View.GONE);
						}
					}
					hideButtons();
				}
			}

		};

	/**
	 * 切换交易列表的交易类型
	 * @param tw
	 * @param ft
	 */
	private void switchTradeType(TradeListWidget tw,
			DataHelper.FunctionType ft) {
			// With no trade list this is a no-op.
			if (tw != null) {
				tw.mtype = ft;
				// 将交易面板切换到对应类型
				setType(ft, tw.getClass().getSimpleName());
			}
	}

	/**
	 * 注销成功，模拟退出
	 * @param msg
	 */
	public void logOut(String msg){
		// The session state is cleared before any widget is removed. Because this toolbar also
		// removes itself at the end, it is detached once logOut returns.
		Session.offCurStockTrade();
		Session.KEY_SHIFOUDENGLU = null;

		if (msg != null)
			showToast(msg);

		// 注销的时候重新加载默认颜色
		resetFunctionBg();

		// 登陆部分的界面移除掉（先removeMySelf，再改变widgetMap）
		TradeListWidget tlw = (TradeListWidget) getWidgetByName(TradeListWidget.class
				.getSimpleName());
		if (tlw != null) {
			// The list's current trade panel is removed before the list itself, so neither stays
			// on screen or in the map.
			final AbsTradeWidget currWidget = tlw.temp;
			if (currWidget != null) {
				currWidget.removeMySelf();
				removeWidget(currWidget.getWidgetName());
			}
			tlw.removeMySelf();
			removeWidget(tlw.getWidgetName());

		}
		// 将标题组件移掉
		TradeTitleWidget ttw = (TradeTitleWidget) getWidgetByName(TradeTitleWidget.class
				.getSimpleName());
		if (ttw != null) {
			ttw.removeMySelf();
			removeWidget(ttw.getWidgetName());

		}
		TradeBarBtnWidget tbw = (TradeBarBtnWidget) getWidgetByName(TradeBarBtnWidget.class
				.getSimpleName());
		if (tbw != null) {
			tbw.removeMySelf();
			removeWidget(tbw.getWidgetName());

		}

	}
	 
	@Override
	 public void updateWhenTypeChanged() {
	 	// Only the stock type changes anything here, hiding the stock button; other types leave
	 	// the toolbar unchanged.
	 	if (this.type == DataHelper.FunctionType.STOCK_TRADE) {
	 	tradeBarBtn[0].setVisibility(View.GONE);
		 	}
	 }

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	@Override
	public void receiveData(Message msg) {
	}

}
