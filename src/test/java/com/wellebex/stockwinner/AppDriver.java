package com.wellebex.stockwinner;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.allview.Notice;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.testspeed.TestSpeedActivity;
import com.wellebex.stockwinner.util.PreferencesUtil;

import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.InfoServer;
import stubs.QuoteServer;
import stubs.TradeServer;

/**
 * Plays the user's part from the launcher to the home screen, with the stub servers running
 * in-process: quote on 18001 and 18011 (18021, the third listed, stays stopped), info on 18005,
 * trade on 18003 (its orders priced on the quote server's market).
 */
public final class AppDriver {

	private AppDriver() {
	}

	/** The trade server started for this JVM (its state stands for the broker's and the exchange's). */
	public static TradeServer trade;

	/** The info stub this JVM started; tests change its settings as its settings file would. */
	public static InfoServer info;

	/** Starts the stub servers once for the JVM; a port already bound means they run. */
	public static void startStubs() throws Exception {
		try {
			QuoteServer quote = new QuoteServer();
			quote.start(18001);
			quote.start(18011);
			InfoServer server = new InfoServer();
			server.start(18005);
			info = server;
			trade = new TradeServer(quote.getMarket());
			trade.start(18003);
		} catch (BindException running) {
		}
	}

	/** Runs the main looper, its clock moving with real time, until the condition holds. */
	public static void loopUntil(Callable<Boolean> condition, long maxMillis) throws Exception {
		long end = System.currentTimeMillis() + maxMillis;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the app");
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/**
	 * Starts the launcher as the manifest declares it, with the permissions the user grants, as
	 * a new process would: no connection left from an earlier run, whose already scheduled work
	 * (delayed refreshes) runs out first on its own connections and opens nothing.
	 */
	public static TestSpeedActivity launch() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		NetManager.stopAllConnection();
		Session.offAllStockTrade();
		Session.KEY_SHIFOUDENGLU = null;
		for (Field f : PreferencesUtil.class.getDeclaredFields()) {
			if (f.getType() == SharedPreferences.class) {
				f.setAccessible(true);
				f.set(null, null);
			}
		}
		Field notice = Notice.class.getDeclaredField("instance");
		notice.setAccessible(true);
		notice.set(null, null);
		// a new process numbers its requests from the start again, below the widgets' ids
		Field sender = Constant.class.getDeclaredField("senderId");
		sender.setAccessible(true);
		sender.set(null, (byte) 1);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		return (TestSpeedActivity) LauncherTest.startLauncher();
	}

	/** Picks the first server of the shown tab, presses 确定 and returns the activity that opens. */
	public static Activity confirmFirstServer(TestSpeedActivity speed) {
		ListView list = (ListView) speed.findViewById(R.id.ip_list);
		list.measure(0, 0);
		list.layout(0, 0, 1280, 800);
		list.performItemClick(list.getChildAt(0), 0, 0);
		speed.findViewById(R.id.queding).performClick();
		return next(speed);
	}

	/** Builds the activity that the given one started, or null when it started none. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** From the launcher through the splash screen to StockActivity. */
	public static StockActivity toHome() throws Exception {
		startStubs();
		return splashToHome(confirmFirstServer(launch()));
	}

	/** Waits while the splash screen connects, then builds the home screen it opens. */
	public static StockActivity splashToHome(Activity splash) throws Exception {
		loopUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 30000);
		return (StockActivity) next(splash);
	}

	/** Trade types of the login screen, in the order the info server's params list them. */
	public static final int STOCK = 0, FUTURES = 1, MARGIN = 2;

	/**
	 * On the trade login shown (交易, 闪电买卖 or 更多 opened it): picks the trade type from its list,
	 * types account and password and presses 登录.
	 */
	public static void submitLogin(Activity home, int tradeType, String account, String password) throws Exception {
		loopUntil(() -> shown("TradeLoginWidget"), 5000);
		AutoCompleteTextView types = (AutoCompleteTextView) home.findViewById(R.id.tradeTypeTextView);
		// the type list's drop-down (its button empties the text, so it lists every type), then
		// the pick as its item click hands it on
		types.setText("");
		loopUntil(() -> types.getAdapter().getCount() > tradeType, 5000);
		types.setText(types.getAdapter().getItem(tradeType).toString());
		types.getOnItemClickListener().onItemClick(null, null, tradeType, tradeType);
		((EditText) home.findViewById(R.id.accountTextView)).setText(account);
		((EditText) home.findViewById(R.id.passwordTextView)).setText(password);
		home.findViewById(R.id.loginBtn).performClick();
	}

	/** From the home screen: 交易 on the left toolbar, then a login that must open the trade menu. */
	public static void login(Activity home, int tradeType, String account, String password) throws Exception {
		home.findViewById(R.id.jiaoyi_function_bnt).performClick();
		submitLogin(home, tradeType, account, password);
		loopUntil(() -> Session.getInstance() != null && account.equals(Session.getUserInfoMap().get("fund_account"))
				&& shown("TradeListWidget"), 10000);
	}

	/** The view with that id inside the widget of that class name (several widgets reuse ids). */
	public static View in(String widget, int id) {
		return AbsWidget.getWidgetByName(widget).getLayout().findViewById(id);
	}

	/** True when the widget of that class name is registered and its view is on the screen. */
	public static boolean shown(String widget) {
		AbsWidget w = AbsWidget.getWidgetByName(widget);
		return w != null && w.getLayout() != null && w.getLayout().isAttachedToWindow();
	}

	/** A field of the object or of its superclasses, read as the views hold it. */
	public static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Opens 排名 and taps the row of the code: the stock becomes the current code. */
	public static void pickRanked(StockActivity home, String code) throws Exception {
		pickListed(home, R.id.paiming_function_bnt, code);
	}

	/** Opens the list of the market button and taps the row of the code. */
	public static void pickListed(StockActivity home, int listButton, String code) throws Exception {
		home.findViewById(listButton).performClick();
		ListView list = (ListView) home.findViewById(R.id.list_left);
		loopUntil(() -> texts(list).contains(code), 10000);
		list.measure(0, 0);
		list.layout(0, 0, 280, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(code)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(texts(list));
	}

	/** The texts of all visible TextViews under the view, in drawing order, joined by " | ". */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
