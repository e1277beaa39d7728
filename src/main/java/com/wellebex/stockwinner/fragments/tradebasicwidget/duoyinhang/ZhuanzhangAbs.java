/*
 * Base for bank-to-securities transfer widgets. It inflates the transfer layout and holds a
 * direction flag that subclasses set through setFangxiang. setBankInfo queries bank accounts when
 * none are loaded, shows a dialog when the list is empty, and otherwise builds one display name
 * per bank row.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

import android.view.View;
import android.widget.Spinner;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;

public abstract class ZhuanzhangAbs extends AbsTradeWidget {

    /**
     * Spinner and bank data set are private; in the shown code, mBankDs is only read in
     * setBankInfo.
     */
    private Spinner mBankSpinner;
    private JDataSet mBankDs;
    private boolean banktostock = true;

    public ZhuanzhangAbs(AbsActivity mActivity) {
        super(mActivity);
        initPositon(gettTradeBuySellWidgetPostion());
    }

    @Override
    public void updateWhenCodeInfoChanged() {

    }

    /**
     * 资金流向的设置
     *
     * @param banktostock true 为银行转证券 false为证券转银行
     */
    protected void setFangxiang(boolean banktostock) {
        this.banktostock = banktostock;
    }

    @Override
    public void update() {

    }

    private void loadView(View view) {

    }

    @Override
    protected View getView() {
        View view = mInflater.inflate(R.layout.widget_yz_bank_stock, null);

        return view;
    }

    private void setBankInfo() {
        if (mBankDs == null) {
            showLoadingDialog();
            BusinessAPI.queryBankAccount(mHandler, getConnType());
        } else if (mBankDs.m_rows == 0) {
            String WaringDialogMessage = "您没有银证转账相关银行！请确认";
            showDialog(WaringDialogMessage);
        } else {
            // Names come from bank_name, or from bank_no when bank_name is missing. If neither
            // column exists, every entry stays null.
            String[] nameSet = new String[mBankDs.getRow()];
            int dx_bk = mBankDs.getIndexByName("bank_name");
            if (dx_bk == -1) {
                dx_bk = mBankDs.getIndexByName("bank_no");
            }
            if (dx_bk != -1) {
                for (int i = 0; i < mBankDs.getRow(); i++) {
                    String[] record = mBankDs.getRecord(i);
                    nameSet[i] = record[dx_bk];
                }
            }
        }
    }
}
