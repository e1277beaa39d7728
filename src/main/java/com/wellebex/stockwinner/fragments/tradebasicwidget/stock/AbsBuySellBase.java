/*
 * Drives a stock order form for limit buy and sell, market buy and sell, and warrant exercise,
 * chosen by the inherited type. Typing a six-character code looks the security up and requests its
 * quote. The quote reply fills the name and a default price, then asks the trade server for the
 * buyable amount or, for sells, the per-seat holdings; those replies arrive through receiveData,
 * which fills the can-buy or can-sell figure. Pressing OK validates the inputs and fetches the
 * shareholder account for the exchange, then shows a confirmation dialog; only after confirmation
 * does it send one order, or for sells one order per holding seat. The static codeInfo,
 * priceIndex, forceSeatNo and isQuickBuySell are shared across instances, while mChiCangSeatMap
 * and mEntrustCount carry state between requests and their replies.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.TextSizeListener;
import com.wellebex.stockwinner.util.TextViewWatcher;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 买入卖出 widget基类
 */
public class AbsBuySellBase extends AbsTradeWidget implements TextSizeListener, ReceiveDataListener {
	/**
	 * Shared by every instance: handler replaces it with the looked-up security, the quote reply
	 * swaps in the parsed copy, and the order dialogs read its name and price limits from it.
	 */
	public static CodeInfo codeInfo;
	/**
	 * When true, loadView prefills the code from the data helper, and setCodeInfo keeps priceIndex
	 * instead of resetting it to 0.
	 */
	public static boolean isQuickBuySell = false;
	/**
	 * Holdings rows with a different seat are left out of the sellable total; clear() resets it to
	 * null, and so does any handler call whose text is not six characters long.
	 */
	public static String forceSeatNo = null;// 指定的持仓席位号，为空时不限席位
	/**
	 * Order-book level passed to getPriceByIndex when setCodeInfo fills the price; outside quick
	 * mode it is reset to 0 after one use.
	 */
	public static int priceIndex = 0;
	protected EditText codeEdit, priceEdit, amountEdit;
	protected TextView mSellBuyTV, codeNameTV;
	/**
	 * 市价委托方式Spiner
	 */
	protected Spinner mMarketPriceTypeSp;
	/**
	 * Holds 1 while the spinner has the two-entry list (built by setSpinner and for exchange types
	 * 1 and D) and 2 while it has the five-entry list for types 2 and H; setEntrustProp rebuilds
	 * the adapter only when this value would change.
	 */
	protected int curMarketProp = 1;
	/**
	 * 市价委托方式的布局
	 */
	protected LinearLayout marketPriceLayout;

	protected TextView priceTV;
	protected TextView canbuylabel_tv;
	protected CheckBox allcountCB;
	protected Button okButton, cancelButton;
	protected TableRow priceDecreaseTR, decreaseTR;

	/**
	 * Twelve price and amount step buttons, created once by setDecreaseListeners; the array order
	 * follows the ids it wires.
	 */
	protected Button[] addDecreaseBtns;
	/**
	 * Price format chosen by getPerSubPrice for 1 to 4 decimals; it is only ever assigned, never
	 * set back to null.
	 */
	protected DecimalFormat df;

	/**
	 * Maps each holding seat to its sellable amount for the current code, plus the total under
	 * CAN_SELL_COUNT. It is filled by the holdings reply, cleared before each holdings query and
	 * by clear(), and read when a sell order is split across seats.
	 */
	private HashMap<String, Integer> mChiCangSeatMap = new HashMap<String, Integer>();
	private final static String CAN_SELL_COUNT = "can_sell_count";
	/**
	 * Number of order requests still awaiting a reply. It is set to 0 and then incremented per
	 * request when OK is confirmed, and decremented per order reply, so the result dialog appears
	 * only after the last reply.
	 */
	private int mEntrustCount = 0;
	/**
	 * Tolerance for comparing the typed double price with the float limit prices of codeInfo.
	 */
	public final double EPSILON = 1e-6;

	public AbsBuySellBase(AbsActivity mActivity) {
		super(mActivity);
	}

	/**
	 * Posted with a delay by the price watcher so that the available-amount query runs once the
	 * user stops typing.
	 */
	private Runnable setEnableAmountRun = new Runnable() {
		public void run() {
			setEnableAmount();
		}
	};

	@Override
	public void updateWhenTypeChanged() {
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	private void notifyRealTimeToKeyboard() {
	}

	private void setKeyBoardListeners() {
	}

	/**
	 * Binds the form views and their listeners; type must already be set, because setSpinner and
	 * setLabels read it.
	 */
	protected void loadView(View view) {
		codeEdit = (EditText) view.findViewById(R.id.code);
		codeNameTV = (TextView) view.findViewById(R.id.codename);
		priceEdit = (EditText) view.findViewById(R.id.price);
		amountEdit = (EditText) view.findViewById(R.id.amount);
		mSellBuyTV = (TextView) view.findViewById(R.id.canbuycount);
		mMarketPriceTypeSp = (Spinner) view.findViewById(R.id.spinner);
		marketPriceLayout = (LinearLayout) view.findViewById(R.id.shijia_spinner);
		priceTV = (TextView) view.findViewById(R.id.priceTV);
		priceDecreaseTR = (TableRow) view.findViewById(R.id.pricedecreaseTR);
		decreaseTR = (TableRow) view.findViewById(R.id.decreaseTR);
		// setSpinner runs only after priceTV, priceEdit, the spinner layout and both step rows are
		// found, because it hides or shows them.
		setSpinner();
		canbuylabel_tv = (TextView) view.findViewById(R.id.canbuy_tv);
		// canbuylabel_tv is looked up just before this call because setLabels writes into it.
		setLabels();
		allcountCB = (CheckBox) view.findViewById(R.id.allcount);
		CompoundButton.OnCheckedChangeListener checkchange = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the box copies whatever the available figure shows, which may be "--"
				// before any reply arrives; unticking empties the amount.
				if (isChecked) {
					amountEdit.setText(mSellBuyTV.getText());
				} else {
					amountEdit.setText("");
				}
			}
		};
		allcountCB.setOnCheckedChangeListener(checkchange);
		okButton = (Button) view.findViewById(R.id.ok);
		cancelButton = (Button) view.findViewById(R.id.reset);

