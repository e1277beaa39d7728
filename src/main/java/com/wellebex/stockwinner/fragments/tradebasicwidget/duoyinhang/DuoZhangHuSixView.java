/*
 * One row view of the bank account list. It shows four fields and holds a selection checkbox.
 * setDataSet fills the texts by column name, so a column missing from the data set just leaves its
 * text unset. The main_flag value decides whether the checkbox can be changed. toggleCheckBox and
 * setCheckBoxState honour that lock, while getCheckBoxState reads the box whatever its state.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.duoyinhang;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableView;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;

/**
 * <p>Description:多银行存管界面ITEM板块</p>
 */
public class DuoZhangHuSixView extends DataSetTableView {
    // 字段个数
    public static final int SIZE = 4;

    // 成员变量
    private TextView tv0, tv1, tv2, tv3;
    /**
     * Its clickable flag serves as the lock that the toggle and set methods check.
     */
    private CheckBox choice;

    /**
     * <p>DuoZhangHuSixView的构建函数</p>
     *
     * @param context
     */
    public DuoZhangHuSixView(final Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true puts the item layout directly inside this view.
        inflater.inflate(R.layout.st_duozhanghu_item, this, true);

        // The ids are shifted by one: tv0 is bound to R.id.tv1, and so on through tv3 and
        // R.id.tv4.
        tv0 = (TextView) findViewById(R.id.tv1);
        tv1 = (TextView) findViewById(R.id.tv2);
        tv2 = (TextView) findViewById(R.id.tv3);
        tv3 = (TextView) findViewById(R.id.tv4);
        choice = (CheckBox) findViewById(R.id.choice);
    }

    @Override
    protected void setDataSet(final JDataSet ds, final int pos, final int[] dx, final FunctionParam[] fparr, final int count) {
        super.setDataSet(ds, pos, dx, fparr, count);

        // The record is picked by pos, so pos must be a valid row index of ds.m_records.
        String[] record = ds.m_records[pos];
        // 获取显示字段单元内容及格式化
        int dx_fund_account = ds.getIndexByName("fund_account");
        int dx_flag_name = ds.getIndexByName("main_flag_name");
        int dx_bank_name = ds.getIndexByName("bank_name");
        int dx_enable_balance = ds.getIndexByName("enable_balance");
        // getIndexByName returns -1 for an absent column, and each field below is skipped in that
        // case.
        int dx_flag = ds.getIndexByName("main_flag");

        if (dx_flag != -1) {
            String flag = record[dx_flag];
            // On a main_flag "1" row the box is unchecked, made unclickable and hidden, so later
            // toggle or set calls do nothing and getCheckBoxState reports false.
            if ("1".equals(flag)) {
                choice.setChecked(false);
                choice.setClickable(false);
                choice.setVisibility(INVISIBLE);
            } else {
                choice.setClickable(true);
            }
        }
        if (dx_fund_account != -1) {
            tv0.setText(record[dx_fund_account]);
        }
        if (dx_flag_name != -1) {
            tv1.setText(record[dx_flag_name]);
        }
        if (dx_bank_name != -1) {
            tv2.setText(record[dx_bank_name]);
        }
        if (dx_enable_balance != -1) {
            // The raw enable_balance string goes through GMethod.formatBalance before it is shown.
            String balance = GMethod.formatBalance(record[dx_enable_balance]);
            tv3.setText(balance);
        }
    }

    /**
     * 切换item（是否被选择）
     */
    public void toggleCheckBox() {
        // Unclickable rows, such as those with main_flag "1", ignore toggles.
        if (choice.isClickable()) {
            if (choice.isChecked()) {
                choice.setChecked(false);
            } else {
                choice.setChecked(true);
            }
        }
    }

    /**
     * 设定item是否被选择
     * @param state
     */
    public void setCheckBoxState(boolean state) {
        // The same lock applies here, so a locked row keeps its current checked state.
        if (choice.isClickable()) {
            choice.setChecked(state);
        }
    }

    /**
     * 获取checkBox是否被选择
     * @return
     */
    public boolean getCheckBoxState() {
        return choice.isChecked();
    }
}
