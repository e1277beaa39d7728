/*
 * Lays out a row or column of equally weighted IndexView tabs, built from tag strings, and turns
 * touches on an overlay layout into tab selections. After each layout pass, resetIndex stores
 * every tab's centre pixel coordinate in that tab's index. Touch handling compares the touch
 * coordinate with those centres, and currentIndex holds the centre of the selected tab rather than
 * its array position. Registered OnIndexBar callbacks hear about every touch that resolves to a
 * tab, and about every change of tab. initialization must run before the first layout, because
 * onLayout reads indexViews.
 */
package com.wellebex.stockwinner.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.wellebex.stockwinner.R;

import java.util.ArrayList;

public class IndexBar extends LinearLayout {
	
	/**
	 * Per-instance axis. setupViews applies it to the container only once, during construction,
	 * while hit testing and resetIndex read it on every call.
	 */
	public int ORIENTATION = LinearLayout.HORIZONTAL;
    
    // 上下文环境对象
    private Context mContext = null;
    
    // 指标视图容器布局
    private LinearLayout layoutIndex = null;
    
    // 指标视图容器事件布局
    private RelativeLayout layoutIndexTouch = null;
    
    // 指标视图组件
    private IndexView[] indexViews = null;
    
    // 当前指标索引
    private int currentIndex = 0;
    
    // 回调接口集合
    private ArrayList<OnIndexBar> mCallbackList = null;
    
