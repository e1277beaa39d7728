/*
 * Runs a row of up to ten function buttons that switch the screen between sections. Each click
 * goes through onClickListener, which closes trade, removes the login and config widgets, sets the
 * static localType, calls setType through startChangeType, and then highlights the tapped button
 * with resetBgs. functionBtns is created in the constructor but filled only by init from getView,
 * so the setters and clickZiXuan need the view built first. preSelectedBtn remembers the last
 * non-trade button so setPreSelectedBtn can restore its highlight.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.StockActivity;
import com.wellebex.stockwinner.allview.Notice;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeLoginWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeTitleWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.stock.AbsBuySellBase;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.util.DBUtils;

public class FunctionToolbarWidget extends AbsWidget {

    /**
     * Last clicked button other than trade; set to functionBtns[0] by init.
     */
    private View preSelectedBtn;

    public FunctionToolbarWidget(AbsActivity mActivity) {
        super(mActivity);
        initPositon(getFunctionToolbarWidgetPosition());

        // Ten slots for the buttons init looks up; a slot whose id is absent from the layout stays
        // null and is skipped.
        functionBtns = new Button[10];
    }


    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tapping trade while already in trade mode does nothing, not even the highlight
            // reset.
            if (type == DataHelper.FunctionType.TRADE
                    && R.id.jiaoyi_function_bnt == v.getId()) {
                return;
            }
            // Any other click first closes trade, if its title widget is registered.
            TradeTitleWidget ttw = (TradeTitleWidget) getWidgetByName(TradeTitleWidget.class
                    .getSimpleName());
            if (ttw != null) {
                ttw.closeTrade();
            }
            // Trade is never remembered, so going back highlights the section shown before trade.
            if (v.getId() != R.id.jiaoyi_function_bnt) {
                preSelectedBtn = v;
            }
            removeWidget(TradeLoginWidget.class.getSimpleName());
            removeWidget(SystemConfigWidget.class.getSimpleName());
            // zaixianzixun has no case here: it still closes trade, removes both widgets, becomes
            // preSelectedBtn and is highlighted, but the type does not change.
            switch (v.getId()) {
                case R.id.zixuan_function_bnt: {
                    localType = DataHelper.FunctionType.MY_STOCK;
                    startChangeType(null);
                    break;
                }
                case R.id.dapan_function_bnt: {
                    localType = DataHelper.FunctionType.DAPAN;
                    startChangeType(null);
                    break;
                }
                case R.id.paiming_function_bnt: {
                    localType = DataHelper.FunctionType.RANK;
                    startChangeType(null);
                    break;
                }
                case R.id.zixun_function_bnt: {
                    // Sections with their own widget create a new one on each click, register it
                    // and pass its class name to setType; the others pass null.
                    ensureOtherShow(DataHelper.FunctionType.ZIXUN);
                    localType = DataHelper.FunctionType.ZIXUN;
                    InfoWidget infoWidget = new InfoWidget(mActivity);
                    registToWidgetMap(infoWidget);
                    startChangeType(infoWidget.getClass().getSimpleName());
                    break;
                }
                case R.id.qihuo_function_bnt: {
                    localType = DataHelper.FunctionType.QIHUO;
                    startChangeType(null);
                    break;
                }

                case R.id.jiaoyi_function_bnt: {
                    // With needtiyan set, a missing or empty key_jihuo value opens StockActivity
                    // instead; otherwise trade opens through gotoBuySell with R.id.shanbuy and
                    // quick buy/sell turned off.
                    String mobile_no = DBUtils.getInstance(mContext).getContent("key_jihuo");
                    if (FunctionSet.needtiyan) {
                        if (mobile_no == null || mobile_no.equals("")) {
                            // 未激活时进入体验页面
                            Intent intent = new Intent(mContext, StockActivity.class);
                            mActivity.startActivity(intent);
                        } else {
                            // 已激活时进入交易
                            AbsBuySellBase.isQuickBuySell = false;
                            gotoBuySell(R.id.shanbuy);
                        }
                    } else {
                        AbsBuySellBase.isQuickBuySell = false;
                        gotoBuySell(R.id.shanbuy);
                    }

                    break;
                }
                case R.id.ganggu_function_bnt: {
                    localType = DataHelper.FunctionType.GG;
                    startChangeType(null);
                    break;
                }
                case R.id.help_function_bnt: {
                    ensureOtherShow(DataHelper.FunctionType.HELP);
                    localType = DataHelper.FunctionType.HELP;
                    HelpWidget helpWidget = new HelpWidget(mActivity);
                    registToWidgetMap(helpWidget);
                    startChangeType(helpWidget.getClass().getSimpleName());
                    break;
                }
                case R.id.donghai_function_bnt: {
                    ensureOtherShow(DataHelper.FunctionType.DONGHAILICAI);
                    localType = DataHelper.FunctionType.DONGHAILICAI;
                    DongHaiWidget donghaiWidget = new DongHaiWidget(mActivity);
                    registToWidgetMap(donghaiWidget);
                    startChangeType(donghaiWidget.getClass().getSimpleName());
                    break;
                }
            }
            resetBgs(v);
        }
    };
    Button[] functionBtns;

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    /**
     * Static, so the chosen section is shared by every toolbar instance and starts as MY_STOCK.
     */
    public static DataHelper.FunctionType localType = DataHelper.FunctionType.MY_STOCK;

    @Override
    protected View getView() {
        View view = mInflater.inflate(R.layout.widget_function_toolbar, null);
        init(view);
        return view;
    }

    private void init(View view) {
        functionBtns[0] = (Button) view.findViewById(R.id.zixuan_function_bnt);
        functionBtns[1] = (Button) view.findViewById(R.id.dapan_function_bnt);
        functionBtns[2] = (Button) view.findViewById(R.id.paiming_function_bnt);
        functionBtns[3] = (Button) view.findViewById(R.id.zixun_function_bnt);
        functionBtns[4] = (Button) view.findViewById(R.id.qihuo_function_bnt);
        functionBtns[5] = (Button) view.findViewById(R.id.jiaoyi_function_bnt);
        functionBtns[6] = (Button) view.findViewById(R.id.ganggu_function_bnt);
        functionBtns[7] = (Button) view.findViewById(R.id.zaixianzixun_function_bnt);
        functionBtns[8] = (Button) view.findViewById(R.id.help_function_bnt);
        functionBtns[9] = (Button) view.findViewById(R.id.donghai_function_bnt);
        // Each button that was found gets the shared listener and the unselected background; the
        // first is then marked selected.
        for (Button btn : functionBtns) {
            if (btn != null) {
                btn.setOnClickListener(onClickListener);
                btn.setBackgroundResource(R.drawable.function_bg_states);
            }
        }
        if (functionBtns[0] != null) {
            functionBtns[0].setBackgroundResource(R.drawable.function_bg_states_select);
        }
        preSelectedBtn = functionBtns[0];
    }

    /**
     * 初始化时设置默认原先的button
     */
    public void setPre(int index) {
        // index runs 0 to 9 in init's order; only the remembered button changes, not the
        // backgrounds.
        preSelectedBtn = functionBtns[index];
    }

    /**
     * 回退时，设置选中的按钮
     */
    public void setPreSelectedBtn() {
        if (null != preSelectedBtn) {
            resetBgs(preSelectedBtn);
        }
    }

    private void startChangeType(String className) {
        setType(localType, className);
        // A notice request follows every type change made from this toolbar.
        Notice.getInstance().requestNotice();
    }

    public void setJiaoyiBgSelected() {
        resetBgs(functionBtns[5]);
    }

    public void setMyStockSelected() {
        resetBgs(functionBtns[0]);
    }

    /**
     * 重置导航菜单底部背景色
     */
    private void resetBgs(View v) {
        // Compares by id, so v need not be an array element; v always ends with the selected
        // background.
        for (Button btn : functionBtns) {
            if (btn != null && btn.getId() != v.getId()) {
                btn.setBackgroundResource(R.drawable.function_bg_states);
            }
        }
        v.setBackgroundResource(R.drawable.function_bg_states_select);
    }

    public void clickZiXuan() {
        // Runs the full click path as if tapped, so init must have run.
        functionBtns[0].performClick();
    }
}
