/*
 * Base class for help screens: a left ListView of entries and a right content area. Subclasses
 * fill the list in initItems through addDataItem; each entry has a display name and a notes key.
 * Clicking an entry passes that key to getHelpView, caches the view in mViewMap, shows it in place
 * of the previous one, and records the key in mAction. receiveData forwards messages only to the
 * view now shown. getView must run before navigation or setTitle, because it assigns the views
 * those methods use.
 */
package com.wellebex.stockwinner.fragments;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.HelpViewBase;
import com.wellebex.stockwinner.fragments.basicwidget.FunctionToolbarWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper.FunctionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帮助信息显示界面基类
 * @see AbsStockWidget 添加行情数据响应方法的接口
 */
public abstract class AbsHelpWidget extends AbsStockWidget {
	
	/**
	 * Compared with the toolbar's current function type in updateWhenTypeChanged.
	 */
	protected FunctionType ME = FunctionType.HELP;
	
	/**
	 * When false, clicking the entry already shown does nothing.
	 */
	private boolean canClickRepeat = false;
	public void setClickRepeat(boolean repeat) {
		canClickRepeat = repeat;
	}
	
	// 显示在左边树状的标题、记录
	private List<HashMap<String, String>> mData = new ArrayList<HashMap<String,String>>();

	// 左边树状的显示ListView
	private ListView mNavLV;

	// 右边内容显示区域
	private TextView mTitleTV;
	/**
	 * Holds at most one help view, because doNavAction empties it before adding.
	 */
	private LinearLayout mContentLL;
	
	// 帮助内容
	private HashMap<String, HelpViewBase> mViewMap = new HashMap<String, HelpViewBase>();
	
	/**
	 * Notes key of the help view now shown; null before the first navigation.
	 */
	private String mAction;
	
	/**
	 * 构造函数
	 */
	public AbsHelpWidget(AbsActivity mActivity){
		super(mActivity);
		initPositon(getInfoWidgetPosition());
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
		// The adapter wraps the same mData list, so items added later by initData appear in it;
		// "name" is bound to text1.
		SimpleAdapter sa = new SimpleAdapter(mActivity, mData, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1});
		View view = mInflater.inflate(R.layout.widget_help, null);
		mNavLV = (ListView) view.findViewById(R.id.list_left);
		mNavLV.setOnItemClickListener(mNavItemClickListener);
		mNavLV.setAdapter(sa);
		mTitleTV = (TextView) view.findViewById(R.id.help_title);
		mContentLL = (LinearLayout) view.findViewById(R.id.help_content);
		initData();
		return view;
	}
	
	/**
	 * Clearing first means repeated getView calls do not duplicate entries.
	 */
	private void initData(){
		if(mData == null){
			mData =  new ArrayList<HashMap<String,String>>();
		}else if(mData.size()>0){
			mData.clear();
		}
		initItems();
	}

	/**
	 * 默认加载此方法中的item子项
	 * <p>子帮助项
	 */
	protected abstract void initItems();
	
	/**
	 * The notes value is the key for getHelpView and for the view cache, so it should be unique
	 * per entry.
	 */
	protected final void addDataItem(String name, String notes){
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("name", name);
		item.put("notes", notes);
		mData.add(item);
	}
	
	protected abstract HelpViewBase getHelpView(String notes);

	/**
	 * 帮助左边Item的点击事件
	 */
	private OnItemClickListener mNavItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions index mData directly, in the order addDataItem was called.
			HashMap<String, String> map = mData.get(position);
			String notes = map.get("notes");
			doNavAction(notes);
		}
	};

	/**
	 * 左边item被点击时，获取对应的帮助视图，并显示
	 * @param notes
	 */
	private void doNavAction(String notes){
		//防止重复点击无效过程
		if(!canClickRepeat && (mAction!=null&&mAction.equals(notes))){
			return;
		}
		// A null key means "show the default", which is the first entry's notes.
		if(notes == null){
			if(mData==null||mData.size()==0){
				return;
			}
			notes = mData.get(0).get("notes");
		}
		if (notes == null)
			return;

		mContentLL.removeAllViews();

		// Views are reused: clicking A, then B, then A shows the same A instance again.
		HelpViewBase view = mViewMap.get(notes);
		if (view == null) {
			view = getHelpView(notes);
			if(view != null)
				mViewMap.put(notes, view);
		}
		if (view != null)
			mContentLL.addView(view);
		// The previous view is hidden after the new one is added. When repeat clicks are allowed,
		// the same view is hidden and then shown again.
		if(mAction!=null){
			HelpViewBase hvb = mViewMap.get(mAction);
			if(hvb!=null){
				hvb.hide();
			}
		}
		mAction = notes;
		if (view != null)
			view.show();
	}
	
	/**
	 * 直接设置标题
	 * @param titleStrId
	 */
	public void setTitle(int titleStrId){
		mTitleTV.setText(titleStrId);
	}
	
	/**
	 * 直接设置标题
	 * @param title
	 */
	public void setTitle(String title){
		mTitleTV.setText(title);
	}

	@Override
	public void receiveData(Message msg) {
		// While mAction is null, the HashMap lookup finds nothing, so the message is dropped.
		View v = mViewMap.get(mAction);
		if (v != null && v instanceof ReceiveDataListener)
			((ReceiveDataListener) v).receiveData(msg);
	}
	
	@Override
	public void updateWhenTypeChanged() {
		FunctionType curType = FunctionToolbarWidget.localType;
		AbsWidget widget = this.getWidgetByName(this.getClass().getSimpleName());
		boolean isShowingMe = false;
		if(widget != null && widget.isShowing()) {
			isShowingMe = true;
		}

		// Adds itself and loads the first entry when it is hidden and the toolbar switched to
		// help. It removes itself when shown and the type is neither trade nor help.
		if (!isShowingMe && curType == ME) {
			//add帮助模块
			// 不显示，并且是帮助的时候
			this.getWidgetByName(this.getClass().getSimpleName()).addMySelf();
			//默认加载第一项数据
			doNavAction(null);
		} else if (isShowingMe && curType != FunctionType.TRADE && type != ME){
			//去掉帮助模块
			//显示，不是交易模块，并且当前类型不是帮助
			this.getWidgetByName(this.getClass().getSimpleName()).removeMySelf();
			// Clearing the cache means the next navigation builds fresh views through getHelpView.
			mContentLL.removeAllViews();
			mViewMap.clear();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}
}
