/*
 * Custom on-screen keypad that stands in for the soft keyboard on registered EditText fields,
 * keeping the typed text in inputString. Each key change is debounced through mHandler into
 * notifyRun, which mirrors the text into the focused field. In suggestion mode it also rebuilds
 * the parallel showList/inputList for the current input type and loads them into a WheelView, with
 * the typed text inserted as an extra middle row. Scrolling the wheel maps the selected row back
 * to an inputList value through hasInputStringIndex and writes it into the field. Enter commits
 * that value and moves focus down.
 */
package com.wellebex.stockwinner.fragments.keyboardwidget;

import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.DataChangeListener;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.AbsBuySellBase;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.util.CodeDBUtils;
import com.wellebex.stockwinner.widget.ArrayWheelAdapter;
import com.wellebex.stockwinner.widget.OnWheelChangedListener;
import com.wellebex.stockwinner.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One shared instance is kept in a static field; the DataChangeListener callbacks are empty except
 * for updateWhenTypeChanged, which hides the keypad.
 */
public class KeyBoardWidget extends AbsWidget implements DataChangeListener,
		OnClickListener {

	public static final int TYPE_NORMAL = 0;// 普通输入
	public static final int TYPE_CODE_OR_NAME = 1;// 代码或者名称
	public static final int TYPE_PRICE = 2;// 五买五卖
	public static final int TYPE_AMOUNT = 3;// 买入数量手数

	/**
	 * Passed as the result limit to the pinyin/number code query in preparePyList.
	 */
	public static String QUERY_COUNT = "60";// 查询代码的个数

	/**
	 * Space runs used to line up the code and name columns in suggestion rows.
	 */
	private static final String ONE_WORD_PADDING = "    ";// 4个空格
	private static final String PADDING = "  ";// 2个空格
	private Button[] buttons;
	private WheelView wheelView;
	private ArrayWheelAdapter<String> mAdapter;
	private TextView intentInputTextView;
	private List<CodeInfo> codeInfoList;
	private TextView intentInputTip;
	private Button lianxiangBtn;
	/**
	 * Toggled by lianxiangBtn; while false, notifyRun only mirrors inputString into the field and
	 * the wheel is left as it was.
	 */
	private boolean isLianxiang = true;
	private static KeyBoardWidget keyBoardWidget;
	/**
	 * Wheel row that holds the raw typed text: rows above it map to the same inputList index, rows
	 * below it map to index minus one.
	 */
	private int hasInputStringIndex = 0;// 输入的字符在索引中的位置
	/**
	 * Rows shown on the wheel, one longer than inputList once changeAdapter has inserted the typed
	 * row.
	 */
	private List<String> showList = new ArrayList<String>();
	private List<String> inputList = new ArrayList<String>();
	private int currentType = TYPE_NORMAL;
	private StringBuffer inputString = new StringBuffer();

	/**
	 * directInput runs first so the field shows the raw text at once. setIntentInputText runs last
	 * because it reads the wheel selection and hasInputStringIndex that changeAdapter has just
	 * set.
	 */
	private Runnable notifyRun = new Runnable() {
		@Override
		public void run() {
			if (isLianxiang) {
				directInput();
				boolean hasChanged = changeList();
				changeAdapter(hasChanged);
				setIntentInputText();
			} else {
				directInput();
			}
		}
	};

	/**
	 * The tip always shows the mapped value; the detail line depends on the type: code and name
	 * plus spelling, a price with the stock name, or an amount.
	 */
	private void setIntentInputText() {
		if (intentInputTextView != null) {
			String intentString = getIntentInputString();
			intentInputTip.setText(intentString);
			// For code lookups the typed text is searched in the numeric-spelling form of the row,
			// and the span is placed at that offset in the displayed spelling form.
			if (currentType == TYPE_CODE_OR_NAME) {
				String temp = intentString;
				String tempEndWithPyNum = intentString;
				if (codeInfoList != null) {
					for (CodeInfo code : codeInfoList) {
						// Only an exact code match against the selected value expands the line;
						// otherwise the bare value is shown.
						if (code.getCode().equals(intentString)) {
							temp = code.getCode() + PADDING + code.getCodeName()
									+ PADDING + code.getPy();
							tempEndWithPyNum = code.getCode() + PADDING + code.getCodeName()
									+ PADDING + code.getPyNum();
							break;
						}
					}
				}
				SpannableStringBuilder style = new SpannableStringBuilder(temp);
				// 设置指定位置文字的颜色
				int start = tempEndWithPyNum.indexOf(inputString.toString());
				if(start != -1) {
					int end = start + inputString.length();
					// Same colour value as the wheel's value text, so typed characters match the
					// wheel highlight.
					style.setSpan(new ForegroundColorSpan(-3200212), start,
							end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				intentInputTextView.setText(style);
			} else if (currentType == TYPE_PRICE) {
				int index = wheelView.getCurrentItem();
				String tempText = "";
				if(index >= 0 && index < getShowList().size()) {
					tempText = getShowList().get(index);
				}
				CodeInfo code = dataHelper.getCodeInfo();
				String name = "";
				if(code != null) {
					name = code.getCodeName();
				}
				// The typed row is the user's own price, so no stock name is appended to it.
				if(hasInputStringIndex == wheelView.getCurrentItem()) {
					name = "";
				}
				intentInputTextView.setText(tempText + PADDING + name);
			}else if (currentType == TYPE_AMOUNT) {
				int index = wheelView.getCurrentItem();
				String tempText = "";
				if(index >= 0 && index < getShowList().size()) {
					tempText = getShowList().get(index);
				}
				intentInputTextView.setText(tempText);
			}
		}
	}

	/**
	 * 获取用户想输入的内容
	 */
	private String getIntentInputString() {
		// Example with the amount list: the wheel rows are 100, 200, typed, 500, 1000 and
		// hasInputStringIndex is 2, so row 3 maps to inputList index 2, which is "500". The
		// selection falls through to "" when the index is out of range.
		int currentSelect = wheelView.getCurrentItem();
		if (currentSelect < hasInputStringIndex) {
			int index = currentSelect;
			if(index >= 0 && index < getInputList().size()){
				System.out.println("getInputList().get(currentSelect):"+getInputList().get(
						currentSelect));
				return getInputList().get(currentSelect);
			}
		}
		if (currentSelect > hasInputStringIndex) {
			int index = currentSelect - 1;
			if(index >= 0 && index < getInputList().size()){
				return getInputList().get(index);
			}
		}
		if (currentSelect == hasInputStringIndex) {
			return inputString.toString();
		}
		return "";
	}

	/**
	 * Private; callers go through getInstance. The quote-panel position is widened by 20 by moving
	 * its left edge left.
	 */
	private KeyBoardWidget(AbsActivity mActivity) {
		super(mActivity);
		// 修改位置和宽度
		Position p = getBaojiaWidgetPosition();
		int extra = 20;
		Position p1 = new Position(p.getLeft() - extra, p.getTop(),
				p.getWidth() + extra, p.getHeight());
		initPositon(p1);
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	protected View getView() {
		// Views are only created here, which is why other methods check wheelView and
		// intentInputTextView for null.
		View view = mInflater.inflate(R.layout.widget_keyboard, null);
		init(view);
		return view;
	}

	private void init(View view) {
		loadViews(view);
		wheelView = (WheelView) view.findViewById(R.id.pickview);
		wheelView.setVisibleItems(9); // Number of items
		wheelView.setTextSize(20); // Text size
		wheelView.setValueTextColor(-3200212);
		// Scrolling rewrites the field with the mapped value but leaves inputString unchanged, so
		// the next key press appends to the typed text, not to the scrolled value.
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				setIntentInputText();
				EditText et = getEditText();
				if (et != null) {
					try {
						String intentString = getIntentInputString();
						et.setText(intentString);
						if (intentString != null) {
							et.setSelection(intentString.length());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Set before any adapter exists; changeAdapter later replaces the selection.
		wheelView.setCurrentItem(5);// 默认选中索引为5的项
		setIntentInputText();
	}

	/**
	 * 加载控件
	 */
	private void loadViews(View layout) {
		// Digit, point and 600 keys carry the text they insert in their view tag, which onClick
		// appends. Null entries are skipped for layouts that lack a button.
		buttons = new Button[15];
		buttons[0] = (Button) layout.findViewById(R.id.num_0);
		buttons[1] = (Button) layout.findViewById(R.id.num_1);
		buttons[2] = (Button) layout.findViewById(R.id.num_2);
		buttons[3] = (Button) layout.findViewById(R.id.num_3);
		buttons[4] = (Button) layout.findViewById(R.id.num_4);
		buttons[5] = (Button) layout.findViewById(R.id.num_5);
		buttons[6] = (Button) layout.findViewById(R.id.num_6);
		buttons[7] = (Button) layout.findViewById(R.id.num_7);
		buttons[8] = (Button) layout.findViewById(R.id.num_8);
		buttons[9] = (Button) layout.findViewById(R.id.num_9);
		buttons[10] = (Button) layout.findViewById(R.id.num_point);
		buttons[11] = (Button) layout.findViewById(R.id.num_600);
		buttons[12] = (Button) layout.findViewById(R.id.num_exit);
		buttons[13] = (Button) layout.findViewById(R.id.num_enter);
		buttons[14] = (Button) layout.findViewById(R.id.num_del);

		for (Button btn : buttons) {
			if (btn != null) {
				btn.setOnClickListener(this);
			}
		}

		intentInputTextView = (TextView) layout.findViewById(R.id.intentInput);
		lianxiangBtn = (Button) layout.findViewById(R.id.lianxiangId);
		lianxiangBtn.setOnClickListener(this);

		intentInputTip = (TextView) layout
				.findViewById(R.id.directInput_tip);

	}

	private List<String> getShowList() {
		return showList;
	}

	private List<String> getInputList() {
		return inputList;
	}


	/**
	 * Returns the existing instance even when a different activity is passed; clearInstance must
	 * be called to bind a new one.
	 */
	public static synchronized KeyBoardWidget getInstance(AbsActivity activity) {
		if (keyBoardWidget == null) {
			keyBoardWidget = new KeyBoardWidget(activity);
		}
		return keyBoardWidget;
	}

	public static void clearInstance() {
		keyBoardWidget = null;
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {

	}

	/**
	 * 注册自定义键盘控件
	 */
	public void registToKeyboard(final EditText et, final int type) {
		// On ACTION_UP the input type is set to TYPE_NULL around the native touch handler, so the
		// cursor moves without opening the soft keyboard. The event is consumed by returning true.
		et.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					boolean hasFocus = et.hasFocus();
					// 调用系统方法展现光标
					int inType = et.getInputType(); // backup the input type
					et.setInputType(InputType.TYPE_NULL); // disable soft input
					et.onTouchEvent(event); // call native handler
					et.setInputType(inType); // restore input type

					// A field tapped while unfocused gets its cursor at the end of its text.
					if (!hasFocus) {
						et.setSelection(et.getText().length());
					}

					if (!isShowing()) {
						addMySelf();
						v.requestFocus();
					}
					currentType = type;
					startNewInput();
					return true;
				}
				return false;
			}
		});
		// The tag stores the type so the focus listener can restore it when focus moves between
		// registered fields.
		et.setTag(type);
		// 添加焦点监听
		et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (wheelView != null) {
					// hasFocus is not checked, so this runs on both gaining and losing focus. The
					// restart reads the text of whichever field holds focus at that moment.
					if (isShowing()) {
						// KeyBoardWidget自定义键盘显示了，并且切换了焦点，那么需要去改变currentType=type、并清空原来输入的字符串
						// 先清空原来的
						Object obj = et.getTag();
						if (obj != null && obj instanceof Integer) {
							currentType = (Integer) et.getTag();
							startNewInput();
						}
					}
				}
			}
		});
	}

	private void startNewInput() {
		clearData();
		notifyInputChanged();
	}

	/**
	 * inputString is reseeded from the focused field, so typing continues after its existing
	 * content.
	 */
	private void clearData() {
		inputList.clear();
		showList.clear();
		inputString.delete(0, inputString.length());
		inputString.append(getCurrentText());
	}

	private void appendInput(String input) {
		inputString.append(input);
		notifyInputChanged();
	}

	private void deleteLastChar() {
		// Deleting from empty input is a no-op and triggers no refresh.
		if (inputString.length() > 0) {
			inputString.deleteCharAt(inputString.length() - 1);
			notifyInputChanged();
		}
	}

	private void notifyInputChanged() {
		// Removing the pending run first coalesces rapid key presses: only the last change within
		// 100 ms is processed.
		mHandler.removeCallbacks(notifyRun);
		mHandler.postDelayed(notifyRun, 100);
	}

	/**
	 * 清除Adapter
	 */
	public void clear() {
		if (wheelView != null) {
			wheelView.setAdapter(null);
		}
	}

	/**
	 * 改变键盘显示列表
	 */
	private boolean changeList() {

		// Every builder returns true, so changeAdapter always rebuilds the wheel.
		boolean hasChanged;
		if (currentType == TYPE_CODE_OR_NAME) {
			hasChanged = preparePyList();
		} else if (currentType == TYPE_PRICE) {
			hasChanged = preparePriceList();
		} else if (currentType == TYPE_AMOUNT) {
			hasChanged = prepareAmountList();
		} else {
			hasChanged = prepareDefaultList();
		}
		return hasChanged;
	}
	
	private boolean prepareDefaultList(){
		List<String> showList = getShowList();
		List<String> inputList = getInputList();
		showList.clear();
		inputList.clear();
		// A single row equal to the typed text, which changeAdapter recognises and does not
		// duplicate.
		showList.add(inputString.toString());
		inputList.add(inputString.toString());
		// 重新设置当前用户输入索引位置
		hasInputStringIndex = 0;
		return true;
	}
	
	private boolean prepareAmountList(){
		List<String> showList = getShowList();
		List<String> inputList = getInputList();
		showList.clear();
		inputList.clear();
		String[] showArray = new String[]{
				"100", "200", "500", "1000" };
		showList.addAll(Arrays.asList(showArray));
		inputList.addAll(Arrays.asList(showArray));
		return true;
	}

	@Override
	public void updateWhenTypeChanged() {
		removeMySelf();
	}

	public void updateWhenRealTimeChanged() {

	}

	/**
	 * 获取五买五卖价格列表
	 */
	private boolean preparePriceList() {
		List<String> showList = getShowList();
		List<String> inputList = getInputList();
		showList.clear();
		inputList.clear();
		// Quotes come from the static AbsBuySellBase.codeInfo, not from dataHelper. Entries 0–4
		// are sell five down to sell one and entries 5–9 are buy one to buy five. With ten rows
		// the typed price is inserted at index 5, between sell one and buy one. With no code both
		// lists stay empty and the typed row stands alone.
		CodeInfo code = AbsBuySellBase.codeInfo;
		if (code != null) {
			String[] bs = code.getBuy5Sell5();
			showList.add(getPriceString(bs[0]) + PADDING  + "卖五");
			showList.add(getPriceString(bs[1]) + PADDING  + "卖四");
			showList.add(getPriceString(bs[2]) + PADDING  + "卖三");
			showList.add(getPriceString(bs[3]) + PADDING  + "卖二");
			showList.add(getPriceString(bs[4]) + PADDING  + "卖一");
			showList.add(getPriceString(bs[5]) + PADDING  + "买一");
			showList.add(getPriceString(bs[6]) + PADDING  + "买二");
			showList.add(getPriceString(bs[7]) + PADDING  + "买三");
			showList.add(getPriceString(bs[8]) + PADDING  + "买四");
			showList.add(getPriceString(bs[9]) + PADDING  + "买五");
			
			for (int i = 0; i < 10; i++) {
				inputList.add(bs[i]);
			}
		}
		return true;
	}

	/**
	 * 获取拼音提示列表
	 */
	private boolean preparePyList() {
		String py = inputString.toString();
		// Empty input clears both lists but keeps codeInfoList from the previous query.
		if (py == null || py.equals("")) {
			getShowList().clear();
			getInputList().clear();
		} else {
			codeInfoList = CodeDBUtils.getInstance(mActivity).likePyorNum(py,
					QUERY_COUNT);
			List<String> showList = getShowList();
			List<String> inputList = getInputList();
			showList.clear();
			inputList.clear();
			for (CodeInfo code : codeInfoList) {
				// Each row is the code padded by length, then the name truncated to four
				// characters and padded by length; inputList holds only the bare code.
				showList.add(code.getCode() + getPaddingByCode(code.getCode()) + PADDING
						+ getName(code.getCodeName()) + getPaddingByCodeName(code.getCodeName())
						);
				inputList.add(code.getCode());
			}
		}
		return true;
	}

	/**
	 * 改变当前Adapter适配器
	 */
	private void changeAdapter(boolean hasChanged) {
		if (hasChanged) {
			List<String> showList = getShowList();
			String hasInputString = inputString.toString();
			// 按列表数量的一半添加
			hasInputStringIndex = showList.size() / 2;
			boolean shouldOnlyOne = false;
			// A lone row already equal to the typed text, as built by prepareDefaultList, is not
			// inserted a second time.
			if (showList.size() == 1) {
				if (showList.get(0).equals(hasInputString)) {
					shouldOnlyOne = true;
				}
			}
			if (!shouldOnlyOne) {
				showList.add(hasInputStringIndex, hasInputString);
			}
			String[] showArray = new String[showList.size()];
			String[] showArray1 = showList.toArray(showArray);
			mAdapter = new ArrayWheelAdapter<String>(showArray1);
			wheelView.setAdapter(mAdapter);
			int wheelViewSelectIndex = hasInputStringIndex;
			// Two rows only arise from one code match plus the typed row at index 0, so the match
			// row (1) is selected instead of the raw text.
			if (currentType == TYPE_CODE_OR_NAME && showList.size() == 2) {
				if (hasInputStringIndex == 0) {
					wheelViewSelectIndex = 1;
				} else {
					wheelViewSelectIndex = 0;
				}
			}
			wheelView.setCurrentItem(wheelViewSelectIndex);
		}
	}

	private void directInput() {
		EditText et = getEditText();
		if (et != null) {
			et.setText(inputString.toString());
			et.setSelection(inputString.length());
		}
	}

	/**
	 * Writes the mapped wheel value rather than the raw inputString, then places the cursor at the
	 * end.
	 */
	private void commitInput() {
		EditText et = getEditText();
		if (et != null) {
			et.setText(getIntentInputString());
			et.setSelection(et.getText().length());
		}
	}

	/**
	 * 获取文本框当前文本数据
	 */
	private String getCurrentText() {
		EditText et = getEditText();
		if (et != null) {
			return et.getText().toString();
		}
		return "";
	}

	/**
	 * 获取获得焦点文本框控件
	 */
	private EditText getEditText() {
		// Returns null when the focused view is missing or is not an EditText, which callers check
		// before writing.
		View focusView = mActivity.getCurrentFocus();
		if (focusView instanceof EditText) {
			focusView = (EditText) focusView;
		} else {
			focusView = null;
		}
		return (EditText) focusView;
	}

	private void requestNextFocus() {
		View current = mActivity.getCurrentFocus();
		if (current != null) {
			// Input restarts only when the next focused view is an EditText.
			View nextFocus = current.focusSearch(View.FOCUS_DOWN);
			if (nextFocus != null) {
				nextFocus.requestFocus();
				if (nextFocus instanceof EditText) {
					startNewInput();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.num_1:
		case R.id.num_2:
		case R.id.num_3:
		case R.id.num_600:
		case R.id.num_4:
		case R.id.num_5:
		case R.id.num_6:
		case R.id.num_7:
		case R.id.num_8:
		case R.id.num_9:
		case R.id.num_point:
		case R.id.num_0:
			Object tag = v.getTag();
			if (tag != null) {
				appendInput(tag.toString());
			}
			break;
		case R.id.num_exit:
			this.removeMySelf();
			break;
		case R.id.num_enter:
			commitInput();
			requestNextFocus();
			break;
		case R.id.num_del:
			this.deleteLastChar();
			break;
		case R.id.lianxiangId:

			// The label is set to the mode being switched to, then the flag flips and input
			// restarts from the field's current text.
			if (isLianxiang) {
				setLianxiangText("数字");
				startNewInput();
			} else {
				setLianxiangText("自动");
				startNewInput();
			}
			isLianxiang = !isLianxiang;
			break;
		}
	}

	private void setLianxiangText(String text) {
		if (lianxiangBtn != null) {
			lianxiangBtn.setText(text);
		}
	}
	
	private String getPriceString(String price){
		return price == null ? "--" : price;
	}
	
	private String getPaddingByCodeName(String name){
		// Two-character names get 8 spaces, three-character names get 4, and other lengths get
		// none.
		return name.length() == 2 ? ONE_WORD_PADDING + ONE_WORD_PADDING : (name.length() == 3?ONE_WORD_PADDING:"");
	}
	
	private String getPaddingByCode(String code){
		// A null code gets 3 spaces, a five-character code gets 2, and other lengths get none.
		return code == null ? ONE_WORD_PADDING.substring(0,ONE_WORD_PADDING.length()-1) : (code.length() == 5 ? PADDING : "");
	}
	
	private String getName(String name){
		String result = name;
				// Names longer than four characters are cut to their first four followed by "...";
				// for example, a six-character name shows four characters and the ellipsis.
				if(name.length()>4){
					result = name.substring(0, 4) + "...";
				}
				return result;
				
	}
}
