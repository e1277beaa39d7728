/*
 * Main stock screen. It maps the "type" intent extra to a DataHelper function type and builds a
 * StockView, and handler messages are forwarded to that view. It loads price decimal settings and
 * may show a registration dialog after a delay. While a trade login is active, touches restart a
 * 10-minute inactivity logout, and a once-a-minute TradeSafeTimerTask counts idle time. Confirmed
 * exits tear down trading and connections on a background thread, and may end the process.
 */
package com.wellebex.stockwinner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.wellebex.stockwinner.allview.RegisterDialog;
import com.wellebex.stockwinner.allview.SoftKeyboard;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.complexwidget.StockView;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeBarBtnWidget;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.AHDBUtils;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * the stock page
 * 
 */
public class StockActivity extends AbsActivity {
	/**
	 * Set to true in onCreate and back to false when the user confirms exit.
	 */
	public static boolean isStrated = false;

	public static final int TYPE_MYSTOCK = 0;

	public static final int TYPE_DAPAN = TYPE_MYSTOCK + 1;// 大盘

	public static final int TYPE_RANK = TYPE_DAPAN + 1;// 排行榜

	public static final int TYPE_ZIXUN = TYPE_RANK + 1;// 证券资讯

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		isStrated = true;
		int type = 0;
		if (bundle != null) {
			// A missing extra and any value from 4 upward both give TYPE_MYSTOCK, because
			// getFunctionType falls back to MY_STOCK.
			type = bundle.getInt("type", TYPE_MYSTOCK);
		}

		DataHelper.FunctionType functionType = getFunctionType(type);

