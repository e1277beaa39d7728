/*
 * Draws an intraday price chart with a price panel on top and a volume-bar panel below, plus
 * session time labels along the bottom. Index 0 of dataPacks is the main pack. It sets the price
 * scale, axis labels, volume bars and focus data. Any further packs are drawn as thin red lines
 * that are rescaled so equal percent moves reach equal heights. Press and scroll gestures set
 * focusIndex, and each onDraw paints a focus line, a point, and volume, time and price labels on
 * top of the chart. The inner FenshiData reads focusIndex and the main pack live and is handed to
 * the OnTrendFocusChangeListener.
 */
package com.wellebex.stockwinner.allview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.FenshiDataPack;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing about the layout is cached: every draw and every gesture recomputes both panel
 * rectangles from getWidth and getHeight.
 */
public class TrendView2 extends AbsStockView implements GestureDetector.OnGestureListener {
	/**
	 * onFling treats only horizontal flings faster than 300 px/s to the left as candidates, and
	 * even those return false.
	 */
	public static final int MIN_FLING_V = -300;
	/**
	 * Stays null until the first setFenshiDataPack call. Every pack after index 0 must share the
	 * main pack's four session times.
	 */
	private List<FenshiDataPack> dataPacks;
	FenshiAndKlineManager manager;
	private OnTrendFocusChangeListener onFocusChangeListener;
	/**
	 * Attributes read in the constructor must use this namespace; any attribute missing there
	 * falls back to the default given in the call.
	 */
	private final String namespace = "http://hkk.myspace";
	private boolean showJianbian = true, showAveLine = true;
	/**
	 * aveNum is the number of horizontal bands in the price panel and amountAveNum the number in
	 * the volume panel.
	 */
	private int maxDiejia = 3, aveNum = 4, amountAveNum = 2;
	/**
	 * midPadding is the gap between the two panels, and the focus volume text is centred in it.
	 */
	private int yPaddingTop = 10, midPadding = 20;
	private boolean isDashLine = true;
	public int[] lineColors = new int[] {0xffedd927,0xff0000ff, 0xff888888 };
	public int[] upDownColor = new int[] { 0xffd60e22, 0xff00b800 };
	/**
	 * Dash pattern of 2 px drawn and 1 px skipped, used for grid lines and the session divider.
	 */
	private DashPathEffect mDashPath = new DashPathEffect(new float[] { 2, 1 },
			0);
	/**
	 * Set to the current time in milliseconds at the start of every onDraw.
	 */
	long time = 0;
	/**
	 * Stays true until the listener accepts the default focus data once (see drawFocus).
	 */
	private boolean isFirstTime = true;
	/**
	 * Being a field, the last bar colour also carries over from one draw to the next.
	 */
	private int tempColor = upDownColor[1];// 价格不变时成交量柱沿用上一根的颜色
	/**
	 * Each string holds four comma-separated H:MM values: morning open, morning close, afternoon
	 * open, afternoon close. loadXTimeArray and loadXTimeIntArray pick one string by code type.
	 */
	public String timeStrings1 = "9:30,11:30,13:00,15:00";
	public String timeStrings2 = "9:15,11:30,13:00,15:15";
	public String timeStrings3 = "9:00,11:30,13:30,15:00";
	public String timeStrings4 = "9:30,12:00,13:00,16:00";
	/**
	 * -1 means nothing is focused. Any other value indexes the main pack's arrays and is kept
	 * within 0 to dataSize-1 by ensureSafeFocusIndex.
	 */
	private int focusIndex = -1;
	private GestureDetector mGestureDetector;
	/**
	 * Holds no data of its own; every getter reads focusIndex and dataPacks at call time.
	 */
	public FenshiData focusFenshiData;
	Bitmap jianbianBitmap, redPointBitmap, timeBg1, timeBg2;
	Paint mPaint;

