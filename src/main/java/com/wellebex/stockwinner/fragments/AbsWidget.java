/*
 * Base class for the widgets an activity places on one absolute layout. It works out each widget's
 * rectangle from the screen size and from dimension resources, and it builds the view through
 * getView. It then adds that view to the activity's layout, or removes it, by posting to the
 * activity handler. A static registry is shared by every widget: widgetMap, keyed by simple class
 * name, together with the ordered list widgetKey. Through it, any widget can find, remove or
 * notify another. setType changes the static current function type, then notifies either one named
 * widget or every registered DataChangeListener.
 */
package com.wellebex.stockwinner.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.basicwidget.DongHaiWidget;
import com.wellebex.stockwinner.fragments.basicwidget.FunctionToolbarWidget;
import com.wellebex.stockwinner.fragments.basicwidget.HelpWidget;
import com.wellebex.stockwinner.fragments.basicwidget.InfoWidget;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper.FunctionType;
import com.wellebex.stockwinner.fragments.keyboardwidget.KeyBoardWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeBarBtnWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeListWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeLoginWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeTitleWidget;
import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbsWidget implements WidgetInterface {
    
    /**
     * Rectangle in layout pixels. getRight and getBottom add the size to the origin, so x 100 with
     * width 300 gives a right edge of 400.
     */
    public class Position {
        int x;
        int y;
        int width;
        int height;
        
        public Position(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
        
        /** 右面x坐标 */
        public int getRight() {
            return x + width;
        }
        
        /** 左面x坐标 */
        public int getLeft() {
            return x;
        }
        
        /** 下面y坐标 */
        public int getBottom() {
            return y + height;
        }
        
        /** 上面y坐标 */
        public int getTop() {
            return y;
        }
    }
    
    /**
     * Screen size is copied from PublicStoreData here, so a widget keeps the values those fields
     * held when it was built. The data helper starts as the activity's, and gotoBuySell later sets
     * it again explicitly.
     */
    public AbsWidget(AbsActivity activity) {
        mActivity = activity;
        mHandler = activity.getMyHandler();
        mInflater = activity.getLayoutInflater();
        mContext = activity.getApplicationContext();
        SCREEN_WIDTH = PublicStoreData.screenWidth;
        SCREEN_HEIGHT = PublicStoreData.screenHeight;
        widgetManager=WidgetManager.getInstance();
        this.setDataHelper(activity.getDataHelper());
    }
    /**
     * getClass() returns the runtime subclass, so tag is the concrete widget's simple name, the
     * same string used as the registry key.
     */
    protected String tag= getClass().getSimpleName();
    /**
     * A second widget of an already registered class is ignored: the first instance stays in the
     * map, and the key list never holds a duplicate.
     */
    public void registToWidgetMap(AbsWidget widget){
        if(!widgetMap.containsKey(widget.getClass().getSimpleName())){
        	widgetMap.put(widget.getClass().getSimpleName(), widget);
        }
        if(!widgetKey.contains(widget.getClass().getSimpleName())){
        	widgetKey.add(widget.getClass().getSimpleName());
        }
    }
    
    /**
     * Empties the shared registry and resets the current type, but takes no view off the layout;
     * preType keeps its value.
     */
    public void cleanStaticData(){
        widgetKey.clear();
        widgetMap.clear();
        type=FunctionType.NOT_DEFINED;
        KeyBoardWidget.clearInstance();
    }
    
    public static AbsWidget getWidgetByName(String name){
    	if(widgetMap.containsKey(name)){
    		return widgetMap.get(name);
    	}
    	return null;
    }
    
    /**
     * Static, so shared by every widget. type is the current function and preType the one before
     * the last change made through setType.
     */
    public static FunctionType type=FunctionType.NOT_DEFINED;
    protected static FunctionType preType = type;
    /**
     * Registration order of keys, which is the order in which notifyTypeChanged notifies widgets.
     */
    protected static List<String> widgetKey = new ArrayList<String>();
    protected static Map<String, AbsWidget> widgetMap = new HashMap<String, AbsWidget>();
    protected WidgetManager widgetManager;
    protected AbsActivity mActivity;
    protected DataHelper dataHelper;
    protected AbsActivity.MyHandler mHandler;
    public LayoutInflater mInflater;
    protected Context mContext;
    protected View mContainer;
    
    /** 屏幕宽度 */
    protected int SCREEN_WIDTH;
    /** 屏幕高度 */
    protected int SCREEN_HEIGHT;
    protected int FILL_PARENT = ViewGroup.LayoutParams.FILL_PARENT;
    protected int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    
    
    
    /**
     * Drops this widget's map entry but not its widgetKey entry. It also unregisters it from
     * autopush and code-info updates, so dataHelper must be set.
     */
    public void removeAllThings(){
    	widgetMap.remove(this.getClass().getSimpleName());
    	dataHelper.removeregistToAutopush(this);
    	dataHelper.removeRegistToCodeInfo(this);
    }
    /** 位置信息 */
    protected Position widgetPositon;
    
    /**
     * Set only through setScreenLayout. addMySelf and removeMySelf use the activity's absolute
     * layout instead.
     */
    AbsoluteLayout screenLayout;
    
    /*********************** 以下是主界面自定义控件 用到的坐标位置 *******************************************/
    /**
     * 行情窗口位置
     */
    public Position getTrendWidgetPosition() {
        // Area right of the function bar and stock list, below the top bar, left of the Baojia
        // panel and above the toolbar. For example, take a 1280x800 screen with function 80, list
        // 200, top 50, toolbar 40 and Baojia 268. That gives x 280, y 50, width 732 and height
        // 710.
        int x = getStockListWidth()+getFunctionWidth();
        int y = getTopHeight();
        int width = SCREEN_WIDTH - x - getBaojiaWidth();
        int height = SCREEN_HEIGHT - y - getToolbarHeight();

        return new Position(x, y, width, height);
    }
    
    /**
     * 行情窗口位置 下沉3个像素 ，不能盖住上面的导航条
     */
    public Position getTrendWidgetPosition2() {
        int x = getStockListWidth()+getFunctionWidth();
        // Moved 3 px down, and the height shrinks by those 3 plus 1 more, so the bottom ends 1 px
        // above the toolbar.
        int y = getTopHeight()+3;
        int width = SCREEN_WIDTH - x - getBaojiaWidth();
        int height = SCREEN_HEIGHT - y - getToolbarHeight()-1;

        return new Position(x, y, width, height);
    }
    
    /**
     * K线窗口位置
     */
    public Position getKlineWidgetPosition() {
        // Shares the trend area. getToolbarWidgetPositon uses its height to place the toolbar.
        return getTrendWidgetPosition();
    }
    
    /**
     * 报价窗口的位置
     */
    public Position getBaojiaWidgetPosition() {
        // Runs from the top bar to the bottom of the screen, so it also spans the toolbar row.
        Position p = new Position(SCREEN_WIDTH - getBaojiaWidth(),
                getTopHeight(), getBaojiaWidth(), getFunctionHeight());
        return p;
    }
    
    /**
     * 资讯窗口位置
     */
    public Position getInfoWidgetPosition() {
        // Covers everything right of the function bar, including the stock list, trend area and
        // Baojia column.
        return new Position(getFunctionWidth(), getTopHeight(),
                SCREEN_WIDTH - getFunctionWidth(), SCREEN_HEIGHT - getTopHeight());
    }
    
    /**
     * 左侧功能按钮控件位置
     */
    public Position getFunctionToolbarWidgetPosition() {
        return new Position(0, getTopHeight(), getFunctionWidth(),
                getFunctionHeight());
    }
    
    /**
     * 顶部导航条位置
     */
    public Position getTopWidgetPosition() {
        return new Position(0, 0, SCREEN_WIDTH, getTopHeight());
    }
    
    /**
     * 行情自选股列表位置
     */
    public Position getStockListWidgetPosition() {
        return new Position(getFunctionWidth(), getTopHeight(),
                getStockListWidth(), SCREEN_HEIGHT - getTopHeight());
    }
    
    public int getBuySellWidth(){
    	// Trend width minus the trade list width. With the example above and a list of 250, the
    	// result is 732 - 250 = 482.
    	return this.getTrendWidgetPosition().width-this.getTradelistWidth();
    }
    /**
     * 获取图标工具条的位置
     */
    public Position getToolbarWidgetPositon() {
        int x = getFunctionWidth()+getStockListWidth();
        // Starts right where the trend area ends. With the example, y is 50 + 710 = 760, so the 40
        // px toolbar reaches the bottom at 800.
        int y = getTopHeight() + getKlineWidgetPosition().getHeight();
        int width = SCREEN_WIDTH - x - getBaojiaWidth();
        int height = getToolbarHeight();
        return new Position(x, y, width, height);
    }
    
    public int getToolbarHeight() {
        // Like every size read through getSize, this is 0 if the dimension lookup throws.
        return getSize(R.dimen.toolbar_height);
    }
    
    /**
     * 自选股列表窗口宽度
     */
    private int getStockListWidth() {
        return getSize(R.dimen.left_listview_width);
    }
    
    /**
     * 左侧功能按钮控件宽度
     */
    public int getFunctionWidth() {
        return getSize(R.dimen.left_scroll_width);
    }
    
    public int getTradelistWidth() {
    	return this.getSize(R.dimen.tradefunctionlist_width);
    }
    
    /**
     * 顶部导航条高度
     */
    public int getTopHeight() {
        return getSize(R.dimen.main_title_height);
    }
    
    /**
     * 左侧按钮高度
     */
    private int getFunctionHeight() {
        return SCREEN_HEIGHT - getTopHeight();
    }
    
    /**
     * 报价宽度
     */
    private int getBaojiaWidth() {
    	// Takes 215/1024 of the screen width with a floor of 190, except below 550 px where it is
    	// fixed at 60. Width 800 gives 167, raised to 190; width 1280 gives 268; width 480 gives
    	// 60.
    	int baojiaWidth = SCREEN_WIDTH * 215 / 1024;
        if (baojiaWidth < 190)
            baojiaWidth = 190;
        if(SCREEN_WIDTH<550){
            baojiaWidth = 60;
        }
        return baojiaWidth;
    }
    
    public int getBaojiaHeight(){
    	return this .getFunctionHeight();
    }
    
    public int getKlineOrTrendWidth(){
    	// Subtracts the function bar and Baojia but not the stock list, so it is wider than the
    	// trend rectangle's width by the list width.
    	return SCREEN_WIDTH-getFunctionWidth()-getBaojiaWidth();
    }
    
    public int getKlineOrTrendHeight(){
    	return SCREEN_HEIGHT-getTopHeight()-getToolbarHeight();
    }
    
    /*********************** 以上是主界面自定义控件 用到的坐标位置 *******************************************/
    
    /************************ 交易登录窗口位置大小 ***********************************************/
    
    /**
     * 获取交易登录界面的位置
     */
    public Position getTradeLoginWidgetPosition() {
    	int y , width , x, height;
    	
    	// Placed 10 px right of the function bar and centred vertically, then pushed 10 px down.
    	// On an 800 px screen the height is 613, so y is (800-613)/2+10 = 103.
    	x = getFunctionWidth()+10;
    	y = (SCREEN_HEIGHT-getTradeLoginHeight())/2+10;
    	width = getTradeLoginWidth(); 
    	height= getTradeLoginHeight();
        return new Position(x, y, width, height);
    }
    
    /**
     * 获取交易登录窗口的的宽度
     */
    protected int getTradeLoginWidth(){
    	// 360 px up to a width of 800, otherwise 5/16 of the width; for example, 1280 gives 400.
    	return (SCREEN_WIDTH<801)?360:SCREEN_WIDTH*5/16;
    }
    
    /**
     * 获取交易的登录窗口的高度
     */
    protected int getTradeLoginHeight(){
    	// Screens under 500 px use their full height, which makes y in getTradeLoginWidgetPosition
    	// equal to 10.
    	return (SCREEN_HEIGHT<500)?SCREEN_HEIGHT:SCREEN_HEIGHT*2/3+80;
    }
    
    /*********************** 以上是交易登录窗口 的分辨率适配 ******************************************/
    
    
    protected void onReceive(Object s) {}
    
    public View onCreateView() {
        // Caches the new view in mContainer; getLayout and removeMySelf act on whichever view was
        // built last.
        mContainer = getView();
        return mContainer;
    }
    
    /**
     * Subclasses build and return their root view here; it runs on each onCreateView call.
     */
    protected abstract View getView();
    
    
    public void removeWidget(String name){
    	// Exceptions from the widget's own removal are printed and swallowed, so the registry
    	// entries below are still cleared. The view removal itself is posted and happens later.
    	try{
	    	AbsWidget myWidget=getWidgetByName(name);
	    	if(myWidget!=null){
		        myWidget.removeMySelf();
	    	}
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	if(widgetMap.containsKey(name)){
    		widgetMap.remove(name);
    	}
    	if(widgetKey.contains(name)){
    		widgetKey.remove(name);
    	}
    }
    
    /**
     * 判断widget是否正在显示
     */
    private boolean isShowing=false;
    public void addMySelf(){
        // Uses the current x, y, width and height, so initPositon or the setters must run first;
        // all default to 0.
        final AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
                getWidth(), 
                getHeight(),
                getX(), 
                getY());
        final View view = onCreateView();
        // isShowing is set before the posted addView actually runs.
        isShowing=true;
        mHandler.post(new Runnable() {
            public void run() {
                mActivity.getAbsoluteLayout().addView(view, lp);
            }
        });        
    }
    
    public void removeMySelf(){
        // The whole body runs on the handler, so isShowing stays true until the view has really
        // been removed.
        mHandler.post(new Runnable() {
            public void run() {
                mActivity.getAbsoluteLayout().removeView(getLayout());
                isShowing=false;
                dataHelper.removeRegistToCodeInfo(AbsWidget.this);
            }
        });
    }
    
    /**
     * Copies the rectangle into the private fields that addMySelf turns into layout params.
     */
    protected void initPositon(Position position){
        widgetPositon = position;
        x = position.getX();
        y = position.getY();
        width = position.getWidth();
        height = position.getHeight();
    }
    
    public AbsActivity getAbsActivity(){
    	return mActivity;
    }
    
    public void setScreenLayout(AbsoluteLayout layout){
        screenLayout = layout;
    }
    
    public AbsoluteLayout getScreenLayout(){
        return screenLayout;
    }
    
    /** 设置获取数据集合 */
    public void setDataHelper(DataHelper dataHelper){
        this.dataHelper = dataHelper;
    }
    
    public DataHelper getDataHelper(){
        return this.dataHelper;
    }
    

    
    
    private int width;
    private int height;
    private int x;
    private int y;
    
    public int getWidth(){
        return width;
    }
    
    public int getHeight(){
        return height;
    }
    
    public int getX(){
        return x;
    }
    
    public int getY(){
        return y;
    }
    
    public void setWidth(int width){
        this.width = width;
    }
    
    public void setHeight(int height){
        this.height = height;
    }
    
    public void setX(int x){
        this.x = x;
    }
    
    public void setY(int y){
        this.y = y;
    }
    public void setXY(int x,int y){
        this.x = x;
        this.y = y;
    }
    
    /** 右面x坐标 */
    public int getRight() {
        return x + width;
    }
    
    /** 左面x坐标 */
    public int getLeft() {
        return x;
    }
    
    /** 下面y坐标 */
    public int getBottom() {
        return y + height;
    }
    
    /** 上面y坐标 */
    public int getTop() {
        return y;
    }
    
    public View getLayout(){
        return mContainer;
    }
    
    /**
     * Codes this widget wants data for. Duplicates are allowed, and removeListenerStocks drops
     * only the first match.
     */
    private List<String> listenCodes = new ArrayList<String>();
    
    public List<String> getListenStocks() {
        return listenCodes;
    }
    
    public void addListenerStocks(String code) {
        listenCodes.add(code);
    }
    
    public void removeListenerStocks(CodeInfo code) {
        // A null code yields -1 and nothing is removed. remove(int) removes by index, not by
        // value.
        int index = code == null ? -1 : listenCodes.indexOf(code.getCode());
        if (index != -1)
            listenCodes.remove(index);
    }
    
    public void clearListenStocks() {
        listenCodes.clear();
    }
    
    /**
     * 判读数据是否是需要的数据
     */
    public boolean isIncludeMyData(List<CodeInfo> codes) {
        // True as soon as any incoming code is in the listen list; an empty input gives false, and
        // codes must be non-null.
        boolean result = false;
        List<String> listCode = getListenStocks();
        for(CodeInfo code:codes){
            if(listCode.indexOf(code.getCode())!=-1){
                result = true;
                break;
            }
        }
        return result;
    }
    
    public int getSize(int resId) {
        int size = 0;
        try {
            // Any lookup failure leaves size at 0, so layout math built on it collapses that
            // dimension instead of throwing.
            size = mActivity.getResources().getDimensionPixelOffset(resId);
        } catch (Exception e) {}
        return size;
    }
    
    public void showToast(String msg) {
        Toast toast = Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    /**
     * 显示提示框
     */
    public void showWarningDialog(String title,String message,DialogInterface.OnClickListener click){
        AlertDialog.Builder build = new AlertDialog.Builder(mActivity).
        setTitle(title).
        setMessage(message).
        setPositiveButton(android.R.string.ok, click);
        AlertDialog dialog = build.create();
        dialog.show(); 
    }
    
    /**
     * 显示提示框
     */
    public void showWarningDialog(String title,String message){
        AlertDialog.Builder build = new AlertDialog.Builder(mActivity).
        setTitle(title).
        setMessage(message).
        setPositiveButton(android.R.string.ok, null);
        AlertDialog dialog = build.create();
        dialog.show(); 
    }
    
    public void showToast(int message){
        // Uses the application context, whereas the String overload uses the activity.
        Toast toast = Toast.makeText(mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
    
    public boolean isShowing(){
    	return isShowing;
    }
    
    /**
     * 改变当前软件的功能项
     */
    public void setType(FunctionType type,String className) {
    	try {
			// Hides the soft keyboard of the focused view first; failures are printed and ignored.
			if(mActivity.getCurrentFocus()!=null){
				InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);    
				imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
        // Notifies only on a real change, so the same type again does nothing even with a
        // different className. A null className notifies all registered widgets; otherwise only
        // the named one is notified.
        if(this.type != type) {
            preType = this.type;
            this.type = type;
            if(className==null)
            	notifyTypeChanged();
            else 
            	notifySingleTypeChanged(className);
        }
    }
    
    public void resetFunctionBg(){
    	AbsWidget obj=getWidgetByName(FunctionToolbarWidget.class.getSimpleName());
    	if(obj!=null && obj instanceof FunctionToolbarWidget){
    		((FunctionToolbarWidget)obj).setPreSelectedBtn();
    		
    	}
    }
  
    /** 
     * 单独更新某个界面
     */
    public void notifySingleTypeChanged(String className){
    	// The cast is unchecked, so a registered widget named here must implement
    	// DataChangeListener.
    	AbsWidget widget=getWidgetByName(className);
    	if(widget!=null){
    		((DataChangeListener)widget).updateWhenTypeChanged();
    	}
	}
    
    /**
     * 通知应该改变数据（data）
     */
    public void notifyTypeChanged() {
    	int delay=0;
        // Posts one update per registered key in registration order, each waitingTime ms after the
        // previous one. With waitingTime 100 and three widgets, the delays are 0, 100 and 200.
        // Widgets that are not DataChangeListeners are skipped when their turn runs.
        for (int i=0;i<widgetKey.size();i++) {
        	// Captured at posting time, so the update still reaches this instance even if it is
        	// unregistered before the delay ends.
        	final  AbsWidget widget = widgetMap.get(widgetKey.get(i));
        	handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (widget instanceof DataChangeListener) {
		                    ((DataChangeListener) widget).updateWhenTypeChanged();
		                }
					}
				}, delay);
            delay+=waitingTime;
        }
    }
    
    private Runnable setTypeRun = new Runnable() {
        @Override
        public void run() {
            notifyTypeChanged();
        }
    };
    /**
     * Delay in ms added between successive notifications in notifyTypeChanged.
     */
    int waitingTime=0;
    /**
     * Created during construction, so it posts to the looper of the thread that built the widget.
     */
    Handler handler=new Handler();
    protected void showDialog(String WaringDialogMessage) {
        // One dialog per widget is reused. If it exists, it is dismissed, retitled and given the
        // new message, then shown again.
        if(dialog == null) {
            dialog = new AlertDialog.Builder(mActivity)
                                    .setTitle(R.string.dialog_title_tips)
                                    .setNegativeButton("确定", null)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(WaringDialogMessage)
                                    .create();
        } else {
            dialog.dismiss();
            dialog.setTitle(R.string.dialog_title_tips);
        }
        dialog.setMessage(WaringDialogMessage);
        dialog.show();
    }
    
    AlertDialog dialog;
    
    /**
     * 返回当期控件的名字
     */
    public String getWidgetName(){
        return this.tag;
    }
    
    
    public void showTimePickDialog(int[] time){
    	// time[0] is the hour and time[1] the minute, shown in 24-hour mode. The chosen time is
    	// delivered only if a subclass overrides getTimeSetListener.
    	TimePickerDialog timePicker=new TimePickerDialog(mActivity, getTimeSetListener(), time[0], time[1], true);
    	timePicker.show();
    }   
    
    protected TimePickerDialog.OnTimeSetListener getTimeSetListener(){
    	return null;
    }
    
    /**
     * 快速买入
     */
    public void quickBuy(CodeInfo codeInfo){
    	// Only shows a toast, with the code appended when one is given.
    	String msg="进入买入界面";
    	if(codeInfo!=null)
    		msg+= codeInfo.getCode();
    	this.showToast(msg);
    }

    
    private void setJiaoyiBtnSelected(){
    	AbsWidget obj=this.getWidgetByName(FunctionToolbarWidget.class.getSimpleName());
    	if(obj!=null && obj instanceof FunctionToolbarWidget){
    		((FunctionToolbarWidget)obj).setJiaoyiBgSelected();
    		
    	}
    }
    
    public void gotoBuySell(int id){
    	// Without a session, this registers a login widget and switches to TRADE, notifying only
    	// that widget; buyOrSell is true only for R.id.shanbuy. With a session and no registered
    	// trade list, it builds and registers the trade list, bar button and title widgets, and
    	// adds the latter two to the screen. If a trade list already exists, nothing beyond the
    	// toolbar highlight happens.
    	this.setJiaoyiBtnSelected();
    	 if (Session.getInstance() == null) {
             TradeLoginWidget tradelogin = new TradeLoginWidget(mActivity);
             if (id == R.id.shanbuy) {
                 tradelogin.buyOrSell = true;
             } else {
                 tradelogin.buyOrSell = false;
             }
             this.registToWidgetMap(tradelogin);
             setType(FunctionType.TRADE, tradelogin.getClass().getSimpleName());
         } else {
        	TradeListWidget tradelist =(TradeListWidget)this.getWidgetByName(TradeListWidget.class.getSimpleName());
        	if(tradelist==null){
        		tradelist = new TradeListWidget(mActivity);
	            if (id == R.id.shanbuy) {
	            	tradelist.buyOrSell = true;
	            } else {
	            	tradelist.buyOrSell = false;
	            }
	            tradelist.setDataHelper(dataHelper);
	            registToWidgetMap(tradelist);
	            dataHelper.registToCodeInfo(tradelist);
	            TradeBarBtnWidget barBtn = new TradeBarBtnWidget(mActivity);
	            barBtn.setDataHelper(dataHelper);
	            registToWidgetMap(barBtn);
	            barBtn.addMySelf();
	            TradeTitleWidget titleWidget = new TradeTitleWidget(mActivity);
	            titleWidget.setDataHelper(dataHelper);
	            registToWidgetMap(titleWidget);
	            titleWidget.addMySelf();
	            // Runs before the setType below, because it may itself switch the type to
	            // MY_STOCK. The trade type set afterwards therefore ends up current.
	            ensureNotZixunShow();
	            // If the session matches none of the three kinds, the type is left unchanged.
	            if (Session.getInstance().isStockType()) {
	            	tradelist.mtype = FunctionType.STOCK_TRADE;
	                setType(FunctionType.STOCK_TRADE, tradelist.getClass().getSimpleName());
	            } else if (Session.getInstance().isFuturesType()) {
	            	tradelist.mtype = FunctionType.FUND_TRADE;
	                setType(FunctionType.FUND_TRADE, tradelist.getClass().getSimpleName());
	            } else if (Session.getInstance().isMarginType()) {
	            	tradelist.mtype = FunctionType.RONGZIRONGQUAN;
	                setType(FunctionType.RONGZIRONGQUAN, TradeListWidget.class.getSimpleName());
	            }
	            
        	}
        }
    }
    
    public Handler getRegistHandler(){
    	// Registers this widget with WidgetManager and stores the returned id on the handler,
    	// replacing any sendId stored there earlier.
    	mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
    	return mHandler;
    }

    
    private ProgressDialog pd;
    /**
     * The message is set only when the dialog is created. A later call with different text shows
     * the old text until hideLoadingDialog clears pd.
     */
    public void showLoadingDialog(){
    	if(pd==null){
    		pd=new ProgressDialog(mActivity);
    		pd.setMessage("请求中...");
    	}
    	if(!pd.isShowing()){
    		pd.show();
    	}
    }
    
    public void showLoadingDialog(String title, String msg){
    	if(pd==null){
    		pd=new ProgressDialog(mActivity);
    		pd.setTitle(title);
    		pd.setMessage(msg);
    	}
    	if(!pd.isShowing()){
    		pd.show();
    	}
    }
		
    public void showLoadingDialog(String msg){
    	if(pd==null){
    		pd=new ProgressDialog(mActivity);
    		pd.setMessage(msg);
    	}
    	if(!pd.isShowing()){
    		pd.show();
    	}
    }
    /**
     * Setting pd to null makes the next show call build a fresh dialog with its own title and
     * message.
     */
    public void hideLoadingDialog(){
        if (pd!=null&&pd.isShowing()) {
			pd.dismiss();
        }
        pd=null;
    }
    

    public void ensureOtherShow(FunctionType specializedType){
    	//先检查是否存在资讯窗口
    	if(specializedType != FunctionType.ZIXUN){
    		AbsWidget widget=getWidgetByName(InfoWidget.class.getSimpleName());
        	if(widget!=null&&widget.isShowing){
        		widget.removeMySelf();
        		this.removeWidget(InfoWidget.class.getSimpleName());
        	}
    	}

    	if(specializedType != FunctionType.HELP){
    		AbsWidget widget=getWidgetByName(HelpWidget.class.getSimpleName());
        	if(widget!=null && widget.isShowing){
        		widget.removeMySelf();
        		this.removeWidget(HelpWidget.class.getSimpleName());             
        	}
    	}

        if(specializedType != FunctionType.DONGHAILICAI){
        	AbsWidget widget=getWidgetByName(DongHaiWidget.class.getSimpleName());
        	if(widget!=null && widget.isShowing){
        		widget.removeMySelf();
                this.removeWidget(DongHaiWidget.class.getSimpleName());   
        	}
        }
    }
    /**
     * 移除正在显示的资讯、帮助、东海理财窗口，并切换回自选股
     */
    public void ensureNotZixunShow(){
    	// Each closed window triggers setType to MY_STOCK, notifying only the stock list; after
    	// the first, the type already matches, so later calls do nothing. The function toolbar is
    	// then told setPre(0).
    	AbsWidget widget=getWidgetByName(InfoWidget.class.getSimpleName());
    	if(widget!=null&&widget.isShowing){
    		widget.removeMySelf();
    		this.removeWidget(InfoWidget.class.getSimpleName());  
    		setType(FunctionType.MY_STOCK, StockListWidget.class.getSimpleName());    		
    	}    		
    	widget=getWidgetByName(HelpWidget.class.getSimpleName());
    	if(widget!=null && widget.isShowing){
    		widget.removeMySelf();
    		this.removeWidget(HelpWidget.class.getSimpleName());  
    		setType(FunctionType.MY_STOCK, StockListWidget.class.getSimpleName());
    	}    
        widget=getWidgetByName(DongHaiWidget.class.getSimpleName());
    	if(widget!=null && widget.isShowing){
    		widget.removeMySelf();
    		this.removeWidget(DongHaiWidget.class.getSimpleName());  
    		setType(FunctionType.MY_STOCK, StockListWidget.class.getSimpleName());
    	}
    	AbsWidget obj=this.getWidgetByName(FunctionToolbarWidget.class.getSimpleName());
    	if(obj!=null && obj instanceof FunctionToolbarWidget){
    		((FunctionToolbarWidget)obj).setPre(0);
    	}
    	
    }
    
    public boolean isMainFunctionType(FunctionType specializedType){
    	// True only for the listed types; all others, including the trade subtypes, return false.
    	return specializedType== FunctionType.MY_STOCK||
		specializedType == FunctionType.DAPAN||
		specializedType == FunctionType.RANK || 
		specializedType == FunctionType.ZIXUN||
		specializedType == FunctionType.QIHUO||
		specializedType == FunctionType.QIHUO||
		specializedType == FunctionType.GG||
		specializedType == FunctionType.TRADE ||
		specializedType == FunctionType.HELP ||
		specializedType==FunctionType.DONGHAILICAI;
    }
}
