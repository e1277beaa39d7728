/*
 * Runs the startup screen. A background thread checks the network, sets up the database and file
 * paths, and sends a startup confirmation request to the server. The same thread then opens the
 * quote connection. Results come back on mHandler: the server's dataset reply (upgrade prompt,
 * parameters, phone verification), status text, and a quote-initialised signal. The shared fields
 * isVerifySuccess, hasInit, hasInfoBack and dxVerLevel decide when openHome may switch to
 * StockActivity. Timed runnables resend the request at 10 and 20 seconds, and a configurable
 * timeout either opens the home screen or reports a network failure.
 */
package com.wellebex.stockwinner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellebex.stockwinner.allview.Notice;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.AppExcepiton;
import com.wellebex.stockwinner.util.DBUtils;
import com.wellebex.stockwinner.util.Tool;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends Activity {
	/**
	 * TAG
	 */
	public static final String tag = "SplashActivity";

	public static boolean isStated = true; // 是否已启动Activity

	// 验证通知消息并初始化所得服务器返回的JDataSet数据是否处理完毕，isVerifySuccess=-1代表验证失败
	public static int isVerifySuccess = 0;
	/**
	 * 用于初始化时提示用户的界面控件
	 */
	private TextView mProgressTV, mVersionTV;

	/**
	 * Set to mHandler on the init thread just before the startup request is sent, so code outside
	 * this activity can post to this screen.
	 */
	public static Handler splashHandler;

	private ProgressBar mProgressBar;

	/**
	 * Stays true until openHome runs. While it is true, the progress runnable keeps rescheduling
	 * itself and the resend runnable acts. Clearing it stops both and stops openHome from running
	 * a second time.
	 */
	private boolean mHome = true;

	/**
	 * Each progress tick adds 1 every 100 ms, so one sweep from 1 to 99 takes about 10 seconds
	 * before it wraps.
	 */
	private int mProgressAdd = 1, mProgressDelayedTime = 100;

	/**
	 * Built by startApp and kept so reSendRunnable can send the identical request again; it is
	 * null until startApp has run.
	 */
	Map<String, String> paramMap;

	/**
	 * Counts the status messages that contain "连接失败".
	 */
	private int failureCount = 0;

	/**
	 * Set when message 9 reports that quote initialisation is done. Opening home from the
	 * confirmation reply or the "继续使用" button needs it.
	 */
	private boolean hasInit = false;

	/**
	 * Set once a successful confirmation reply has been fully processed. It lets the timeout and
	 * message 9 open home even when phone verification failed.
	 */
	private boolean hasInfoBack = false;

	// 重新发送初始化信息的Runnable
	private Runnable reSendRunnable = null;

	/**
	 * Posted 500 ms after onCreate so the layout has been laid out. It then stores the visible
	 * rectangle of screenid in PublicStoreData.screenRect.
	 */
	private Runnable testScreenSize = new Runnable() {
		public void run() {
			Rect frame = new Rect();
			findViewById(R.id.screenid).getGlobalVisibleRect(frame);
			PublicStoreData.screenRect = frame;
		}
	};

	/**
	 * 检查网络是否可用
	 */
	private Runnable checkNetRunnable = new Runnable() {
		// Posted to mHandler from the init thread when no network is found, so the dialog inside
		// checkNetwork is built on the UI thread.
		public void run() {
			try {
				checkNetwork(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 初始化超时
	 */
	private Runnable outTimeRunnable = new Runnable() {
		// Fires after the configured timeout unless openHome, onPause or a mandatory-upgrade reply
		// has removed it. If verification has not failed and a stored op_station exists, it marks
		// success and opens home. If verification failed but a reply arrived, it opens home.
		// Otherwise it shows a network-error dialog.
		public void run() {
			// 如果没有成功过 则判断是否有回调， 回调有的话，则进入主页.没有回调则提示用户。
			if (isVerifySuccess != -1) {
				// 如果之前成功过，这一次超时则进入主页。
				String mobile_no = DBUtils
						.getInstance(getApplicationContext()).getContent(
								"op_station");
				// With no stored op_station and no failure recorded, nothing happens here and the
				// splash screen stays.
				if (mobile_no != null) {
					isVerifySuccess = 1;
					openHome();
				}
			} else if (hasInfoBack) {
				openHome();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						SplashActivity.this).setMessage(
						"联网异常，请尝试检查联网设置再重新打开软件！").setTitle("信息提示").setIcon(
						android.R.drawable.ic_dialog_alert).setPositiveButton(
						android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
								shutdown();
							}
						});
				// The dialog is only shown while the activity is not finishing. Showing it can
				// still throw if the window is gone, which is why the call is wrapped in try.
				try {
					if (!isFinishing())
						builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 设置数据库和一些文件的路径
	 */
	private void setDataBaseAndFilePath() {
		// getDatabasePath("k") gives the path of a database file named k. Removing the last
		// character leaves the database directory with its trailing separator; for example
		// ".../databases/k" becomes ".../databases/".
		Tool.FILE_PATH = this.getFilesDir().toString();
		final String dbPathname = this.getDatabasePath("k").toString();
		Tool.DATABASE_PATH = dbPathname.substring(0, dbPathname.length() - 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Fullscreen
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		isStated = true;

		// Installs AppExcepiton as the handler for uncaught exceptions on every thread, including
		// initThread below.
		Thread.setDefaultUncaughtExceptionHandler(AppExcepiton
				.getInstance(SplashActivity.this));

		// These are static and outlive the activity, so state left from an earlier launch in the
		// same process is reset here.
		NetManager.clearAllConnFieldList();
		PublicStoreData.ansii = null;
		isVerifySuccess = 0;

		Session.OPSTATION = "192.168.1.1";

		mProgressTV = (TextView) this.findViewById(R.id.splash_text3);
		mVersionTV = (TextView) this.findViewById(R.id.splash_text1);
		mVersionTV.setText("Version: 3.13.1.7");
		mProgressBar = (ProgressBar) findViewById(R.id.progress);

		mProgressBar.setProgress(5);
		// 把单机状态置为默认状态
		Session.offAllStockTrade();

		// 测试屏幕大小
		mHandler.postDelayed(testScreenSize, 500);

		// 客户端开启后，异步初始化数据
		final Thread initThread = new Thread() {
			// Runs off the UI thread, so every view update is posted through mHandler.
			public void run() {
				super.run();
				final boolean net = isNetworkAvailable(SplashActivity.this);

				// 判断是否有网络
				if (net) {

					// 设置数据库和文件路径
					setDataBaseAndFilePath();
					// The bundled database and files are copied only on first run. This happens
					// before startApp, so its DBUtils reads see the copied data.
					if (!Tool.hasCopyedDataBaseAndFiles()) {
						mHandler.post(new Runnable() {
							public void run() {
								mProgressTV.setText("复制数据中...");
							}
						});
						// 复制数据库文件夹和FILES文件夹中的全部文件到应用程序对应文件夹中去
						Tool.copyFilesAndDatabasesFirstTime(SplashActivity.this);
					}

					splashHandler = mHandler;
					// 发送启动确认信息
					startApp();
					mHandler.post(new Runnable() {
						public void run() {
							mProgressTV.setText("启动中...");
						}
					});
					// 初始化行情连接
					doInit();

					// Init FunctionSet in the end
					FunctionSet.initFunctionSet(SplashActivity.this);

					// 10秒和20秒时各重发一次初始化信息
					reSendRunnable = new Runnable() {
						// Acts only while home has not opened. If isVerifySuccess is still 0, it
						// resends the stored request. Otherwise it only sends a heartbeat on the
						// quote connection.
						public void run() {
							if (!mHome) {
								if (isVerifySuccess == 0) {
									if (paramMap != null)
										BusinessAPI.doCommWithServer(
												paramMap, mHandler);
								} else {
									NetManager.getConn(NetManager.ConnType.Quote,
											mHandler).sendHeartJump();
								}
							}
						}
					};
					// The same runnable is posted twice; the single removeCallbacks in openHome
					// cancels both posts.
					mHandler.postDelayed(reSendRunnable, 10000);
					mHandler.postDelayed(reSendRunnable, 20000);

					// 增加超时处理
					int nouttime = 20;
					// The timeout defaults to 20 seconds. A stored "splash_outtime" value, in
					// seconds, overrides it, and a non-numeric value leaves 20. For example, "30"
					// gives a delay of 30000 ms.
					String outtime = DBUtils
							.getInstance(getApplicationContext()).getContent(
									"splash_outtime");
					if (outtime != null) {
						try {
							nouttime = Integer.parseInt(outtime);
						} catch (NumberFormatException e) {
						}
					}
					mHandler.postDelayed(outTimeRunnable, nouttime * 1000);

				} else {
					mHandler.post(checkNetRunnable);
				}
			}
		};
		initThread.start();
	}

	/**
	 * Back stops all connections first, then passes the key on to the default handling.
	 */
	public boolean onKeyDown(final int nKeyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == nKeyCode) {
			shutdown();
		}
		return super.onKeyDown(nKeyCode, event);
	}

	public boolean shutdown() {
		NetManager.stopAllConnection();
		return true;
	}

	/**
	 * Tries the explicit browser component first. If that activity is missing, it clears the
	 * component so the VIEW intent resolves to whichever app handles the URL.
	 */
	private void startBrowser(Intent it) {
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			it.setComponent(null);
			startActivity(it);
		}
	}

	private void startApp() {
		DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());

		// 获取手机相关信息
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		String imsi = telephonyManager.getSubscriberId();
		String hs = TzyjConfig.getPropField(getApplicationContext(),
				"ishundsunshow");
		// When "ishundsunshow" is "true", the IMEI is written over the stored op_station.
		isHs = "true".equals(hs);
		if (isHs)
			dbUtils.replace("op_station", imei, null);

		String version = dbUtils.getContent("version");
		if (version == null) {
			dbUtils.insertData("version", "3.13.1.7", null);
		} else if (!"3.13.1.7".equals(version)) {
			Log.i(tag, "delete some data");
			String mobileNo = dbUtils.getContent("op_station");
			String cert = dbUtils.getContent("VC-CERT");
			String imacc = dbUtils.getContent("vc_im_account");
			dbUtils.deleteAllData();
			dbUtils.insertData("op_station", mobileNo, null);
			dbUtils.insertData("VC-CERT", cert, null);
			dbUtils.insertData("vc_im_account", imacc, null);
			dbUtils.insertData("version", "3.13.1.7", null);
		}

		// 加载配置参数
		Map<String, String> map = GMethod.loadConfig(this);

		String mobile_no = DBUtils.getInstance(getApplicationContext())
				.getContent("op_station");
		// With no stored op_station, verification counts as failed before the request is even
		// sent. reSendRunnable then only sends heartbeats, and the timeout reports an error unless
		// a reply arrives.
		if (mobile_no == null)
			isVerifySuccess = -1;
		String cert = DBUtils.getInstance(getApplicationContext()).getContent(
				"VC-CERT");

		String msgindex = DBUtils.getInstance(getApplicationContext())
				.getContent("msg_index");

		String pv = DBUtils.getInstance(getApplicationContext()).getContent(
				"param_version");

		if (pv == null)
			pv = "0";

		paramMap = new HashMap<String, String>();
		// A stored msg_index is sent as is. If none is stored, "0" is saved for later and the key
		// is left out of this request.
		if (msgindex != null)
			paramMap.put("msg_index", msgindex);
		else
			DBUtils.getInstance(getApplicationContext()).insertData(
					"msg_index", "0", null);
		String imAcc = DBUtils.getInstance(getApplicationContext()).getContent(
				"vc_im_account");
		if (!TextUtils.isEmpty(imAcc)) {
			paramMap.put("vc_im_account", imAcc);
		}
		paramMap.put("vc_mobile_tel", mobile_no);
		paramMap.put("vc_certificate", cert);
		// 软件启动确认的通信带上IMEI、IMSI
		paramMap.put("vc-imsi", imsi);
		paramMap.put("vc-imei", imei);
		paramMap.put("vc_client_version", "3.13.1.7");
		paramMap.put("l_action_in", "3");
		paramMap.put("vc_version", "3.13.1.7");
		paramMap.put("develop_version", "3.13.1.7");
		paramMap.put("client_phone_type", "pad");
		paramMap.put("param_version", pv);
		paramMap.put("sys-infotype", "1");
		// Config entries are merged last, so they override any key with the same name set above.
		paramMap.putAll(map);

		// The handler's case for function id -25456 processes the reply to this request.
		BusinessAPI.doCommWithServer(paramMap, mHandler);
	}

	// 异步初始化数据
	private void doInit() {
		QuoteConfig.getInstance().setContext(getApplicationContext());

		// Starts the progress ticks; they continue until openHome or showDoConnect removes them.
		mHandler.postDelayed(mProgressRun, 100);// 加入定时器更新进度条显示

		QuoteConfig.getInstance(getApplicationContext());
		// With no quote connection yet, it creates one and requests futures and then stock data 10
		// ms later on the UI thread. Otherwise it does this immediately on the init thread, with
		// stock data first.
		if (!NetManager.isContainConn(NetManager.ConnType.Quote))
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					NetManager.getConn(NetManager.ConnType.Quote, mHandler, true);
					BusinessAPI.initFuturesQuoteData(mHandler);
					BusinessAPI.initStockQuoteData(mHandler);
				}
			}, 10);
		else {
			NetManager.getConn(NetManager.ConnType.Quote, mHandler, true);
			BusinessAPI.initStockQuoteData(mHandler);
			BusinessAPI.initFuturesQuoteData(mHandler);
		}
	}

	/**
	 * 把服务器返回的数据存入到数据库中
	 * 
	 * @param params
	 */
	private void saveParams(String params) {
		// Scans for "{key=value}" segments. Each '}' closes the segment opened by the last '{'.
		// The key runs up to the first '=' after that '{' and the value up to the '}'. For
		// example, "{a=1}{b=x=y}" stores a→"1" and b→"x=y". Segments with no '=' are skipped. All
		// writes happen in one transaction.
		if (params != null) {
			int start = 0, end = 0;
			DBUtils dbUtils = DBUtils.getInstance(getApplicationContext());
			dbUtils.getDataBase().beginTransaction();
			for (int i = 0; i < params.length(); i++) {
				if (params.charAt(i) == '{')
					start = i;
				else if (params.charAt(i) == '}') {
					end = i;
					int dhdx = params.indexOf('=', start);
					if (dhdx != -1 && dhdx < end) {
						String ss = params.substring(start + 1, dhdx);
						String es = params.substring(dhdx + 1, end);
						dbUtils.replace(ss, es, null);
					}
				}
			}
			dbUtils.getDataBase().setTransactionSuccessful();
			dbUtils.getDataBase().endTransaction();
		}
	}

	// 是否配置了 ishundsunshow
	private boolean isHs = false;

	Runnable mProgressRun = new Runnable() {
		@Override
		public void run() {
			// Wraps before the bar fills: 99 becomes 1 and then 2 after the increment.
			if (mProgressBar.getProgress() >= 99) {
				mProgressBar.setProgress(1);
			}
			mProgressBar.incrementProgressBy(mProgressAdd);
			if (mHome)
				mHandler.postDelayed(mProgressRun, mProgressDelayedTime);
		}

	};

	/**
	 * Holds the column index of "ver-level" from the latest reply, or -1. While it is not -1, an
	 * upgrade dialog is pending and neither the reply nor message 9 opens home automatically.
	 */
	private int dxVerLevel = -1;
	public Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is read but ignored. Message 2 carries dataset replies, 3 carries status
			// text, and 9 reports that quote initialisation is done.
			switch (msg.what) {
			case 0: {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				DataHead dataHead = ret.m_dataHead;
				@SuppressWarnings("unused")
				short type = dataHead.m_nType;
				break;
			}
			case 2: {
				ResultDataStruct ret = (ResultDataStruct) msg.obj;
				JDataSet ds = ret.ds;
				switch (ds.m_funcId) {
				// 启动确认应答
				case -25456:
					// 除错误外，至少应该有一行记录
					if (ds.getError_no() == 0 && ds.getRow() != 0) {
						String verLevel, alertStr;
						dxVerLevel = ds.getIndexByName("ver-level");
						int dxVerAlert = -1, dxVerUrl = -1;
						if (dxVerLevel != -1) {
							dxVerAlert = ds.getIndexByName("ver-alert");
							dxVerUrl = ds.getIndexByName("ver-updateurl");
							verLevel = ds.getValue(0, dxVerLevel);
							alertStr = ds.getValue(0, dxVerAlert);
							final String url = ds.getValue(0, dxVerUrl);
							AlertDialog.Builder builder = new AlertDialog.Builder(
									SplashActivity.this).setIcon(
									android.R.drawable.ic_dialog_alert).setTitle("版本升级");

							builder.setMessage(alertStr);
							builder.setCancelable(false);
							String Override_str = "1";
							// Any ver-level other than "1" makes the upgrade mandatory.
							// Connections and the timeout are stopped, and both buttons finish the
							// activity. The break leaves the -25456 case, so parameters,
							// verification and hasInfoBack are skipped and dxVerLevel stays set.
							if (!Override_str.equals(verLevel)) {
								shutdown();
								mHandler.removeCallbacks(outTimeRunnable);
								NetManager.stopAllConnection();
								builder.setPositiveButton("升级版本",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent it = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(url));
												it.setClassName(
														"com.android.browser",
														"com.android.browser.BrowserActivity");
												startBrowser(it);
												finish();
											}
										});
								builder.setNegativeButton("退出程序",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												finish();
											}
										});
								try {
									builder.show();
								} catch (Exception e) {
								}
								break;
							} else {
								// Level "1" makes the upgrade optional. "继续使用" opens home if
								// quotes are ready and clears dxVerLevel, so a later message 9 can
								// still open home.
								mHandler.removeCallbacks(outTimeRunnable);
								builder.setPositiveButton("升级版本",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent it = new Intent(
														Intent.ACTION_VIEW,
														Uri.parse(url));
												it.setClassName(
														"com.android.browser",
														"com.android.browser.BrowserActivity");
												startBrowser(it);
												finish();
												NetManager
														.stopAllConnection();
											}
										});
								builder.setNegativeButton(
										"继续使用",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (hasInit)
													openHome();
												dxVerLevel = -1;
											}
										});
							}
							try {
								builder.show();
							} catch (Exception e1) {
							}
						}

						// 系统参数
						int dxParam = ds.getIndexByName("params");
						if (dxParam != -1) {
							String params = ds.getValue(0, dxParam);
							saveParams(params);
						}

						int dxMobileVerify = -1;
						// With isHs set, verification is counted as successful without reading
						// mobile_verify.
						if (isHs) {
							isVerifySuccess = 1;
							if (dxVerLevel == -1 && hasInit)
								openHome();
						} else {
							dxMobileVerify = ds.getIndexByName("mobile_verify");
							String mobileVerify = ds
									.getValue(0, dxMobileVerify);
							// A mobile_verify of "0" means success, and the stored op_station
							// becomes Session.OPSTATION. Any other value marks verification as
							// failed.
							if ("0".equals(mobileVerify)) {
								isVerifySuccess = 1;
								String op = DBUtils.getInstance(
										getApplicationContext()).getContent(
										"op_station");
								if (op != null)
									Session.OPSTATION = op;
							} else {
								isVerifySuccess = -1;
							}
							// Home opens here only if no upgrade dialog is pending and quotes are
							// already initialised. Otherwise message 9 or the dialog opens it.
							if (dxVerLevel == -1 && hasInit)
								openHome();
						}
						int dxImAcc = -1;
						dxImAcc = ds.getIndexByName("vc_im_account");
						if (dxImAcc != -1) {
							DBUtils dbUtils = DBUtils
									.getInstance(getApplicationContext());
							dbUtils.updateData("vc_im_account",
									ds.getRecords()[0][dxImAcc], null);
						}
						// 把通信状态入库
						for (int col = 0; col < ds.getCol(); col++) {
							if (col == dxMobileVerify || col == dxVerAlert
									|| col == dxVerUrl || col == dxVerLevel)
								continue;

							try {
								NetManager.updateConnField(
										getApplicationContext(),
										ds.getFields()[col], ds.getValue(0, col));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Marks the reply as processed, which lets the timeout and message 9 open
						// home even after a failed verification.
						hasInfoBack = true;
					}
					break;
				}
				break;
			}
			case 3:
				if (msg.obj instanceof String) {
					String str = (String) msg.obj;
					// A status containing "连接失败" stops the progress and asks the user whether to
					// reconnect.
					if (str.contains("连接失败")) {
						failureCount++;
						mProgressTV.setText(str);
						showDoConnect();
					} else {
						mProgressTV.setText(str);
					}
				}
				break;
			case 9:
				QuoteConfig.getInstance(getApplicationContext()).setInitStatus(
						true);
				hasInit = true;
				// Needs no pending upgrade and a verification result other than 0. For example,
				// with -1 from startApp and no reply yet, it waits for the reply.
				if (dxVerLevel == -1 && isVerifySuccess != 0) {
					if (hasInfoBack || isVerifySuccess != -1) {
						openHome();
					}
				} else {
					 mProgressTV.setText("认证手机信息");
				}
				// openHome does nothing until isHKInit returns true.
				if (!QuoteConfig.getInstance().isHKInit()) {
					// 初始化港股数据
					QuoteConfig.getInstance().initHKMarket();
				}
				break;
			}
		}
	};

	private void openHome() {
		// The mHome check makes this run at most once. It cancels the resend, timeout and progress
		// callbacks, turns off quote report status, and then starts StockActivity and finishes
		// this activity.
		if (mHome && QuoteConfig.getInstance().isHKInit()) {
			Notice.getInstance().init(SplashActivity.this);
			mHome = false;
			mHandler.removeCallbacks(reSendRunnable);
			mHandler.removeCallbacks(outTimeRunnable);
			mProgressBar.setProgress(100);
			mProgressTV.setText("启动主页...");

			NetManager.getConn(NetManager.ConnType.Quote, mHandler).setReportStatus(false);

			mHandler.removeCallbacks(mProgressRun);

			String configStr = DBUtils
					.getInstance(getApplicationContext()).getContent(
							"homeconfig");

			Intent intent = new Intent();

			Class<?> ac = null;
			if (isVerifySuccess == 1) {
				if (TextUtils.isEmpty(configStr)) {
					ac = StockActivity.class;
				} else {
					ac = StockActivity.class;
				}
			} else {
				ac = StockActivity.class;
			}
			intent.setClass(getApplicationContext(), ac);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 显示用户连接动作
	 */
	protected void showDoConnect() {
		// The progress stays stopped while the dialog is up. "连接" restarts it and requests stock
		// and futures data again; "退出" finishes the activity.
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this).setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("信息提示").setMessage("连接行情服务器失败，再次尝试连接？");
		DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					finish();
				} else if (which == DialogInterface.BUTTON_POSITIVE) {
					mHandler.postDelayed(mProgressRun, 100);
					BusinessAPI.initStockQuoteData(mHandler);
					BusinessAPI.initFuturesQuoteData(mHandler);
				}
			}
		};
		builder.setPositiveButton("连接", mOnClickListener);
		builder.setNegativeButton("退出", mOnClickListener);
		try {
			builder.show();
		} catch (Exception e) {
		}
		// 停止进度条走动
		mHandler.removeCallbacks(mProgressRun);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (mHandler != null)
				mHandler.removeCallbacks(outTimeRunnable);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns true when the Wi-Fi radio is enabled, even if it is not connected. Otherwise it
	 * needs a connected active network whose extra info lacks "wap", or, failing that, a connected
	 * mobile network. For example, a connected "cmwap" access point fails the second test but
	 * passes the mobile fallback.
	 */
	private boolean isNetworkAvailable(Context ctx) {
		final ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = false;
		if (isWifiEnable(ctx)) {
			ret = true;
		} else if (cm == null) {
			ret = false;
		} else {
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.getExtraInfo() != null
					&& netinfo.isConnected()
					&& !netinfo.getExtraInfo().toLowerCase().contains("wap")) {
				ret = true;
			} else {
				// 没有移动网络的设备上返回 null
				NetworkInfo mobileInfo = cm.getNetworkInfo(
						ConnectivityManager.TYPE_MOBILE);
				ret = mobileInfo != null
						&& mobileInfo.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return ret;
	}

	private boolean isWifiEnable(Context ctx) {
		WifiManager wifi = (WifiManager) ctx
				.getSystemService(Context.WIFI_SERVICE);
		// Reports only whether Wi-Fi is switched on, not whether it is connected.
		return wifi.isWifiEnabled();
	}

	private boolean isNetworkWap(Context ctx) {
		final ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean ret = false;
		if (cm == null) {
			ret = false;
		} else {
			// True only when the active network is connected and its extra info contains "wap",
			// compared case-insensitively.
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.getExtraInfo() != null
					&& netinfo.isConnected()
					&& netinfo.getExtraInfo().toLowerCase().contains("wap")) {
				ret = true;
			}
		}
		return ret;
	}

	private void checkNetwork(boolean det) {
		// Only det false shows the dialog. Either button finishes the activity; "设置" also stops
		// all connections and opens the wireless settings.
		if (!det) {
			String message = "网络连接不可用,请到系统设置中打开网络连接!";
			if (isNetworkWap(getApplicationContext())) {
				message = "当前连接为WAP连接，请到系统设置中打开移动网络设置，进入接入点名称，设置接入点为NET。";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert).setCancelable(
							true).setTitle("网络不可用").setMessage(message);
			DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						shutdown();
						Intent intent = new Intent(
								Settings.ACTION_WIRELESS_SETTINGS);
						startActivity(intent);
					} else if (which == DialogInterface.BUTTON_NEGATIVE) {
						dialog.dismiss();
					}
					finish();
				}
			};
			builder.setPositiveButton("设置", l);
			builder.setNegativeButton(android.R.string.cancel, l);
			try {
				builder.show();
			} catch (Exception e) {
			}
		}
	}
}