		// Code edits reach handler(CharSequence) through this watcher, and handler acts only on
		// six-character text.
		TextViewWatcher watcher = new TextViewWatcher(3, 6);
		watcher.setTextSizeListener(this);
		codeEdit.addTextChangedListener(watcher);

		// Only the OK button goes to mBuySellListener; the reset button is wired in
		// setDecreaseListeners.
		okButton.setOnClickListener(mBuySellListener);
		setDecreaseListeners(view);

		// In quick mode the code text is prefilled, which feeds the code watcher and starts the
		// lookup just as typed input would.
		if (isQuickBuySell)
			codeEdit.setText(dataHelper.getCodeInfo().getCode());
		TextViewWatcher priceWatcher = new TextViewWatcher(4, 20);
		priceWatcher.setTextSizeListener(new TextSizeListener() {
			public void handler(CharSequence s) {
				// Debounce: every non-empty price change cancels the pending query and reschedules
				// it. For example, three edits 0.5 s apart trigger a single setEnableAmount, 1500
				// ms after the last edit.
				if (s.length() >= 1) {
					mHandler.removeCallbacks(setEnableAmountRun);
					mHandler.postDelayed(setEnableAmountRun, 1500);
				}
			}
		});
		priceEdit.addTextChangedListener(priceWatcher);
		setKeyBoardListeners();
		setEditTextNoFullScreen(new EditText[] { codeEdit, priceEdit, amountEdit });// 编辑框不出现全屏