		stockView = new StockView(this, functionType);
		setContentView(stockView.onCreateView(),
				new ViewGroup.LayoutParams(FILL_PARENT, FILL_PARENT));
		/** 初始化价格精度 */
		initDecimal();
		stockView.setType(DataHelper.FunctionType.MY_STOCK, null);
		if (!FunctionSet.showNewGonggao) {
			stockView.reqNotice();
		}
		doInit();

	}

	private void initDecimal() {
		String ds = DBUtils.getInstance(this).getContent(
				"code_decimal");
		if (ds == null || ds.equals("")) {
			// Fallback used when nothing is stored: comma-separated entries, each a code and a
			// value split by "|".
			ds = "202001|0.005,202003|0.005,202007|0.005,204001|0.005,204002|0.005,204003|0.005,204004|0.005,204007|0.005,204014|0.005,204028|0.005,204091|0.005,204182|0.005";
		}
		Public.setCodeDecimal(ds);
	}

	/** 界面类型 */
	public DataHelper.FunctionType getFunctionType(int type) {
		DataHelper.FunctionType functionType = DataHelper.FunctionType.MY_STOCK;

		switch (type) {
		case TYPE_DAPAN:
			functionType = DataHelper.FunctionType.DAPAN;
			break;

		case TYPE_MYSTOCK:
			functionType = DataHelper.FunctionType.MY_STOCK;
			break;

		case TYPE_RANK:
			functionType = DataHelper.FunctionType.RANK;
			break;

		case TYPE_ZIXUN:
			functionType = DataHelper.FunctionType.ZIXUN;
			break;

		}
		return functionType;
	}

	@Override
	public void receiveData(Message msg) {
		try {
			// Catches all exceptions so a bad message is logged and does not escape the handler's
			// handleMessage.
			stockView.receiveData(msg);
		} catch (Exception err) {
			Log.e("receiveData", "接收数据时发生异常");
			err.printStackTrace();
		}
	}

	public StockView stockView;

	@Override
	protected void onPause() {
		super.onPause();
		StockListWidget.stopUpdateFlag();// 暂停了就删除run

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the minute timer and any pending 10-minute timeout, so neither runs against a
		// destroyed activity.
		stopSafeTimerTask();
		handler.removeCallbacks(timeOutRun);
		Session.offAllStockTrade();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StockListWidget.startUpdateFlag();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showExitDialog();
		}
		// Returns true for every key, so no key gets default handling; only a first, non-repeated
		// back press opens the exit dialog.
		return true;
	}

	private  void showExitDialog(){
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("提示信息").setMessage("确定退出?");
		ab.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						isStrated = false;
						updateInitInfo();
						finish();
					}
				});
		ab.setNegativeButton(android.R.string.cancel, null);
		ab.create().show();

	}

	public DialogInterface.OnKeyListener dialogLis = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Back on a dialog that uses this listener first hides the search keyboard if it is
			// showing; otherwise it closes the dialog and exits.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (keyboardforSearch != null
						&& keyboardforSearch.isKeyBoardShowing()) {
					dismissSearch();
				} else {
					dialog.dismiss();
					try {
						updateInitInfo();
					} catch (Exception e) {
						e.printStackTrace();
					}
					finish();
				}
			}
			return false;
		}
	};

	public void updateInitInfo() {
		// Reset right away on the calling thread; the slower teardown runs on a new thread.
		SplashActivity.isStated = false;// 恢复闪屏的初始化状态
		new Thread() {
			@Override
			public void run() {
				Session.offAllStockTrade();
				NetManager.stopAllConnection();
				// With dictionary data loaded, the process keeps running and the code dictionary
				// and market CRC are saved again. Without it, open databases are closed and the
				// process is killed.
				if (PublicStoreData.ansii != null) {
					try {
						Thread.sleep(50);
						QuoteConfig.getInstance(getApplicationContext())
								.initPy(PublicStoreData.ansii);//重新初始化字典
						QuoteConfig.getInstance(getApplicationContext())
								.saveCrc(PublicStoreData.ansii.getMarketList());
					} catch (Exception err) {
						err.printStackTrace();
					}

				} else {
					try {
						if (!CodeDBUtils.isEmpty()) {
							CodeDBUtils.getInstance(getApplicationContext())
									.close();
						}
						if (!AHDBUtils.isEmpty()) {
							AHDBUtils.getInstance(getApplicationContext())
									.close();
						}
						if (!DBUtils.isEmpty()) {
							DBUtils.getInstance(getApplicationContext())
									.close();
						}

						android.os.Process
								.killProcess(android.os.Process.myPid());
					} catch (Exception err) {
						// Killed in the catch as well, so the process still ends if closing a
						// database throws.
						android.os.Process
								.killProcess(android.os.Process.myPid());
						err.printStackTrace();
					}

				}
			}
		}.start();
	}

	private void doInit() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				if (FunctionSet.needJihuo) {
					// 未激活时弹出注册窗口
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String jihuoString = DBUtils.getInstance(
									getApplicationContext()).getContent(
									"key_jihuo");
							// An empty or missing "key_jihuo" value shows the registration dialog;
							// any other stored value does nothing.
							if (jihuoString != null && !jihuoString.equals("")) {

							} else {
								RegisterDialog dialog = new RegisterDialog(
										StockActivity.this) {
									@Override
									public boolean onKeyDown(int keyCode,
											KeyEvent event) {
										if ((keyCode == KeyEvent.KEYCODE_BACK)
												&& event.getRepeatCount() == 0) {
											showExitDialog();
										}
										// The back key still reaches the dialog's own handling
										// after the exit prompt opens.
										return super.onKeyDown(keyCode, event);
									}
								};
								dialog.show();
							}
						}
					}, 1500);
				}
			}
		}.start();
	}

	private SoftKeyboard keyboardforSearch;

	/**
	 * 隐藏键盘
	 */
	private void dismissSearch() {
		if (keyboardforSearch != null) {
			keyboardforSearch.dismissKeyboard();
		}
	}

	// 登录用户,连续10分钟没有操作则提示重新登录
	public static final int DELAY = 600000;// 10分钟
	/**
	 * Runs after DELAY with no touches while a trade login is active. It logs out through the
	 * TradeBarBtnWidget if one is registered, and otherwise clears the session key and shows a
	 * toast.
	 */
	Runnable timeOutRun = new Runnable() {
		@Override
		public void run() {
			try {
				if (Session.isStLogin()) {
					TradeBarBtnWidget tlw = (TradeBarBtnWidget) AbsWidget
							.getWidgetByName(TradeBarBtnWidget.class
									.getSimpleName());
					if (tlw != null) {
						tlw.logOut("长时间未操作，请重新登录交易");
					} else {
						Session.offCurStockTrade();
						Session.KEY_SHIFOUDENGLU = null;
						showToast("长时间未操作，请重新登录交易");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Created on the thread that builds the activity. It posts timer work back to that thread and
	 * holds the pending timeout.
	 */
	Handler handler = new Handler();
	TradeSafeTimerTask safeTimerTask = new TradeSafeTimerTask();// 安全检查,满10分钟没有操作

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch zeroes the idle counter and pushes the logged-in timeout back by another
		// DELAY before the event is delivered.
		safeTimerTask.reset();
		startTimeOut();
		return super.dispatchTouchEvent(ev);
	};

	public void startTimeOut() {
		if (Session.isStLogin()) {
			// Removes the pending timeout first, so at most one stays scheduled.
			handler.removeCallbacks(timeOutRun);
			handler.postDelayed(timeOutRun, DELAY);
		}

	}

	Timer mTimer;

	/**
	 * 每隔一分钟执行run方法
	 */
	public void startSafeTimerTask() {
		// The first call makes a daemon Timer. Later calls replace both the task and the Timer,
		// because a cancelled TimerTask or Timer cannot be scheduled again.
		if (mTimer == null) {
			mTimer = new Timer(true);
		} else {
			safeTimerTask.cancel();
			safeTimerTask = null;
			safeTimerTask = new TradeSafeTimerTask();
			mTimer.cancel();
			mTimer = null;
			mTimer = new Timer();
		}
		// First run after one minute, then once every minute.
		mTimer.schedule(safeTimerTask, 60000L,
				60000L);
	}

	public void stopSafeTimerTask() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	/**
	 * 检查是否超过10分钟未操作自动退出
	 */
	class TradeSafeTimerTask extends TimerTask {
		/**
		 * Idle milliseconds, counted in one-minute steps. It is written by the timer thread and by
		 * reset on touch, hence the synchronized methods.
		 */
		private int sleepTime = 0;

		@Override
		public synchronized void run() {
			try {
				// Counts up while at or below DELAY: 11 ticks take it from 0 to 660000, and the
				// 12th tick finds it above 600000 and acts, about 12 minutes after the last reset.
				if (sleepTime <= DELAY) {
					sleepTime += 60000;
				} else {
					if (Session.isStLogin()) {
						// Posted through handler because this runs on the timer thread, and
						// dialogs must be shown from the UI thread.
						handler.post(new Runnable() {

							@Override
							public void run() {
								new AlertDialog.Builder(StockActivity.this)
										.setTitle(R.string.app_name)
										.setMessage("长时间未操作，请重新登录交易")
										.setCancelable(false)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														TradeBarBtnWidget tlw = (TradeBarBtnWidget) AbsWidget
																.getWidgetByName(TradeBarBtnWidget.class
																		.getSimpleName());
														if (tlw != null) {
															tlw.logOut(null);
														} else {
															Session.offCurStockTrade();
															Session.KEY_SHIFOUDENGLU = null;
														}
													}
												}).show();
							}
						});

						sleepTime = 0;
						// After firing for a logged-in user, the task stops; startSafeTimerTask
						// must be called again to resume checking.
						cancel();
					} else {
						// Not logged in: the count restarts without a prompt, and the task keeps
						// running.
						sleepTime = 0;
					}
				}
			} catch (Exception err) {
				err.printStackTrace();
			}

		}

		public synchronized void reset() {
			sleepTime = 0;
		}
	}
}
