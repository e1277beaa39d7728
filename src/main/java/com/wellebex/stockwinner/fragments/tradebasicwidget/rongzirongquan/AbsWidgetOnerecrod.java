/*
 * Base class for margin-trading widgets that show one query result in a single ListView. getView
 * inflates the layout, keeps the list in listView and calls the subclass's RequestData. Subclasses
 * then call fillList or clearListData with the returned data. update and updateWhenCodeInfoChanged
 * do nothing here. The widget adds itself for five type values: the credit asset, limit and
 * liability queries and the two RQFZCUS and RZFZCUS types.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.rongzirongquan;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.model.FunctionObj;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.Tools;

/**
 * 融资融卷模块抽象类，以单个列表展示查询结果
 */
public abstract class AbsWidgetOnerecrod extends AbsTradeWidget {

	protected FunctionObj functionObj;
	protected ListView listView;

	public AbsWidgetOnerecrod(AbsActivity activity) {
		super(activity);
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_onerecord_adapter, null);
		// listView is kept so that fillList and clearListData can reach the list; both methods do
		// nothing while it is null, which is the case before getView has run.
		listView = (ListView) view.findViewById(R.id.list);
		RequestData();
		return view;
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	/**
	 * 根据type判断当前展示的功能号，匹配时添加自身
	 */
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.XINYONGZICHANCHAXUN || type == DataHelper.FunctionType.XINYONGSHANGXIANCHAXUN || type == DataHelper.FunctionType.XINYONGFUZHAICHAXUN || type == DataHelper.FunctionType.RQFZCUS || type == DataHelper.FunctionType.RZFZCUS) {// 判断type是否相等
			getWidgetByName(this.getClass().getSimpleName()).addMySelf();
		}
	}

	protected void fillList(Context context, FunctionObj functionObj, JDataSet ds) {
		if (listView != null) {
			try {
				// If building the adapter throws, the stack trace is printed and the list keeps
				// its previous adapter.
				listView.setAdapter(Tools.packAdapter(context, functionObj, ds));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void clearListData() {
		if (listView != null) {
			// Setting a null adapter removes all rows from the list.
			listView.setAdapter(null);
		}
	}

	protected abstract void RequestData();

}