		setStockAccount(null);
	}

	/**
	 * Returns "" rather than null when the view is not bound yet.
	 */
	protected String getCodeEdit() {
		return (codeEdit == null) ? "" : codeEdit.getText().toString();
	}

	/**
	 * Accepts any code text longer than three characters; handler and setEntrustProp require this
	 * before looking the code up.
	 */
	protected boolean isValidCodeName() {
		String code = getCodeEdit();
		return code != null && code.length() > 3;
	}

	/**
	 * Limit order path: checks code, price and amount in that order and stops at the first failure
	 * with a toast, so nothing is sent and okButton stays enabled.
	 */
	protected void doTrade() {
		CharSequence code = getCodeEdit();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
		String price = priceEdit.getText().toString();
		String priceMsg = Tools.checkPrice(price);
		if (priceMsg != null) {
			showToast(priceMsg);
			return;
		}
		String amount = amountEdit.getText().toString();
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}
		// The integer is needed for the seat split below; text that Integer.parseInt rejects, such
		// as "1.5" or anything above 2147483647, ends the order with a toast.
		int entrustAmount;
		try {
			entrustAmount = Integer.parseInt(amount);
		} catch (Exception e) {
			showToast("请输入正确的数量!");
			return;
		}
		// The exchange type sets the order's exchange_type and also selects the shareholder
		// account used below.
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity.getApplicationContext()).getExchangeType(code.toString());
		final Map<String, String> pm = new HashMap<String, String>();
		pm.put("exchange_type", exchtype);
		pm.put("stock_code", code.toString());
		pm.put("entrust_amount", amount);
		pm.put("entrust_price", price);
		// entrust_bs is 1 only for ENTRUSTBUY; every other type reaching here sends 2.
		if (type == DataHelper.FunctionType.ENTRUSTBUY) {
			pm.put("entrust_bs", "1");
		} else {
			pm.put("entrust_bs", "2");
		}
		// Three outcomes: null means there is no account for this exchange, "getting" means an
		// account fetch was just started, and anything else is the account. The method also
		// returns quietly while the account chooser is open, so the user has to press OK again.
		String sa = getStockAccount(exchtype);

		if (sa == null) {
			showToast("股东账号不存在!");
			return;
		} else if ("getting".equals(sa) || isAccSelDialogShow()) {
			return;
		}
		sa = checkMoreAccount(sa);

		pm.put("stock_account", sa);

		// 卖出时按其他持仓席位依次分配委托数量，不足部分由当前席位补足
		final HashMap<String, Integer> sellMap = new HashMap<String, Integer>();
		// Walks the other seats in HashMap iteration order, which is unspecified. Example: with
		// seats A=300 and B=500, current seat C and an entrust amount of 600, A gives 300 (running
		// total 300), then B brings the total to 800 >= 600, so B gives 600-800+500=300 and the
		// loop stops; C is not used. With 1000, A and B give 300 and 500, and C gets the remaining
		// 200.
		if (type == DataHelper.FunctionType.ENTRUSTSELL || type == DataHelper.FunctionType.MARKETSELL) {
			String currentSeat = Session.getInstance().getSeatNo(sa);
			Set<String> keySet = mChiCangSeatMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			int tempAmount = 0;
			while (iterator.hasNext()) {
				String key = iterator.next();
				// The current seat only takes the remainder, and the CAN_SELL_COUNT total is not a
				// seat.
				if (key.equals(currentSeat) || key.equals(CAN_SELL_COUNT))
					continue;
				int temp = mChiCangSeatMap.get(key);
				tempAmount += temp;
				if (tempAmount >= entrustAmount) {
					sellMap.put(key, entrustAmount - tempAmount + temp);
					break;
				}
				sellMap.put(key, temp);
			}
			// This also applies when the map is empty, for example before any holdings reply, so
			// the whole amount goes to the current seat.
			if (tempAmount < entrustAmount) {
				sellMap.put(currentSeat, entrustAmount - tempAmount);
			}
		}

		// Re-enabled in both dialog button handlers.
		okButton.setEnabled(false);
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle(R.string.tradeconfirm_dialog_title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getRegistHandler();
				// Reset before sending so the order replies in receiveData count down from this
				// batch's size.
				mEntrustCount = 0;
				if (type == DataHelper.FunctionType.ENTRUSTSELL || type == DataHelper.FunctionType.MARKETSELL) {
					// Sends one request per non-zero seat share; the same pm map is reused, with
					// its amount and seat entries overwritten before each call.
					Iterator<String> iterator = sellMap.keySet().iterator();
					while (iterator.hasNext()) {
						String seat = iterator.next();
						int amount = sellMap.get(seat);
						if (amount != 0) {
							pm.put("entrust_amount", String.valueOf(amount));
							pm.put("seat", seat);
							pm.put("seat_no", seat);
							BusinessAPI.entrustStock(pm, getRegistHandler(), getConnType());
							mEntrustCount++;
						}
					}
				} else {
					BusinessAPI.entrustStock(pm, getRegistHandler(), getConnType());
					mEntrustCount++;
				}
				okButton.setEnabled(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				okButton.setEnabled(true);
			}
		}).setIcon(android.R.drawable.ic_menu_agenda);

		String message = "股东账号：" + sa;
		if (codeInfo != null) {
			if (codeInfo != null) {
				String name = codeInfo.getCodeName();
				if (name != null) {
					message += "\n证券名称：" + name;
				}
			}
		}
		message += "\n证券代码：" + code + "\n委托价格：" + price + "\n委托数量：" + amount;
		CharSequence customtitle = getCustomeTitle();
		message += "\n买卖方向：" + customtitle;

		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		params.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(mActivity);
		textView.setText(message);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		textView.setTextColor(0xfff8f8f8);
		layout.addView(textView);

		// Parsed again only for the limit check; a parse failure leaves 0.
		double fprice = 0;
		try {
			fprice = Double.valueOf(priceEdit.getText().toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (codeInfo != null) {
			float lowLimit = codeInfo.getLowLimit();
			// A lower limit of 0 skips both warnings; the warnings only add text to the dialog and
			// do not stop the order.
			if (lowLimit != 0) {
				String warn = null;
				// Example: 9.99 against the float 9.99f (about 9.98999977) differs by about
				// 2.3e-7, which is under EPSILON, so no false warning.
				if (fprice - lowLimit < -EPSILON) {
					warn = "委托价格低于跌停价，请确认！";
				} else if (fprice - codeInfo.getUpLimit() > EPSILON) {
					warn = "委托价格高于涨停价，请确认！";
				}
				if (warn != null) {
					TextView warnView = new TextView(mActivity);
					warnView.setText(warn);
					warnView.setPadding(20, 0, 10, 0);
					warnView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
					warnView.setTextColor(Color.RED);
					layout.addView(warnView);
				}
			}
		}
		// The multi-seat note is added only when the split uses more than one seat.
		if (type == DataHelper.FunctionType.ENTRUSTSELL && sellMap.size() > 1) {
			TextView sellView = new TextView(mActivity);
			sellView.setText(R.string.trade_more_entrust);
			sellView.setPadding(20, 10, 10, 0);
			sellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			sellView.setTextColor(0xfff8f8f8);
			layout.addView(sellView);

		}
		alert.setView(layout);
		alert.show();
	}

	/**
	 * Warrant exercise path: no price is read or sent, entrust_prop is fixed to P, and a single
	 * request is sent after confirmation.
	 */
	protected void doWarrant() {
		CharSequence code = getCodeEdit();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}
		String amount = amountEdit.getText().toString();
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity.getApplicationContext()).getExchangeType(code.toString());
		final Map<String, String> pm = new HashMap<String, String>();
		pm.put("exchange_type", exchtype);
		pm.put("stock_code", code.toString());
		pm.put("entrust_amount", amount);
		pm.put("entrust_prop", "P");

		String sa = getStockAccount(exchtype);

		if (sa == null) {
			showToast("股东账号不存在!");
			return;
		} else if ("getting".equals(sa) || isAccSelDialogShow()) {
			return;
		}
		sa = checkMoreAccount(sa);

		pm.put("stock_account", sa);
		okButton.setEnabled(false);
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle(R.string.tradeconfirm_dialog_title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				BusinessAPI.entrustStock(pm, getRegistHandler(), getConnType());
				okButton.setEnabled(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				okButton.setEnabled(true);
			}
		}).setIcon(android.R.drawable.ic_menu_agenda);

		String message = "股东账号：" + sa;
		if (codeInfo != null) {
			if (codeInfo != null) {
				String name = codeInfo.getCodeName();
				if (name != null) {
					message += "\n证券名称：" + name;
				}
			}
		}
		message += "\n证券代码：" + code + "\n委托数量：" + amount;
		CharSequence customtitle = getCustomeTitle();
		message += "\n买卖方向：" + customtitle;

		LinearLayout layout = new LinearLayout(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
		params.setMargins(5, 5, 5, 5);
		layout.setLayoutParams(params);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView textView = new TextView(mActivity);
		textView.setText(message);
		textView.setPadding(20, 10, 10, 0);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		textView.setTextColor(0xfff8f8f8);
		layout.addView(textView);
		alert.setView(layout);
		alert.show();
	}

	/**
	 * Returns the account for the exchange type from the session. When the session holds no
	 * accounts yet, it starts a fetch and returns the marker "getting"; the account reply in
	 * receiveData then calls setStockAccount and setEnableAmount so the form refreshes.
	 */
	private String getStockAccount(String exchtype) {
		Map<String, String> saMap = Session.getInstance().getStockAccountMap();
		if (saMap == null || saMap.isEmpty()) {
			BusinessAPI.getStockAccount(getRegistHandler(), getConnType());
			return "getting";
		}
		return saMap.get(exchtype);
	}

	/**
	 * Label used in the confirmation dialogs: WARRANT and ENTRUSTBUY have their own text, and
	 * every other type gets the sell label.
	 */
	public CharSequence getCustomeTitle() {
		return (type == DataHelper.FunctionType.WARRANT) ? "行权" : (type == DataHelper.FunctionType.ENTRUSTBUY ? "委托买入" : "委托卖出");
	}

	/**
	 * 市价委托
	 */
	private void doMarketTrade() {
		// Market order path: the same checks as doTrade without the price. The entrust property
		// comes from the text of the spinner's selected row, entrust_price is fixed at "1", and
		// orders go out on NetManager.ConnType.Trade rather than getConnType().
		String code = getCodeEdit();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.codeisnull);
			return;
		}

		// The cast relies on the spinner_item_mktbuy row layout inflating a TextView.
		CharSequence eptext = ((TextView) mMarketPriceTypeSp.getSelectedView()).getText();
		String ep = GMethod.getEntrustProp(eptext);

		String amount = amountEdit.getText().toString();
		String amountMsg = Tools.checkAmount(amount);
		if (amountMsg != null) {
			showToast(amountMsg);
			return;
		}
		int entrustAmount;
		try {
			entrustAmount = Integer.parseInt(amount);
		} catch (Exception e) {
			showToast("请输入正确的数量!");
			return;
		}
		String exchtype = TzyjConfig.getCodeExchInstance(mContext).getExchangeType(code);
		final Map<String, String> pm = new HashMap<String, String>();
		pm.put("exchange_type", exchtype);
		pm.put("entrust_prop", ep);
		Session.getUserInfoMap().put("entrust_prop", ep);
		pm.put("stock_code", code);
		pm.put("entrust_amount", amount);
		pm.put("entrust_price", "1");
		if (type == DataHelper.FunctionType.MARKETBUY) {
			pm.put("entrust_bs", "1");
		} else {
			pm.put("entrust_bs", "2");
		}
		String sa = getStockAccount(exchtype);

		if (sa == null) {
			showToast("股东账号不存在!");
			return;
		} else if ("getting".equals(sa) || isAccSelDialogShow()) {
			return;
		}
		sa = checkMoreAccount(sa);

		final HashMap<String, Integer> sellMap = new HashMap<String, Integer>();
		// Same seat split as in doTrade, applied only to MARKETSELL.
		if (type == DataHelper.FunctionType.MARKETSELL) {
			String currentSeat = Session.getInstance().getSeatNo(sa);
			Set<String> keySet = mChiCangSeatMap.keySet();
			Iterator<String> iterator = keySet.iterator();
			int tempAmount = 0;
			while (iterator.hasNext()) {
				String key = iterator.next();
				if (key.equals(currentSeat) || key.equals(CAN_SELL_COUNT))
					continue;
				int temp = mChiCangSeatMap.get(key);
				tempAmount += temp;
				if (tempAmount >= entrustAmount) {
					sellMap.put(key, entrustAmount - tempAmount + temp);
					break;
				}
				sellMap.put(key, temp);
			}
			if (tempAmount < entrustAmount) {
				sellMap.put(currentSeat, entrustAmount - tempAmount);
			}
		}

		pm.put("stock_account", sa);
		String message = "股东账号：" + sa;
		if (codeInfo != null) {
			String name = codeInfo.getCodeName();
			if (name != null) {
				message += "\n证券名称：" + name;
			}
		}
		message += "\n证券代码：" + code;
		TextView eptextview = (TextView) mMarketPriceTypeSp.getSelectedView();
		message += "\n委托方式：" + eptextview.getText();
		message += "\n委托数量：" + amount;
		CharSequence customtitle = getCustomeTitle();
		message += "\n委托方向：" + customtitle;

		okButton.setEnabled(false);
		AlertDialog.Builder alert = new AlertDialog.Builder(mActivity).setTitle(R.string.tradeconfirm_dialog_title).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				getRegistHandler();
				mEntrustCount = 0;
				if (type == DataHelper.FunctionType.MARKETSELL) {
					Iterator<String> iterator = sellMap.keySet().iterator();
					while (iterator.hasNext()) {
						String seat = iterator.next();
						int amount = sellMap.get(seat);
						if (amount != 0) {
							pm.put("entrust_amount", String.valueOf(amount));
							pm.put("seat", seat);
							pm.put("seat_no", seat);
							BusinessAPI.entrustStock(pm, getRegistHandler(), NetManager.ConnType.Trade);
							mEntrustCount++;
						}
					}
				} else {
					BusinessAPI.entrustStock(pm, getRegistHandler(), NetManager.ConnType.Trade);
					mEntrustCount++;
				}
				okButton.setEnabled(true);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				okButton.setEnabled(true);
			}
		}).setIcon(android.R.drawable.ic_menu_agenda).setMessage(message);
		// setMessage carries the order text; the extra view, which holds only the multi-seat note,
		// is added when more than one seat is used.
		if (type == DataHelper.FunctionType.MARKETSELL && sellMap.size() > 1) {
			LinearLayout layout = new LinearLayout(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
			params.setMargins(5, 5, 5, 5);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView sellView = new TextView(mActivity);
			sellView.setText(R.string.trade_more_entrust);
			sellView.setPadding(20, 10, 10, 0);
			sellView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
			sellView.setTextColor(0xfff8f8f8);
			layout.addView(sellView);
			alert.setView(layout);
		}
		alert.show();
	}

	/**
	 * Wires the step buttons once; later calls with a new view do nothing because addDecreaseBtns
	 * is already set.
	 */
	private void setDecreaseListeners(View view) {
		if (addDecreaseBtns == null) {
			addDecreaseBtns = new Button[12];
			addDecreaseBtns[0] = (Button) view.findViewById(R.id.decrease_big);
			addDecreaseBtns[1] = (Button) view.findViewById(R.id.decrease_middle);
			addDecreaseBtns[2] = (Button) view.findViewById(R.id.decrease_small);
			addDecreaseBtns[3] = (Button) view.findViewById(R.id.add_small);
			addDecreaseBtns[4] = (Button) view.findViewById(R.id.add_middle);
			addDecreaseBtns[5] = (Button) view.findViewById(R.id.add_big);

			addDecreaseBtns[6] = (Button) view.findViewById(R.id.decrease_big_amount);
			addDecreaseBtns[7] = (Button) view.findViewById(R.id.decrease_middle_amount);
			addDecreaseBtns[8] = (Button) view.findViewById(R.id.decrease_small_amount);
			addDecreaseBtns[9] = (Button) view.findViewById(R.id.add_small_amount);
			addDecreaseBtns[10] = (Button) view.findViewById(R.id.add_middle_amount);
			addDecreaseBtns[11] = (Button) view.findViewById(R.id.add_big_amount);

			int size = addDecreaseBtns.length;
			for (int i = 0; i < size; i++) {
				addDecreaseBtns[i].setOnClickListener(onDecreaseClickListener);
			}
			// R.id.reset is the same button loadView stores as cancelButton, and its click clears
			// the form through reset().
			Button resetBtn = (Button) view.findViewById(R.id.reset);
			resetBtn.setOnClickListener(onDecreaseClickListener);
		}
	}

	/**
	 * Negative results are clamped to 0. When the decimal count is 1 to 4, df formats to that many
	 * places. Otherwise the raw double text is written.
	 */
	private void setPrice(double d) {
		if (d < 0)
			d = 0;
		// df is set as a side effect of getPerSubPrice; the step value that method returns is not
		// needed here.
		if (df == null)
			getPerSubPrice();
		if (df != null)
			priceEdit.setText(df.format(d));
		else
			priceEdit.setText(String.valueOf(d));
	}

	/**
	 * Empty or unparsable amount text counts as 0, so a step button on an empty field starts from
	 * 0.
	 */
	private int getAmount() {
		int amount = 0;
		try {
			String s = amountEdit.getText().toString();
			if (s != null && !s.equals(""))
				amount = Integer.valueOf(s);
		} catch (Exception e) {
			e.printStackTrace();
			amount = 0;
		}
		return amount;
	}

	/**
	 * Example: pressing minus 100 on an amount of 50 gives -50, which is written as 0.
	 */
	private void setAmount(int amount) {
		if (amount < 0)
			amount = 0;
		if (amountEdit != null) {
			amountEdit.setText(String.valueOf(amount));
		}
	}

	/**
	 * Clears the whole form including the code, but keeps forceSeatNo and the seat map; clear()
	 * does the reverse for those two.
	 */
	protected void reset() {
		if (priceEdit != null)
			priceEdit.setText("");
		if (amountEdit != null)
			amountEdit.setText("");
		if (codeEdit != null)
			codeEdit.setText("");
		if (codeNameTV != null)
			codeNameTV.setText("");
		// The available figure is reset only when the checkbox is bound; loadView finds both
		// views.
		if (allcountCB != null) {
			allcountCB.setChecked(false);
			mSellBuyTV.setText("--");
		}
	}

	/**
	 * Keeps the code text but drops the price, amount, name, forced seat and seat holdings;
	 * handler calls it when a different or unknown code is entered.
	 */
	protected void clear() {
		if (priceEdit != null)
			priceEdit.setText("");
		if (amountEdit != null)
			amountEdit.setText("");
		if (codeNameTV != null)
			codeNameTV.setText("");
		if (allcountCB != null) {
			allcountCB.setChecked(false);
			mSellBuyTV.setText("--");
		}
		forceSeatNo = null;
		mChiCangSeatMap.clear();
	}

	/**
	 * Returns 0 for empty or unparsable text, so pressing decrease on an empty price gives -1,
	 * which setPrice writes as 0.
	 */
	private double getPrice() {
		double p = 0;
		if (priceEdit != null) {
			try {
				p = Double.valueOf(priceEdit.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return p;
	}

	/**
	 * Example: with 2 decimals and beishu 5 this returns 0.05; with no codeInfo, or a decimal
	 * count outside 1 to 4, it returns 0.
	 */
	private double getSubPrice(int beishu) {
		return getPerSubPrice() * beishu;
	}

	/**
	 * Returns 0 when no security is selected.
	 */
	private int getDecimal() {
		int decimal = 0;
		if (codeInfo != null)
			decimal = Public.GetStockPriceDecimal(codeInfo);
		return decimal;
	}

	/**
	 * Step size and format follow the decimal count: 1 to 4 give 0.1 down to 0.0001 with matching
	 * patterns, while any other count returns 0 and leaves df as it was.
	 */
	private double getPerSubPrice() {
		double subPrice = 0;
		int decimal = getDecimal();
		if (decimal == 1) {
			subPrice = 0.1;
			df = new DecimalFormat("0.0");
		} else if (decimal == 2) {
			subPrice = 0.01;
			df = new DecimalFormat("0.00");
		} else if (decimal == 3) {
			subPrice = 0.001;
			df = new DecimalFormat("0.000");
		} else if (decimal == 4) {
			subPrice = 0.0001;
			df = new DecimalFormat("0.0000");
		}
		return subPrice;
	}

	/**
	 * Price buttons step by a fixed 1, 0.1 or 0.01 whatever the security's decimals, and setPrice
	 * then formats the result; for example, 10.00 minus 0.01 gives 9.99, shown as 9.990 with 3
	 * decimals. Amount buttons step by 100, 500 or 1000.
	 */
	private View.OnClickListener onDecreaseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.decrease_big:
				setPrice(getPrice() - 1);
				break;
			case R.id.decrease_middle:
				setPrice(getPrice() - 0.1);
				break;
			case R.id.decrease_small:
				setPrice(getPrice() - 0.01);
				break;
			case R.id.add_small:
				setPrice(getPrice() + 0.01);
				break;
			case R.id.add_middle:
				setPrice(getPrice() + 0.1);
				break;
			case R.id.add_big:
				setPrice(getPrice() + 1);
				break;
			case R.id.decrease_big_amount:
				setAmount(getAmount() - 1000);
				break;
			case R.id.decrease_middle_amount:
				setAmount(getAmount() - 500);
				break;
			case R.id.decrease_small_amount:
				setAmount(getAmount() - 100);
				break;
			case R.id.add_small_amount:
				setAmount(getAmount() + 100);
				break;
			case R.id.add_middle_amount:
				setAmount(getAmount() + 500);
				break;
			case R.id.add_big_amount:
				setAmount(getAmount() + 1000);
				break;
			case R.id.reset:
				reset();
				break;
			}
		}
	};

	/**
	 * Routes OK by type: WARRANT to doWarrant, both market types to doMarketTrade, and every other
	 * type to doTrade.
	 */
	protected View.OnClickListener mBuySellListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ok:
				if (type == DataHelper.FunctionType.WARRANT)
					doWarrant();
				else if (type == DataHelper.FunctionType.MARKETBUY || type == DataHelper.FunctionType.MARKETSELL) {
					doMarketTrade();
				} else
					doTrade();
				break;
			}
		}
	};

	/**
	 * msg.what 0 carries quote data, 1 a trade dataset, and -1 an error message; any exception
	 * raised while handling a reply is printed and not rethrown.
	 */
	@Override
	public void receiveData(Message msg) {
		if (msg.obj instanceof ResultDataStruct) {
			ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
			byte pData[] = returnStruct.m_DataModel;
			try {
				switch (msg.what) {
				case 0:
					DataHead dataHead = returnStruct.m_dataHead;
					switch (dataHead.m_nType) {
					case 513:
						// The reply is parsed against the current codeInfo and accepted only as a
						// single record with the same code, so a reply for a code replaced in the
						// meantime is dropped; setCodeInfo then fills the price and starts the
						// amount query.
						List<CodeInfo> stocklist = Public.parseStockData(mActivity.getApplicationContext(), pData, new CodeInfo[] { codeInfo });
						if (stocklist.size() == 1 && stocklist.get(0).getCode().equals(codeInfo.getCode())) {
							codeInfo = stocklist.get(0);
							setCodeInfo(codeInfo);
							notifyRealTimeToKeyboard();
						}
						break;
					case 1035:// 个股基础数据
						AnsStockBaseData ansbasedata = new AnsStockBaseData(pData, 0);
						AnsStockBaseData.BaseData basedata = ansbasedata.getBaseData(codeInfo.getCode());// 解析数据
						if (null != basedata) {
							codeInfo.setBaseData(basedata);// 刷新数据
						}
						break;
					}
					break;
				case 1:
					JDataSet ds = returnStruct.ds;
					if (ds == null)
						return;
					// A transport error shows m_errorMsg as a toast. A dataset error shows its
					// info in a dialog and, for an order reply, still counts that reply off
					// mEntrustCount, so the remaining replies of the batch can still reach zero.
					if (returnStruct.m_error == 0) {
						if (ds.getError_no() != 0) {
							if (ds.m_funcId == 302)
								mEntrustCount--;
							showDialog(ds.getErrorInfo());
							return;
						}
						switch (ds.m_funcId) {
						case 407:
							if (ds.getError_no() == 0) {
								// The account list has arrived: store it, then rerun the account
								// selection and the available-amount query that stopped on
								// "getting".
								receiveAccountBack(ds);
								setStockAccount(null);
								setEnableAmount();
							} else {
								showToast(ds.getErrorInfo());
							}
							break;
						case 301:
							if (ds.getError_no() == 0) {
								// The available amount comes from the first row's enable_amount,
								// truncated to an int, so "1200.00" becomes "1200"; text that does
								// not parse is shown as received.
								int dx_ea = ds.getIndexByName("enable_amount");
								if (dx_ea != -1 && ds.m_rows != 0) {
									String amount = ds.m_records[0][dx_ea];
									try {
										amount = String.valueOf((int) Double.parseDouble(amount));
									} catch (Exception e) {
										e.printStackTrace();
									}
									mSellBuyTV.setText(amount);
								}
							} else {
								mSellBuyTV.setText("--");
							}
							break;
						case 403:
							if (ds.getError_no() == 0) {
								// The seat column is read as seat, falling back to seat_no.
								int dx_seat = ds.getIndexByName("seat");
								if (dx_seat == -1) {
									dx_seat = ds.getIndexByName("seat_no");
								}
								int dx_sc = ds.getIndexByName("stock_code");
								int dx_ea = ds.getIndexByName("enable_amount");
								if (dx_ea != -1 && dx_sc != -1) {
									int count = 0;
									for (String[] record : ds.m_records) {
										// Only rows for the current code, and for forceSeatNo when
										// one is set, are counted. Example: rows A=300, B=0 and
										// C=500 give a total of 800, with A and C stored per seat;
										// B stays out of the map because only positive amounts are
										// kept, and a row whose amount does not parse is skipped.
										if (codeInfo.getCode().equals(record[dx_sc]) && (forceSeatNo == null || forceSeatNo.equals(record[dx_seat]))) {
											try {
												int temp = Integer.parseInt(record[dx_ea]);
												count += temp;
												if (dx_seat != -1) {
													if (temp > 0) {
														mChiCangSeatMap.put(record[dx_seat], temp);
													}
												}
											} catch (Exception e) {
											}
										}
									}
									// The total is kept in the same map under CAN_SELL_COUNT,
									// which the sell split skips.
									mChiCangSeatMap.put(CAN_SELL_COUNT, count);
									mSellBuyTV.setText(String.valueOf(count));
									// An empty result shows 0.
									if (ds.getRow() == 0) {
										mSellBuyTV.setText("0");
									}
								}
							} else {
								mSellBuyTV.setText("--");
							}
							break;
						case 302:
							// Each order reply counts one request off; the result dialog and the
							// form reset happen only when the count reaches 0, so for a three-seat
							// sell only the third reply is reported.
							mEntrustCount--;
							if (mEntrustCount <= 0) {
								// Success requires exactly one returned row; the order number is
								// appended when that column exists.
								if (ds.getError_no() == 0 && ds.m_rows == 1) {
									String warnstr = "委托成功";
									int dx = ds.getIndexByName("entrust_no");
									if (dx != -1)
										warnstr += ",委托编号：" + ds.m_records[0][dx];
									final String code = codeEdit.getText().toString();
									// This local codeInfo shadows the static field and only
									// decides whether to offer adding the code to the favourites
									// list.
									CodeInfo codeInfo = null;
									if (code != null) {
										codeInfo = QuoteConfig.getCodeInfo(mContext, code);
									}
									// The offer needs a code known to QuoteConfig and
									// Tools.getResource yielding true for add_stock_trade_support;
									// otherwise a plain result dialog is shown and the form is
									// cleared.
									boolean needAsk = (codeInfo != null && Tools.getResource(mActivity, R.string.add_stock_trade_support, false));
									if (!needAsk) {
										new AlertDialog.Builder(mActivity).setTitle(R.string.trade_dialog_title).setNegativeButton("确定", null).setIcon(android.R.drawable.ic_menu_agenda)
												.setMessage(warnstr).show();

										codeEdit.setText("");
										codeNameTV.setText("");
										priceEdit.setText("");
										amountEdit.setText("");
										mSellBuyTV.setText("");
									} else {
										boolean exist = Tools.existMyStock(code, mActivity.getSharedPreferences("pre_my_stock_key", Context.MODE_PRIVATE));
										// Codes already saved get the plain dialog. New codes get
										// an offer whose Yes button saves the code, refreshes the
										// stock list widget and relabels the toolbar button, all
										// inside a try, so a failure there only prints the error.
										if (!exist) {
											warnstr += "\n是否添加" + code + "到自选股?";
											new AlertDialog.Builder(mActivity).setTitle(R.string.trade_dialog_title).setNegativeButton("否", null).setPositiveButton("是", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													try {
														Tools.saveMyStock(code, mActivity);
														StockListWidget widget = (StockListWidget) getWidgetByName(StockListWidget.class.getSimpleName());
														widget.refreshMyStockList();
														getDataHelper().getToolbarWidget().getAddOrDelBtn().setText("删除");
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											}).setIcon(android.R.drawable.ic_menu_agenda).setMessage(warnstr).show();
										} else {
											new AlertDialog.Builder(mActivity).setTitle(R.string.trade_dialog_title).setNegativeButton("确定", null).setIcon(android.R.drawable.ic_menu_agenda)
													.setMessage(warnstr).show();
										}

										codeEdit.setText("");
										codeNameTV.setText("");
										priceEdit.setText("");
										amountEdit.setText("");
										mSellBuyTV.setText("");
									}
								} else {
									new AlertDialog.Builder(mActivity).setTitle(R.string.trade_dialog_title).setNegativeButton("确定", null).setIcon(android.R.drawable.ic_menu_agenda)
											.setMessage(ds.getErrorInfo()).show();
								}
							}
						}
					} else {
						showToast(returnStruct.m_errorMsg);
					}
					break;
				case -1:
					showToast(returnStruct.m_errorMsg);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Queries the buyable amount or the sellable holdings for the current code. It returns quietly
	 * when the code is blank or unknown to QuoteConfig, or, for non-warrant types, when the price
	 * is empty, unparsable or 0.
	 */
	private void setEnableAmount() {
		String code = codeEdit.getText().toString();
		if (code == null || code.trim().equals(""))
			return;
		CodeInfo mcodeInfo = QuoteConfig.getCodeInfo(mActivity.getApplicationContext(), code);
		if (mcodeInfo == null)
			return;
		String price = priceEdit.getText().toString();
		// Warrant exercise needs no price, so the price check is skipped.
		if (type == DataHelper.FunctionType.WARRANT) {

		} else {
			if (price == null || price.length() == 0)
				return;
			try {
				if (Float.parseFloat(price) == 0)
					return;
			} catch (Exception e) {
				return;
			}
		}
		String exchtype = TzyjConfig.getCodeExchInstance(mActivity.getApplicationContext()).getExchangeType(code);
		final Map<String, String> pm = new HashMap<String, String>();
		// Same account outcomes as in doTrade: null shows a toast, "getting" or an open chooser
		// returns, and the account reply reruns this method.
		String sa = getStockAccount(exchtype);
		if (sa == null) {
			showToast("证券账号控制表记录不存在!");
			return;
		} else if ("getting".equals(sa) || isAccSelDialogShow()) {
			return;
		}
		sa = checkMoreAccount(sa);

		pm.put("stock_account", sa);
		pm.put("exchange_type", exchtype);
		pm.put("stock_code", code);
		// Buy types send the price with entrust_bs 1 to get the buyable amount. Every other type
		// drops the old seat holdings and asks for holdings, whose reply refills mChiCangSeatMap.
		if (type == DataHelper.FunctionType.ENTRUSTBUY || type == DataHelper.FunctionType.MARKETBUY) {
			if (!Tools.isStringZero(price)) {
				pm.put("entrust_price", priceEdit.getText().toString());
				pm.put("entrust_bs", "1");
				BusinessAPI.getBuyEnableAmount(pm, getRegistHandler(), getConnType());
			}
		} else {
			mChiCangSeatMap.clear();
			BusinessAPI.querySTStocks(pm, getRegistHandler(), getConnType());
		}
	}

	/**
	 * Runs for code edits. A six-character code is looked up in QuoteConfig, then CodeDBUtils. A
	 * different code clears the previous form state, an unknown one clears it and shows a toast,
	 * and an index is rejected. Warrant forms query the amount at once, while other forms request
	 * a quote whose reply fills the price and amount. Text of any other length drops forceSeatNo.
	 */
	@Override
	public void handler(CharSequence s) {
		if (s.length() == 6) {
			if ((codeInfo == null && isValidCodeName()) || (codeInfo != null)) {
				setCurrentAccount(null);
				String code = getCodeEdit();
				CodeInfo mcodeInfo = QuoteConfig.getCodeInfo(mActivity.getApplicationContext(), code);
				if (mcodeInfo == null) {
					mcodeInfo = CodeDBUtils.getInstance(mActivity).fetchDataByCodeType(code);
				}
				if (codeInfo != null && mcodeInfo != null && !codeInfo.getCode().equals(mcodeInfo.getCode()))
					clear();
				if (mcodeInfo == null) {
					clear();
					showToast("股票代码错误,请重新输入!");
					return;
				}
				codeInfo = mcodeInfo;
				if (codeInfo.isIndex()) {
					showToast("指数不能进行买卖,请重新输入!");
					return;
				}
				if (codeInfo.getCodeName() != null && codeInfo.getCodeName().length() > 0) {
					codeNameTV.setText(codeInfo.getCodeName());
				}
				if (type == DataHelper.FunctionType.WARRANT)
					setEnableAmount();
				else {
					CodeInfo[] codeInfos = new CodeInfo[] { codeInfo };
					mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
					BusinessAPI.getQuoteData(codeInfos, mHandler);
				}
				// Refreshes the market-order spinner for the exchange of the new code.
				setEntrustProp();
			}
		} else {
			if (forceSeatNo != null)
				forceSeatNo = null;
		}
	}

	/**
	 * 从5档买卖点击买入买出
	 */
	@Override
	public boolean setPriceByClickBuy5Sell5(String price) {
		// Fills the price from a five-level quote tap only when a code is entered; it returns true
		// whether or not the price changed.
		if (!TextUtils.isEmpty(getCodeEdit()) && priceEdit != null) {
			priceEdit.setText(price);// 改价格
		}
		return true;
	}

	/**
	 * Called with the parsed quote: buy types pass true and other types false to getPriceByIndex
	 * at level priceIndex, falling back to the previous close when that price is zero. The data
	 * helper is then updated and the available amount queried.
	 */
	public void setCodeInfo(CodeInfo codeinfo) {
		if (codeinfo != null) {
			codeNameTV.setText(codeinfo.getCodeName());
			if (type == DataHelper.FunctionType.ENTRUSTBUY || type == DataHelper.FunctionType.MARKETBUY) {
				priceEdit.setText(getPriceByIndex(true, priceIndex, false));
				if (!isQuickBuySell) {
					priceIndex = 0;
				}
				if (Tools.isStringZero(priceEdit.getText().toString()) && codeinfo.getPrevClosePirce() != 0) {
					priceEdit.setText(String.valueOf(codeinfo.getPrevPirceStr()));
				}
			} else {
				priceEdit.setText(getPriceByIndex(false, priceIndex, false));
				if (!isQuickBuySell) {
					priceIndex = 0;
				}
				if (Tools.isStringZero(priceEdit.getText().toString()) && codeinfo.getPrevClosePirce() != 0) {
					priceEdit.setText(codeinfo.getPrevPirceStr());
				}
			}
			dataHelper.setCodeInfo(codeinfo);
			setEnableAmount();
		}
	}

	/**
	 * Buy types label the figure as buyable, all other types as sellable.
	 */
	private void setLabels() {
		if (type == DataHelper.FunctionType.ENTRUSTBUY || type == DataHelper.FunctionType.MARKETBUY)
			canbuylabel_tv.setText("可买数量");
		else
			canbuylabel_tv.setText("可卖数量");
	}

	/**
	 * 设置市价委托方式spinner
	 */
	private void setSpinner() {
		// Market types hide the price field and step rows and show the spinner with the two-entry
		// list, which matches the default curMarketProp of 1.
		if (type == DataHelper.FunctionType.MARKETBUY || type == DataHelper.FunctionType.MARKETSELL) {
			CharSequence[] prop = new CharSequence[] { TzyjConfig.PROP_R, TzyjConfig.PROP_U };
			ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, R.layout.spinner_item_mktbuy, prop);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mMarketPriceTypeSp.setAdapter(adapter);
			priceTV.setVisibility(View.GONE);
			priceEdit.setVisibility(View.GONE);
			marketPriceLayout.setVisibility(View.VISIBLE);
			priceDecreaseTR.setVisibility(View.GONE);
			decreaseTR.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置市价委托方式Spinner，根据不同交易所显示不同内容到列表中
	 */
	protected void setEntrustProp() {
		// Rebuilds the spinner list only when the exchange group changes, so the user's choice
		// survives while codes from the same group are entered; other exchange types keep the
		// current list.
		if (type == DataHelper.FunctionType.MARKETBUY || type == DataHelper.FunctionType.MARKETSELL) {
			if (isValidCodeName()) {
				String code = getCodeEdit();
				String exchtype = TzyjConfig.getCodeExchInstance(mActivity).getExchangeType(code);
				if (("1".equals(exchtype) || "D".equals(exchtype)) && curMarketProp != 1) {
					CharSequence[] prop = new CharSequence[] { TzyjConfig.PROP_R, TzyjConfig.PROP_U };
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, R.layout.spinner_item_mktbuy, prop);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					curMarketProp = 1;
					mMarketPriceTypeSp.setAdapter(adapter);
				} else if (("2".equals(exchtype) || "H".equals(exchtype)) && curMarketProp != 2) {
					CharSequence[] prop = new CharSequence[] { TzyjConfig.PROP_Q, TzyjConfig.PROP_S, TzyjConfig.PROP_T, TzyjConfig.PROP_U, TzyjConfig.PROP_V };
					ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(mActivity, R.layout.spinner_item_mktbuy, prop);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					curMarketProp = 2;
					mMarketPriceTypeSp.setAdapter(adapter);
				}
			}
		}
	}

}
