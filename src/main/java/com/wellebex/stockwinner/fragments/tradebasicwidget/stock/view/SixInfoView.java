/*
 * Shows one record of a JDataSet as six text cells. setDataSet fills cell i from record column
 * dx[i] using fparr[i]. It maps the value through the param's translation table when flagged, then
 * formats it with GMethod.formatData. Afterwards it may tint every cell by buy or sell side. Cells
 * whose param is null are removed from the layout only on the first call, because firstUse is
 * cleared at the end.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableView;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.GMethod;

public class SixInfoView extends DataSetTableView {
	public static final int SIZE = 6;
	private TextView[] tvs = new TextView[SIZE];
	/**
	 * Set until the first setDataSet completes, so a reused view is never pruned a second time.
	 */
	private boolean firstUse = true;

	public SixInfoView(Context context) {
		super(context);
		final LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.widget_listview_item, this, true);
		tvs[0] = (TextView) findViewById(R.id.tv0);
		tvs[1] = (TextView) findViewById(R.id.tv1);
		tvs[2] = (TextView) findViewById(R.id.tv2);
		tvs[3] = (TextView) findViewById(R.id.tv3);
		tvs[4] = (TextView) findViewById(R.id.tv4);
		tvs[5] = (TextView) findViewById(R.id.tv5);
	}

	@Override
	public void setDataSet(JDataSet ds, int pos, int[] dx,
			FunctionParam[] fparr, int count) {
		super.setDataSet(ds, pos, dx, fparr, count);
		String temp = null;
		String tvalue = null;
		FunctionParam param = null;
		String[] record = ds.m_records[pos];
		// Index of the previous null cell. Since -1 % 2 is -1 in Java, the first null cell never
		// triggers a layout removal.
		int tmp = -1;

		int color = 0xff000000;
		for (int i = 0; i < SIZE; i++) {
			param = fparr[i];
			if (param == null) {
				// On first use, drop the unused cell and, if needed, its whole column layout
				LinearLayout l = (LinearLayout) tvs[i].getParent();
				if (firstUse) {
					l.removeView(tvs[i]);
					// With cells 2 and 3 both null, tmp is 2 (even) and i - tmp is 1, so this
					// cell's parent layout is also removed from its row.
					if (tmp % 2 == 0 && i - tmp == 1) {
						TableRow tr = (TableRow) l.getParent();
						if (firstUse) {
							tr.removeView(l);
						}
					}
				}
				tmp = i;
			} else {
				// dx maps each cell to a column index within the record.
				temp = record[dx[i]];
				if (param.isTtransflag()) {
					tvalue = param.getTranmap().get(temp);
					if (tvalue != null)
						temp = tvalue;
				}
				// 格式化数据
				temp = GMethod.formatData(param, temp, true);

				if (temp != null) {
					temp = temp.trim();
					tvs[i].setText(temp);
				}
			}
		}
		// entrust_bs "1" gives red and "2" gives green. Without that column, bs_name containing 买入
		// (buy) or 卖出 (sell) decides instead.
		int tmpIndex = ds.getIndexByName("entrust_bs");
		if (tmpIndex != -1) {
			if ("1".equals(ds.m_records[pos][tmpIndex])) {
				color = 0xffcf2b2c;
			} else if ("2".equals(ds.m_records[pos][tmpIndex])) {
				color = 0xff00ff00;
			}
		} else {
			tmpIndex = ds.getIndexByName("bs_name");
			if (tmpIndex != -1) {
				String temp2 = ds.m_records[pos][tmpIndex];
				if (temp2.contains("买入")) {
					color = 0xffcf2b2c;
				} else if (temp2.contains("卖出")) {
					color = 0xff00ff00;
				}
			}
		}
		// Black means no side was found, so the current text colours are kept.
		if (color != 0xff000000) {
			for (TextView tv : tvs) {
				tv.setTextColor(color);
			}
		}
		firstUse = false;
	}
}
