/*
 * Lets the user reorder rows by dragging a row by its handle. A touch down on a visible handle
 * starts the drag: it records the row and a snapshot, and takes the gesture from the children.
 * onTouchEvent then follows the finger, scrolling near the edges, and on release reports
 * header-adjusted positions to the DropListener, while dispatchDraw paints the snapshot over the
 * rows.
 */
package com.wellebex.stockwinner.widget;

// The drag-and-drop list view.

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.wellebex.stockwinner.R;

/**
 * 可拖动排序的列表: a row is dragged by its grab handle (R.id.dragId) and dropped on another row.
 */
public class ListViewInterceptor extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	private DropListener mDropListener;
	private int mDragPos = INVALID_POSITION;
	private Bitmap mDragBitmap;
	// Finger y minus the top of the dragged row at the start of the drag.
	private int mDragOffset;
	private int mDragY;
	private Paint mPaint = new Paint();

	public ListViewInterceptor(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAlpha(160);
	}

	public void setDropListener(DropListener l) {
		mDropListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag starts only when a listener is set, which is why ACTION_UP can call it without a
		// null check.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mDropListener != null) {
			int pos = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (pos != INVALID_POSITION) {
				View row = getChildAt(pos - getFirstVisiblePosition());
				View handle = row == null ? null : row.findViewById(R.id.dragId);
				if (handle != null && handle.getVisibility() == View.VISIBLE) {
					int[] loc = new int[2];
					handle.getLocationOnScreen(loc);
					float rx = ev.getRawX(), ry = ev.getRawY();
					// Raw coordinates are compared because getLocationOnScreen gives the handle's
					// place on the screen, not within the list.
					if (rx >= loc[0] && rx < loc[0] + handle.getWidth() && ry >= loc[1] && ry < loc[1] + handle.getHeight()) {
						mDragPos = pos;
						mDragY = (int) ev.getY();
						mDragOffset = mDragY - row.getTop();
						// createBitmap rejects a zero width or height, so such a row is dragged
						// without a floating snapshot.
						if (row.getWidth() > 0 && row.getHeight() > 0) {
							mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
							row.draw(new Canvas(mDragBitmap));
						}
						return true;
					}
				}
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPos == INVALID_POSITION)
			return super.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mDragY = (int) ev.getY();
			// Example: a 600 px tall list gives edge 100, so a finger in the top or bottom 100 px
			// scrolls 25 px over 50 ms per move event.
			int edge = getHeight() / 6;
			if (mDragY < edge)
				smoothScrollBy(-edge / 4, 50);
			else if (mDragY > getHeight() - edge)
				smoothScrollBy(edge / 4, 50);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// Header rows are subtracted to give adapter positions; a drop on or from a header
			// comes out negative and is not reported.
			int from = mDragPos - getHeaderViewsCount();
			int to = positionAt((int) ev.getY()) - getHeaderViewsCount();
			stopDrag();
			if (from >= 0 && to >= 0 && from != to)
				mDropListener.drop(from, to);
			break;
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		return true;
	}

	/**
	 * The row under y; above the first row gives the first, below the last row gives the last.
	 */
	private int positionAt(int y) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (y < getChildAt(i).getBottom())
				return getFirstVisiblePosition() + i;
		}
		return getFirstVisiblePosition() + count - 1;
	}

	private void stopDrag() {
		mDragPos = INVALID_POSITION;
		mDragBitmap = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mDragBitmap != null)
			canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffset, mPaint);
	}
}
