package com.wellebex.stockwinner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a two-pixel-high bar along the top edge of the view, aligned to its right side and
 * lineWidth pixels long. It is drawn with the red paint after setBuyWidth and with the green paint
 * after setSellWidth.
 */
public class LineView extends View{
	Paint mPaint;
	Paint mPaint2;
	int i=0;

	private int lineWidth=0;

	private final int TYPE_BUY=0;
	private final int TYPE_SELL=1;
	private int type=0;

	public LineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint=new Paint();
		mPaint.setColor(Color.RED);
		
		mPaint2=new Paint();
		mPaint2.setColor(Color.GREEN);
	}

	public LineView(Context context){
		super(context);
		mPaint=new Paint();
		mPaint.setColor(Color.RED);
		
		mPaint2=new Paint();
		mPaint2.setColor(Color.GREEN);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint tempPaint=null;
		if(type==TYPE_BUY)tempPaint=mPaint;else tempPaint=mPaint2;
		// Spans from x = getWidth() - lineWidth to getWidth(); with a view 200 wide and lineWidth
		// 60, the line runs from x 140 to 200.
		canvas.drawLine(getWidth()-lineWidth, 0, getWidth(), 0, tempPaint);
		canvas.drawLine(getWidth()-lineWidth, 1, getWidth(), 1, tempPaint);
	}

	public void setSellWidth(int width){
		type=TYPE_SELL;
		// Redraws only when the width moves by more than 2 pixels or drops to 0. Going from 50 to
		// 52 leaves lineWidth at 50 and skips invalidate, so a type change made by that call shows
		// only at the next redraw.
		if (Math.abs(lineWidth - width) > 2 || (width == 0 && lineWidth != 0))
		{
			lineWidth=width;
			this.invalidate();
		}
	}

	public void setBuyWidth(int width){
		type=TYPE_BUY;
		if (Math.abs(lineWidth - width) > 2 || (width == 0 && lineWidth != 0))
		{
			lineWidth=width;
			this.invalidate();
		}

	}

}
