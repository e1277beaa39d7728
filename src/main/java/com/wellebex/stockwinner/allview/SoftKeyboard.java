/*
 * Shows a popup keyboard for an activity in one of two modes: a direct-input pad that types into
 * whichever EditText has focus, or a stock search popup with its own code box and result list. The
 * popup is built once by getPopWindow, which inflates the layout, fills buttonDirectInput and
 * wires the listeners; showKeyboard then places it and, in search mode, binds stockEdit, listView
 * and a fresh adapter. In search mode each edit reruns queryStocks, which stores tab-padded rows
 * in mydata, turns them into maps with getAdapterTable and shows them in MySimpleAdapter with the
 * typed text in red. Picking a row or pressing enter hands the found CodeInfo to the trade list,
 * the my-stock list or the activity's DataHelper, then closes the popup.
 */
package com.wellebex.stockwinner.allview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.FunctionToolbarWidget;
import com.wellebex.stockwinner.fragments.basicwidget.HelpWidget;
import com.wellebex.stockwinner.fragments.basicwidget.InfoWidget;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeListWidget;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.util.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftKeyboard {
	/**
	 * curKeyboardType chooses where and how large the popup is and whether it can take focus;
	 * TYPE_NUM and TYPE_ENG are the values passed to showKeyboard.
	 */
	public static final int KEYBOARD_FOR_SEARCH_TYPE = 1;
	public static final int KEYBOARD_NORMAL_TYPE = 0;
	
	public static final int TYPE_NUM = 0;
	public static final int TYPE_ENG = 1;
	
	public int curKeyboardType = KEYBOARD_NORMAL_TYPE;
	
	/**
	 * Static, so it is shared by every instance; showSearchStock sets it just before asking
	 * StockListWidget to refresh in my-stock mode.
	 */
	public static CodeInfo tempCodeInfo;
    /**
     * Kept as a string because it is passed straight to likePyorNum as the row limit.
     */
    public static String QUERY_COUNT = "60";
    /**
     * Separates the fields of each result row, "code\t\tname\t\tpinyin"; it is also the pattern
     * given to split when rows are parsed back.
     */
    public static String PADDINGSTRING = "\t\t";
	
	/**
	 * Slots 0-9 are digits, 10 the point, 11-14 the prefix buttons, 57-61 abc, exit, enter, del
	 * and num_if; findViews fills only these, so other slots stay null and setListeners skips
	 * them.
	 */
	Button[] buttonDirectInput;
	PopupWindow window;
	private DataHelper helper;

	
	View.OnClickListener changeDaxiaoxieListener = new View.OnClickListener(){
		public void onClick(View v) {
			boolean todaxie = buttonDirectInput[52].getText().toString().equals("大写");
			if(todaxie) buttonDirectInput[52].setText("小写");  
			else buttonDirectInput[52].setText("大写");
			for(int i = 25 ; i < 51 ; i ++){
				String s = buttonDirectInput[i].getText().toString();
				if(todaxie) buttonDirectInput[i].setText(s.toUpperCase());
				else buttonDirectInput[i].setText(s.toLowerCase());
			}
		}
		
	};

	/**
	 * Starts true and becomes false once addEditViewListener runs. It decides whether keys edit
	 * stockEdit or the focused view, and whether each edit runs a query.
	 */
	private boolean isStockSearch = true;
	//选股键盘中直接输入按钮的监听
	private View.OnClickListener btnInputListener = new View.OnClickListener() {
		public void onClick(View v) {
			String s = null ;
			
			// Search mode inserts the button's tag rather than its label, so every input button
			// used in search mode needs a tag in the layout.
			if(isStockSearch){
				s = v.getTag().toString();
			}else{
				s = ((Button)v).getText().toString();
			}
			
			if (s != null) {
				directeInput(s);
			}
		}
	};
	
	//点击esc按钮时的监听
	private View.OnClickListener btnExitlistener = new View.OnClickListener() {
		public void onClick(View v) {
			if (window != null && window.isShowing()) {
				window.dismiss();
			}
		}
	};
	
	//点击enter按钮时的监听
	private View.OnClickListener btnEnterlistener = new View.OnClickListener() {
		public void onClick(View v) {			
			if(!isStockSearch){
				//非搜索键盘时将焦点移到下一个控件
				View nextFocus = mActivity.getCurrentFocus().focusSearch(View.FOCUS_DOWN);
				if(nextFocus != null){
					nextFocus.requestFocus();
				}
			}else{
				// Checks the typed code against the local code database first. Only a known code
				// reaches showSearchStock; otherwise a long toast names the code and the popup
				// stays open.
				String code = stockEdit.getText().toString();
				if (code != null) {
					CodeInfo codeInfo = CodeDBUtils.getInstance(mActivity).fetchDataByCodeType(code);
					if (codeInfo != null) {
						showSearchStock(code);
					} else {
						String message = "股票代码" + code + "不存在!";
						Toast.makeText(mActivity, message, Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		}
	};
	
	//长按del按钮时的监听
	View.OnLongClickListener longPressDelListener = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			View focusView = mActivity.getCurrentFocus();
			// Search mode always targets the popup's own code box, whatever view holds focus.
			if(isStockSearch){
				focusView = stockEdit;
			}
			if (focusView instanceof EditText) {
				EditText et = (EditText) focusView;
				et.setText("");
			}
			// Clearing the box also empties the result list directly instead of running a query on
			// empty text.
			if(isStockSearch){
				adapter.clearList();
				adapter.notifyDataSetChanged();
			}
			return true;
		}
	};
	
	//点击切换键盘按钮时的监听（暂无用）
	View.OnClickListener changeNumberAndEnglishListener = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};
	
	//点击del按钮时的监听
	View.OnClickListener delClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			View focusView = mActivity.getCurrentFocus();
			if(isStockSearch){
				focusView = stockEdit;
			}
			// With no selection, one character before the cursor is removed: "600519" with the
			// cursor at 3 becomes "60519" with the cursor at 2. A selection from 1 to 4 becomes
			// "619" with the cursor at 1.
			if (focusView != null && focusView instanceof EditText) {
				EditText et = (EditText) focusView;
				String str = et.getText().toString();
				int start = et.getSelectionStart();
				int end = et.getSelectionEnd();
				// When the cursor sits at 0 with no selection, the else branch runs with start
				// equal to end, so nothing is removed and the text is only reset.
				if((start==end) && start != 0){					
					String result = 
						str.substring(0, start-1) + str.substring(end);
					et.setText(result);
					et.setSelection(start-1);		
					if(isStockSearch)
						queryStocks(result);
				}else{
					int temp;
					// Swapping handles a selection made backwards, where the selection start is
					// past its end.
					if(start > end){
						temp = start;
						start = end;
						end = temp;
					}
					String result = 
						str.substring(0, start) + str.substring(end);
					et.setText(result);
					et.setSelection(start);
					if(isStockSearch)
						queryStocks(result);
				}				
			}
		}
	};
	
	ViewGroup layout;
	EditText stockEdit;
	
	//模糊搜索框的list
	ListView listView;
	MySimpleAdapter adapter;
	protected SharedPreferences mPreferences;
	Activity mActivity;
	Handler mHandler;

	String[] mydata;
	
	/**
	 * Only stores the activity and creates a Handler; no views exist until the popup is first
	 * built.
	 */
	public SoftKeyboard(Activity activity) {
		this.mActivity = activity;
		mHandler = new Handler();
	}
	
	public SoftKeyboard(Activity activity, int keyboardType) {
		this(activity);
		this.curKeyboardType = keyboardType;
	}

	/**
	 * Registers an EditText for the direct-input pad and switches this instance out of search
	 * mode.
	 */
	public void addEditViewListener(EditText editTest){
		final EditText et = editTest;
		et.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean processed = false;
				// Only ACTION_UP is consumed. Other actions return false, so the EditText's own
				// handling still runs for them.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					//记录edittext是否获得焦点
					boolean edittext_has_focus = et.hasFocus();
					//将edittext的类型设为none,这样即不会弹出输入法，也不会拦截触屏事件
					int inType = et.getInputType();
					// With input type 0, the forwarded touch moves the cursor and gives focus
					// without raising the system input method. The real type is restored right
					// after.
					et.setInputType(0);
					et.onTouchEvent(event);
					//还原edittext原来的输入法类型
					et.setInputType(inType);
					// A tap that brings focus to the field puts the cursor at the end of the text;
					// a tap on a field that already had focus keeps the position the touch set.
					if(!edittext_has_focus){
						et.setSelection(et.getText().length()); 
					}
					if(window == null){
						window = getPopWindow();
					}
					if(!window.isShowing()){
						showKeyboard(TYPE_NUM);
						v.requestFocus();
					}
					processed = true;
				} 
				return processed;
			}

		});
		// No code sets this back to true, so from here on the instance stays in direct-input mode.
		isStockSearch = false;
	}
	
	/**
	 * Only TYPE_NUM calls getPopWindow, so for any other type the window must already exist.
	 * getPopWindow returns the existing window after its first call.
	 */
	public void showKeyboard(int type){	
		
		if(type == TYPE_NUM){
			window = getPopWindow();
		}
		
		//根据不同的键盘类型显示不同的内容
		if(curKeyboardType == KEYBOARD_NORMAL_TYPE){
			showNormalKeyboard();
		}else{
			showKeyboardForSearch();

			// The views are looked up again on every show, and the code box is cleared.
			stockEdit = (EditText) window.getContentView().findViewById(R.id.code_edit);
			listView = (ListView) window.getContentView().findViewById(R.id.stock_list);
			
			View emptyView = window.getContentView().findViewById(R.id.empty);
			if (emptyView != null) {
				listView.setEmptyView(emptyView);
			}
			if (stockEdit != null) {
				stockEdit.setText("");
			}
			// The adapter is only created here in search mode; queryStocks and the long-press
			// delete use it, so they depend on this having run.
			if (isStockSearch && listView != null) {	
				listView.setOnItemClickListener(listViewListener);
				adapter = new MySimpleAdapter(mActivity);
				listView.setAdapter(adapter);
			}
		}		
	}
	
	/**
	 * 显示直接输入代码的键盘
	 */
	private void showNormalKeyboard(){
		window.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
		// Full screen width and two fifths of its height at the bottom; for example a 1080x1920
		// screen gives a 1080x768 pad.
		window.update(0, 0, PublicStoreData.screenWidth, PublicStoreData.screenHeight*2/5);
	}
	
	/**
	 * 显示搜索框弹出框
	 */
	private void showKeyboardForSearch(){
		window.showAtLocation(layout, Gravity.CENTER, 0, 0);
		// Centred at five twelfths of the width and six sevenths of the height; for example
		// 1200x840 gives 500x720.
		window.update(0, 0, PublicStoreData.screenWidth*5/12, PublicStoreData.screenHeight*6/7);
	}
	
	/**
	 * 关闭键盘窗口
	 */
	public void dismissKeyboard(){
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
	
	/**
	 * Builds the window only once. Later calls return it unchanged even if curKeyboardType has
	 * changed since.
	 */
	private PopupWindow getPopWindow(){
		if(window == null){
			window= new PopupWindow(mActivity);
			int showView;
			if(curKeyboardType == KEYBOARD_NORMAL_TYPE){
				showView = R.layout.softkeyboardforsearch;
			}else{
				showView = R.layout.softkeyboardforsearch;
			}
			layout = (ViewGroup) mActivity.getLayoutInflater()
				.inflate(showView, null);
			window.setContentView(layout);			
			// 只有在搜索键盘的情况才需要打开这一选项
			window.setFocusable(curKeyboardType == KEYBOARD_FOR_SEARCH_TYPE ? true : false);
	        window.setTouchable(true);
			window.setOutsideTouchable(false);
			findViews();
			setListeners();
		}
		return window;
	}
	
	public boolean isKeyBoardShowing(){
		boolean showing = false;
		// Returns false when the window was never built.
		if(window == null){
			
		}else{
			showing = window.isShowing();
		}
		return showing;
	}

	private void findViews() {

		// Runs only once; the array and its button references are reused for the life of this
		// instance.
		if (buttonDirectInput == null) {
			buttonDirectInput = new Button[62];
			buttonDirectInput[0] = (Button) layout.findViewById(R.id.num_0);
	        buttonDirectInput[1] = (Button) layout.findViewById(R.id.num_1);
	        buttonDirectInput[2] = (Button) layout.findViewById(R.id.num_2);
	        buttonDirectInput[3] = (Button) layout.findViewById(R.id.num_3);
	        buttonDirectInput[4] = (Button) layout.findViewById(R.id.num_4);
	        buttonDirectInput[5] = (Button) layout.findViewById(R.id.num_5);
	        buttonDirectInput[6] = (Button) layout.findViewById(R.id.num_6);
	        buttonDirectInput[7] = (Button) layout.findViewById(R.id.num_7);
	        buttonDirectInput[8] = (Button) layout.findViewById(R.id.num_8);
	        buttonDirectInput[9] = (Button) layout.findViewById(R.id.num_9);
	        buttonDirectInput[10] = (Button) layout.findViewById(R.id.num_point);
	        buttonDirectInput[11] = (Button) layout.findViewById(R.id.num_600);
	        buttonDirectInput[12] = (Button) layout.findViewById(R.id.num_000);
	        buttonDirectInput[13] = (Button) layout.findViewById(R.id.num_002);
	        buttonDirectInput[14] = (Button) layout.findViewById(R.id.num_300);
	        
	        buttonDirectInput[57] = (Button) layout.findViewById(R.id.num_abc);
	        buttonDirectInput[58] = (Button) layout.findViewById(R.id.num_exit);
	        buttonDirectInput[59] = (Button) layout.findViewById(R.id.num_enter);
	        buttonDirectInput[60] = (Button) layout.findViewById(R.id.num_del);
	        buttonDirectInput[61] = (Button) layout.findViewById(R.id.num_if);
		}

	}

	private void setListeners() {
		// Slots 0-51 and 61 insert text. Exit and enter are bound on 54/58 and 55/59, delete on
		// 56/60 for both click and long click, the switch listener on 53/57, and the case toggle
		// on 52.
		for (int i = 0; i <= 51; i++) {
			if (buttonDirectInput[i] != null) {
				buttonDirectInput[i].setOnClickListener(btnInputListener);
			}
		}
		if(buttonDirectInput[61] != null){
			buttonDirectInput[61].setOnClickListener(btnInputListener);
		}
		if (buttonDirectInput[54] != null) {
			buttonDirectInput[54].setOnClickListener(btnExitlistener);
		}
		if (buttonDirectInput[58] != null) {
			buttonDirectInput[58].setOnClickListener(btnExitlistener);
		}
		if (buttonDirectInput[55] != null) {
			buttonDirectInput[55].setOnClickListener(btnEnterlistener);
		}
		if (buttonDirectInput[59] != null) {
			buttonDirectInput[59].setOnClickListener(btnEnterlistener);
		}
		if (buttonDirectInput[56] != null) {
			buttonDirectInput[56].setOnLongClickListener(longPressDelListener);
		}
		if (buttonDirectInput[60] != null) {
			buttonDirectInput[60].setOnLongClickListener(longPressDelListener);
		}
		
		
		if (buttonDirectInput[56] != null) {
			buttonDirectInput[56].setOnClickListener(delClickListener);
		}
		if (buttonDirectInput[60] != null) {
			buttonDirectInput[60].setOnClickListener(delClickListener);
		}		
		if (buttonDirectInput[53] != null) {
			buttonDirectInput[53].setOnClickListener(changeNumberAndEnglishListener);
		}
		if(buttonDirectInput[57] != null) {
			buttonDirectInput[57].setOnClickListener(changeNumberAndEnglishListener);
		}
		if(buttonDirectInput[52] != null) {
			buttonDirectInput[52].setOnClickListener(changeDaxiaoxieListener);
		}
	}

	//获得模糊搜索匹配的股票列表，根据关键字进行匹配
	private void queryStocks(String codeOrName) {
		// Empty or whitespace-only input empties the list. Input of ten or more characters returns
		// early and leaves the previous results shown.
		if (codeOrName == null || codeOrName.trim().equals("")) {
			adapter.clearList();
			adapter.notifyDataSetChanged();
			return;
		}
		if (codeOrName.length() >= 10)
			return;
		// The rows are kept in mydata because the item-click handler looks up the chosen row by
		// position in it.
		mydata = getStocks(codeOrName);	
		adapter.setList(getAdapterTable(mydata));	
		adapter.notifyDataSetChanged();
	}

	/**
	 * <p>
	 * 获取模糊匹配的股票列表
	 * 
	 * <p>
	 * 数组里的元素形式是： 股票代码\t\t股票简称\t\t拼音
	 * 
	 * @param py
	 *            查询关键字
	 * @return 未返回null
	 */
	private synchronized String[] getStocks(String py) {
		
		if (py == null || py.trim().equals("")) {
			return new String[0];
		}
		List<CodeInfo> list = new ArrayList<CodeInfo>();
		// Six characters are first tried as an exact code through QuoteConfig. If that finds
		// nothing, or for any other length, the database's fuzzy match runs, capped by
		// QUERY_COUNT.
		if(py.length() == 6){
			CodeInfo code = QuoteConfig.getCodeInfo(mActivity, py);
			if(code != null){
				// The pinyin lookup can return a single String or a List. From a list the first
				// entry is used, and a null or empty result becomes "".
				Object pinyin = PinyinUtils.getStockPinyin(mActivity, code.getCodeName());
				if(pinyin instanceof String){
					code.setPy((String)pinyin);
				}else{
					List<String> pyList = (List<String>) pinyin;
					if(pyList != null && pyList.size() > 0){
						code.setPy(pyList.get(0));
					}else{
						code.setPy("");
					}
				}
				list.add(code);
			}else{
				list = CodeDBUtils.getInstance(mActivity).likePyorNum(py,QUERY_COUNT);
			}
		}else{
			list = CodeDBUtils.getInstance(mActivity).likePyorNum(py,QUERY_COUNT);
		}
		
		int totalItemCount = list.size();
		String myData[] = new String[totalItemCount];
		for (int i = 0; i < totalItemCount; i++) {
			CodeInfo codeinfo = list.get(i);
			// Each row is "code\t\tname\t\tpy", the format that getAdapterTable and the click
			// handler split apart again.
			myData[i] = codeinfo.getCode() + PADDINGSTRING
					+ codeinfo.getCodeName() + PADDINGSTRING
					+ codeinfo.getPy();
		}
		if (myData.length == 0) {
			myData = new String[0];
		}
		return myData;
	}
	
	/**
	 * Replaces the current selection with the input and puts the cursor after it. For "600" with
	 * the cursor at 3, input "519" gives "600519" with the cursor at 6; selecting 1..2 and typing
	 * "3" gives "630" with the cursor at 2.
	 */
	private void directeInput(String inputStr){
		//获取当前输入焦点
		View focusView = mActivity.getCurrentFocus();
		if(isStockSearch){
			focusView = stockEdit;
		}
		if(focusView != null && focusView instanceof EditText){
			try{
				EditText et = (EditText) focusView;
//				设置输入内容
				int start = et.getSelectionStart();
				int end = et.getSelectionEnd();
				int temp;
				if(start > end){
					temp = start;
					start = end;
					end = temp;
				}
				String str = et.getText().toString();
				String beginStr = str.substring(0, start);
				String endStr = str.substring(end);
				String midStr=inputStr;
				String result = beginStr + inputStr + endStr;
				et.setText(result);
//				将光标移到输入内容之后
				et.setSelection(start+midStr.length());
				
				if(isStockSearch){
					queryStocks(stockEdit.getText().toString());
				}
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	

	/**
	 * <p>
	 * 获取某key值所有的拼音的listviewttem的显示形式
	 * 
	 * @param py
	 *            给定的代表股票尾部号码或者拼音首字母的形式
	 * @return
	 */
	private Spanned getCurrentPySpanned(String py) {
		String spanned = "";
//		获取股票的完整拼音头
		String pynum = Tools.getPyNum(py); 
		if(isStockSearch){
			String currentPy = stockEdit.getText()
			.toString(); 
//			获取当前输入的字符在待选拼音的哪个位置
			int start = pynum.indexOf(currentPy);
			if (start == -1)
				return null;
			int end = start + currentPy.length();
//			获取current python需要被显示为红色的子串
			String redString = py.substring(start, end);
			String beginString = py.substring(0, start);
			String endString = py.substring(end);
			spanned = beginString + "<font color=\"#ff0000\">"+redString+"</font>" + endString;
		}
		
		return Html.fromHtml(spanned);
	}

	/**
	 * <p>
	 * 获取某key值所有的拼音的listviewttem的显示形式
	 * 
	 * @param py
	 *            给定的代表股票尾部号码或者拼音首字母的形式
	 * @return
	 */
	private Spanned getCurrentCodePySpanned(String py) {
		String spanned = "";
		if(isStockSearch){
			String currentPy = stockEdit.getText()
			.toString(); 
//			获取当前输入的字符在待选拼音的哪个位置
			int start = py.indexOf(currentPy);
			if (start == -1)
				return null;
			int end = start + currentPy.length();
//			获取current python需要被显示为红色的子串
			String redString = py.substring(start, end);
			String beginString = py.substring(0, start);
			String endString = py.substring(end);
			spanned = beginString + "<font color=\"#ff0000\">"+redString+"</font>" + endString;
		}
		
		return Html.fromHtml(spanned);
	}

	// 模糊查询后，点击某个条目后跳转到个股资讯页
    private AdapterView.OnItemClickListener listViewListener = new AdapterView.OnItemClickListener() {
		// The position indexes mydata directly, which matches the list because both come from the
		// same array in the same order.
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

					if(mydata != null && mydata.length >= arg2+1){
						String[] strArray=mydata[arg2].split(PADDINGSTRING);
						
						if(strArray.length>=1){
							String code = mydata[arg2].split(PADDINGSTRING)[0];
							if (code != null) {
								// Only codes longer than two characters open a stock.
								if (code.length() > 2){
									showSearchStock(code);
								}else if(code.length() > 1 && code.startsWith("0")){
									code = "10"+code;
									
								}
							}
						}
					}
				}
			};
	
	
	
	//根据传入的code查询代码，然后调到相关的资讯页面上
	private void showSearchStock(String code) {		

		
		// Nothing happens unless the code is known to QuoteConfig and the activity is an
		// AbsActivity, so an unknown code leaves the popup open.
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(mActivity, code);
		if (codeInfo != null && mActivity instanceof AbsActivity) {			
			AbsActivity activity = (AbsActivity) mActivity;
			
			//当前是否在个股资讯界面
			if(AbsWidget.type == DataHelper.FunctionType.ZIXUN){
				AbsWidget infoWidget = AbsWidget.getWidgetByName(InfoWidget.class.getSimpleName());
				//保证widget不为null且正在显示
				if(infoWidget != null){
					if(infoWidget.isShowing()){
						infoWidget.removeMySelf();
						infoWidget.removeWidget(InfoWidget.class.getSimpleName());
						infoWidget.setType(DataHelper.FunctionType.MY_STOCK, StockListWidget.class.getSimpleName());
						AbsWidget widget = AbsWidget.getWidgetByName(FunctionToolbarWidget.class.getSimpleName());
						if(widget != null && widget instanceof FunctionToolbarWidget){
							((FunctionToolbarWidget)widget).setMyStockSelected();
						}
					}
				}
			} 
			if(AbsWidget.type == DataHelper.FunctionType.HELP){
				AbsWidget widget = AbsWidget.getWidgetByName(HelpWidget.class.getSimpleName());
				
				if(widget != null){
					if(widget.isShowing()){
						widget.removeMySelf();
						widget.removeWidget(HelpWidget.class.getSimpleName());
						widget.setType(DataHelper.FunctionType.MY_STOCK, StockListWidget.class.getSimpleName());
						AbsWidget funcWidget = AbsWidget.getWidgetByName(FunctionToolbarWidget.class.getSimpleName());
						if(funcWidget != null && funcWidget instanceof FunctionToolbarWidget){
							((FunctionToolbarWidget)funcWidget).setMyStockSelected();
						}
					}
				}
			}
			
			// 判断当前是否在交易列表中
			AbsWidget widget = AbsWidget.getWidgetByName(TradeListWidget.class
					.getSimpleName());
			 // Routing order: an open trade list receives the stock first; otherwise my-stock mode
			 // stores it in tempCodeInfo and refreshes the list; otherwise it goes to the
			 // activity's DataHelper.
			 if (widget != null && widget.isShowing()) {
			 widget.getDataHelper().setCodeInfo(codeInfo);
			 }
	         else if (AbsWidget.type ==DataHelper.FunctionType.MY_STOCK) {
			 // 在自选股列表下，记录选中的股票并刷新列表
			 tempCodeInfo = codeInfo;
			 AbsWidget w = AbsWidget.getWidgetByName(StockListWidget.class.getSimpleName());
			 if(w != null){
				 ((StockListWidget)w).updateWhenTypeChanged();
			 }
			 } 
			 else {
				// 直接将codeInfo设置到界面上
				activity.getDataHelper().setCodeInfo(codeInfo);
			 }			 
			 
			
			// 让窗口消失
			this.dismissKeyboard();
		}
	}
	
	/**
	 * 创建SK的时候设置helper
	 * @param helper
	 */
	public void setDataHelper(DataHelper helper){
		this.helper = helper;
	}
	
	/**
	 * Caches a row's child views on the row, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView addMyStockIv;
		TextView tv2;
		TextView tv3;
		TextView py_tv;
	}

	/**
	 * <p>
	 * 模糊查询结果列表的适配器，
	 * <p>
	 * 每一项显示股票代码和名称，以及是否已加自选
	 */
	class MySimpleAdapter extends BaseAdapter {
		ArrayList<Map<String, String>> mList;
		private LayoutInflater mInflater;
		public String existMsg = "已加自选";

		public MySimpleAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			mList = new ArrayList<Map<String, String>>();
		}

		public void setList(ArrayList<Map<String, String>> list) {
			mList = list;
		}

		public void clearList() {
			mList.clear();
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.keyboard_listview_item, null);
				holder = new ViewHolder();
				holder.addMyStockIv = (ImageView) convertView
						.findViewById(R.id.add_mystock_btn);
				holder.tv2 = (TextView) convertView
						.findViewById(R.id.stock_tv);
				// 添加自选标签直接显示已加自选
				holder.tv3 = (TextView) convertView
						.findViewById(R.id.exist_mystock);
				// 新增股票拼音首字母
				holder.py_tv = (TextView) convertView
						.findViewById(R.id.py_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final int p = position;

			Map<String, String> item = mList.get(position);
			final String tv1String = item.get("exist");// 是否添加自选
			final String tv2String = item.get("codeAndName");// 股票代码和名称
			String py = item.get("py");// 拼音

			// "true" means the stock is already in the user's list; "kuaijie" marks codes of two
			// characters or fewer. Either hides the add button, which otherwise shows.
			if (tv1String != null && tv1String.startsWith("true")) {
				holder.tv3.setText(existMsg);
				holder.addMyStockIv.setVisibility(View.INVISIBLE);
			} else if (tv1String != null && tv1String.startsWith("kuaijie")) {
				holder.tv3.setText("");
				holder.addMyStockIv.setVisibility(View.INVISIBLE);
			} else {
				holder.tv3.setText("");
				holder.addMyStockIv.setVisibility(View.VISIBLE);
			}

			// If the typed text is not in the code and name, the row falls back to plain text.
			Spanned codeSpaned = getCurrentCodePySpanned(tv2String);

			if (codeSpaned == null) {
				holder.tv2.setText(tv2String);
				getCurrentPySpanned(py);
			}else{
				holder.tv2.setText(codeSpaned);
			}
			
			// The pinyin view is always left blank.
			holder.py_tv.setText("");
			final ViewHolder holder1 = holder;
			holder.addMyStockIv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Acts only on rows marked "false". After saving the code, it sets this row's
					// map to "true" so the row shows the "already added" text when rebound on
					// scrolling.
					if(tv1String.endsWith("false")){
						// 保存我的自选股信息
						String[] strTemp = tv2String.split(PADDINGSTRING);
						if(strTemp != null && strTemp.length >= 2){
							Tools.saveMyStock(strTemp[0], mPreferences);
							String[] code = {strTemp[0]};
							List<CodeInfo> codeList = Tools.getStockListByArray(code, mActivity);
							if(codeList != null && codeList.size() == 1){
								notifyMystockChanged(codeList.get(0));
							}
							holder1.addMyStockIv.setVisibility(View.INVISIBLE);
							mList.get(p).put("exist", "true");
							holder1.tv3.setText(existMsg);
						}
					}
				}
			});
			
			return convertView;
		}
	}
	
	/**
	 * Pushes an added stock to the list only when a helper is set and its stock list widget is in
	 * my-stock mode.
	 */
	private void notifyMystockChanged(CodeInfo codeInfo){
		if(helper != null){
			if(helper.getStockListWidget().type == DataHelper.FunctionType.MY_STOCK){
				helper.getStockListWidget().updateWhenAddOrDelMyStock(codeInfo, true);
			}
		}
	}

	
	
	/**
	 * 
	 * <p>
	 * 解析data，data里存放的是字符串形式的股票代码、股票名称和拼音
	 * <p>
	 * 把他们合成列表，这个列表相当于listview在adapter中的数据
	 * 
	 * @param data
	 * @return
	 */
	private ArrayList<Map<String, String>> getAdapterTable(String[] data) {
		// Opens the preferences file lazily the first time rows are built, because existMyStock
		// reads the saved list from it.
		ArrayList<Map<String, String>> mList = new ArrayList<Map<String, String>>();
		if (data != null) {
			
			if(mPreferences == null){
				mPreferences = mActivity.getSharedPreferences("pre_my_stock_key",
						Activity.MODE_PRIVATE);
			}
			for (int i = 0; i < data.length; i++) {
				Map<String, String> item = new HashMap<String, String>();
				// Rows are read from mydata at the same index, so data is expected to be mydata.
				// The -1 limit keeps an empty trailing pinyin, so "600519\t\tname\t\t" still
				// splits into three fields.
				String[] str = mydata[i].split(PADDINGSTRING, -1);
				if (str != null && str.length == 3) {
					// Codes of two characters or fewer are marked "kuaijie"; others get "true" or
					// "false" from Tools.existMyStock.
					if (str[0].length() <= 2) {
						item.put("exist", "kuaijie");
					} else {
						String exist = Tools.existMyStock(str[0],
								mPreferences)
								+ "";
						item.put("exist", exist);
					}

				} 
				item.put("codeAndName", str[0] + PADDINGSTRING
						+ str[1]);
				item.put("py", str[2]);
				mList.add(item);
			}
		}
		return mList;
	}	


}
