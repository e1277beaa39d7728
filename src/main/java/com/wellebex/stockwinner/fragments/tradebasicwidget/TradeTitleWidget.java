/*
 * Trade title bar widget: it inflates a layout with a title text and a close button, and callers
 * can change the title text. Pressing close tears down the trade panel. It finds the list widget
 * (and the widget it holds in temp), the title widget and the bar button widget by their simple
 * class names. Each one found is removed from view and from the widget registry. The three update
 * hooks are empty.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;

/**
 * 交易标题栏
 *
 */
public class TradeTitleWidget extends AbsTradeWidget {
    private TextView title;
    private Button close;

    /**
     * Only the close button's id starts teardown; clicks from any other view id are ignored.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close_btn:
                    closeTrade();
                    break;
                default:
                    break;
            }
        }
    };

    public TradeTitleWidget(AbsActivity mActivity) {
        super(mActivity);
        this.initPositon(getTradeTitleWidgetPositon());
    }

    @Override
    protected View getView() {
        // Inflated with no parent; init assigns title here, so setTitle before getView would hit a
        // null field.
        View view = mInflater.inflate(R.layout.widget_title, null);
        init(view);
        return view;
    }

    private void init(View view) {
        title = (TextView) view.findViewById(R.id.title);
        close = (Button) view.findViewById(R.id.close_btn);
        close.setOnClickListener(onClickListener);
    }

    @Override
    public void updateWhenCodeInfoChanged() {

    }

    @Override
    public void updateWhenTypeChanged() {

    }

    @Override
    public void update() {

    }

    /** 关闭交易窗口 */
    public void closeTrade() {

        TradeListWidget tlw = (TradeListWidget) getWidgetByName(TradeListWidget.class.getSimpleName());
        if (tlw != null) {
            // The widget the list currently holds in temp is removed before the list itself.
            AbsTradeWidget currWidget = tlw.temp;
            if (currWidget != null) {
                currWidget.removeMySelf();
                // Only the list and its current widget are unregistered from code info updates;
                // the title and button bar widgets are just removed.
                dataHelper.removeRegistToCodeInfo(currWidget);
                removeWidget(currWidget.getWidgetName());

            }
            tlw.removeMySelf();
            dataHelper.removeRegistToCodeInfo(tlw);
            removeWidget(tlw.getWidgetName());

        }

        // The title widget is looked up by name in the registry, not taken as this.
        TradeTitleWidget ttw = (TradeTitleWidget) getWidgetByName(TradeTitleWidget.class.getSimpleName());
        if (ttw != null) {
            ttw.removeMySelf();
            removeWidget(ttw.getWidgetName());
        }

        TradeBarBtnWidget tbw = (TradeBarBtnWidget) getWidgetByName(TradeBarBtnWidget.class.getSimpleName());
        if (tbw != null) {
            tbw.removeMySelf();
            removeWidget(tbw.getWidgetName());
        }

        // Runs even when none of the widgets were found.
        resetFunctionBg();
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }

}
