/*
 * Reuses the buy-stock form for warrant exercise. After the inherited loadView, it relabels the
 * code, name, available-quantity and amount titles, renames the ok button and hides the price
 * input and price buttons. Each relabel or hide is skipped when the layout lacks that view.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.view.View;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;

/**
 * 权证行权
 */
public class WarrantExerciseWidget extends AbsBuySellBase {

	public WarrantExerciseWidget(AbsActivity mActivity) {
		super(mActivity);
		initPositon(gettTradeBuySellWidgetPostion());
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_buystock, null);
		loadView(view);
		
		setLabelText(view, R.id.code_title, "权证代码");
		setLabelText(view, R.id.codename_title, "权证名称");
		setLabelText(view, R.id.canbuy_tv, "可用数量");
		setLabelText(view, R.id.amount_title, "行权数量");
		if (okButton != null)
			okButton.setText("行    权");
		
		View priceView = view.findViewById(R.id.price_input);
		if (priceView != null)
			priceView.setVisibility(View.GONE);
		
		View priceBtns = view.findViewById(R.id.price_buttons_layout);
		if (priceBtns != null)
			priceBtns.setVisibility(View.GONE);
		
		return view;
	}

	/**
	 * Sets the text of the TextView with the given id under parent; nothing happens if no view
	 * with that id is found.
	 */
	private void setLabelText(View parent, int id, String title) {
		TextView titleView = (TextView) parent.findViewById(id);
		if (titleView != null)
			titleView.setText(title);
	}

	@Override
	public void updateWhenTypeChanged() {
		// The widget adds itself only when the function type is WARRANT.
		if(type==DataHelper.FunctionType.WARRANT){
			getWidgetByName(WarrantExerciseWidget.class.getSimpleName()).addMySelf();
		}
	}
}
