/*
 * A full-size LinearLayout base view that forwards activity access, layout inflation, titles,
 * loading dialogs and toasts to the AbsHelpWidget passed to its constructor. The widget's
 * registered handler is cached in mHandler at construction. show and hide are empty hooks for
 * subclasses to override.
 */
package com.wellebex.stockwinner.allstruct;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.wellebex.stockwinner.fragments.AbsHelpWidget;

/**
 *
 * @描述:
 *	    register handler and communicate with activity;
 */

public class HelpViewBase extends LinearLayout {
    /**
     * Static, yet every constructor replaces it, so all instances share the most recently created
     * object.
     */
    protected static LayoutParams mViewLP ;
    private AbsHelpWidget mHelpWidget;
    protected Handler mHandler;

    public HelpViewBase(AbsHelpWidget helpWidget) {
        super(helpWidget.getAbsActivity());
        mHelpWidget = helpWidget;
        mHandler = mHelpWidget.getRegistHandler();
        mViewLP = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        setLayoutParams(mViewLP);
    }

    protected final View inflate(int resource) {
        // Inflates with no parent, so the caller must attach the returned view itself.
        return mHelpWidget.mInflater.inflate(resource, null);
    }

    public Activity getActivity(){
        return mHelpWidget.getAbsActivity();
    }

    protected final void setTitle(int strID) {
        mHelpWidget.setTitle(strID);
    }

    protected void showLoadingDialog(){
        mHelpWidget.showLoadingDialog();
    }

    protected void hideLoadingDialog(){
        mHelpWidget.hideLoadingDialog();
    }

    protected final void showToast(String text){
        mHelpWidget.showToast(text);
    }

    protected Handler getRegistHandler(){
       return mHelpWidget.getRegistHandler();
    }

    public void show(){
    }

    public void hide(){
    }

}
