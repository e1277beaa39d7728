/*
 * Builds a centered panel that edits three numeric settings for each of three indicator tabs,
 * stored through PreferencesUtil as comma-joined strings. getView inflates the layout, loads the
 * stored values into three string arrays, wires the buttons and selects the first tab, whose
 * handler copies that tab's array into its text fields. Save checks the current tab's fields
 * against per-field ranges and writes all three values back. After a save that passes, or after
 * restore or cancel, the KlineWidget inside the registered TrendAndKline widget is given the id of
 * the current tab.
 */
package com.wellebex.stockwinner.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.KlineWidget;
import com.wellebex.stockwinner.fragments.complexwidget.TrendAndKline;
import com.wellebex.stockwinner.util.PreferencesUtil;

public class MyTabWidgetDialog extends AbsWidget{

	private View view;
	/**
	 * currSelect holds whichever of junxian, macd or kdj was chosen last. The save handler
	 * switches on its id, so it must be set before any bottom button is clicked.
	 */
	private Button btn_recover,btn_cancel,btn_save,junxian,macd,kdj,currSelect;
	private LinearLayout junxianLayout,macdLayout,kdjLayout;
	
	private EditText jx_day1,jx_day2,jx_day3;
	private EditText macd_day1,macd_day2,macd_day3;
	private EditText kdj_day1,kdj_day2,kdj_day3;
	