    /**
     * The context must be an Activity, because setContentView casts it to one to get the inflater.
     */
    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setContentView(R.layout.indexbar);
        setupViews();
    }
    
    /**
     * 注册回调函数
     */
    public boolean registerCallback(OnIndexBar callback) {
        // The list is created on first registration. ArrayList.add always returns true, so
        // registering the same callback twice makes it run twice per event.
        if (mCallbackList == null) {
            mCallbackList = new ArrayList<OnIndexBar>();
        }
        return mCallbackList.add(callback);
    }
    
    /**
     * 撤销回调函数
     */
    public boolean unregisterCallback(OnIndexBar callback) {
        boolean ret = false;
        if (mCallbackList != null) {
            // Removes only one occurrence of the callback, and returns false if it was never
            // registered.
            ret = mCallbackList.remove(callback);
        }
        return ret;
    }
    
    /**
     * 指标栏触摸回调函数
     * @param indexView 当前指标视图
     * @param event 触摸事件对象
     */
    private void onIndexBarTouch(IndexView indexView, MotionEvent event) {
        if (mCallbackList != null) {
            int size = mCallbackList.size();
            for (int i = 0; i < size; i++) {
                mCallbackList.get(i).onIndexBarTouch(indexView, event);
            }
        }
    }
    
    /**
     * 指标栏切换回调函数
     */
    private void onIndexChange(IndexView newIndexView) {
        if (mCallbackList != null) {
            int size = mCallbackList.size();
            for (int i = 0; i < size; i++) {
                mCallbackList.get(i).onIndexChange(newIndexView);
            }
        }
    }
    
    /**
     * 设置指标栏布局内容视图
     */
    public void setContentView(int layoutId) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The layout is inflated without a parent and then added with fill-parent parameters, so
        // it fills this bar.
        RelativeLayout layout = (RelativeLayout) ((Activity) mContext).getLayoutInflater().inflate(layoutId, null);
        addView(layout, lp);
    }
    
    /**
     * 指标栏组件初始化
     */
    private void setupViews() {
        // The layout passed to setContentView must contain both of these ids, or the casts and
        // calls here fail.
        layoutIndex = (LinearLayout) findViewById(R.id.layout_index);
        layoutIndex.setOrientation(ORIENTATION);
        layoutIndexTouch = (RelativeLayout) findViewById(R.id.layout_index_touch);
        layoutIndexTouch.setOnTouchListener(layoutIndexTouchListener);
    }
    
    /**
     * 根据索引获取指标栏视图
     * @param index 索引
     * @return 返回指标栏组件
     */
    private IndexView getIndexView(int index) {
        IndexView ret = null;
        IndexView indexView = null;
        // Matches by stored centre coordinate, not by array position; returns null when no tab has
        // that centre.
        int length = indexViews.length;
        for (int i = 0; i < length; i++) {
            indexView = indexViews[i];
            if (indexView.getIndex() == index) {
                ret = indexView;
                break;
            }
        }
        return ret;
    }
    
    /**
     * 根据触摸位置获取指标栏视图
     * @param touchX 触摸坐标
     * @param touchY 触摸坐标
     * @return 返回指标栏组件
     */
    private IndexView getIndexView(float touchX, float touchY) {
        IndexView ret = null;
        IndexView indexView = null;
        int length = indexViews.length;
        for (int i = 0; i < length; i++) {
            indexView = indexViews[i];
            if (ORIENTATION == LinearLayout.HORIZONTAL) {
            	// Each tab owns the half-open span [centre - w/2, centre + w/2). With two tabs 100
            	// wide, the centres are 50 and 150. A touch at x=100 misses the first tab, since
            	// 100 < 100 is false, and hits the second.
            	if (indexView.getIndex() - indexView.getWidth() / 2 <= touchX && touchX < indexView.getIndex() + indexView.getWidth() / 2) {
                    ret = indexView;
                    break;
                }
			} else if (ORIENTATION == LinearLayout.VERTICAL) {
				if (indexView.getIndex() - indexView.getHeight() / 2 <= touchY && touchY < indexView.getIndex() + indexView.getHeight() / 2) {
                    ret = indexView;
                    break;
                }
			}
        }
        return ret;
    }
    
    /**
     * 指标栏布局容器主体事件监听
     */
    private OnTouchListener layoutIndexTouchListener = new OnTouchListener() {
        
        public boolean onTouch(View v, MotionEvent event) {
        	
        	
            // The coordinates are truncated to whole pixels, and the two-argument call widens them
            // back to float.
            int touchX = (int) event.getX();
            int touchY = (int) event.getY();
        	
            IndexView indexView = getIndexView(touchX, touchY);
            
            int action = event.getAction();
            
            // 触摸位置不在任何指标上时沿用当前指标
	        if (null == indexView) {
	             // currentIndex starts at 0, which matches no tab unless one has zero size. A
	             // touch outside every tab before any selection therefore resolves to null and
	             // reports nothing.
	             indexView = getIndexView(currentIndex);
			}
            
            if (indexView != null) {
                // Every event is reported first. A change is reported before currentIndex is
                // updated, so getCurrentIndexView called inside onIndexChange still returns the
                // old value.
                onIndexBarTouch(indexView, event);
                int index = indexView.getIndex();
                // index is a centre coordinate, so with centres 50 and 150 the first touch on
                // either tab counts as a change from the initial 0.
                if (index != currentIndex) {
                    onIndexChange(indexView);
                    currentIndex = index;
                }
                
                // No action is handled here; DOWN, MOVE, UP and CANCEL all take the same path
                // above.
                switch (action) {
				case MotionEvent.ACTION_DOWN:
					
					break;
				case MotionEvent.ACTION_MOVE:
					
					break;
				default:
					break;
				}
            }
            // Consuming every event keeps the following MOVE and UP events coming to this
            // listener, so dragging across tabs switches them.
            return true;
        }
    };
    
    /**
     * 添加指标元素
     * @param indexTagArray 指标名称
     */
    public void initialization(String[] indexTagArray) {
    	// Each tag becomes one tab, in array order. Weight 1 gives every tab an equal share of the
    	// container.
    	int length = indexTagArray.length;
        indexViews = new IndexView[length];
        
    	for (int i = 0; i < length; i++) {
            IndexView indexView = new IndexView(mContext, indexTagArray[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            lp.weight = 1;
            layoutIndex.addView(indexView, lp);
            indexViews[i] = indexView;
        }
    }
    
    /**
     * 获取当前指标Index
     */
    public int getCurrentIndexView() {
    	// Returns the selected tab's centre coordinate, not its position in getIndexViews; it is 0
    	// until the first change.
    	return currentIndex;
    }

    /**
     * 获取当前指标数组
     */
    public IndexView[] getIndexViews() {
        return indexViews;
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Centres depend on measured sizes, so they are recomputed after every layout.
        resetIndex();
    }
    
    /**
     * 重置索引定位
     */
    public void resetIndex() {
        int length = indexViews.length;
        // Running total of the sizes so far. For widths 100, 120 and 80, the totals are 100, 220
        // and 300, and the centres are 50, 160 and 260.
        int margin = 0;
        for (int i = 0; i < length; i++) {
        	if (ORIENTATION == LinearLayout.HORIZONTAL) {
        		margin += indexViews[i].getWidth();
        		indexViews[i].setIndex(margin - indexViews[i].getWidth() / 2);
			} else if (ORIENTATION == LinearLayout.VERTICAL) {
				margin += indexViews[i].getHeight();
				indexViews[i].setIndex(margin - indexViews[i].getHeight() / 2);
			}
        }
    }
    
    /**
     * 指标切换回调接口 
     */
    interface OnIndexBar {
        
        /**
         * 当指标栏切换视图时进行调用。
         * @param indexView 新的指标视图
         */
        public void onIndexChange(IndexView indexView);
        
        /**
         * 当指标栏触摸事件触发时进行调用。
         * @param indexView 当前指标视图
         * @param event 触摸事件对象
         */
        public void onIndexBarTouch(IndexView indexView, MotionEvent event);
    }
    

}