	/**
	 * attrs is read directly, so the view must be inflated with a non-null AttributeSet.
	 */
	public TrendView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		showJianbian = attrs.getAttributeBooleanValue(namespace,
				"showJianbian", true);
		showAveLine = attrs.getAttributeBooleanValue(namespace, "showAveLine",
				true);
		maxDiejia = attrs.getAttributeIntValue(namespace, "maxDiejia", 3);
		aveNum = attrs.getAttributeIntValue(namespace, "aveNum", 4);
		amountAveNum = attrs
				.getAttributeIntValue(namespace, "amountAveNum", 2);
		isDashLine = attrs.getAttributeBooleanValue(namespace, "isDashLine",
				true);
		// The view itself is the gesture listener; the detector is returned through
		// getGestureDetector.
		mGestureDetector = new GestureDetector(this);
		// Has to run after aveNum is read, so that an odd value such as 5 becomes 6 and the middle
		// grid line falls on the last close.
		ensureSafeParas();
		focusFenshiData = new FenshiData();
		jianbianBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.fenshibg);
		// redPointBitmap is still null here, so this call decodes it now.
		redPointBitmap = getRedpointBitmap();
		timeBg1 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.focusbg1);
		timeBg2 = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.focusbg2);
		// Bitmap filtering makes the point and label bitmaps in drawFocus smoother when drawn.
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		Log.e("TrendView", "是否显示渐变:" + showJianbian + "是否显示均线:" + showAveLine
				+ "最大叠加数量(不包括本身):" + maxDiejia);
		loadConfig();
	}

	private int getDiejiaColor() {
		return 0xffff0000;
	}

	/**
	 * Example: with a 14 px text line the bottom padding is 29, so the total is 20 + 10 + 29 = 59.
	 */
	private int getYTotalPadding() {
		return midPadding + yPaddingTop + getYpaddingBottom();
	}

	/**
	 * Measures a size-12 text line on a fresh Paint and adds 15 px, leaving room under the volume
	 * panel for the time labels.
	 */
	private int getYpaddingBottom() {
		Paint p = new Paint();
		p.setTextSize(12);
		return 10 + 5 + (int) (p.descent() - p.ascent());
	}

	/**
	 * Replaces every pack, overlays included, with this one. focusIndex is kept as it is and only
	 * clamped again at the next draw.
	 */
	public void setFenshiDataPack(FenshiDataPack dataPack) {
		if (dataPacks == null) {
			dataPacks = new ArrayList<FenshiDataPack>();
			dataPacks.add(dataPack);
		} else {
			this.dataPacks.clear();
			dataPacks.add(dataPack);
		}
		notifyFenshiDataPackChanged();
	}

	/**
	 * Refuses the pack when a pack with the same code is already present, when there is no main
	 * pack yet, when the argument is null, or when its session times differ from the main pack's.
	 * The view is redrawn only when the pack is added.
	 */
	public boolean addFenshiDataPack(FenshiDataPack dataPack) {
		boolean addSuccess;
		if (isExist(dataPack)) {
			addSuccess = false;
		} else {
			if (dataPacks == null || dataPacks.size() == 0 || dataPack == null) {
				addSuccess = false;
			} else {
				if (isSameXTime(dataPack.getCodeInfo())) {
					dataPacks.add(dataPack);
					addSuccess = true;
				} else {
					addSuccess = false;
				}
			}
			if (addSuccess) { // 添加成功，通知其它东西进行更新
				notifyFenshiDataPackChanged();
			}
		}

		return addSuccess;
	}

	/**
	 * 主图的时间和副图是否相同
	 */
	private boolean isSameXTime(CodeInfo newCode) {
		// Compares the four session minute values one by one. A normal stock against a code using
		// timeStrings4 gives 570 = 570, then 690 ≠ 720, so the result is false.
		int[] newXtime = loadXTimeIntArray(newCode);
		int[] mainXtime = loadXTimeIntArray(dataPacks.get(0).getCodeInfo());
		for (int i = 0, n = newXtime.length; i < n; i++) {
			if (newXtime[i] != mainXtime[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Packs count as the same when their getCode values are equal.
	 */
	private boolean isExist(FenshiDataPack dataPack) {
		if (dataPacks != null) {
			for (FenshiDataPack pack : dataPacks) {
				if (pack.getCode().equals(dataPack.getCode())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Keeps only the main pack at index 0 and redraws only if something was removed. dataPacks
	 * must already be non-null.
	 */
	public void removeAllDiejia() {
		boolean hasChanged = dataPacks.size() > 1;
		while (dataPacks.size() > 1) {
			dataPacks.remove(1);
		}
		
		
		if (hasChanged) {
			notifyFenshiDataPackChanged();
		}
	}

	/**
	 * The main pack can be removed too if its code matches. The break right after remove ends the
	 * for-each before its iterator runs again, which an ArrayList needs after a structural change.
	 */
	public void removeDiajie(CodeInfo codeInfo) {
		for (FenshiDataPack pack : dataPacks) {
			if (pack.getCode().equals(codeInfo.getCode())) {
				dataPacks.remove(pack);
				this.notifyFenshiDataPackChanged();
				break;
			}
		}
	}

	/**
	 * Only asks for a redraw. All drawing values are derived again from dataPacks in onDraw.
	 */
	private void notifyFenshiDataPackChanged() {

		this.invalidate();
	}

	private Bitmap getRedpointBitmap() {
		if (redPointBitmap == null) {
			redPointBitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.redpoint);
		}
		return redPointBitmap;
	}

	/**
	 * Rounds an odd band count up to the next even number so the price axis has as many bands
	 * above the last close as below it.
	 */
	private void ensureSafeParas() {
		if (aveNum % 2 != 0) {
			aveNum += 1;
		}
	}

	/**
	 * Empty hook, called as the last step of the constructor.
	 */
	protected void loadConfig() {

	}

	/**
	 * 绘制默认背景，例如颜色等
	 */
	private void buildDefaultBg(Canvas c) {

		// Order matters: the background colour comes first, then the price grid and lines, then
		// the volume grid and bars, and last the time labels and the dashed divider drawn over
		// both panels.
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		drawBackColor(c, p);
		drawFenshiBg(c, p);
		drawAmountBg(c, p);
		drawXTime(c, p);
	}

	/**
	 * Places the session divider in proportion to trading minutes. With 9:30 to 11:30 and 13:00 to
	 * 15:00 (120 and 120 minutes) it sits at half the width. With 9:30 to 12:00 and 13:00 to 16:00
	 * (150 and 180) it sits at 150/330 of the width, using integer division.
	 */
	private void drawXTime(Canvas c, Paint p) {
		p.reset();
		p.setTextSize(12);
		p.setColor(0xff63aadc);
		Rect rect = this.getAmountRect();
		String[] timeArray = this.loadXTimeArray(this.getCurrentCodeInfo());
		int[] timeIntArray = this.loadXTimeIntArray(this.getCurrentCodeInfo());
		float midX = rect.width() / 2 + rect.left;
		// If all four minute values are 0, the division throws, the exception is caught, and midX
		// stays at the panel centre.
		try {
			int shangwumins = timeIntArray[1] - timeIntArray[0];
			int xiawumins = timeIntArray[3] - timeIntArray[2];
			midX = rect.width() * shangwumins / (shangwumins + xiawumins)
					+ rect.left;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ascent is negative, so this baseline puts the top of the text at the bottom edge of the
		// volume panel.
		float baseLine = -p.ascent() + rect.bottom;
		p.setTextAlign(Paint.Align.LEFT);
		c.drawText(timeArray[0], rect.left, baseLine, p);
		String midString = timeArray[1] + "/" + timeArray[2];
		p.setTextAlign(Paint.Align.CENTER);
		c.drawText(midString, midX, baseLine, p);
		p.setTextAlign(Paint.Align.RIGHT);
		c.drawText(timeArray[3], rect.right, baseLine, p);

		Rect fenshiRect = this.getFenshiRect();
		p.setPathEffect(mDashPath);
		c.drawLine(midX, fenshiRect.top, midX, fenshiRect.bottom, p);
		c.drawLine(midX, rect.top, midX, rect.bottom, p);
		p.setPathEffect(null);
	}

	private void drawBackColor(Canvas c, Paint p) {
		c.drawColor(this.backgroundColor);
	}

	/**
	 * 绘制分时图背景
	 */
	private void drawFenshiBg(Canvas canvas, Paint paint) {
		// Draws the grid before the lines so the lines are painted over it. Only index 0 is drawn
		// as the main trend.
		this.prepareBorderPaint(paint);
		drawBg(canvas, this.getFenshiRect(), aveNum, paint);
		if (dataPacks != null) {
			for (int i = 0; i < dataPacks.size(); i++) {
				boolean z = i == 0;
				drawFenshiLine(canvas, paint, dataPacks.get(i), z);
			}
		}
	}

	private void drawAmountBg(Canvas canvas, Paint paint) {
		this.prepareBorderPaint(paint);
		drawBg(canvas, getAmountRect(), amountAveNum, paint);
		// Volume bars come only from the main pack; overlays add no bars.
		if (dataPacks != null && dataPacks.size() > 0) {
			this.drawAmountLine(canvas, paint, dataPacks.get(0));
		}
	}

	/**
	 * Draws the border and then num-1 evenly spaced inner lines. With height 200 and num 4 the
	 * lines fall at 50, 100 and 150 below the top. The dash effect stays on the paint until a
	 * later reset.
	 */
	private void drawBg(Canvas canvas, Rect rect, int num, Paint paint) {

		canvas.drawRect(rect, paint);
		double aveHeight = (double) rect.height() / num;
		if (isDashLine) {
			paint.setPathEffect(mDashPath);

		}
		for (int i = 1; i < num; i++) {
			canvas.drawLine(rect.left, rect.top + (int) (i * aveHeight),
					rect.right, rect.top + (int) (i * aveHeight), paint);
		}

	}

	private void prepareBorderPaint(Paint paint) {
		paint.reset();
		paint.setColor(0xff63aadc);
		paint.setStyle(Paint.Style.STROKE);
		// A stroke width of 0 draws hairlines one pixel wide whatever the scaling.
		paint.setStrokeWidth(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The focus overlay is drawn after the whole chart so it appears on top.
		time = System.currentTimeMillis();
		buildDefaultBg(canvas);
		this.drawFocus(canvas);
	}

	private void drawFocus(Canvas canvas) {
		// 尚未选中时先把默认数据交给监听者，监听者处理后不再重复
		if (focusIndex == -1 && isFirstTime && this.onFocusChangeListener != null) {
			isFirstTime = !this.onFocusChangeListener
					.onDataChange(focusFenshiData);
		}
		if (focusIndex == -1 || dataPacks == null || dataPacks.size() == 0) {
			return;
		}
		// Clamps the index again because the data may have shrunk since the last gesture.
		focusIndex = ensureSafeFocusIndex(focusIndex);
		Rect trendRect = getFenshiRect(), amountRect = getAmountRect();
		int left = trendRect.left, top = trendRect.top, bottom = amountRect.bottom, right = trendRect.right;
		int width = trendRect.width();
		mPaint.reset();
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2);
		// ensureSafeFocusIndex returns -1 when the main pack's dataSize is 0, so this stops before
		// any array is indexed.
		if (focusIndex < 0)
			return;

		// Uses the total line count rather than dataSize, so the focus line lines up with the
		// price line. Example: width 480, 240 lines, index 120 gives left + 240.
		int lineX = focusIndex * width / dataPacks.get(0).getTotalLineNum()
				+ left;
		canvas.drawLine(lineX, top, lineX, bottom, mPaint);
		mPaint.setColor(Color.RED);
		float pointX = focusFenshiData.getPointX();
		float pointY = focusFenshiData.getPointY();
		redPointBitmap = this.getRedpointBitmap();
		// Centres the point bitmap on the focused price position.
		canvas.drawBitmap(redPointBitmap, pointX - redPointBitmap.getWidth() / 2,
				pointY - redPointBitmap.getHeight() / 2, mPaint);
		mPaint.reset();
		mPaint.setStrokeWidth(0);

		mPaint.setColor(0xffffd800);
		float ascent = -mPaint.ascent();
		// Centres the volume text in the gap between the panels by splitting the space left over
		// after the text height.
		float padding = (midPadding - ascent) / 2;
		float amountY = amountRect.top - padding;
		float amountX = pointX + 3;
		String text = "量:" + focusFenshiData.getAmount();
		boolean drawDataOnLeft = false;
		// Moves the labels to the left of the point when fewer than 50 px remain before the right
		// edge.
		if (amountX + 50 > right) {
			drawDataOnLeft = true;
		}
		if (drawDataOnLeft) {
			amountX = pointX - mPaint.measureText(text) - 3;
		}
		canvas.drawText(text, amountX, amountY, mPaint);

		mPaint.setTextSize(14);
		String time = focusFenshiData.getTime();
		mPaint.setColor(Color.WHITE);
		String priceString = focusFenshiData.getPrice();
		// Both label backgrounds are placed using timeBg1's size. The label is vertically centred
		// on the point but never placed above the top of the chart.
		int bgWidth = timeBg1.getWidth(), bgHeight = timeBg1.getHeight();
		float bgBitmapLeft;
		float bgBitmapTop;
		Bitmap bgBitmap;
		if (drawDataOnLeft) {
			bgBitmapLeft = pointX - bgWidth - 2;
			bgBitmapTop = pointY - bgHeight / 2;
			bgBitmap = timeBg2;
		} else {
			bgBitmapLeft = pointX + 2;
			bgBitmapTop = pointY - bgHeight / 2;
			bgBitmap = timeBg1;
		}
		if (bgBitmapTop < top + 1) {
			bgBitmapTop = top + 1;
		}
		canvas.drawBitmap(bgBitmap, bgBitmapLeft, bgBitmapTop, mPaint);
		int PADDINGLEFT = 12;
		// The time is drawn just above the vertical centre of the label background and the price
		// just below it.
		canvas.drawText(time, PADDINGLEFT + bgBitmapLeft, bgHeight / 2
				+ bgBitmapTop - 4, mPaint);
		// Parses the formatted strings back into numbers, so the up/down colour is decided at
		// display precision.
		double priceDouble = Double.valueOf(priceString);
		double closePriceDouble = Double.valueOf(focusFenshiData
				.getLastClosePrice());
		int priceColor = 0;
		if (priceDouble > closePriceDouble) {
			priceColor = 0xffff0000;
		} else if (priceDouble < closePriceDouble) {
			priceColor = 0xff01d50b;
		} else {
			priceColor = 0xffffffff;
		}
		mPaint.setColor(priceColor);
		canvas.drawText(priceString, PADDINGLEFT + bgBitmapLeft, bgHeight / 2
				+ bgBitmapTop + 1 - mPaint.ascent(), mPaint);

		// While a focus exists, the listener gets the current data on every draw.
		if (this.onFocusChangeListener != null) {

			this.onFocusChangeListener.onDataChange(this.focusFenshiData);
		}
	}

	private CodeInfo getCurrentCodeInfo() {
		if (dataPacks == null || dataPacks.size() == 0) {
			return null;
		}
		return dataPacks.get(0).getCodeInfo();

	}

	/**
	 * Maps a price to y with the last close at the vertical middle. Prices above it are scaled so
	 * topValue reaches rect.top, prices below so bottomValue reaches rect.bottom. Example: close
	 * 10, top 11, panel from 0 to 200: middle 100, and 10.5 maps to 100 - 100*0.5/1 = 50.
	 */
	private float getYByPrice(double price) {
		FenshiDataPack dataPack = this.dataPacks.get(0);
		Rect rect = this.getFenshiRect();
		float middleY = rect.height() / 2 + rect.top;
		double[] topBottomValues = calTopBottomValues(dataPack);
		double topValue = topBottomValues[0];
		double bottomValue = topBottomValues[1];
		double lastClosePrice = dataPack.lastClosePrice;
		float y;
		if (price > lastClosePrice) {
			y = (float) (middleY - (middleY - rect.top)
					* (price - lastClosePrice) / (topValue - lastClosePrice));
		} else if (price < lastClosePrice) {
			y = (float) (middleY + (rect.bottom - middleY)
					* (lastClosePrice - price) / (lastClosePrice - bottomValue));
		} else {
			y = middleY;
		}
		return y;
	}

	/**
	 * Returns {top, bottom} for the price axis. Lead values are in ten-thousandths of the close,
	 * so a maxLead of 150 raises the top to 1.015 times the close. The range is then made
	 * symmetric by mirroring the larger side. Example: close 10, max 10.3, min 9.8 gives bottom
	 * 9.7.
	 */
	private double[] calTopBottomValues(FenshiDataPack dataPack) {
		double topValue = dataPack.maxPrice;
		double bottomValue = dataPack.minPrice;
		double lastClosePrice = dataPack.lastClosePrice;
		double chazhi;
		if (dataPack.isLeadFs()) {
			chazhi = (1 + dataPack.maxLead / 10000.0) * lastClosePrice;
			if (topValue < chazhi) {
				topValue = chazhi;
			}
			chazhi = (1 + dataPack.minLead / 10000.0) * lastClosePrice;
			if (bottomValue > chazhi) {
				bottomValue = chazhi;
			}
		}

		if ((topValue - lastClosePrice) > (lastClosePrice - bottomValue)) {
			bottomValue = 2 * lastClosePrice - topValue;
		} else if ((topValue - lastClosePrice) < (lastClosePrice - bottomValue)) {
			topValue = 2 * lastClosePrice - bottomValue;
		} else {
			// A completely flat day gets a band of close*1.02 above and close/1.02 below.
			if (topValue == lastClosePrice && bottomValue == lastClosePrice) {
				topValue = lastClosePrice * 1.02;
				bottomValue = lastClosePrice / 1.02;// 最高、最低等于收盘价时，最高、最低价上下浮动2个点
			}
		}
		// When overlays move by a larger percent than the main pack, the range is rebuilt from the
		// main pack's close using that percent, even when dataPack is an overlay. Example: main
		// close 10 with a 3% overlay maximum of 5% gives 10.5 and 9.5.
		FenshiDataPack mainPack = dataPacks.get(0);
		if (dataPacks.size() > 1) {
			double diejiaMaxUpdownPer = getMaxUpdownPer();
			double mainMaxUpdownPer = Math
					.max(Math.abs((mainPack.maxPrice - mainPack.lastClosePrice)
							/ mainPack.lastClosePrice),
							Math.abs((mainPack.minPrice - mainPack.lastClosePrice)
									/ mainPack.lastClosePrice));
			if (mainMaxUpdownPer < diejiaMaxUpdownPer) { // 副图涨跌大，用副图的
				topValue = (mainPack.lastClosePrice * diejiaMaxUpdownPer + mainPack.lastClosePrice);
				bottomValue = 2 * mainPack.lastClosePrice - topValue;
			}
		}
		return new double[] { topValue, bottomValue };

	}

	/**
	 * 获得主图以外的最大涨跌幅
	 */
	private double getMaxUpdownPer() {
		// Returns the largest absolute percent distance of any overlay's max or min from its own
		// close, or 0 when there are no overlays.
		int size = dataPacks.size();
		double maxPer = 0;
		for (int i = 1; i < size; i++) { // 第一个是主图
			double lastClosePrice = dataPacks.get(i).lastClosePrice;
			double d = Math.max(
					Math.abs((dataPacks.get(i).maxPrice - lastClosePrice)
							/ lastClosePrice),
					Math.abs((dataPacks.get(i).minPrice - lastClosePrice)
							/ lastClosePrice));
			if (d > maxPer) {
				maxPer = d;
			}
		}
		return maxPer;
	}

	/**
	 * 获得对齐后的叠加数据
	 */
	private double getChangedPrice(FenshiDataPack dataPackMain,
			FenshiDataPack dataPack, int index) {
		// The algebra reduces to mainClose * (1 + p2), where p2 is the overlay's percent change.
		// Example: overlay close 50 and price 51 against main close 10 gives 10.2. p1 must not be
		// 0.
		double[] topBottonMain = calTopBottomValues(dataPackMain);
		double diejiaLastClosePrice = dataPack.lastClosePrice;
		double h2 = dataPack.nowPrice[index] - diejiaLastClosePrice;
		double h1 = topBottonMain[0] - dataPackMain.lastClosePrice;
		double p2 = h2 / diejiaLastClosePrice;
		double p1 = h1 / dataPackMain.lastClosePrice;

		double sub = h2 - h1 * p2 / p1;

		return dataPack.nowPrice[index] - dataPack.lastClosePrice
				+ dataPackMain.lastClosePrice - sub;

	}

	/**
	 * 分时走势
	 */
	private void drawFenshiLine(Canvas canvas, Paint paint,
			FenshiDataPack dataPack, boolean isMainTrend) {
		// The drawing rectangle is inset by 1 px on every side so lines stay inside the border.
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		int dataCount = dataPack.dataSize;

		double[] topBottomValues = calTopBottomValues(dataPack);
		double topValue = topBottomValues[0];
		double bottomValue = topBottomValues[1];

		double lastClosePrice = dataPack.lastClosePrice;
		Rect rect = getFenshiRect();
		int left = rect.left + 1, width = rect.width() - 1, height = rect
				.height() - 1, top = rect.top + 1, bottom = rect.bottom - 1;
		int totalNum = dataPack.getTotalLineNum();
		// Overlays are drawn as 1 px red lines and placed with the main pack's range, because
		// getChangedPrice already returns prices on the main pack's scale.
		if (!isMainTrend) { 

			paint.setStrokeWidth(1);
			paint.setColor(getDiejiaColor());

			FenshiDataPack mainPack = dataPacks.get(0);
			double[] topBottomValuesMain = calTopBottomValues(mainPack);

			float ty = (float) (top + height
					* (topBottomValuesMain[0] - getChangedPrice(mainPack,
							dataPack, 0))
					/ (topBottomValuesMain[0] - topBottomValuesMain[1]));
			float lastY = ty;

			float lastX = left;
			Path path = new Path();
			path.moveTo(lastX, lastY);

			// x moves forward by a fixed step per point. This reaches the same positions, up to
			// rounding, as the main branch's i*width/totalNum.
			double px = (double) width / dataPack.getTotalLineNum();
			for (int i = 1; i < dataCount; i++) {
				lastX += px;
				ty = (float) (top + height
						* (topBottomValuesMain[0] - getChangedPrice(mainPack,
								dataPack, i))
						/ (topBottomValuesMain[0] - topBottomValuesMain[1]));
				// A price of 0 repeats the previous y, so gaps are drawn flat instead of dropping
				// to the axis.
				if (dataPack.nowPrice[i] == 0) {
					ty = lastY;
				}
				path.lineTo(lastX, ty);
				lastY = ty;
			}
			canvas.drawPath(path, paint);
		} else {
			// Labels are right-aligned to end at rect.left, so they sit in the fixed 55 px left
			// margin.
			paint.setTextAlign(Paint.Align.RIGHT);
			paint.setTextSize(12);
			DecimalFormat deci = Tool
					.getDecimalFormatByStock(getCurrentCodeInfo());
			// 画左侧坐标
			paint.setColor(Color.WHITE);
			canvas.drawText(deci.format(lastClosePrice), rect.left,
					rect.top + rect.height() / 2, paint);
			int aveHeight = rect.height() / aveNum;
			int middleIndex = aveNum / 2;
			float ascent = -paint.ascent() / 2.0f;
			// The middle index is skipped because the close label is already drawn. With aveNum 4,
			// close 10 and top 11, the labels read 11 and 10.5 in red, then 9.5 and 9 in green.
			for (int i = 0; i < aveNum + 1; i++) {
				if (i < middleIndex) {
					paint.setColor(Color.RED);
					double diff = (topValue - lastClosePrice)
							/ (aveNum / 2);
					canvas.drawText(deci.format(topValue - i * diff),
							rect.left, rect.top + ascent + aveHeight * i, paint);
				} else if (i > middleIndex) {
					paint.setColor(0xff01d50b);
					double diff = (lastClosePrice - bottomValue)
							/ (aveNum / 2);
					canvas.drawText(deci.format(lastClosePrice - (i - middleIndex)
							* diff), rect.left, rect.top + ascent + aveHeight
							* i, paint);
				}
			}
			// 画预警股票
			this.drawYujing(canvas, paint);

			if (isMainTrend) {
				paint.setStrokeWidth(2);
				paint.setColor(Color.WHITE);
			}

			Path path = new Path(); // 分时走势
			Path pathJianbian = new Path();
			// The fill outline runs 1 to 2 px below the price line, so the fill does not cover the
			// line.
			float ty = (float) (top + height
					* (topValue - dataPack.nowPrice[0]) / (topValue - bottomValue));
			float lastY = ty;

			float lastX = left;
			path.moveTo(lastX, lastY);
			pathJianbian.moveTo(lastX, lastY + 2);

			for (int i = 1; i < dataCount; i++) {
				lastX = left + (float) i * width / totalNum;
				ty = (float) (top + height
						* (topValue - dataPack.nowPrice[i])
						/ (topValue - bottomValue));
				// Missing minutes (price 0) hold the previous height.
				if (dataPack.nowPrice[i] == 0) {
					ty = lastY;
				}
				path.lineTo(lastX, ty);
				pathJianbian.lineTo(lastX, ty + 1);
				lastY = ty;
			}
			canvas.drawPath(path, paint);

			if (showJianbian && isMainTrend) {
				// Closes the fill down to the bottom edge and back along it to the left edge.
				pathJianbian.lineTo(lastX, bottom); // 封闭到底部
				pathJianbian.lineTo(left, bottom);
				pathJianbian.close();
				// The PathShape's standard size equals the drawable bounds, so the path is drawn
				// unscaled in view coordinates. The bitmap repeats across the width and is clamped
				// vertically.
				ShapeDrawable mDrawable = new ShapeDrawable(new PathShape(
						pathJianbian, width, height)); // 渐变
				Shader mShader = new BitmapShader(this.jianbianBitmap,
						Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
				mDrawable.getPaint().setShader(mShader);
				mDrawable.setBounds(0, 0, width, height);
				mDrawable.draw(canvas);
			}
			paint.setStrokeWidth(0);
			// The lead line converts each nowLead value (ten-thousandths of the close) into a
			// price on the same axis. A negative y is pulled to near the bottom, and a computed
			// price of 0 holds the previous y.
			if (dataPack.isLeadFs() && isMainTrend) {
				paint.setColor(lineColors[0]);
				Path path1 = new Path();
				float tlead = (float) ((1 + dataPack.nowLead[0] / 10000.0F)
						* lastClosePrice);
				ty = (float) (rect.top + rect.height() * (topValue - tlead)
						/ (topValue - bottomValue));
				lastY = ty;
				lastX = left;
				path1.moveTo(lastX, lastY);
				for (int i = 1; i < dataCount; i++) {
					lastX = left + (float) i * width / totalNum;
					tlead = (float) ((1 + dataPack.nowLead[i] / 10000.0F) * lastClosePrice);
					ty = (float) (top + height * (topValue - tlead)
							/ (topValue - bottomValue));
					if (ty < 0) {
						ty = top + height - 3;
					}
					if (tlead == 0) {
						ty = lastY;
					}
					path1.lineTo(lastX, ty);
					lastY = ty;
				}
				canvas.drawPath(path1, paint);
			}

			// The average line uses the same colour as the lead line and is skipped for index
			// codes or when there is no average data.
			if (dataPack.nowAverage != null && !dataPack.isIndex()
					&& isMainTrend) {
				paint.setColor(lineColors[0]);
				Path path1 = new Path();
				ty = (float) (top + height
						* (topValue - dataPack.nowAverage[0])
						/ (topValue - bottomValue));
				lastY = ty;
				lastX = left;
				path1.moveTo(lastX, lastY);
				for (int i = 1; i < dataCount; i++) {
					lastX = left + (float) i * width / totalNum;
					ty = (float) (top + height
							* (topValue - dataPack.nowAverage[i])
							/ (topValue - bottomValue));
					if (dataPack.nowAverage[i] == 0) {
						ty = lastY;
					}
					path1.lineTo(lastX, ty);
					lastY = ty;
				}
				canvas.drawPath(path1, paint);
			}

		}

	}

	private void drawYujing(Canvas canvas, Paint paint) {
	}

	/**
	 * The first bar is coloured against the last close and every later bar against the previous
	 * price; an unchanged price reuses tempColor. Heights are scaled to maxMinTotal. Example: top
	 * 1000, volume 250, height 100 puts the bar's top at top + 75.
	 */
	private void drawAmountLine(Canvas canvas, Paint paint,
			FenshiDataPack dataPack) {
		paint.reset();
		int dataCount = dataPack.dataSize;

		long topValue = dataPack.maxMinTotal;
		Rect rect = this.getAmountRect();
		int width = rect.width() - 1, height = rect.height() - 1, left = rect.left + 1, top = rect.top + 1, bottom = rect.bottom - 1;
		int totalNum = dataPack.totalLineNum;
		long l = dataPack.minTotal[0];// 开盘量

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffffd800);

		float startX = left, startY = bottom;
		for (int i = 0; i < dataCount; i++) {
			if (i == 0) {
				if (dataPack.lastClosePrice > dataPack.nowPrice[i]) {
					paint.setColor(upDownColor[1]);
					tempColor = upDownColor[1];
				} else {
					paint.setColor(upDownColor[0]);
					tempColor = upDownColor[0];
				}
			} else {
				if (dataPack.nowPrice[i - 1] > dataPack.nowPrice[i]) {
					paint.setColor(upDownColor[1]);
					tempColor = upDownColor[1];
				} else if (dataPack.nowPrice[i - 1] == dataPack.nowPrice[i]) {
					paint.setColor(tempColor);
				} else if (dataPack.nowPrice[i - 1] < dataPack.nowPrice[i]) {
					paint.setColor(upDownColor[0]);
					tempColor = upDownColor[0];
				}
			}

			long ta = dataPack.minTotal[i];
			float lastX = (float) width * i / totalNum + left;
			float lastY;
			// If the maximum volume is 0, every bar collapses to the bottom line instead of
			// dividing by zero.
			if (topValue != 0) {
				lastY = (float) height * (topValue - ta) / topValue + top;
			} else {
				lastY = bottom;
			}
			canvas.drawLine(lastX, lastY, lastX, top + height, paint);

		}

		paint.reset();
		paint.setColor(Color.WHITE);
		paint.setTextSize(12);
		paint.setTextAlign(Paint.Align.RIGHT);
		float ascent = -paint.ascent() / 2.0f;
		// Labels run from the maximum downward in steps of max/amountAveNum, so with 1000 and 2
		// the labels read 1000 and 500; the zero line gets no label.
		for (int i = 0; i < amountAveNum; i++) {
			String vs = Tool.amountToString((int) (topValue - i * topValue
					/ amountAveNum), 0);
			canvas.drawText(vs, left, top + ascent + (float) height * i
					/ amountAveNum, paint);
		}

	}

	/**
	 * Keeps a 55 px left margin for the axis labels and 15 px on the right, and gives the price
	 * panel two thirds of the height left after padding. Example: height 400 with 59 px padding
	 * gives a bottom of 10 + 341*2/3 = 237.
	 */
	private Rect getFenshiRect() {
		int viewHeight = getHeight(), viewWidth = getWidth();
		Rect rect = new Rect();
		rect.left = 55;
		rect.top = yPaddingTop;
		rect.bottom = rect.top + (viewHeight - getYTotalPadding()) * 2 / 3;
		rect.right = viewWidth - 15;
		return rect;
	}

	/**
	 * Takes the space between midPadding below the price panel and the bottom padding. Continuing
	 * the example, it runs from 257 to 371.
	 */
	private Rect getAmountRect() {
		Rect rect = getFenshiRect();
		rect.top = rect.bottom + midPadding;
		rect.bottom = getHeight() - getYpaddingBottom();
		return rect;
	}

	/**
	 * Futures use timeStrings2 when isZhongJin holds and timeStrings3 otherwise. Codes passing
	 * isHKStock use timeStrings4, and every other code or a null code uses timeStrings1.
	 */
	public String[] loadXTimeArray(CodeInfo codeInfo) {

		String[] result;
		if (codeInfo != null) {
			if (codeInfo.isFutures()) {
				if (Public.isZhongJin(codeInfo.getCodeType())) {
					result = getTimeArray(timeStrings2);
				} else {
					result = getTimeArray(timeStrings3);
				}
			} else if (Public.isHKStock(codeInfo.getCodeType())) {
				result = getTimeArray(timeStrings4);
			} else {
				result = getTimeArray(timeStrings1);
			}
		} else {
			result = getTimeArray(timeStrings1);
		}
		return result;
	}

	/**
	 * Makes the same choice as loadXTimeArray but returns minutes since midnight.
	 */
	public int[] loadXTimeIntArray(CodeInfo codeInfo) {
		int[] result;
		if (codeInfo != null) {
			if (codeInfo.isFutures()) {
				if (Public.isZhongJin(codeInfo.getCodeType())) {
					result = getTimeIntArray(timeStrings2.split(","));
				} else {
					result = getTimeIntArray(timeStrings3.split(","));
				}
			} else if (Public.isHKStock(codeInfo.getCodeType())) {
				result = getTimeIntArray(timeStrings4.split(","));
			} else {
				result = getTimeIntArray(timeStrings1.split(","));
			}
		} else {
			result = getTimeIntArray(timeStrings1.split(","));
		}
		return result;
	}

	/**
	 * Falls back to timeStrings1 when the chosen string does not split into exactly four parts.
	 */
	private String[] getTimeArray(String timeString) {
		String[] array = timeString.split(",");
		if (array == null || array.length != 4) {
			return getTimeArray(timeStrings1);
		}
		return array;
	}

	/**
	 * If the input does not have exactly four parts, all four values stay 0.
	 */
	private int[] getTimeIntArray(String[] strings) {
		int[] result = new int[4];
		if (strings != null && strings.length == 4) {
			for (int i = 0; i < 4; i++) {
				result[i] = getTimeInt(strings[i]);
			}
		}
		return result;
	}

	/**
	 * "9:30" gives 9*60 + 30 = 570. A malformed value swallows the exception and gives 0.
	 */
	private int getTimeInt(String s) {
		String[] t = s.split(":");

		int i = 0;
		try {
			i = Integer.valueOf(t[0]) * 60 + Integer.valueOf(t[1]);
		} catch (Exception e) {
		}
		return i;
	}

	public void setManager(FenshiAndKlineManager mFenshiAndKlineManager) {
		this.manager = mFenshiAndKlineManager;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Reports the down event as consumed.
		return true;
	}

	/**
	 * Focuses the point under the finger as soon as a press is shown, then redraws.
	 */
	@Override
	public void onShowPress(MotionEvent e) {
		float x = e.getX();
		focusIndex = this.calIndex(x);
		focusIndex = ensureSafeFocusIndex(focusIndex);
		invalidate();
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (dataPacks == null || dataPacks.size() == 0) {
			return false;
		}
		Rect rect = this.getFenshiRect();
		FenshiDataPack dataPack = dataPacks.get(0);
		// Moves of less than 1 px horizontally are ignored so vertical drags leave the focus
		// alone.
		if (distanceX < 1 && distanceX > -1) {
			return false;
		}
		float x = e2.getX();
		// The cast truncates x - left before scaling. Example: x 295, left 55, 240 lines, width
		// 480 gives 240*240/480 = 120.
		focusIndex = (int) (x - rect.left) * dataPack.getTotalLineNum()
				/ rect.width();
		focusIndex = ensureSafeFocusIndex(focusIndex);

		return false;
	}

	/**
	 * Returns -1 when there is no main pack; otherwise clamps the index to 0 through dataSize-1.
	 */
	private int ensureSafeFocusIndex(int focus) {
		if (dataPacks != null && dataPacks.size() != 0) {
			FenshiDataPack dataPack = dataPacks.get(0);
			if (focus < 0) {
				focus = 0;
			} else {
				if (focus >= dataPack.dataSize) {
					focus = dataPack.dataSize - 1;
				}
			}
		} else {
			focus = -1;
		}
		return focus;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Values are read each time a getter is called, so one instance always reflects the current
	 * focus and main pack.
	 */
	public class FenshiData {

		private FenshiDataPack getFenshiDataPack() {
			if (dataPacks == null || dataPacks.size() == 0) {
				return null;
			}
			return dataPacks.get(0);
		}

		public float getPointX() {
			if (focusIndex == -1) {
				return 0;
			}
			Rect rect = getFenshiRect();
			// Uses the same formula as the focus line in drawFocus, so the point sits on that
			// line.
			int x = rect.left + rect.width() * focusIndex
					/ getFenshiDataPack().getTotalLineNum();
			return x;
		}

		public float getPointY() {
			if (focusIndex == -1) {
				return 0;
			}
			return getYByPrice(getFenshiDataPack().nowPrice[focusIndex]);
		}

		public String getPrice() {
			DecimalFormat deci = Tool
					.getDecimalFormatByStock(getCurrentCodeInfo());
			// Indexes with focusIndex directly, so callers need focusIndex to be 0 or more.
			return deci.format(getFenshiDataPack().nowPrice[focusIndex]);
		}

		public String getLastClosePrice() {
			DecimalFormat deci = Tool
					.getDecimalFormatByStock(getCurrentCodeInfo());
			return deci.format(getFenshiDataPack().lastClosePrice);
		}

		public long getAmount() {
			if (focusIndex == -1) {
				return 0;
			}
			return getFenshiDataPack().minTotal[focusIndex];
		}

		/**
		 * 获取详情的数据，随时刻而变
		 * 
		 * 开盘 成交量 最高 最低 涨幅 总手
		 */
		public String[] getDataStrings() {
			FenshiDataPack mainPack = getFenshiDataPack();
			if (mainPack == null) {
				return null;
			}
			String[] result = new String[6];
			DecimalFormat deci = Tool
					.getDecimalFormatByStock(getCurrentCodeInfo());
			result[0] = deci.format(mainPack.open);

			float TotalMoney = Float.intBitsToFloat(mainPack.totalAmount);// 得到总手
			Float f = new Float(TotalMoney);
			if (getCurrentCodeInfo().isIndex()) {
				result[1] = Tool.amountToString(f.intValue(), 100);
			} else {
				result[1] = Tool.amountToString(f.intValue(), 0);
			}
			result[2] = deci.format(mainPack.maxPrice);
			result[3] = deci.format(mainPack.minPrice);
			double per;
			if (focusIndex == -1) {
				per = getUpdownPer(mainPack.dataSize - 1);
			} else {
				per = getUpdownPer(focusIndex);
			}
			result[4] = new DecimalFormat("0.00%").format(per);
			if (focusIndex == -1) {
				result[5] = String
						.valueOf(mainPack.minTotal[mainPack.dataSize - 1]);
			} else {
				result[5] = String.valueOf(mainPack.minTotal[focusIndex]);
			}
			return result;
		}

		/**
		 * Entries 1 and 5 are always yellow. Entry 4 is green when the four-decimal percent is
		 * negative and red otherwise, and Tools.isStringZero can turn it white.
		 */
		public int[] getDataColors() {
			FenshiDataPack mainPack = getFenshiDataPack();
			int[] colors = new int[6];
			for (int i = 0, n = colors.length; i < n; i++) {// 默认是白色的
				colors[i] = 0xffffffff;
			}
			colors[0] = getColor(mainPack.open, mainPack.lastClosePrice);
			colors[1] = 0xffffd800;
			colors[2] = getColor(mainPack.maxPrice, mainPack.lastClosePrice);
			colors[3] = getColor(mainPack.minPrice, mainPack.lastClosePrice);
			colors[5] = 0xffffd800;
			double per;
			if (focusIndex == -1) {
				per = getUpdownPer(mainPack.dataSize - 1);
			} else {
				per = getUpdownPer(focusIndex);
			}
			String updownPer = new DecimalFormat("0.0000").format(per);
			if (updownPer.startsWith("-")) {
				colors[4] = 0xff01d50b;
			} else {
				colors[4] = 0xffff0000;
			}
			if (Tools.isStringZero(updownPer)) {
				colors[4] = 0xffffffff;
			}
			return colors;
		}

		private int getColor(double price, double closePrice) {
			int color;
			if (price < closePrice) {// 绿色
				color = 0xff01d50b;
			} else if (price > closePrice) {// 红色
				color = 0xffff0000;
			} else {
				color = 0xffffffff;
			}
			return color;
		}

		/**
		 * Example: now 10.2 against close 10 gives 0.02.
		 */
		private double getUpdownPer(int index) {
			FenshiDataPack mainPack = getFenshiDataPack();
			double nowPrice = mainPack.nowPrice[index];
			double lastClosePrice = mainPack.lastClosePrice;
			return (nowPrice - lastClosePrice) / lastClosePrice;
		}

		/**
		 * Points before the morning minute count belong to the morning session and later ones to
		 * the afternoon. Example with 120 morning minutes: index 130 gives 780 + 10 = 790, shown
		 * as "13:10"; index 0 gives "09:30".
		 */
		public String getTime() {
			int[] timeIntArray = loadXTimeIntArray(getCurrentCodeInfo());
			int shangwumins = timeIntArray[1] - timeIntArray[0];
			int halfNum = shangwumins;
			int[] timeArray = TrendView2.this
					.loadXTimeIntArray(getFenshiDataPack().getCodeInfo());
			int i = timeArray[0];
			int now;
			if (focusIndex < halfNum) {
				now = timeArray[0] + focusIndex;
			} else {
				now = timeArray[2] + focusIndex - halfNum;
			}
			String hourString;
			String minString;
			int hour = now / 60;
			int minute = now % 60;
			if (hour < 10) {
				hourString = "0" + hour;
			} else {
				hourString = String.valueOf(hour);
			}
			if (minute < 10) {
				minString = "0" + minute;
			} else {
				minString = String.valueOf(minute);
			}
			return hourString + ":" + minString;
		}
	}

	/**
	 * Uses the same mapping as onScroll but clamps the index itself. Returns -1 when there is no
	 * main pack.
	 */
	private int calIndex(float x) {
		
		if (dataPacks == null || dataPacks.size() == 0) {
			return -1;
		}
		Rect rect = this.getFenshiRect();
		FenshiDataPack pack = dataPacks.get(0);

		int index = (int) (x - rect.left) * pack.getTotalLineNum()
				/ rect.width();
		if (index >= pack.dataSize) {
			index = pack.dataSize - 1;
		} else if (index < 0) {
			index = 0;
		}
		return index;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Both branches return false, so no fling is ever consumed.
		if (Math.abs(velocityX) <= Math.abs(velocityY)
				|| velocityX >= MIN_FLING_V) {
			return false;
		}
		// 从右向左的快速滑动目前不做处理
		return false;
	}

	@Override
	protected GestureDetector getGestureDetector() {
		return mGestureDetector;
	}

	public void setOnTrendFocusChangeListener(
			OnTrendFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	/**
	 * The return value matters only for the default call made before any focus exists; returning
	 * true stops that call.
	 */
	public static interface OnTrendFocusChangeListener {
		boolean onDataChange(FenshiData fenshiData);
	}

}