	/**
	 * Each array holds one stored string split on commas. Entries 0 to 2 are shown in the fields
	 * and written back on save, so each stored string is expected to have at least three parts.
	 */
	private String[] strsDays,strsMacd,strsKDJ;
	
	
	private View.OnClickListener listener = new View.OnClickListener() {				
		@Override
		public void onClick(View v) {
			// Stays false for cancel and restore, so those paths also reach the chart update
			// below.
			boolean IsError = false;
			if(v.getId()==R.id.btn_save){
				int num1,num2,num3;
				switch(currSelect.getId()){
					case R.id.junxian:
						num1 = getNumber(jx_day1.getText().toString());
						num2 = getNumber(jx_day2.getText().toString());
						num3 = getNumber(jx_day3.getText().toString());
						
						// checkData returns true for an out-of-range value, and the OR flags an
						// error if any field fails. Example: 1 is below the minimum of 2, so 1,
						// 10, 20 is rejected and nothing is saved.
						IsError = ( checkData(num1,250,2) | checkData(num2,250,2) | checkData(num3,250,2) );
						if(!IsError){
							// An empty field gives -1 and keeps the earlier value. Example: fields
							// 5, empty, 30 with stored 5,10,20 save 5,10,30.
							if(num1!=-1)strsDays[0] = num1+"";
							if(num2!=-1)strsDays[1] = num2+"";
							if(num3!=-1)strsDays[2] = num3+"";
							PreferencesUtil.setKlineNormDays(mActivity, strsDays[0]+","+strsDays[1]+","+strsDays[2]);
						}
						break;
					case R.id.macd:
						num1 = getNumber(macd_day1.getText().toString());
						num2 = getNumber(macd_day2.getText().toString());
						num3 = getNumber(macd_day3.getText().toString());
						
						IsError = ( checkData(num1,200,2) | checkData(num2,200,2) | checkData(num3,200,2) );
						if(!IsError){
							if(num1!=-1)strsMacd[0] = num1+"";
							if(num2!=-1)strsMacd[1] = num2+"";
							if(num3!=-1)strsMacd[2] = num3+"";
							PreferencesUtil.setKlineNormMacd(mActivity, strsMacd[0]+","+strsMacd[1]+","+strsMacd[2]);
						}
						break;
					case R.id.kdj:
						num1 = getNumber(kdj_day1.getText().toString());
						num2 = getNumber(kdj_day2.getText().toString());
						num3 = getNumber(kdj_day3.getText().toString());
						
						// The first KDJ value may go up to 90, but the other two only up to 30.
						IsError = ( checkData(num1,90,2) | checkData(num2,30,2) | checkData(num3,30,2) );
						if(!IsError){
							if(num1!=-1)strsKDJ[0] = num1+"";
							if(num2!=-1)strsKDJ[1] = num2+"";
							if(num3!=-1)strsKDJ[2] = num3+"";
							PreferencesUtil.setKlineNormKDJ(mActivity, strsKDJ[0]+","+strsKDJ[1]+","+strsKDJ[2]);
						}
						break;
				}
			}else if(v.getId()==R.id.btn_recover){
				// Restore resets the stored preferences through PreferencesUtil and skips
				// validation, so IsError stays false.
				PreferencesUtil.resetSharedPreferences2(mActivity);
			}
			
			if(!IsError){
				// Looks up the live TrendAndKline widget by its simple class name. If none is
				// registered, the update is skipped.
				AbsWidget absWid = AbsWidget.getWidgetByName(TrendAndKline.class.getSimpleName());
				if(absWid!=null && absWid instanceof TrendAndKline){
					TrendAndKline tKline = (TrendAndKline)absWid;
					KlineWidget kline = tKline.getKlineWidget();
					// Passes the id of the selected tab button to the kline widget.
					kline.handlePopWindowBtn(currSelect.getId());
				}
			}else{
				Toast.makeText(mActivity, "请输入限定范围内的数据！", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	// -1 marks an empty field and is always accepted
	private boolean checkData(int num,int upLimit,int downLimit){
		// Returns true when num lies outside downLimit to upLimit inclusive. Example: 251 with
		// limits 250 and 2 is an error, while 250 is accepted.
		boolean result = false;
		if(num!=-1)
			if(num<downLimit || num>upLimit)
				result = true;
		return result;
	}
	
	/**
	 * Turns field text into an int and returns -1 for null or empty text, so callers keep the
	 * stored value.
	 */
	private int getNumber(String str){
		if(str==null || "".equals(str))
			return -1;
		else return Integer.parseInt(str);
	}
	
	
	public MyTabWidgetDialog(AbsActivity mActivity) {
		super(mActivity);
		// Places the panel centered on the screen, using the sizes computed below.
		initPositon(getTabWidgetPosition());
	}
	
	/**
	 * Order matters here. refresh must fill the arrays before findView, because findView ends by
	 * selecting the first tab, and that copies array entries into the text fields.
	 */
	private void init(){
		view = mActivity.getLayoutInflater().inflate(R.layout.tab_widget, null);
		refresh();
		findView();
	}
	
	private void findView(){
		junxian = (Button) view.findViewById(R.id.junxian);
		macd = (Button) view.findViewById(R.id.macd);
		kdj = (Button) view.findViewById(R.id.kdj);
		junxian.setOnClickListener(zhibiaoLis);
		macd.setOnClickListener(zhibiaoLis);
		kdj.setOnClickListener(zhibiaoLis);
		
		jx_day1 = (EditText) view.findViewById(R.id.jx_day1);
		jx_day2 = (EditText) view.findViewById(R.id.jx_day2);
		jx_day3 = (EditText) view.findViewById(R.id.jx_day3);
		macd_day1 = (EditText) view.findViewById(R.id.macd_day1);
		macd_day2 = (EditText) view.findViewById(R.id.macd_day2);
		macd_day3 = (EditText) view.findViewById(R.id.macd_day3);
		kdj_day1 = (EditText) view.findViewById(R.id.kdj_day1);
		kdj_day2 = (EditText) view.findViewById(R.id.kdj_day2);
		kdj_day3 = (EditText) view.findViewById(R.id.kdj_day3);
		
		junxianLayout = (LinearLayout) view.findViewById(R.id.junxianLayout);
		macdLayout = (LinearLayout) view.findViewById(R.id.macdLayout);
		kdjLayout = (LinearLayout) view.findViewById(R.id.kdjLayout);
		
		btn_recover = (Button) view.findViewById(R.id.btn_recover);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		
		btn_recover.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		btn_save.setOnClickListener(listener);
		
		initView();
	}

	private void initView(){
		// Simulates a tap on the first tab, so zhibiaoLis sets currSelect, highlights the button
		// and fills its fields.
		junxian.performClick();
	}
	
	
	public void refresh() {
		// Reloads all three arrays from preferences. init calls this on every getView.
		strsDays = PreferencesUtil.getKlineNormDays(mActivity).split(",");
		strsMacd = PreferencesUtil.getKlineNormMacd(mActivity).split(",");
		strsKDJ = PreferencesUtil.getKlineNormKDJ(mActivity).split(",");
	}

	@Override
	public View getView() {
		// Each call inflates a fresh layout and rebinds every field reference, replacing any
		// earlier view.
		init();
		return view;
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

	
	private View.OnClickListener zhibiaoLis=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Switches tabs: it highlights the chosen button, shows only that tab's layout and
			// fills its three fields from the matching array.
			switch(v.getId()){
				case R.id.junxian:
					// The identity check skips work when the same button is tapped again. After
					// getView builds a new layout, the old currSelect never matches the new
					// buttons, so the first tab is always filled.
					if(currSelect != junxian){
						currSelect = junxian;
						junxian.setBackgroundResource(R.drawable.junxian2);
						macd.setBackgroundResource(R.drawable.macd1);
						kdj.setBackgroundResource(R.drawable.kdj1);
						macdLayout.setVisibility(View.GONE);
						kdjLayout.setVisibility(View.GONE);
						junxianLayout.setVisibility(View.VISIBLE);
						
						jx_day1.setText(strsDays[0]);
						jx_day2.setText(strsDays[1]);
						jx_day3.setText(strsDays[2]);
					}
					break;
				case R.id.macd:
					if(currSelect != macd){
						currSelect = macd;
						junxian.setBackgroundResource(R.drawable.junxian1);
						macd.setBackgroundResource(R.drawable.macd2);
						kdj.setBackgroundResource(R.drawable.kdj1);
						junxianLayout.setVisibility(View.GONE);
						kdjLayout.setVisibility(View.GONE);
						macdLayout.setVisibility(View.VISIBLE);
						
						macd_day1.setText(strsMacd[0]);
						macd_day2.setText(strsMacd[1]);
						macd_day3.setText(strsMacd[2]);
					}
					break;
				case R.id.kdj:
					if(currSelect != kdj){
						currSelect = kdj;
						junxian.setBackgroundResource(R.drawable.junxian1);
						macd.setBackgroundResource(R.drawable.macd1);
						kdj.setBackgroundResource(R.drawable.kdj2);
						junxianLayout.setVisibility(View.GONE);
						macdLayout.setVisibility(View.GONE);
						kdjLayout.setVisibility(View.VISIBLE);
						
						kdj_day1.setText(strsKDJ[0]);
						kdj_day2.setText(strsKDJ[1]);
						kdj_day3.setText(strsKDJ[2]);
					}
					break;
			}
		}
	};
	
	
	public Position getTabWidgetPosition(){
		// Centers the panel. Example: an 800 by 720 screen gives a 360 by 600 panel, so x = 220
		// and y = 60.
		int x = (SCREEN_WIDTH - getTabWidgetWidth())/2;
		int y = (SCREEN_HEIGHT - getTabWidgetHeight())/2; 
		Position position = new Position(x, y, getTabWidgetWidth(), getTabWidgetHeight());
		return position;
	}
	
	protected int getTabWidgetWidth(){
		// Screens narrower than 801 get a width of 360, and all others get 450.
		return SCREEN_WIDTH<801 ? 360 : 450;
	}
	protected int getTabWidgetHeight(){
		// Screens shorter than 500 get the full height; otherwise the panel takes five sixths of
		// the height, using integer division.
		return SCREEN_HEIGHT<500 ? SCREEN_HEIGHT : SCREEN_HEIGHT*5/6;
	}
}
