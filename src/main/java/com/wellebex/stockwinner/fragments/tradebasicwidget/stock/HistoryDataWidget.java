/*
 * Base list widget for searches over a date range, giving subclasses a start-date field, an
 * end-date field and a search button. Both date fields hold eight-digit year-month-day text and
 * open a date picker instead of taking typed input. The search button's listener comes from
 * getOnClickListener, which subclasses override to send their own query. checkDate compares the
 * two fields as integers before a request is made.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.publiclib.GMethod;

/**
 * 历史数据的用户输入框
 */
public class HistoryDataWidget extends widget_TradeListBase implements DatePickerDialog.OnDateSetListener {

	protected EditText startDateET;
	protected EditText endDateET;
	protected Button okBT;

	protected int mYear = 0;
	protected int mMonth = 0;
	protected int mDay = 0;

	protected EditText clickedDateEdit;

	public HistoryDataWidget(AbsActivity mActivity) {
		super(mActivity);

	}

	@Override
	protected View loadView(int cfgResId) {
		View view = super.loadView(cfgResId);

		startDateET = (EditText) view.findViewById(R.id.startdateET);
		endDateET = (EditText) view.findViewById(R.id.enddateET);
		okBT = (Button) view.findViewById(R.id.search_btn);
		// Turning off focus stops the keyboard from opening; the click listener still fires and
		// shows the date picker.
		startDateET.setFocusable(false);
		startDateET.setOnClickListener(onClickListener);
		endDateET.setFocusable(false);
		endDateET.setOnClickListener(onClickListener);
		// The base method returns null, so the search button does nothing unless a subclass
		// overrides getOnClickListener.
		okBT.setOnClickListener(getOnClickListener());
		defaultDate();
		return view;
	}

	protected boolean checkDate() {
		String start = startDateET.getText().toString();
		String end = endDateET.getText().toString();
		// Eight-digit year-month-day numbers sort in the same order as the dates they stand for,
		// so plain integer comparison decides whether the range is valid.
		int st = Integer.parseInt(start);
		int ed = Integer.parseInt(end);
		// An equal start and end are accepted; only an end before the start is rejected.
		if (ed < st) {
			showToast("截止时间不能早于起始时间！");
			return false;
		}
		return true;
	}

	protected View.OnClickListener getOnClickListener() {
		return null;
	}

	private void defaultDate() {
		GMethod.setSearchDate(startDateET, endDateET);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			showDatePickerDialog((EditText) v);
		}

	};

	protected void showDatePickerDialog(EditText currentET) {
		clickedDateEdit = currentET;

		String editText = currentET.getText().toString();
		// The picker is seeded from the field only when its text has exactly eight characters;
		// otherwise the values from the previous call are reused.
		if (editText.length() == 8) {
			try {
				mYear = Integer.parseInt(editText.substring(0, 4));
				// The month is reduced by 1 because DatePickerDialog counts months from zero.
				mMonth = Integer.parseInt(editText.substring(4, 6)) - 1;
				mDay = Integer.parseInt(editText.substring(6));

			} catch (Exception e) {
				// Only the year is reset on failure, so a month or day parsed before the error is
				// kept.
				mYear = 0;
			}
		}

		DatePickerDialog dlg = new DatePickerDialog(mActivity, this, mYear,
				mMonth, mDay);

		dlg.show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		String text = String.valueOf(year);
		// onDateSet converts the zero-based month back and pads both month and day to two digits.
		// For example, monthOfYear 2 and dayOfMonth 7 give the year followed by "03" and "07".
		if ((monthOfYear + 1) < 10) {
			text += "0";
		}
		text += (monthOfYear + 1);
		if (dayOfMonth < 10) {
			text += "0";
		}
		text += dayOfMonth;

		// The text goes into whichever field last opened the dialog.
		if (clickedDateEdit != null) {
			clickedDateEdit.setText(text);
		}
	}
	

}
