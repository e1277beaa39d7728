/*
 * Draws a vertical picker whose rows come from a WheelAdapter, with the current item on a shaded
 * band in the middle. Dragging adds to scrollOffset, and every half row passed moves currentItem
 * by one, notifying listeners at once. Release or justify returns the offset to zero. Row height,
 * measured size and drawing all derive from textSize.
 */
package com.wellebex.stockwinner.widget;

// The picker wheel view.

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件: shows visibleItems rows with the current item in the middle, dragged vertically.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private float textSize;
	private int textColor = 0xFF666666;
	private int valueTextColor = Color.BLACK;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	// Pixel offset of the drag that has not yet moved the current item.
	private float scrollOffset = 0;
	/**
	 * The finger's y at the previous event; each move adds only the difference since then.
	 */
	private float lastY;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setTextSize(18);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// An index now out of range is clamped to the last item, or 0 for an empty adapter,
		// without notifying listeners.
		if (adapter != null && currentItem >= adapter.getItemsCount())
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	/**
	 * Text size in sp.
	 */
	public void setTextSize(int size) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		requestLayout();
		invalidate();
	}

	public void setValueTextColor(int color) {
		valueTextColor = color;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Before an adapter is set the index is kept as is; otherwise out of range values are ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter != null && (index < 0 || index >= adapter.getItemsCount()))
			return;
		scrollOffset = 0;
		changeItem(index);
		invalidate();
	}

	private void changeItem(int index) {
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners)
			l.onChanged(this, old, index);
	}

	/**
	 * Snaps a half finished drag back onto the current item.
	 */
	public void justify() {
		scrollOffset = 0;
		invalidate();
	}

	private int getItemHeight() {
		// Example: 18 sp at a scale of 2 gives textSize 36 px and rows 72 px tall.
		return (int) (textSize * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int len = adapter == null ? 0 : adapter.getMaximumLength();
		// Allows textSize per character of the longest item, at least four; e.g. 6 characters at
		// 36 px gives 216 px plus padding.
		int w = (int) (Math.max(len, 4) * textSize) + getPaddingLeft() + getPaddingRight();
		int h = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		paint.setColor(0x30000000);
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
		if (adapter == null)
			return;
		paint.setTextSize(textSize);
		// Shifts the text so its vertical middle, not its baseline, sits on each row's centre
		// line.
		float baseline = -(paint.ascent() + paint.descent()) / 2f;
		// Paints one extra row beyond each edge, so rows sliding in during a drag are already
		// drawn; with 5 visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			// An index off either end goes to the adapter as is; a null answer skips the row.
			String text = adapter.getItem(currentItem + i);
			if (text == null)
				continue;
			paint.setColor(i == 0 ? valueTextColor : textColor);
			canvas.drawText(text, x, centerY + i * itemHeight + scrollOffset + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return super.onTouchEvent(event);
		int itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int item = currentItem;
			// Dragging down shows earlier items. Example: rows 72 px and offset 100 give one step
			// to item - 1, leaving 28.
			while (scrollOffset > itemHeight / 2f && item > 0) {
				item--;
				scrollOffset -= itemHeight;
			}
			while (scrollOffset < -itemHeight / 2f && item < adapter.getItemsCount() - 1) {
				item++;
				scrollOffset += itemHeight;
			}
			// At the first or last item the loops stop early, and the clamp keeps the rows within
			// half a row of the end.
			scrollOffset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, scrollOffset));
			changeItem(item);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			justify();
			break;
		}
		return true;
	}
}
