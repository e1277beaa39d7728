package com.wellebex.stockwinner.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

/**
 * One tab of an IndexBar. It shows its tag string in a text field and stores an int that the bar
 * sets to the tab's centre coordinate for hit testing.
 */
public class IndexView extends RelativeLayout {
    
    // 上下文环境对象
    private Context mContext = null;
    
    // Tag
    private TextView tvTag = null;
    
    // Index
    private int index = 0;
    
    public IndexView(Context context, String tag) {
        super(context);
        mContext = context;
        // The tag must be set before setupViews, which reads it back with toString, so a null tag
        // throws there.
        setTag(tag);
        setContentView(R.layout.indexview);
        setupViews();
    }
    
    /**
     * 指标布局组件初始化
     */
    private void setupViews() {
        tvTag = (TextView) findViewById(R.id.tv_tag);
        tvTag.setText(getTag().toString());
    }
    
    /**
     * 设置指标布局内容视图
     */
    public void setContentView(int layoutId) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The context must be an Activity for this cast to succeed.
        RelativeLayout layout = (RelativeLayout) ((Activity) mContext).getLayoutInflater().inflate(layoutId, null);
        addView(layout, lp);
    }

    /**
     * @return Index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index 要设置的 index
     */
    public void setIndex(int index) {
        // IndexBar.resetIndex calls this with the tab's centre pixel position along the bar's
        // axis.
        this.index = index;
    }
}
