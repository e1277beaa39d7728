/*
 * Base view for stock charts that holds shared padding, text-size and colour constants plus the
 * chart background colour read from resources. While a finger is down it swaps in a draw filter
 * that clears bitmap filtering and dithering, and onDraw applies whichever filter is current, so
 * subclasses should call super.onDraw. Every touch event is forwarded to the subclass's gesture
 * detector. Because getGestureDetector returns null by default, subclasses that receive touches
 * need to override it.
 */
package com.wellebex.stockwinner.allview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellebex.stockwinner.R;

public abstract class AbsStockView extends View
{
    protected Context mContext;

    public final static int xPaddingRight = 15;
    public final static int xPaddingLeft = 55;
    public final static int yTextSize = 12;
    public final static int xTextSize = 12;

    public final static int VIEW_TEXT_WHITE  = 0xFFFFFFFF;
    public final static int VIEW_TEXT_RED    = 0xFFFF0000;
    public final static int VIEW_TEXT_YELLOW = 0xFFFFD800;
    public final static int VIEW_TEXT_GREEN  = 0xFF01D50B;
    public final static int VIEW_BORDER_COLOR  = 0xFF63AADC;
    public final static int VIEW_LIANG_COLOR  = 0xFF002132;
    /**
     * Static, so each construction overwrites the one value shared by every instance.
     */
    public static int backgroundColor;


    public AbsStockView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.mContext = context;
        // The first argument lists the flags to clear and the second the flags to set, so this
        // only turns bitmap filtering and dithering off.
        mFastDF = new PaintFlagsDrawFilter(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG, 0);
        backgroundColor = context.getResources().getColor(R.color.kline_trend_bg_color);
    }

    /**
     * 快速绘图标志
     */
    private DrawFilter mDF;
    private final DrawFilter mFastDF;

    @Override
    protected void onDraw(Canvas canvas)
    {
        // mDF is the fast filter only between ACTION_DOWN and ACTION_UP or ACTION_CANCEL. Otherwise it is null,
        // which restores normal drawing.
        canvas.setDrawFilter(mDF);
    }

    /**
     * Hook for subclasses; onTouchEvent calls onTouchEvent on the returned detector without a null
     * check.
     */
    protected GestureDetector getGestureDetector()
    {
        return null;
    }

    protected Bitmap getBackgroundBitmap()
    {
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                mDF = mFastDF;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            {
                mDF = null;
                break;
            }

            case MotionEvent.ACTION_MOVE:
            {
                // Redraws on every move, which picks up the fast filter set on ACTION_DOWN.
                invalidate();
                break;
            }
        }

        // The return value tells the framework whether the detector consumed the event.
        return getGestureDetector().onTouchEvent(event);
    }
}
