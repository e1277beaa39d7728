/*
 * Runs a horizontal row of six toolbar buttons for the current stock. getView inflates the layout,
 * and init wires each button to one shared click listener, then simulates a click on the first
 * button. Each handled click restyles every button, then does one of these: switches the
 * FenshiAndKlineManager between trend and kline, requests F10 data, toggles the current code in
 * the saved stock list, turns the stock list into its edit list, or switches to the AH type.
 * Clicks are ignored while the TradeBarBtnWidget is showing. notifyMyStockChanged and
 * updateWhenCodeInfoChanged set the add/delete button label to name the opposite of the code's
 * current membership.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.fragments.basicwidget.util.ToolBarWidgetUtil;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeBarBtnWidget;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.widget.MyTabWidgetDialog;

public class ToolbarWidget extends AbsStockWidget {
	
	/**
	 * Index 0 is the text color of the selected button, where -1 is opaque white (0xFFFFFFFF);
	 * index 1 is used for every other button.
	 */
	int[] btnTextColos = new int[]{-1,0xff63aadc};
	
	Button[] toolBarBtn;
	
	FenshiAndKlineManager manager;
	
	
	public ToolbarWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(getToolbarWidgetPositon());
		// Slots follow the order filled in init: 0 fenshi, 1 kline, 2 F10, 3 add/delete, 4 edit, 5
		// AH. The getters below depend on these indexes.
		toolBarBtn = new Button[6];
		util = new ToolBarWidgetUtil(this);
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_horizontal_toolbar, null);
		init(view);
		return view;
	}
	
	public ToolBarWidgetUtil util;
	
	@Override
	public void onCreate() {
	}
	
	private void init(View view){
		toolBarBtn[0] = (Button) view.findViewById(R.id.fenshi_btn_id);
		toolBarBtn[1] = (Button) view.findViewById(R.id.kline_btn_id);
		toolBarBtn[2] = (Button) view.findViewById(R.id.f10_btn_id);
		toolBarBtn[3] = (Button) view.findViewById(R.id.addordel_btn_id);
		toolBarBtn[4] = (Button) view.findViewById(R.id.editmystock_btn_id);
		toolBarBtn[5] = (Button) view.findViewById(R.id.ah_btn_id);
		
		for(Button btn : toolBarBtn){
			if(btn != null){
				btn.setOnClickListener(onClickListener);
			}
		}
		
		// This goes through onClickListener, so on creation the fenshi button is highlighted and
		// the manager shows the trend view.
		toolBarBtn[0].performClick();
		
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TradeBarBtnWidget tlw = (TradeBarBtnWidget)getWidgetByName(TradeBarBtnWidget.class.getSimpleName());
			if(tlw != null && tlw.isShowing()){//如果下单页面正在显示则不可以切换页面
			}else{
				// Highlighting runs before the switch. A button whose case then only shows a
				// toast, such as F10 for an index or futures code, is still marked selected.
				if(v instanceof Button){ //设置 选中状态
					for (Button temp : toolBarBtn) {
						if( temp.getId() == v.getId()){
							temp.setBackgroundResource(R.drawable.toolbarbtnstate1);
							temp.setTextColor(btnTextColos[0]);
						}else{
							temp.setBackgroundResource(R.drawable.toolbarbtnstate2);
							temp.setTextColor(btnTextColos[1]);
						}
					}
				}
				
				switch (v.getId()) {
				case R.id.fenshi_btn_id :
					
					manager = dataHelper.getFenshiAndKlineManager();
					if(manager != null){
						manager.showTrend();
						
						// Passes 0 here and 1 in the kline case, so the kline widget's own
						// selected background follows this toolbar.
						manager.getKlineWidget().getUtil().setDefaultSelectedBg(0);
					}
					
					break;
				case R.id.kline_btn_id :
					
					manager = dataHelper.getFenshiAndKlineManager();
					if(manager != null){
						manager.showKline();
						
						manager.getKlineWidget().getUtil().setDefaultSelectedBg(1);
					}
					break;
				case R.id.f10_btn_id:
					
					CodeInfo codeInfo = dataHelper.getCodeInfo();
					
					// A null code info skips both checks and still goes on to request F10.
					if(codeInfo != null){
						if(codeInfo.isIndex()){
							showToast("大盘没有F10");
							break;
						}else if(codeInfo.isFutures()){
							showToast("期货没有F10");
							break;
						}
					}
					
					AbsWidget absWid = AbsWidget.getWidgetByName(F10Widget.class.getSimpleName());
					// The widget is created and registered on first use, then looked up again from
					// the map, so later clicks reuse the same instance.
					if(absWid == null){
						F10Widget f10Widget = new F10Widget(mActivity);
						registToWidgetMap(f10Widget);
						absWid = AbsWidget.getWidgetByName(F10Widget.class.getSimpleName());
					}
					if(absWid != null && absWid instanceof F10Widget){
						F10Widget f10Widget = (F10Widget)absWid;
						f10Widget.requestF10();
					}
					break;
					
				case R.id.addordel_btn_id :
					notifyMyStockChanged();
					break;
				case R.id.editmystock_btn_id :
					dataHelper.getStockListWidget().util.changeListToEditList();
					break;
				case R.id.ah_btn_id :
					setType(DataHelper.FunctionType.AH, null);
					break;
				default:
					break;
				}
				
				
			}
			
		}
	};
	
	public Button getAddOrDelBtn(){
		return toolBarBtn[3];
	}
	
	private Button getEditMyStockBtn(){
		return toolBarBtn[4];
	}
	
	private Button getAHBtn(){
		return toolBarBtn[5];
	}
	/**
	 * Toggles membership. An existing code is removed and the button then shows the add label;
	 * otherwise the code is saved and the button shows the delete label. The stock list is told
	 * which way it went. Nothing happens when no code info is set.
	 */
	public void notifyMyStockChanged() {
		
		CodeInfo codeInfo = dataHelper.getCodeInfo();
		if(codeInfo != null){
			boolean isAdd = false;
			if(Tools.isExistMyStock(codeInfo.getCode(), mActivity)){
				dellMyStock(codeInfo);
				getAddOrDelBtn().setText("添加");
				isAdd = false;
			}else{
				addMyStock(codeInfo);
				getAddOrDelBtn().setText("删除");
				isAdd = true;
			}
			
			dataHelper.getStockListWidget().updateWhenAddOrDelMyStock(codeInfo, isAdd);
		}
	}
	
	/**
	 * Rechecks existence, so the toast only appears when a deletion actually happens; addMyStock
	 * mirrors this for saving.
	 */
	protected void dellMyStock(CodeInfo codeInfo){
		if(Tools.isExistMyStock(codeInfo.getCode(), mActivity)){
			
			Tools.deleteMyStock(codeInfo.getCode(), mActivity);
			showToast("删除成功");
		}
	}
	
	protected void addMyStock(CodeInfo codeInfo){
		if(!Tools.isExistMyStock(codeInfo.getCode(), mActivity)){
			
			Tools.saveMyStock(codeInfo.getCode(), mActivity);
			showToast("添加成功");
		}
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onPause() {
		
	}

	
	@Override
	public void updateWhenTypeChanged() {
		// The edit button is shown only for the MY_STOCK type. Otherwise it is hidden with GONE,
		// so it takes no space.
		if(type == DataHelper.FunctionType.MY_STOCK){
			getEditMyStockBtn().setVisibility(View.VISIBLE);
		}else{
			getEditMyStockBtn().setVisibility(View.GONE);
		}
		
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		// Resets the label from stored membership for the newly selected code, using the same
		// labels that notifyMyStockChanged sets.
		CodeInfo codeInfo = dataHelper.getCodeInfo();
		boolean isMyStock = Tools.isExistMyStock(codeInfo.getCode(), mActivity);
		if(isMyStock){
			getAddOrDelBtn().setText("删除");
		}else{
			getAddOrDelBtn().setText("添加");
		}
	}

	@Override
	public void update() {
		
	}

	@Override
	public void receiveData(Message msg) {
		
	}

	@Override
	public void dealSpecifieldQuery(Message msg) {
		
	}

	@Override
	public void dealRealTime(Message msg) {
		
	}

	@Override
	public void dealSimpleStockInfo(Message msg) {
		
	}

	/**
	 * Toggles the dialog: removes it if it is showing, adds it if it is hidden, and on first use
	 * creates, registers and shows it.
	 */
	public void showZhiBiaoTabDialog(){
		AbsWidget widget = getWidgetByName(MyTabWidgetDialog.class.getSimpleName());
		if(widget != null && widget instanceof MyTabWidgetDialog){
			MyTabWidgetDialog mwdDialog = (MyTabWidgetDialog)widget;
			if(mwdDialog.isShowing()){
				mwdDialog.removeMySelf();
			}else{
				mwdDialog.addMySelf();
			}
		}else{
			MyTabWidgetDialog mwdDialog = new MyTabWidgetDialog(mActivity);
			registToWidgetMap(mwdDialog);
			mwdDialog.addMySelf();
		}
		
	}
	
}
