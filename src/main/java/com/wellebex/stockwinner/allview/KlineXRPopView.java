/*
 * Popup attached to a KlineView2 with four buttons that call the view's forward, backward,
 * fixed-date and reset methods. After any button is handled the popup dismisses itself and
 * invalidates the view so the chart redraws. The date button opens a DatePickerDialog set to today
 * and hands the picked date to the view as a packed integer.
 */
package com.wellebex.stockwinner.allview;

import android.app.DatePickerDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.wellebex.stockwinner.R;

import java.util.Calendar;

public class KlineXRPopView extends PopupWindow
{
    /**
     * The chart this popup controls; every action calls into it.
     */
    KlineView2 klineview;

    public KlineXRPopView(KlineView2 parent)
    {
        super(parent);

        klineview = parent;
        setBackgroundDrawable(klineview.getResources().getDrawable(R.color.popup_bg_color));

        View view = LayoutInflater.from(klineview.getContext()).inflate(R.layout.kline_xr_pop_layout, null);
        setContentView(view);

        setFocusable(true);
        setTouchable(true);
        // Outside touches are not reported to the popup.
        setOutsideTouchable(false);

        // All four buttons share one listener that dispatches on the view id.
        view.findViewById(R.id.kline_xr_forward).setOnClickListener(mXRBtnClick);
        view.findViewById(R.id.kline_xr_back).setOnClickListener(mXRBtnClick);
        view.findViewById(R.id.kline_xr_mark).setOnClickListener(mXRBtnClick);
        view.findViewById(R.id.kline_xr_cancel).setOnClickListener(mXRBtnClick);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View.OnClickListener mXRBtnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.kline_xr_forward: //向前复权
                {
                    klineview.fowardChuQuanMake();
                    break;
                }

                case R.id.kline_xr_back: //向后复权
                {
                    klineview.backwardChuQuanMake();
                    break;
                }

                case R.id.kline_xr_mark: //选择复权点
                {
                    // The picker starts on the current device date.
                    Calendar c = Calendar.getInstance();
                    new DatePickerDialog(klineview.getContext(),
                            mDateSetListener,
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                }

                case R.id.kline_xr_cancel: //取消复权
                {
                    klineview.resetChuQuanDate();
                    break;
                }
            }

            // For the date button this runs right after the picker opens, before a date is chosen;
            // fixedChuQuanMake is called later from mDateSetListener.
            dismiss();
            klineview.invalidate();
        }
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener()
        {

            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth)
            {
                // monthOfYear is zero-based, so 1 is added. year*10000 + month*100 + day then
                // packs the date as yyyyMMdd digits, with a two-digit month and day.
                int dateInt = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth;
                klineview.fixedChuQuanMake(dateInt);
            }
        };

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y)
    {
        // A repeated call while the popup is already showing is ignored, so the popup stays where
        // it first appeared.
        if (!isShowing())
        {
            super.showAtLocation(parent, gravity, x, y);
        }
    }
}
