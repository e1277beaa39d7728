/*
 * Draws a stock candlestick chart in three stacked bands: price bars with three moving-average
 * lines in the top 7/12 of the height, volume bars in the next sixth, and one switchable indicator
 * (MACD, RSI, WR, KDJ or PSY) in the bottom quarter, all from the KlineDataPack given to setData.
 * The visible window is startIndex plus klineCountPerScreen bars of klineBarWidth + 1 pixels.
 * paintKlineBar computes that count, anchors startIndex and finds the price and volume range, and
 * the volume, indicator and crosshair painters reuse those fields, so it must run before them in
 * onDraw. A one-based focusIndex inside the window drives a crosshair, the title values and a
 * listener callback; keys, trackball, taps, scrolls, flings and long presses change these fields
 * and repaint. Ex-rights items can rewrite the day prices forward, backward or around a fixed
 * date, each time starting again from the copy saved in setData.
 */
package com.wellebex.stockwinner.allview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.KlineDataPack;
import com.wellebex.stockwinner.allstruct.StockCompDayDataEx;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.protocol.quote.kline.xr.XRItem;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * K线显示视图
 */
public class KlineView2 extends View {
	public static final String PADDING = " ";
	public static final int MIN_DISTANT = 5;
	/**
	 * Typefaces are created once and shared by every instance; REGULAR_TEXT_FONT is the one
	 * applied in onDraw and in init.
	 */
	public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
	public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);

	// 竖放时的样式
	public static final int TYPE_SHUTUHENG = 0x0;
	// 横放时的样式
	public static final int TYPE_HENGTOSHU = 0x1;

	// 坐标值是否画在图内
	public static boolean m_isDrawIn = false;

	/**
	 * bgColor is only what getBackgroundColor reports; the canvas fill in onDraw uses
	 * backgroundColor, which init reads from resources.
	 */
	private static final int bgColor = -10245412;
	/**
	 * Strokes the frames and dashed grid lines of all three bands and the wicks' initial paint
	 * state in paintKlineBar.
	 */
	private static final int borderColor = -10245412;
	/**
	 * Colour of the crosshair lines drawn by drawFocus.
	 */
	private static final int focusColor = 0xFFFFFFFF;
	private static final int charColor = 0xFFFFFFFF;
	/**
	 * Colour of the top and bottom axis labels of the volume band.
	 */
	private static final int leftZhuZiColor = 0xFFFFD800;
	/**
	 * The three price-axis label colours: top value, midpoint value and bottom value of the
	 * visible range.
	 */
	private static final int leftKlineColorTop = 0xFFFF0000;
	private static final int leftKlineColorCenter = 0xFFFFFFFF;
	/**
	 * Colour of the top and bottom axis labels of the indicator band.
	 */
	private static final int leftZhiBiaoColor = 0xFFFF0000;
	private static final int leftKlineColorBottom = -16657141;

	/**
	 * Set by setStock; paintKlineTitle asks it for the price format of the MA values.
	 */
	private CodeInfo m_stock;

	/**
	 * Dash of 2 px drawn, 1 px gap used for grid lines; each background painter sets it on the
	 * shared paint and clears it back to null right after, so later strokes stay solid.
	 */
	private DashPathEffect mDashPath = new DashPathEffect(new float[] { 2f, 1f }, 0);
	/**
	 * One Paint is shared by every painter, and each sets its own colour, style, alignment and
	 * anti-aliasing before drawing; drawFocus calls reset on it, wiping the text size that onDraw
	 * set.
	 */
	private Paint paint = new Paint();
	/**
	 * View width cached in each onDraw; dealKey caps the bar width at width / 15 and onSingleTapUp
	 * uses it as the width of the indicator hit box.
	 */
	private float width;

	/**
	 * Left edge of the price plot after the axis-label margin, written by paintKlineBar; touch
	 * handlers, the crosshair and the ex-rights markers map x positions to bars relative to it.
	 */
	private float klinex;
	private int mHsWidth, mHsHeight;

	/**
	 * Width of the price plot, written by paintKlineBar; scroll and tap handlers divide touch
	 * offsets by it or compare against its right edge.
	 */
	private float klineWidth;

	/**
	 * With zhibiaoy and zhibiaoHeight, the tap area of the indicator band below its title row, set
	 * in onDraw; a tap inside it cycles the indicator type.
	 */
	private float zhibiaox;
	private int mHsLeft;

	private float zhibiaoy;
	private int mHsTop;

	private float zhibiaoHeight;

	/**
	 * Needed by paintKlineTitle to read the MA day counts from preferences.
	 */
	private Context mContext;

	/**
	 * Fill colour painted over the whole canvas at the start of every onDraw, read from resources
	 * in init.
	 */
	int backgroundColor;
	private FenshiAndKlineManager manager;

	/**
	 * Runs the long-press runnable on the thread that created the view.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Created in init; receives every touch event that does not hit an ex-rights marker.
	 */
	private GestureDetector mGestureDetector;
	/**
	 * Receives a KlineData each time onDraw sees the focus move to a new bar.
	 */
	private OnDataChangeListener mOnDataChangeListener;

	public String stockName = "上证指数";
	public String stockCode = "1A0001";

	// 滚动菜单名称
	private final String[] klineDataKey = { "时", "开", "高", "低", "收", "幅", "量", "额" };

	/**
	 * Visible price range in the raw units of the day data (labels divide by 1000), rebuilt on
	 * every paintKlineBar call and reused by drawFocus for the crosshair's horizontal line.
	 */
	private double klineTopValue;
	private double klineBottomValue;
	/**
	 * Visible range of the total column, rebuilt with the price range; paintAmountBar scales bars
	 * by it.
	 */
	private long amountTopValue;
	private long amountBottomValue;
	private boolean hasCalcKlineTopAndBottomValue = false;

	/**
	 * Guards initContent so the font metrics are measured only on the first draw.
	 */
	private boolean hasInit = false;
	/**
	 * First set from the text bounds of "test" in init, then replaced by the font's line spacing
	 * in initContent; it sizes the title row above each band and the date row below the price
	 * plot.
	 */
	private int fontHeight;
	/**
	 * Height of the price plot: 7/12 of the view minus two font heights for the title row above
	 * and the date row below. Example: height 600 and fontHeight 16 give 350 - 32 = 318.
	 */
	private int klineAreaHeight;
	/**
	 * Width of one digit; the indicator titles place their value columns at multiples of it.
	 */
	private float charWidth;

	/**************** 键盘移动光标使用的变量 ************************/
	public int focusIndex;
	/**
	 * Focus index last reported to the listener; onDraw compares against it to avoid repeat
	 * callbacks, and a tap within two bars of it clears the focus.
	 */
	public int preFocusIndex;
	private KlineDataPack dataPack;
	private int count = 0;
	// 一个屏幕的K线数
	private int klineCountPerScreen;
	private long time1 = 0L;
	/**
	 * Body width in pixels; every bar occupies a slot of klineBarWidth + 1 including a 1 px gap.
	 * dealKey moves it in steps of 2, not below 3 and not above width / 15.
	 */
	private int klineBarWidth = 5;
	// 开始的K线位置
	private int startIndex = -1;
	// 当前焦点的坐标
	private float focusLineCoordinate = 0.0f;

	/**
	 * Colours of the three moving-average lines and of their values in the title row, in MA order.
	 */
	private final int[] mAColor = { 0xFFFFFFFF, 0xFFFFD800, -16657141 };
	/**
	 * Index 0 colours rising bars, volume and positive MACD; index 1 colours falling ones.
	 */
	private final int[] upDownColor = { -5439488, -14636539 };
	/**
	 * Colours of up to three indicator lines and their title values, in the order each painter
	 * lists them.
	 */
	private final int[] zhibiaoColor = { 0xFFFFD800, -16657141, -16730881 };

	/**
	 * Text size set on the shared paint at the start of each draw.
	 */
	private int mTextSize = 12;

	// 指标的类型 0:macd 1:rsi 2:wr 3:kdj 4:psy
	private int zhibiaoType;

	/**
	 * When true, horizontal scrolling moves the crosshair rather than panning the window; set by a
	 * tap away from the previous focus and cleared by a tap near it.
	 */
	private boolean isScrollFocusLine = false;

	// 各种指标的最大最小值
	long macdTop;
	/**
	 * With macdTop, bounds of the MACD band in raw thousandths; calcMacdTopAndBottomValue keeps
	 * the bottom below zero and the top above zero so the zero line sits inside the band.
	 */
	long macdBottom;

	/**
	 * minRsi starts at 100 so the first positive sample lowers it; calcRsiTopAndBottomValue resets
	 * both before each scan.
	 */
	public int maxRsi;
	public int minRsi = 100;

	/**
	 * KDJ band bounds over the visible window, recomputed by calcKdjTopAndBottomValue on each
	 * paintKdj.
	 */
	int maxKdj;
	int minKdj;

	/**
	 * Ex-rights items from setXRData; getCurrentXRItemList keeps only those inside the loaded date
	 * span.
	 */
	private List<XRItem> mXRItemList;

	// 除权标志的点击区域
	private List<Rect> mXTItemRectList = new ArrayList<Rect>();

	/**
	 * Popup created lazily the first time an ex-rights marker is tapped, then reused.
	 */
	KlineXRPopView mXRPopWin;

	/**
	 * 绘制K线的k、d、j线
	 */
	Path kdjPath0 = new Path();
	/**
	 * The three KDJ paths are fields reset at the start of each paintKdj, so no Path is allocated
	 * per frame.
	 */
	Path kdjPath1 = new Path();
	Path kdjPath2 = new Path();

	/**
	 * 绘制psy指标线
	 */
	Path psyPath = new Path();
	/**
	 * minPsy starts at 100 and maxPsy at 0 until calcPsyTopAndBottomValue seeds both from the
	 * first visible value.
	 */
	int minPsy = 100;
	int maxPsy;

	/**
	 * Chosen by setStock from the stock's price decimals; formats prices sent to the listener and
	 * shown in the crosshair tag.
	 */
	public DecimalFormat decimalFormat;

	/**
	 * Formats the price-axis labels: integer format for indexes, otherwise the same object as
	 * decimalFormat.
	 */
	public DecimalFormat decimalFormatZs;

	/**
	 * when onDraw,call initContent function
	 * 
	 * @param paint
	 */

	protected void initContent(Paint paint) {

		// getFontMetricsInt returns the font's recommended line spacing, which becomes fontHeight.
		Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
		// 初始化固定参数
		fontHeight = paint.getFontMetricsInt(fmi);
		charWidth = paint.measureText("0");

		// Same split as onSizeChanged; recomputed here because fontHeight has just changed.
		klineAreaHeight = this.getHeight() * 7 / 12 - fontHeight * 2;

		hasInit = true;

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A new height changes the 7/12 split, so the price plot height is recomputed with the
		// current fontHeight.
		super.onSizeChanged(w, h, oldw, oldh);
		klineAreaHeight = h * 7 / 12 - fontHeight * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		time1 = System.currentTimeMillis();
		// 画背景
		canvas.drawColor(backgroundColor);
		int left = 0;

		int top = 0;
		int width = this.getWidth();

		int height = this.getHeight();

		// Cached for dealKey's bar-width cap and the indicator tap area.
		this.width = width;
		// initContent runs only before the first draw; later size changes are handled by
		// onSizeChanged.
		if (!hasInit) {
			initContent(paint);
		}

		paint.setAntiAlias(false);
		paint.setTextSize(mTextSize);

		paint.setTypeface(REGULAR_TEXT_FONT);

		/** 画K线的背景 **********************************************************************************************************/
		drawBackground(canvas, paint, left, top + fontHeight, width, klineAreaHeight);

		/** 画成交量背景 **********************************************************************************************************/
		drawAmountBackground(left, top + height * 7 / 12, width, height / 6, canvas, paint);

		/** 画指标背景 **********************************************************************************************************/
		drawZhibiaoBackground(left, top + height * 3 / 4, width, height / 4, canvas, paint);
		// Band frames are drawn even without data; everything else needs a non-empty pack.
		// paintKlineBar goes first because it sets klineCountPerScreen, startIndex, klinex and the
		// ranges used by the later painters.
		if (dataPack != null && dataPack.stockDayDatas.length != 0) {
			/** 绘制标题内容 ***************************************************************************************************/
			paintKlineTitle(left, top, width, fontHeight, canvas, paint);

			/** 绘制K线 **********************************************************************************************************/
			paintKlineBar(left, top + fontHeight, width, klineAreaHeight, canvas, paint);

			/** 绘制成交量 ************************************************************************************************** **/
			paintAmountBar(left, top + height * 7 / 12, width, height / 6, canvas, paint);
			// Tap area of the indicator band, excluding its title row.
			zhibiaox = left;
			zhibiaoy = top + height * 3 / 4 + fontHeight;
			zhibiaoHeight = height / 4 - fontHeight;

			/** 绘制指标 **********************************************************************************************************/
			paintZhibiao(left, top + height * 3 / 4, width, height / 4, canvas, paint);

			/** 绘制焦点 (光标移动) ***********************************************************************************************************/
			if (focusIndex > 0) {
				// focusIndex 0 means no crosshair; a positive value is the one-based bar inside
				// the visible window.
				drawFocus((int) klinex, top + fontHeight, width, height, canvas, paint);
			}
			// The listener hears only real focus changes; storing preFocusIndex afterwards stops
			// later redraws of the same focus from notifying again.
			if (focusIndex > 0 && focusIndex != preFocusIndex) {
				updateKlineData();
				preFocusIndex = focusIndex;
			}
			// Drawn last so markers sit on top; this also rebuilds the marker tap rectangles that
			// onTouchEvent checks.
			drawXRightPoint(canvas, paint);
		}
	}


	/**
	 * 
	 * <p>
	 * 画除权的标志
	 * <p>
	 * 
	 * @param canvas
	 * @param paint
	 */
	private void drawXRightPoint(Canvas canvas, Paint paint) {
		// 点击区域每次重画时重新生成
		mXTItemRectList.clear();

		// Only ex-rights items whose date falls within the loaded data span are marked.
		List<XRItem> xrItems = this.getCurrentXRItemList();
		if (xrItems == null || xrItems.size() == 0) {
			return;
		}
		// Markers sit on the bottom edge of the price plot, starting at its left edge klinex.
		Rect klineRect = new Rect((int) klinex, fontHeight, getWidth(), klineAreaHeight + fontHeight);

		paint.setTextSize(18);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(0xFFFF0000);
		// position remembers the last matched item so each bar's search starts there instead of at
		// the beginning of the list.
		int position = 0;
		int x = -1;
		// One pixel gap between bars, so each slot is klineBarWidth + lineShowOffset, matching
		// paintKlineBar.
		int lineShowOffset = 1;
		for (int i = startIndex; i < dataPack.dataSize; i++) {
			for (int j = position; j < xrItems.size(); j++) {
				XRItem data = xrItems.get(j);
				// An item dated on a bar puts the marker at that bar's centre. Example:
				// klineBarWidth 5 and the fourth visible bar (i - startIndex = 3) give 6 * 3 + 3 =
				// 21 px from klinex.
				if (dataPack.stockDayDatas[i].date == data.m_nTime) {
					position = j;
					x = (klineBarWidth + lineShowOffset) * (i - startIndex) + (klineBarWidth + lineShowOffset) / 2;
				} else if (dataPack.stockDayDatas[i].date < data.m_nTime && dataPack.stockDayDatas[i + 1].date > data.m_nTime) {
					position = j;
					x = (klineBarWidth + lineShowOffset) * (i - startIndex) - lineShowOffset / 2;
				}
			}
			// A bar that matched nothing keeps x at -1 and draws no marker; resetting x after
			// drawing keeps one match from repeating on later bars.
			if (x != -1) {
				int ex = klineRect.left + x;
				int ey = klineRect.bottom;
				// Each marker gets a 16 by 16 px tap square centred on its anchor point.
				Rect itemTouchRect = new Rect(ex - 8, ey - 8, ex + 8, ey + 8);
				canvas.drawText("q", ex, ey, paint);
				x = -1;
				mXTItemRectList.add(itemTouchRect);
			}
		}
	}


	/**
	 * 
	 * <p>
	 * 绘制标题 各种均线值
	 * <p>
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param canvas
	 * @param paint
	 */
	private void paintKlineTitle(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		// Reserves room for axis labels left of the plot: the width of "00000.0" plus 2 px. Every
		// band painter uses the same formula, so all bands line up.
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			x = x + leftMargin;
			width = width - leftMargin;
		}
		/** 画 MA 均线值这一行的内容 ********************************/
		String ma5Str = "";
		String ma10Str = "";
		String ma30Str = "";
		try {
			int tempFocusIndex = 0;
			// Without focus the title shows the last record; with focus it converts the one-based
			// window position to an absolute index. Example: startIndex 40, focusIndex 3 gives 42.
			if (focusIndex == 0) {
				tempFocusIndex = dataPack.stockDayDatas.length - 1;
			} else {
				tempFocusIndex = focusIndex + startIndex - 1;
			}
			if (tempFocusIndex > dataPack.stockDayDatas.length - 1) {
				tempFocusIndex = dataPack.stockDayDatas.length - 1;
			}
			// MA values are stored in thousandths, so they are divided by 1000 before formatting;
			// 12345 is formatted from 12.345.
			DecimalFormat fm = m_stock.getPriceFormat();
			long ma5 = dataPack.stockDayDatas[tempFocusIndex].ma5_price;
			long ma10 = dataPack.stockDayDatas[tempFocusIndex].ma10_price;
			long ma30 = dataPack.stockDayDatas[tempFocusIndex].ma30_price;

			// Until setStock has set decimalFormat, the three MA strings stay empty.
			if (decimalFormat != null) {
				ma5Str = fm.format(ma5 / 1000d);
				ma10Str = fm.format(ma10 / 1000d);
				ma30Str = fm.format(ma30 / 1000d);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Each MA column has a fixed width of "MA100" plus "0000.00", so the three columns keep
		// their places whatever the values are.
		int titlewidth = (int) (paint.measureText("MA100"));
		int pricewidth = (int) (paint.measureText("0000.00"));
		int mDimensionWidth = titlewidth + pricewidth;// 获取横向宽度
		// 均线天数设置
		int[] defDaysDividendArray = stringToIntArray(PreferencesUtil.getKlineNormDays(mContext));

		// Baseline 2 px above the bottom of the title row.
		y = y + height - 2;

		// 画第一条均线
		paint.setColor(mAColor[0]);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		// The day counts in the labels come from preferences, while the values always come from
		// the ma5, ma10 and ma30 fields.
		canvas.drawText("MA" + defDaysDividendArray[0] + "  " + ma5Str, x, y, paint);
		// 画第二条均线
		paint.setColor(mAColor[1]);
		canvas.drawText("MA" + defDaysDividendArray[1] + "  " + ma10Str, x + mDimensionWidth, y, paint);
		// 画第三条均线
		paint.setColor(mAColor[2]);
		canvas.drawText("MA" + defDaysDividendArray[2] + "  " + ma30Str, x + mDimensionWidth * 2, y, paint);

	}

	/**
	 * 
	 * <p>
	 * 日均线的日期变成int数组
	 * <p>
	 * 
	 * @param str
	 * @return
	 */
	private int[] stringToIntArray(String str) {
		// Parses the first three comma-separated integers, e.g. "5,10,30" into {5, 10, 30}; fewer
		// than three parts throws ArrayIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException.
		int[] result = new int[3];
		String[] array = str.split(",");
		result[0] = Integer.parseInt(array[0]);
		result[1] = Integer.parseInt(array[1]);
		result[2] = Integer.parseInt(array[2]);
		return result;
	}

	/**
	 * 
	 * <p>
	 * 用一根K线更新价格和成交量的顶部值和底部值
	 * <p>
	 * 
	 * @param t
	 */
	private void topAndBottomValue(StockCompDayDataEx t) {
		// Widens the running top with every price and average of the record; the caller seeds both
		// bounds from the first visible bar before calling it for each bar.
		if (klineTopValue < t.closePrice) {
			klineTopValue = t.closePrice;
		}
		if (klineTopValue < t.ma10_price) {
			klineTopValue = t.ma10_price;
		}
		if (klineTopValue < t.ma30_price) {
			klineTopValue = t.ma30_price;
		}
		if (klineTopValue < t.ma5_price) {
			klineTopValue = t.ma5_price;
		}
		if (klineTopValue < t.maxPrice) {
			klineTopValue = t.maxPrice;
		}
		if (klineTopValue < t.openPrice) {
			klineTopValue = t.openPrice;
		}

		if (klineBottomValue > t.closePrice) {
			klineBottomValue = t.closePrice;
		}
		if (klineBottomValue > t.minPrice) {
			klineBottomValue = t.minPrice;
		}
		// A zero moving average is skipped for the bottom so a record without an average cannot
		// pull the range down to zero; zeros need no check for the top because they never raise
		// it.
		if (t.ma10_price > 0) {
			if (klineBottomValue > t.ma10_price) {
				klineBottomValue = t.ma10_price;
			}
		}
		if (t.ma30_price > 0) {
			if (klineBottomValue > t.ma30_price) {
				klineBottomValue = t.ma30_price;
			}
		}
		if (t.ma5_price > 0) {
			if (klineBottomValue > t.ma5_price) {
				klineBottomValue = t.ma5_price;
			}
		}

		if (klineBottomValue > t.maxPrice) {
			klineBottomValue = t.maxPrice;
		}
		if (klineBottomValue > t.openPrice) {
			klineBottomValue = t.openPrice;
		}

		// The volume range is widened in the same pass from the total field.
		if (amountTopValue < t.total) {
			amountTopValue = t.total;
		}
		if (amountBottomValue > t.total) {
			amountBottomValue = t.total;
		}
	}

	/**
	 * 
	 * <p>
	 * 计算当前K线图KDJ线顶部值和底部值
	 * <p>
	 */
	private void calcKdjTopAndBottomValue() {
		// Without KDJ data the previous bounds are left unchanged.
		if (dataPack.k == null) {
			return;
		}
		// Seeded from the first visible K value, then widened by K, D and J of every visible bar.
		maxKdj = minKdj = dataPack.k[startIndex];
		for (int i = startIndex; i < dataPack.dataSize; i++) {
			// Stops at the end of the visible window even when more data follows.
			if (i >= (startIndex + klineCountPerScreen)) {
				break;
			}
			if (maxKdj < dataPack.k[i]) {
				maxKdj = dataPack.k[i];
			}
			if (maxKdj < dataPack.d[i]) {
				maxKdj = dataPack.d[i];
			}
			if (maxKdj < dataPack.j[i]) {
				maxKdj = dataPack.j[i];
			}

			if (dataPack.k[i] < minKdj) {
				minKdj = dataPack.k[i];
			}
			if (dataPack.d[i] < minKdj) {
				minKdj = dataPack.d[i];
			}
			if (dataPack.j[i] < minKdj) {
				minKdj = dataPack.j[i];
			}
		}
		// A flat window is widened by 5 each way so paintKdj never divides by zero; all values of
		// 50 give 45 to 55.
		if (maxKdj == minKdj) {
			maxKdj += 5;
			minKdj -= 5;
		}
	}

	/**
	 * 
	 * <p>
	 * 计算当前K线图顶部值和底部值
	 * <p>
	 */
	private void calcKlineTopAndBottomValue() {
		if (dataPack.stockDayDatas == null) {
			return;
		}
		// Both price bounds start at the first visible open price, cast to long, and the volume
		// bounds at its total.
		klineTopValue = klineBottomValue = (long) dataPack.stockDayDatas[startIndex].openPrice;
		amountTopValue = amountBottomValue = dataPack.stockDayDatas[startIndex].total;
		for (int i = startIndex; i < dataPack.dataSize; i++) {
			if (i >= (startIndex + klineCountPerScreen)) {
				break;
			}
			StockCompDayDataEx t = dataPack.stockDayDatas[i];
			topAndBottomValue(t);
		}
		// A flat range is widened by 5 raw units each way (0.005 after the /1000 display) so the y
		// mapping has a non-zero divisor.
		if (klineBottomValue == klineTopValue) {
			klineTopValue += 5;
			klineBottomValue -= 5;
		}
		hasCalcKlineTopAndBottomValue = true;
	}

	/**
	 * 
	 * <p>
	 * 计算当前RSI线顶部值和底部值
	 * <p>
	 */
	private void calcRsiTopAndBottomValue() {
		// Reset before each scan so a previous window's extremes do not carry over.
		maxRsi = 0;
		minRsi = 100;
		for (int i = startIndex; i < dataPack.dataSize; i++) {
			if (i >= (startIndex + klineCountPerScreen)) {
				break;
			}
			if (maxRsi < dataPack.rsi6[i]) {
				maxRsi = dataPack.rsi6[i];
			}
			if (maxRsi < dataPack.rsi12[i]) {
				maxRsi = dataPack.rsi12[i];
			}
			if (maxRsi < dataPack.rsi24[i]) {
				maxRsi = dataPack.rsi24[i];
			}

			// Zero RSI values are ignored for the minimum, so leading records with no value do not
			// drag the bottom to 0.
			if (dataPack.rsi6[i] > 0 && dataPack.rsi6[i] < minRsi) {
				minRsi = dataPack.rsi6[i];
			}
			if (dataPack.rsi12[i] > 0 && dataPack.rsi12[i] < minRsi) {
				minRsi = dataPack.rsi12[i];
			}
			if (dataPack.rsi24[i] > 0 && dataPack.rsi24[i] < minRsi) {
				minRsi = dataPack.rsi24[i];
			}
		}
		// A flat window is widened by 5 each way and clamped to 0..100. Example: all values 100
		// give a top of 105 clamped to 100 and a bottom of 95.
		if (maxRsi == minRsi) {
			maxRsi += 5;
			minRsi -= 5;
			if (maxRsi > 100) {
				maxRsi = 100;
			}
			if (minRsi < 0) {
				minRsi = 0;
			}
		}
	}

	/**
	 * kline区域 ma5在时 可能有些很多的点在一个点上 所以使用 一条路线来代替
	 */
	Path ma5Path = new Path(), ma10Path = new Path(), ma30Path = new Path();
	/**
	 * macd区域 也一样
	 */
	Path macdPath0 = new Path(), macdPath1 = new Path();
	/**
	 * rsi指标用到的线
	 */
	Path rsiPath0 = new Path(), rsiPath1 = new Path(), rsiPath2 = new Path();
	/**
	 * 威廉指标用到的线
	 */
	Path wrPath = new Path();

	/**
	 * Strokes a prepared path with the current colour; STROKE is set because an earlier bar body
	 * may have left the paint in FILL.
	 */
	private void drawMyPath(Canvas canvas, Path Path, Paint paint) {
		if (Path != null) {
			paint.setStyle(Style.STROKE);
			canvas.drawPath(Path, paint);
		}
	}

	/**
	 * 
	 * <p>
	 * 画 K线
	 * <p>
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param canvas
	 * @param paint
	 */
	private void paintKlineBar(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		// Same label margin as the other bands, so x and width here describe only the plot area.
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			x = x + leftMargin;
			width = width - leftMargin;
		}

		// A view narrower than the margin gets zero width and so zero visible bars.
		if (width < 0) {
			width = 0;
		}
		// Published for touch mapping, the crosshair and the ex-rights markers.
		klinex = x;
		klineWidth = width;
		// Bars that fit in the plot. Example: a 600 px plot with klineBarWidth 5 gives 600 / 6 =
		// 100 bars.
		klineCountPerScreen = width / (klineBarWidth + 1);
		// startIndex -1 means the window should show the newest bars. Example: 250 records and 100
		// bars per screen give startIndex 150; with fewer records than fit, it starts at 0.
		if (startIndex == -1) {
			if (dataPack.dataSize - klineCountPerScreen > 0) {
				startIndex = dataPack.dataSize - klineCountPerScreen;
			} else {
				startIndex = 0;
			}
			// 需要重新计算这一个屏幕里的最大值和最小值
			hasCalcKlineTopAndBottomValue = false;
		}

		// 计算顶部和底部
		calcKlineTopAndBottomValue();

		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);

		// Every price maps to y + height * (top - price) / range. Example: top 12000, bottom
		// 10000, height 300 and a price of 11000 land 150 px below the plot top.
		double klineRange = klineTopValue - klineBottomValue;
		int dataPackSize = dataPack.dataSize;
		// Exclusive end of the window; the loop also stops at the data size.
		int maxSizeTemp = klineCountPerScreen + startIndex;

		// draw kline bar
		for (int i = startIndex; i < maxSizeTemp; i++) {
			if (i >= dataPackSize) {
				break;
			}
			// Centre of bar i's slot. Example: klineBarWidth 5, x 50 and i - startIndex 2 give 12
			// + 50 + 3 = 65.
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;
			double openPrice = dataPack.stockDayDatas[i].openPrice;
			double closePrice = dataPack.stockDayDatas[i].closePrice;
			double maxPrice = dataPack.stockDayDatas[i].maxPrice;
			double minPrice = dataPack.stockDayDatas[i].minPrice;

			paint.setStyle(Style.STROKE);
			// 阳线
			if (closePrice > openPrice) {
				int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
				int tempy = (int) (y + height * (klineTopValue - closePrice) / klineRange);
				paint.setColor(upDownColor[0]);
				canvas.drawLine(klineBarMiddlex, (int) (y + height * (klineTopValue - maxPrice) / klineRange), klineBarMiddlex, (int) (y + height * (klineTopValue - minPrice) / klineRange), paint);
				// The body is drawn only when bars are wider than 1 px; otherwise the wick alone
				// shows the bar.
				if (klineBarWidth > 1) {
					paint.setStyle(Style.FILL);
					canvas.drawRect(tempx, tempy, tempx + klineBarWidth, tempy + (int) (height * (closePrice - openPrice) / klineRange), paint);
				}
			}

			// 平市
			else if (closePrice == openPrice) {
				// A flat bar takes its colour from the previous close: falling colour if lower,
				// rising colour otherwise, and falling colour for the very first record.
				if (i == 0) {
					paint.setColor(upDownColor[1]);
				} else {
					if (closePrice < dataPack.stockDayDatas[i - 1].closePrice) {
						paint.setColor(upDownColor[1]);
					} else {
						paint.setColor(upDownColor[0]);
					}
				}
				canvas.drawLine(klineBarMiddlex, (int) (y + height * (klineTopValue - maxPrice) / klineRange), klineBarMiddlex, (int) (y + height * (klineTopValue - minPrice) / klineRange), paint);
				int tempY = (int) (y + height * (klineTopValue - openPrice) / klineRange);
				// The flat bar's body is a horizontal tick at the open price across the bar width.
				canvas.drawLine(klineBarMiddlex - (klineBarWidth - 1) / 2, tempY, (klineBarWidth - 1) / 2 + klineBarMiddlex, tempY, paint);
			}

			// 阴线
			else {
				// A falling bar draws its wick, then a filled body from the open down by (open -
				// close) scaled to pixels.
				paint.setColor(upDownColor[1]);
				canvas.drawLine(klineBarMiddlex, (int) (y + height * (klineTopValue - maxPrice) / klineRange), klineBarMiddlex, (int) (y + height * (klineTopValue - minPrice) / klineRange), paint);
				if (klineBarWidth > 1) {
					paint.setStyle(Style.FILL);
					int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					int tempy = (int) (y + height * (klineTopValue - openPrice) / klineRange);
					canvas.drawRect(tempx, tempy, tempx + klineBarWidth, tempy + (int) (height * (openPrice - closePrice) / klineRange), paint);
				}
			}
		}

		// start of paint kline mx
		long lma5 = 0, lma10 = 0, lma30 = 0;

		// The paths are reset each draw, so only the visible window's segments are stroked.
		ma5Path.reset();
		ma10Path.reset();
		ma30Path.reset();
		for (int i = startIndex; i < maxSizeTemp; i++) {
			if (i >= dataPackSize) {
				break;
			}
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;
			long ma5 = dataPack.stockDayDatas[i].ma5_price;
			long ma10 = dataPack.stockDayDatas[i].ma10_price;
			long ma30 = dataPack.stockDayDatas[i].ma30_price;

			// The first visible bar only seeds the previous values; segments start from the second
			// bar back to it.
			if (i == startIndex) {
				lma5 = ma5;
				lma10 = ma10;
				lma30 = ma30;
			} else {
				// A segment is added only when both its ends are non-zero. The first segment
				// begins with moveTo at the previous bar's centre (klineBarMiddlex - klineBarWidth
				// - 1); a later pair after a zero continues the same path from its last point.
				if (lma5 != 0 && ma5 != 0) {
					if (ma5Path.isEmpty())
						ma5Path.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (float) (y + height * (klineTopValue - lma5) / klineRange));
					ma5Path.lineTo((float) klineBarMiddlex, (float) (y + height * (klineTopValue - ma5) / klineRange));
				}
				if (lma10 != 0 && ma10 != 0) {
					if (ma10Path.isEmpty())
						ma10Path.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (float) (y + height * (klineTopValue - lma10) / klineRange));
					ma10Path.lineTo((float) klineBarMiddlex, (float) (y + height * (klineTopValue - ma10) / klineRange));
				}
				if (lma30 != 0 && ma30 != 0) {
					if (ma30Path.isEmpty())
						ma30Path.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (float) (y + height * (klineTopValue - lma30) / klineRange));
					ma30Path.lineTo((float) klineBarMiddlex, (float) (y + height * (klineTopValue - ma30) / klineRange));
				}
				lma5 = ma5;
				lma10 = ma10;
				lma30 = ma30;
			}
		}

		paint.setColor(mAColor[0]);
		drawMyPath(canvas, ma5Path, paint);
		paint.setColor(mAColor[1]);
		drawMyPath(canvas, ma10Path, paint);
		paint.setColor(mAColor[2]);
		drawMyPath(canvas, ma30Path, paint);

		// draw top value
		paint.setAntiAlias(true);
		paint.setColor(leftKlineColorTop);
		if (m_isDrawIn) {
			paint.setTextAlign(Paint.Align.LEFT);
			// Axis labels divide the raw range by 1000; outside the plot they are right-aligned
			// just left of x.
			canvas.drawText(decimalFormatZs.format(klineTopValue / 1000), x, fontHeight + y, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(decimalFormatZs.format(klineTopValue / 1000), x - 1, fontHeight + y, paint);
		}

		// draw center value
		paint.setColor(leftKlineColorCenter);
		if (m_isDrawIn) {
			// The middle label shows the midpoint of the range: bottom + (top - bottom) / 2.
			canvas.drawText(decimalFormatZs.format(((klineTopValue - klineBottomValue) / 2 + klineBottomValue) / 1000), x, height / 2 + y, paint);
		} else {
			canvas.drawText(decimalFormatZs.format(((klineTopValue - klineBottomValue) / 2 + klineBottomValue) / 1000), x - 2, height / 2 + y, paint);
		}

		// draw bottom value
		paint.setColor(leftKlineColorBottom);
		if (m_isDrawIn) {
			canvas.drawText(decimalFormatZs.format(klineBottomValue / 1000), x, y + height, paint);
		} else {
			canvas.drawText(decimalFormatZs.format(klineBottomValue / 1000), x - 2, y + height, paint);
		}

		// draw time info
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.LEFT);
		// Dates go in the row below the plot: baseline y + fontHeight + height - 2.
		int titleY = y + fontHeight;
		if (dataPack.stockDayDatas != null) {
			canvas.drawText(Tool.getFormateDate(dataPack.stockDayDatas[startIndex].date), x, titleY + height - 2, paint);

			// startIndex + klineCountPerScreen is one past the window, so it is clamped to the
			// last record and to the array. Example: start 150, count 100 and 250 records give
			// 250, clamped to 249.
			int li = startIndex + klineCountPerScreen;
			if (li > dataPack.dataSize - 1) {
				li = dataPack.dataSize - 1;
			}
			if (li >= dataPack.stockDayDatas.length) {
				li = dataPack.stockDayDatas.length - 1;
			}
			if (li < 0) {
				li = 0;
			}
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(Tool.getFormateDate(dataPack.stockDayDatas[li].date), x + width, titleY + height - 2, paint);
		}
	}

	/**
	 * 
	 * <p>
	 * 画 成交量 的背景
	 * <p>
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param canvas
	 * @param paint
	 */
	private void drawAmountBackground(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			x = x + leftMargin;
			width = width - leftMargin;
		}
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// Frame of the volume band with a dashed line across its middle.
		canvas.drawRect(x, y, x + width - 1, y + height, paint);

		paint.setPathEffect(this.mDashPath);
		canvas.drawLine(x, y + height / 2, x + width, y + height / 2, paint);
		paint.setPathEffect(null);
	}

	/**
	 * 
	 * <p>
	 * 画成交量
	 * <p>
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param canvas
	 * @param paint
	 */
	private void paintAmountBar(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			x = x + leftMargin;
			width = width - leftMargin;
		}
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// Bars scale over the visible volume range found by calcKlineTopAndBottomValue.
		long amountRange = amountTopValue - amountBottomValue;
		int PADDING_HEIGHT = 1;

		// draw bar data
		if (amountRange != 0) {
			for (int i = startIndex; i < klineCountPerScreen + startIndex; i++) {
				if (i >= dataPack.dataSize) {
					break;
				}
				int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;

				long ta = dataPack.stockDayDatas[i].total;
				double openPrice = dataPack.stockDayDatas[i].openPrice;
				double closePrice = dataPack.stockDayDatas[i].closePrice;

				paint.setStyle(Style.STROKE);
				// Gap from the band top to the bar top, less 1 px. Example: height 100, top 5000,
				// bottom 1000 and a total of 3000 give 100 * 2000 / 4000 - 1 = 49; the bar then
				// runs from y + 49 to y + 100.
				int tvdiff = (int) (height * (amountTopValue - ta) / amountRange) - PADDING_HEIGHT;
				// 阳线
				if (closePrice > openPrice) {
					paint.setStyle(Style.FILL);
					paint.setColor(upDownColor[0]);
					long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					long tempy = y + tvdiff;
					// The largest value gives a gap of -1, so dealPointData lifts the bar top back
					// to the band's top edge.
					tempy = this.dealPointData(y, tempy);
					canvas.drawRect(tempx, tempy, tempx + klineBarWidth - 1, tempy + height - tvdiff, paint);
				}
				// 平盘
				else if (closePrice == openPrice) {
					// A flat bar's volume follows the same colour rule as its candle; falling
					// volume is filled, while non-falling volume is only outlined.
					if (i == 0) {
						paint.setColor(upDownColor[1]);
						paint.setStyle(Style.FILL);
						long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
						long tempy = y + tvdiff;
						tempy = this.dealPointData(y, tempy);
						canvas.drawRect(tempx, tempy, tempx + klineBarWidth, tempy + height - tvdiff, paint);
					} else {
						if (closePrice < dataPack.stockDayDatas[i - 1].closePrice) {
							paint.setColor(upDownColor[1]);
							paint.setStyle(Style.FILL);
							long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
							long tempy = y + tvdiff;
							tempy = this.dealPointData(y, tempy);
							canvas.drawRect(tempx, tempy, tempx + klineBarWidth, tempy + height - tvdiff, paint);
						} else {
							paint.setColor(upDownColor[0]);
							paint.setStyle(Style.STROKE);
							long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
							long tempy = y + tvdiff;
							tempy = this.dealPointData(y, tempy);
							canvas.drawRect(tempx, tempy, tempx + klineBarWidth - 1, tempy + height - tvdiff, paint);
						}
					}
				}
				// 阴线
				else {
					paint.setColor(upDownColor[1]);
					paint.setStyle(Style.FILL);

					long tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
					long tempy = y + tvdiff;
					// Falling bars clamp their top inline with the same rule as dealPointData.
					if (tempy < y) {
						tempy = y;
					}
					canvas.drawRect(tempx, tempy, tempx + klineBarWidth, tempy + height - tvdiff, paint);
				}
			}
			// draw top value
			paint.setColor(leftZhuZiColor);
			paint.setAntiAlias(true);
			if (m_isDrawIn) {
				paint.setTextAlign(Paint.Align.LEFT);
				// Top and bottom labels show the visible volume extremes formatted by
				// Tool.amountToString.
				canvas.drawText(Tool.amountToString(amountTopValue, 0L), x, fontHeight + y, paint);
			} else {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(Tool.amountToString(amountTopValue, 0L), x - 2, fontHeight + y, paint);
			}

			// draw bottom value
			if (m_isDrawIn) {
				canvas.drawText(Tool.amountToString(amountBottomValue, 0L), x, y + height, paint);
			} else {
				canvas.drawText(Tool.amountToString(amountBottomValue, 0L), x - 2, y + height, paint);
			}
		}
	}

	/**
	 * 
	 * <p>
	 * 画MACD
	 * <p>
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param canvas
	 * @param paint
	 */
	private void paintMacd(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// and title
		int tempFocusIndex = 0;
		// Maps focus to an absolute index as paintKlineTitle does; with no focus the last record
		// is shown, and a negative focus leaves index 0.
		if (focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else if (focusIndex > 0) {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.LEFT);
		// An index past an array's length falls back to its last element for the title value.
		if (tempFocusIndex > dataPack.macd.length) {
			// Indicator values are stored in thousandths and printed divided by 1000.0, so 1234
			// prints as 1.234.
			canvas.drawText("MACD " + (dataPack.macd[dataPack.macd.length - 1]) / 1000.0, x, fontHeight + y, paint);
		} else {
			canvas.drawText("MACD " + (dataPack.macd[tempFocusIndex]) / 1000.0, x, fontHeight + y, paint);
		}
		paint.setColor(zhibiaoColor[0]);
		if (tempFocusIndex > dataPack.macdDiff.length) {
			// DIFF and DEA sit 12 and 23 digit widths right of the band's left edge.
			canvas.drawText("DIFF " + (dataPack.macdDiff[dataPack.macdDiff.length - 1]) / 1000.0, x + charWidth * 12, fontHeight + y, paint);
		} else {
			canvas.drawText("DIFF " + (dataPack.macdDiff[tempFocusIndex]) / 1000.0, x + charWidth * 12, fontHeight + y, paint);
		}
		paint.setColor(zhibiaoColor[1]);
		if (tempFocusIndex > dataPack.macdDea.length) {
			canvas.drawText("DEA " + (dataPack.macdDea[dataPack.macdDea.length - 1]) / 1000.0, x + charWidth * 23, fontHeight + y, paint);
		} else {
			canvas.drawText("DEA " + (dataPack.macdDea[tempFocusIndex]) / 1000.0, x + charWidth * 23, fontHeight + y, paint);
		}

		// calc top value and bottom value
		calcMacdTopAndBottomValue();

		// draw top value
		paint.setColor(leftZhiBiaoColor);
		if (m_isDrawIn) {
			paint.setTextAlign(Paint.Align.LEFT);
			// The label is built from integer division and a zero-padded remainder: 12345 becomes
			// "12.345".
			canvas.drawText((macdTop / 1000) + "." + String.format("%03d", macdTop % 1000), x, fontHeight * 2 + y, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText((macdTop / 1000) + "." + String.format("%03d", macdTop % 1000), x - 2, fontHeight * 2 + y, paint);
		}
		// The bottom is negative after calcMacdTopAndBottomValue, so it is negated and printed
		// with a minus sign: -2500 becomes "-2.500".
		long macd = -macdBottom;

		// draw bottom value
		if (m_isDrawIn) {
			canvas.drawText("-" + (macd / 1000) + "." + String.format("%03d", macd % 1000), x, y + height, paint);
		} else {
			canvas.drawText("-" + (macd / 1000) + "." + String.format("%03d", macd % 1000), x - 2, y + height, paint);
		}

		long lastDiff = 0;
		long lastDea = 0;

		// slide line
		paint.setAntiAlias(false);

		// Full span of the band; the zero line sits at macdTop / span of the plot height below its
		// top. Example: top 3000, bottom -1000 and an 80 px plot put zero 60 px down.
		int tbdv = (int) (macdTop - macdBottom);
		if (tbdv == 0) {
			canvas.drawLine(x, ((fontHeight + height) / 2) + y, x + width, ((fontHeight + height) / 2) + y, paint);
		} else {
			canvas.drawLine(x, (int) ((fontHeight + y) + (height - fontHeight) * macdTop / tbdv), x + width, (int) ((fontHeight + y) + (height - fontHeight) * macdTop / tbdv), paint);
		}

		// The plot starts below the title row, so the scale uses height minus one font height.
		int pathTop = y + fontHeight;
		int pathHeight = height - fontHeight;

		macdPath0.reset();
		macdPath1.reset();
		// draw macd data
		int dataPackSize = dataPack.dataSize;
		int maxSize = klineCountPerScreen + startIndex;
		float tempLineY;
		for (int i = startIndex; i < maxSize; i++) {
			if (i >= dataPackSize) {
				break;
			}
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;

			// Each bar draws a histogram line from its MACD value to the zero line, in the rising
			// colour when positive; the upper end is clamped to the plot top.
			macd = dataPack.macd[i];
			long diff = dataPack.macdDiff[i];
			long dea = dataPack.macdDea[i];

			if (macd > 0) {
				paint.setColor(upDownColor[0]);
			} else {
				paint.setColor(upDownColor[1]);
			}
			tempLineY = dealPointData(pathTop, (int) (pathTop + pathHeight * (macdTop - macd) / tbdv));
			canvas.drawLine(klineBarMiddlex, tempLineY, klineBarMiddlex, (int) (pathTop + pathHeight * (macdTop - 0) / tbdv), paint);

			if (i == startIndex) {
				lastDiff = diff;
				lastDea = dea;
			} else {
				// DIFF and DEA lines skip zero samples the same way the moving averages do, and
				// clamp their points to the plot top.
				if (lastDiff != 0 && diff != 0) {
					if (macdPath0.isEmpty())
						macdPath0.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (float) (pathTop + pathHeight * (macdTop - lastDiff) / tbdv));
					float tempY = dealZhiBiaoPointData(pathTop, (float) (pathTop + pathHeight * (macdTop - diff) / tbdv));
					macdPath0.lineTo((float) klineBarMiddlex, tempY);
				}
				if (lastDea != 0 && dea != 0) {
					if (macdPath1.isEmpty())
						macdPath1.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (float) (pathTop + pathHeight * (macdTop - lastDea) / tbdv));
					float tempY = dealZhiBiaoPointData(pathTop, (float) (pathTop + pathHeight * (macdTop - dea) / tbdv));
					macdPath1.lineTo((float) klineBarMiddlex, tempY);
				}
				lastDiff = diff;
				lastDea = dea;
			}
		}
		paint.setColor(zhibiaoColor[0]);
		drawMyPath(canvas, macdPath0, paint);
		paint.setColor(zhibiaoColor[1]);
		drawMyPath(canvas, macdPath1, paint);
	}

	/**
	 * 
	 * <p>
	 * 计算 macd 线上下顶格值
	 * <p>
	 * 
	 */
	private void calcMacdTopAndBottomValue() {

		if (dataPack.macd == null) {
			return;
		}
		// Bounds cover all three series, seeded from the first visible MACD value.
		macdBottom = macdTop = dataPack.macd[startIndex];
		for (int i = startIndex; i < dataPack.dataSize; i++) {
			if (i >= (startIndex + klineCountPerScreen)) {
				break;
			}
			if (macdTop < dataPack.macd[i]) {
				macdTop = dataPack.macd[i];
			}
			if (macdTop < dataPack.macdDea[i]) {
				macdTop = dataPack.macdDea[i];
			}
			if (macdTop < dataPack.macdDiff[i]) {
				macdTop = dataPack.macdDiff[i];
			}
			if (macdBottom > dataPack.macd[i]) {
				macdBottom = dataPack.macd[i];
			}
			if (macdBottom > dataPack.macdDea[i]) {
				macdBottom = dataPack.macdDea[i];
			}
			if (macdBottom > dataPack.macdDiff[i]) {
				macdBottom = dataPack.macdDiff[i];
			}
		}

		// A flat window is widened by 5; the two checks below then force the band to straddle
		// zero. Example: values all between 100 and 900 give a bottom of -5 and a top of 900.
		if (macdBottom == macdTop) {
			macdTop += 5;
			macdBottom -= 5;
		}
		if (macdBottom >= 0) {
			macdBottom = -5;
		}
		if (macdTop <= 0) {
			macdTop = 5;
		}
	}

	/**
	 * 
	 * <p>
	 * psy线数据顶格处理
	 * <p>
	 * 
	 */
	private void calcPsyTopAndBottomValue() {
		if (dataPack.psy == null) {
			return;
		}
		// Seeded from the first visible value; later zeros are ignored for the minimum.
		maxPsy = minPsy = dataPack.psy[startIndex];
		for (int i = startIndex; i < dataPack.dataSize; i++) {
			if (i >= (startIndex + klineCountPerScreen)) {
				break;
			}
			if (maxPsy < dataPack.psy[i]) {
				maxPsy = dataPack.psy[i];
			}
			if (dataPack.psy[i] < minPsy && dataPack.psy[i] != 0) {
				minPsy = dataPack.psy[i];
			}
		}

		// A flat window is widened by 5 each way so paintPsy never divides by zero.
		if (maxPsy == minPsy) {
			maxPsy += 5;
			minPsy -= 5;
		}

	}

	private int getFocusIndex() {

		// Converts focus to an absolute record index: the last record when there is no focus, else
		// startIndex + focusIndex - 1, clamped to the last record; a negative focus gives 0.
		int tempFocusIndex = 0;
		if (focusIndex == 0) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		} else if (focusIndex > 0) {
			tempFocusIndex = focusIndex + startIndex - 1;
		}
		if (tempFocusIndex >= dataPack.stockDayDatas.length) {
			tempFocusIndex = dataPack.stockDayDatas.length - 1;
		}
		return tempFocusIndex;
	}

	private void paintKdj(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("KDJ", x, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[0]);
		// K, D and J of the focused record, placed 5, 10 and 15 digit widths right of the band
		// edge.
		canvas.drawText("K " + (dataPack.k[getFocusIndex()]), x + charWidth * 5, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[1]);
		canvas.drawText("D " + (dataPack.d[getFocusIndex()]), x + charWidth * 10, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[2]);
		canvas.drawText("J " + (dataPack.j[getFocusIndex()]), x + charWidth * 15, fontHeight + y, paint);

		calcKdjTopAndBottomValue();

		// draw top value
		paint.setColor(leftZhiBiaoColor);
		if (m_isDrawIn) {
			canvas.drawText("" + (maxKdj), x, fontHeight * 2 + y, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("" + (maxKdj), x - 2, fontHeight * 2 + y, paint);
		}

		// draw bottom value
		if (m_isDrawIn) {
			canvas.drawText("" + (minKdj), x, y + height, paint);
		} else {
			canvas.drawText("" + (minKdj), x - 2, y + height, paint);
		}
		int pathTop = y + fontHeight;
		int pathHeight = height - fontHeight;

		int lastk = 0;
		int lastd = 0;
		int lastj = 0;
		// Span of the KDJ scale; points map by integer arithmetic to (maxKdj - value) * pathHeight
		// / span + pathTop. Example: range 0..100, an 80 px plot and K 25 give 60 px below
		// pathTop.
		int tbdv = maxKdj - minKdj;

		kdjPath0.reset();
		kdjPath1.reset();
		kdjPath2.reset();
		for (int i = startIndex; i < (klineCountPerScreen + startIndex); i++) {
			if (i >= dataPack.dataSize) {
				break;
			}
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;

			int k = dataPack.k[i];
			int d = dataPack.d[i];
			int j = dataPack.j[i];
			if (i == startIndex) {
				lastk = k;
				lastd = d;
				lastj = j;
			} else {
				// Unlike the MA and RSI lines, KDJ points are added without skipping zeros or
				// clamping.
				if (kdjPath0.isEmpty())
					kdjPath0.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (maxKdj - lastk) * pathHeight / tbdv + pathTop);
				kdjPath0.lineTo((float) klineBarMiddlex, (maxKdj - k) * pathHeight / tbdv + pathTop);

				if (kdjPath1.isEmpty())
					kdjPath1.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (maxKdj - lastd) * pathHeight / tbdv + pathTop);
				kdjPath1.lineTo((float) klineBarMiddlex, (maxKdj - d) * pathHeight / tbdv + pathTop);

				if (kdjPath2.isEmpty())
					kdjPath2.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (maxKdj - lastj) * pathHeight / tbdv + pathTop);
				kdjPath2.lineTo((float) klineBarMiddlex, (maxKdj - j) * pathHeight / tbdv + pathTop);

				lastk = k;
				lastd = d;
				lastj = j;
			}
		}

		paint.setColor(zhibiaoColor[0]);
		drawMyPath(canvas, kdjPath0, paint);
		paint.setColor(zhibiaoColor[1]);
		drawMyPath(canvas, kdjPath1, paint);
		paint.setColor(zhibiaoColor[2]);
		drawMyPath(canvas, kdjPath2, paint);
	}

	private void paintPsy(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("PSY", x, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[0]);
		// PSY title value of the focused record, with the band bounds recomputed right after.
		canvas.drawText("PSY " + (dataPack.psy[getFocusIndex()]), x + charWidth * 5, fontHeight + y, paint);
		calcPsyTopAndBottomValue();
		// draw top value
		paint.setColor(leftZhiBiaoColor);
		if (m_isDrawIn) {
			canvas.drawText("" + (maxPsy), x, fontHeight * 2 + y, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("" + (maxPsy), x - 2, fontHeight * 2 + y, paint);
		}
		// draw bottom value
		if (m_isDrawIn) {
			canvas.drawText("" + (minPsy), x, y + height, paint);
		} else {
			canvas.drawText("" + (minPsy), x - 2, y + height, paint);
		}
		int pathTop = y + fontHeight;
		int pathHeight = height - fontHeight;

		int lastPsy = 0;
		// PSY points use the same integer mapping as KDJ, scaled between minPsy and maxPsy.
		int tbdv = maxPsy - minPsy;
		psyPath.reset();
		for (int i = startIndex; i < (klineCountPerScreen + startIndex); i++) {
			if (i >= dataPack.dataSize) {
				break;
			}
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;
			int psy = dataPack.psy[i];
			if (i == startIndex) {
				lastPsy = psy;
			} else {

				if (psyPath.isEmpty())
					psyPath.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (maxPsy - lastPsy) * pathHeight / tbdv + pathTop);
				psyPath.lineTo((float) klineBarMiddlex, (maxPsy - psy) * pathHeight / tbdv + pathTop);
				lastPsy = psy;
			}
		}
		paint.setColor(zhibiaoColor[0]);
		drawMyPath(canvas, psyPath, paint);
	}

	private void paintRsi(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		int tempFocusIndex = getFocusIndex();

		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("RSI", x, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[0]);
		// RSI values of the three periods at the focused record, 5, 11 and 17 digit widths right
		// of the band edge.
		canvas.drawText("RSI1 " + (dataPack.rsi6[tempFocusIndex]), x + charWidth * 5, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[1]);
		canvas.drawText("RSI2 " + (dataPack.rsi12[tempFocusIndex]), x + charWidth * 11, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[2]);
		canvas.drawText("RSI3 " + (dataPack.rsi24[tempFocusIndex]), x + charWidth * 17, fontHeight + y, paint);

		// calc top value and bottomvalue
		calcRsiTopAndBottomValue();

		// draw top value
		paint.setColor(leftZhiBiaoColor);
		if (m_isDrawIn) {
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("" + (maxRsi), x, fontHeight * 2 + y, paint);
		} else {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText("" + (maxRsi), x - 2, fontHeight * 2 + y, paint);
		}

		// draw bottom value
		if (m_isDrawIn) {
			canvas.drawText("" + (minRsi), x, y + height, paint);
		} else {
			canvas.drawText("" + (minRsi), x - 2, y + height, paint);
		}
		int pathTop = y + fontHeight;
		int pathHeight = height - fontHeight;

		int lastRsi6 = 0;
		int lastRsi12 = 0;
		int lastRsi24 = 0;
		// Span of the RSI scale; every point, including a path's starting point, is clamped to the
		// plot top by dealZhiBiaoPointData.
		int tbdv = maxRsi - minRsi;

		int dataPackSize = dataPack.dataSize;
		int maxSize = klineCountPerScreen + startIndex;
		rsiPath0.reset();
		rsiPath1.reset();
		rsiPath2.reset();
		for (int i = startIndex; i < maxSize; i++) {
			if (i >= dataPackSize) {
				break;
			}
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;
			int rsi6 = dataPack.rsi6[i];
			int rsi12 = dataPack.rsi12[i];
			int rsi24 = dataPack.rsi24[i];
			if (i == startIndex) {
				lastRsi6 = rsi6;
				lastRsi12 = rsi12;
				lastRsi24 = rsi24;
			} else {
				float tempY;
				// A segment is added only when both ends are non-zero, so records without RSI
				// values leave gaps at the start.
				if (lastRsi6 != 0 && rsi6 != 0) {
					if (rsiPath0.isEmpty()) {
						tempY = dealZhiBiaoPointData(pathTop, (maxRsi - lastRsi6) * pathHeight / tbdv + pathTop);
						rsiPath0.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), tempY);
					}
					tempY = dealZhiBiaoPointData(pathTop, (maxRsi - rsi6) * pathHeight / tbdv + pathTop);
					rsiPath0.lineTo((float) klineBarMiddlex, tempY);
				}
				if (lastRsi12 != 0 && rsi12 != 0) {

					if (rsiPath1.isEmpty()) {
						tempY = dealZhiBiaoPointData(pathTop, (maxRsi - lastRsi12) * pathHeight / tbdv + pathTop);
						rsiPath1.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), tempY);
					}
					tempY = dealZhiBiaoPointData(pathTop, (maxRsi - rsi12) * pathHeight / tbdv + pathTop);
					rsiPath1.lineTo((float) klineBarMiddlex, tempY);
				}
				if (lastRsi24 != 0 && rsi24 != 0) {
					if (rsiPath2.isEmpty()) {
						tempY = dealZhiBiaoPointData(pathTop, (maxRsi - lastRsi24) * pathHeight / tbdv + pathTop);
						rsiPath2.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), tempY);
					}
					tempY = dealZhiBiaoPointData(pathTop, (maxRsi - rsi24) * pathHeight / tbdv + pathTop);
					rsiPath2.lineTo((float) klineBarMiddlex, tempY);
				}
				lastRsi6 = rsi6;
				lastRsi12 = rsi12;
				lastRsi24 = rsi24;
			}
		}

		paint.setColor(zhibiaoColor[0]);
		drawMyPath(canvas, rsiPath0, paint);
		paint.setColor(zhibiaoColor[1]);
		drawMyPath(canvas, rsiPath1, paint);
		paint.setColor(zhibiaoColor[2]);
		drawMyPath(canvas, rsiPath2, paint);
	}

	private void paintWr(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		paint.setColor(0xFFFFFFFF);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText("WR", x, fontHeight + y, paint);
		paint.setColor(zhibiaoColor[0]);
		canvas.drawText("W%R " + (dataPack.wr[getFocusIndex()]), x + charWidth * 5, fontHeight + y, paint);

		// draw top value
		paint.setColor(leftZhiBiaoColor);
		// Williams %R uses a fixed 0 to 100 scale, so its labels are the constants 100 and 0,
		// drawn right-aligned.
		paint.setTextAlign(Paint.Align.RIGHT);
		if (m_isDrawIn) {
			canvas.drawText("100", x, fontHeight * 2 + y, paint);
		} else {
			canvas.drawText("100", x - 2, fontHeight * 2 + y, paint);
		}

		// draw bottom value
		if (m_isDrawIn) {
			canvas.drawText("0", x, y + height, paint);
		} else {
			canvas.drawText("0", x - 2, y + height, paint);
		}
		paint.setTextAlign(Paint.Align.LEFT);
		int pathTop = y + fontHeight;
		int pathHeight = height - fontHeight;

		int lastwr = 0;
		int tbdv = 100;

		wrPath.reset();
		int dataPackSize = dataPack.dataSize;
		int maxSize = klineCountPerScreen + startIndex;
		for (int i = startIndex; i < maxSize; i++) {
			if (i >= dataPackSize) {
				break;
			}
			int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x + (klineBarWidth + 1) / 2;

			int wr = dataPack.wr[i];

			if (i == startIndex) {
				lastwr = wr;
			} else {
				if (wrPath.isEmpty())
					wrPath.moveTo((float) (klineBarMiddlex - klineBarWidth - 1), (100 - lastwr) * pathHeight / tbdv + pathTop);
				// Maps 100 to the plot top and 0 to its bottom. Example: wr 25 and an 80 px plot
				// give (100 - 25) * 80 / 100 = 60 px below pathTop.
				wrPath.lineTo((float) klineBarMiddlex, (100 - wr) * pathHeight / tbdv + pathTop);
				lastwr = wr;
			}
		}

		paint.setColor(zhibiaoColor[0]);
		drawMyPath(canvas, wrPath, paint);
	}

	private void drawZhibiaoBackground(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			x = x + leftMargin;
			width = width - leftMargin;
		}
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// The frame begins below the band's title row.
		canvas.drawRect(x, y + fontHeight, x + width - 1, y + height, paint);

		// draw mark line y
		int ty = y + fontHeight + (height - fontHeight) / 2;
		// Every indicator but MACD gets a dashed midline; MACD draws its own zero line in
		// paintMacd.
		if (zhibiaoType != 0) {
			paint.setPathEffect(mDashPath);
			canvas.drawLine(x, ty, x + width, ty, paint);
			paint.setPathEffect(null);
		}
	}

	private void paintZhibiao(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			x = x + leftMargin;
			width = width - leftMargin;
		}
		// Types 0 to 4 are MACD, RSI, WR, KDJ and PSY; any other value leaves the band empty apart
		// from its frame.
		if (zhibiaoType == 0) {
			paintMacd(x, y, width, height, canvas, paint);
		} else if (zhibiaoType == 1) {
			paintRsi(x, y, width, height, canvas, paint);
		} else if (zhibiaoType == 2) {
			paintWr(x, y, width, height, canvas, paint);
		} else if (zhibiaoType == 3) {
			paintKdj(x, y, width, height, canvas, paint);
		} else if (zhibiaoType == 4) {
			paintPsy(x, y, width, height, canvas, paint);
		}
	}

	/**
	 * 更新Kline画面上的信息
	 */
	public void updateKlineData() {
		if (null != mOnDataChangeListener) {
			KlineData klineData = new KlineData();
			// Converts the one-based focus to an absolute index, clamped to the array both ways.
			int startIndexRel = focusIndex + startIndex - 1;
			if (startIndexRel > dataPack.stockDayDatas.length - 1) {
				startIndexRel = dataPack.stockDayDatas.length - 1;
			}
			if (startIndexRel < 0) {
				startIndexRel = 0;
			}
			StockCompDayDataEx tempStockCompDayDataEx = dataPack.stockDayDatas[startIndexRel];
			// 开盘价
			klineData.mOpenPrice = Tool.priceToString(tempStockCompDayDataEx.openPrice, true, false, decimalFormat);
			klineData.mOpenPriceColor = tempStockCompDayDataEx.openPriceColor;
			// 最高
			klineData.mMaxPrice = Tool.priceToString(tempStockCompDayDataEx.maxPrice, true, false, decimalFormat);
			klineData.mMaxPriceColor = tempStockCompDayDataEx.maxPriceColor;
			// 涨幅
			DecimalFormat df = new DecimalFormat("0.00");
			// range is in hundredths of a percent: 1234 becomes "12.34%".
			String rangeString = df.format(tempStockCompDayDataEx.range / 100.0);
			klineData.mRange = rangeString + "%";
			klineData.mRangeColor = tempStockCompDayDataEx.rangeColor;
			// 成交额
			klineData.mMoney = Tool.amountToString(tempStockCompDayDataEx.money, 0L);
			klineData.mMoneyColor = tempStockCompDayDataEx.moneyColor;
			// 最低
			klineData.mMinPrice = Tool.priceToString(tempStockCompDayDataEx.minPrice, true, false, decimalFormat);
			klineData.mMinPriceColor = tempStockCompDayDataEx.minPriceColor;
			// 成交量
			klineData.mTotalAmount = Tool.amountToString(tempStockCompDayDataEx.total, 0L);
			klineData.mTotalAmountColor = tempStockCompDayDataEx.totalColor;
			// The listener gets a new KlineData on every call; date and average price are not
			// filled here.
			mOnDataChangeListener.onDataChange(klineData);
		}

	}

	/**
	 * 
	 * <p>
	 * 画背景
	 * <p>
	 * 
	 * @param canvas
	 * @param paint
	 * @param X
	 * @param startYParam
	 * @param maxWidthParam
	 * @param maxHeightParam
	 */
	private void drawBackground(Canvas canvas, Paint paint, int X, int startYParam, int maxWidthParam, int maxHeightParam) {
		// 左侧留出坐标值的宽度
		int leftMargin = 0;
		if (!m_isDrawIn) {
			leftMargin = (int) (2 + paint.measureText("00000." + "0"));
			X = X + leftMargin;
			maxWidthParam = maxWidthParam - leftMargin;
		}
		if (maxWidthParam < 0) {
			maxWidthParam = 0;
		}
		paint.setColor(borderColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// Frame of the price band, then three dashed lines at its quarters. Example: a 300 px band
		// gets lines at 75, 150 and 225 px below its top.
		canvas.drawRect(X, startYParam, X + maxWidthParam - 1, startYParam + maxHeightParam, paint);
		paint.setPathEffect(this.mDashPath);
		int hei, startY1;
		for (int i = 1; i < 4; i++) {
			hei = maxHeightParam * i / 4;
			startY1 = startYParam + hei;
			canvas.drawLine(X, startY1, X + maxWidthParam, startY1, paint);
		}
		paint.setPathEffect(null);
	}

	/*
	 * 获取背景颜色
	 */
	public int getBackgroundColor() {
		// Reports the constant bgColor, not the resource colour used to fill the canvas.
		return bgColor;
	}

	public void repaint() {

		invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 操作 按键事件
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

			// D-pad keys move or zoom via dealKey and are consumed; other keys go to View.
			dealKey(keyCode);
			invalidate();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Key-up of the same keys is consumed too, so the pair is handled only here.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
				|| keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP) {

			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void dealKey(int gameAction) {

		// Up widens bars by 2 and resets focus and window so the next draw re-anchors on the
		// newest bars; the step is undone when it would pass width / 15, e.g. 40 px on a 600 px
		// view.
		if (gameAction == KeyEvent.KEYCODE_DPAD_UP) {
			focusIndex = 0;
			startIndex = -1;
			klineBarWidth += 2;
			if (klineBarWidth > width / 15) {
				klineBarWidth -= 2;
			}
		} else if (gameAction == KeyEvent.KEYCODE_DPAD_DOWN) {
			// Down narrows bars by 2 with a floor of 3 px and resets in the same way.
			focusIndex = 0;
			startIndex = -1;
			klineBarWidth -= 2;
			if (klineBarWidth <= 3) {
				klineBarWidth = 3;
			}
		} else if (gameAction == KeyEvent.KEYCODE_DPAD_LEFT) {

			// Left with no focus places the crosshair on the last visible bar, or on the last
			// record when the data does not fill the screen.
			if (focusIndex == 0) {
				if (klineCountPerScreen > dataPack.dataSize) {
					focusIndex = dataPack.dataSize;

				} else {
					focusIndex = klineCountPerScreen;
				}
			}

			else if (focusIndex == 1) {
				if (startIndex > 0) {
					startIndex--;
				}
			}

			else {
				focusIndex--;
			}

		} else if (gameAction == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右

			// Right at the last visible bar scrolls forward while more data follows; otherwise the
			// crosshair steps right while it stays within the data.
			if (focusIndex == klineCountPerScreen) {
				if (startIndex + klineCountPerScreen < dataPack.dataSize) {
					startIndex++;
				}
			}

			else { // 非最右边 移动焦点
				if (startIndex + (focusIndex) < dataPack.dataSize) {
					focusIndex++;
				}

			}

		}
		repaint();
		return;
	}

	/** 释放焦点 */
	public void releaseFocus() {
		// Clears the crosshair without repainting; it vanishes on the next draw.
		if (focusIndex != 0) {
			focusIndex = 0;

		}
	}

	/**
	 * 手势监听：滑动时平移K线或移动光标，单击切换指标或定位光标，上下快滑缩放K线
	 */
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		/** 友好操作时 最小的 移动距离 */
		public static final int MIN_FLING_V = 0x012C;// 300

		// Returning true on down lets the detector go on to report scroll, fling and tap events.
		public boolean onDown(MotionEvent e) {
			return true;
		}

		// 滑屏
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, float distanceY) {

			Log.e("", "distanceX:" + distanceX);

			// Movements under 1 px are ignored to damp jitter.
			if (distanceX < 1 && distanceX > -1) {// 防抖动

			} else {

				if (dataPack == null) {
					return true;
				}
				// 滑动 移动光标
				if (isScrollFocusLine) {
					// In cursor mode the finger's x sets the focus. A proportional value is
					// computed first, then replaced by the slot value whenever x is strictly
					// inside the plot. Example: 20 px from klinex with 6 px slots gives 20 / 6 + 1
					// = 4.
					float fx = e2.getX();
					if (fx >= klinex && fx <= klinex + klineWidth) {
						focusIndex = (int) ((fx - klinex) * klineCountPerScreen / klineWidth);
						if (focusIndex > dataPack.dataSize - startIndex) {
							focusIndex = dataPack.dataSize - startIndex;
						}
					}
					if (fx > klinex && fx < klinex + klineWidth) {
						focusIndex = (int) (((fx - klinex) / (klineBarWidth + 1)) + 1);
						if (focusIndex > dataPack.dataSize) {
							focusIndex = dataPack.dataSize;
						}
						// The focus is clamped so startIndex + focusIndex stays within the data.
						if (focusIndex + startIndex > dataPack.dataSize && dataPack.dataSize > startIndex) {
							focusIndex = dataPack.dataSize - startIndex;
						}
					}

					repaint();
				} else {

					// Otherwise the scroll distance becomes a bar count. Example: distanceX -13
					// with 6 px slots rounds -2.17 to -2, giving 2 bars.
					int len = Math.abs(Math.round(distanceX / (klineBarWidth + 1)));
					// A negative distance (finger moving right) shows earlier bars, stopping at 0;
					// a positive one shows later bars, stopping where the window ends at the last
					// record.
					if (distanceX < 0) {// 操作k线 的向右滑动
						if (startIndex > 0) {
							startIndex -= len;
							if (startIndex < 0) {
								startIndex = 0;
							}
							repaint();
						}
					} else {// 操作k线的向左滑动
						if ((startIndex + klineCountPerScreen) < dataPack.dataSize) {
							startIndex += len;
							if (startIndex + klineCountPerScreen > dataPack.dataSize) {
								startIndex = dataPack.dataSize - klineCountPerScreen;
							}
							repaint();
						}

					}
				}

			}

			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		// 单击
		public boolean onSingleTapUp(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			// A tap inside the indicator band cycles its type through 0 to 4.
			if (x > zhibiaox && x < zhibiaox + width && y > zhibiaoy && y < zhibiaoy + zhibiaoHeight) {
				setZhiBiaoType(++zhibiaoType % 5);
				repaint();
			} else {
				if (x > klinex && x < klinex + klineWidth) {
					// Elsewhere, a tap inside the price plot sets the focus to the bar under it,
					// using the same slot mapping and clamps as scrolling.
					focusIndex = (int) (((x - klinex) / (klineBarWidth + 1)) + 1);
					if (focusIndex > dataPack.dataSize) {
						focusIndex = dataPack.dataSize;
					}
					if (focusIndex + startIndex > dataPack.dataSize && dataPack.dataSize > startIndex) {
						focusIndex = dataPack.dataSize - startIndex;
					}
				}
				// A tap within two bars of the previously reported focus clears the crosshair and
				// cursor mode; a tap farther away turns cursor mode on, so later scrolls move the
				// crosshair.
				if (focusIndex >= preFocusIndex - 2 && focusIndex <= preFocusIndex + 2) {
					focusIndex = 0;
					preFocusIndex = 0;
					isScrollFocusLine = false;
				} else {
					isScrollFocusLine = true;
				}
				repaint();
			}
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Only mainly vertical flings are handled: a downward fling narrows bars and an upward
			// one widens them, through dealKey.
			if (Math.abs(velocityY) > Math.abs(velocityX)) {
				if (velocityY > 0) {
					dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
				} else {
					dealKey(KeyEvent.KEYCODE_DPAD_UP);
				}

				result = true;
			}
			return result;

		}

		public void onLongPress(MotionEvent e) {
			float x = e.getX();

			// Records the press position and starts the repeating long-press step on the handler.
			mLongPressX = x;
			mHandler.post(mPressRunnable);
		}

	};

	private float mLongPressX;

	private Runnable mPressRunnable = new Runnable() {
		public void run() {
			handlerLongPress(mLongPressX);
			// The runnable reposts itself every 200 ms while mPressStopped is false.
			if (!mPressStopped) {
				mHandler.postDelayed(mPressRunnable, 200);
			}
		}
	};
	private boolean mPressStopped = true;

	public void setZhiBiaoType(int v) {
		// Takes the absolute value, then wraps into 0 to 4: -7 becomes 7, then 2.
		v = v < 0 ? -v : v;
		this.zhibiaoType = v % 5;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		float dx = event.getX(), dy = event.getY();

		// Pure horizontal trackball motion steps the crosshair left or right, pure vertical motion
		// zooms; diagonal motion goes to View.
		if (dy == 0) {

			if (dx > 0) {
				// 右
				dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
			} else if (dx < 0) {
				// 左
				dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
			}
			invalidate();
			return true;
		} else if (dx == 0) {
			if (dy < 0) {
				// 上
				dealKey(KeyEvent.KEYCODE_DPAD_UP);
			} else if (dy > 0) {
				// 下
				dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
			}
			return true;
		}
		return super.onTrackballEvent(event);
	}

	float mid = -1;

	/** 点，点间 最小 的距离 */
	int distant = 0;

	/** 两点间距离 */
	int toBigIndex = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Ex-rights markers are checked first; a hit opens the popup and consumes the event
		// without passing it to the gesture detector.
		for (Rect rect : mXTItemRectList) {
			int ex = (int) event.getX();
			int ey = (int) event.getY();
			if (rect.contains((int) event.getX(), (int) event.getY())) {
				showXRPopWin(ex, ey);
				return true;
			}
		}

		int action = event.getAction();
		// Lifting the finger schedules the resize button to hide after 2 s; other actions cancel a
		// pending hide and show it after 100 ms if it is not visible.
		if (action == MotionEvent.ACTION_UP) {
			if (resizeBtn != null) {
				myHandler.removeCallbacks(this.displayBtnRunnable);
				myHandler.postDelayed(this.dismissBtnRunnable, 2000);
			}
		} else {
			if (resizeBtn != null && resizeBtn.getVisibility() != View.VISIBLE) {
				myHandler.removeCallbacks(this.dismissBtnRunnable);
				myHandler.postDelayed(this.displayBtnRunnable, 100);
			}
		}

		return mGestureDetector.onTouchEvent(event);

	}

	/**
	 * Long presses within 50 px of either plot edge step the crosshair toward that edge through
	 * dealKey.
	 */
	private void handlerLongPress(float x) {
		if (dataPack == null) {
			return;
		}
		if (x >= klinex && x <= klinex + 50) {
			dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
		} else if (x >= klinex + klineWidth - 50 && x <= klinex + klineWidth) {
			dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
	}

	public KlineView2(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public KlineView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	private void init() {

		// 滑动手势
		mGestureDetector = new GestureDetector(mGestureListener);
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTypeface(REGULAR_TEXT_FONT);
		paint.measureText("test");
		paint.setAntiAlias(true);

		Rect rect = new Rect();
		paint.getTextBounds("test", 0, "test".length(), rect);
		// Provisional metrics until initContent measures the drawing paint on the first draw;
		// charWidth stays 7 px until then.
		fontHeight = rect.height();
		charWidth = 7;

		backgroundColor = this.getResources().getColor(R.color.kline_trend_bg_color);
		// Crosshair tag backgrounds: timeBg1 when the tag sits right of the focus line, timeBg2
		// when it is flipped to the left.
		timeBg1 = BitmapFactory.decodeResource(getResources(), R.drawable.focusbg1);
		timeBg2 = BitmapFactory.decodeResource(getResources(), R.drawable.focusbg2);

	}

	public void setData(KlineDataPack data) {
		// The log line dereferences the pack, so a null argument throws NullPointerException.
		this.dataPack = data;
		Log.e("", "接收到的K线数据点：" + dataPack.dataSize);

		// Re-anchors the window on the newest bars for the next draw.
		startIndex = -1;
		hasCalcKlineTopAndBottomValue = false;
		// Keeps an unadjusted copy of the day records; every ex-rights adjustment starts again
		// from it.
		ayDayDataXRBakup = copyStockDayDatas(dataPack.stockDayDatas);
	}

	public void setStock(CodeInfo stock) {
		this.m_stock = stock;
		if (stock != null) {
			// Price decimals 0 to 3 pick the format; any other count keeps the previous
			// decimalFormat.
			int desc = Public.GetStockPriceDecimal(stock);
			if (desc == 2) {
				decimalFormat = new DecimalFormat("0.00");
			} else if (desc == 3) {
				decimalFormat = new DecimalFormat("0.000");
			} else if (desc == 0) {
				decimalFormat = new DecimalFormat("0");
			}
			if (desc == 1) {
				decimalFormat = new DecimalFormat("0.0");
			}

			// Index axis labels are shown as integers; other stocks share decimalFormat.
			if (stock.isIndex()) {
				decimalFormatZs = new DecimalFormat("0");
			} else {
				decimalFormatZs = decimalFormat;
			}

		}
	}

	Runnable repaintRunnable = new Runnable() {
		@Override
		public void run() {
			invalidate();
		}
	};

	public OnDataChangeListener getmOnDataChangeListener() {
		return mOnDataChangeListener;
	}

	public void setmOnDataChangeListener(OnDataChangeListener mOnDataChangeListener) {
		this.mOnDataChangeListener = mOnDataChangeListener;
	}

	Runnable dismissBtnRunnable = new Runnable() {

		@Override
		public void run() {
			// Cancels a pending show before hiding, so the two runnables cannot leave the button
			// in the wrong state.
			if (null != resizeBtn) {
				myHandler.removeCallbacks(displayBtnRunnable);
				if (resizeBtn.getVisibility() != View.GONE) {
					resizeBtn.setVisibility(View.GONE);
				}
			}
		}
	};

	Runnable displayBtnRunnable = new Runnable() {

		@Override
		public void run() {
			if (null != resizeBtn) {
				// Cancels a pending hide before showing the button.
				myHandler.removeCallbacks(dismissBtnRunnable);
				if (resizeBtn.getVisibility() != View.VISIBLE) {
					resizeBtn.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	Handler myHandler = new Handler();

	public void setResizeBtn(Button resizeBtn) {
		this.resizeBtn = resizeBtn;
	}

	Button resizeBtn;

	public void setManager(FenshiAndKlineManager manager) {
		this.manager = manager;

	}

	public void paintZhiBiao(int zhiBiaoType) {
		// Unlike setZhiBiaoType, the value is stored without wrapping; a value outside 0 to 4
		// leaves the band empty.
		zhibiaoType = zhiBiaoType;

		repaint();

	}

	/** 坐标不小于上边界 */
	public long dealPointData(int v, long t) {
		// Clamps a y coordinate so it is not above the top edge v. Example: v 100 and t 95 give
		// 100.
		return t < v ? v : t;
	}

	public float dealZhiBiaoPointData(int v, float t) {
		return t < v ? v : t;
	}

	Bitmap timeBg1;
	Bitmap timeBg2;

	/**
	 * 绘制焦点轴线
	 */
	public void drawFocus(int x, int y, int width, int height, Canvas canvas, Paint paint) {
		// reset clears every paint setting, including the text size set in onDraw.
		paint.reset();
		paint.setColor(focusColor);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		// 竖分割线
		if (startIndex + focusIndex > dataPack.stockDayDatas.length) {
			focusIndex = 1;
		}
		// Same slot centre as the bars; the vertical line runs from the price plot top to 2 px
		// above the view bottom.
		int focusX = (focusIndex - 1) * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2;
		focusLineCoordinate = focusX;

		canvas.drawLine(focusX, y + 1, focusX, height - 2, paint);
		// 横分割线
		int index = startIndex + focusIndex - 1;
		if (index > dataPack.stockDayDatas.length - 1) {
			index = dataPack.stockDayDatas.length - 1;
		}
		if (index < 0) {
			index = 0;
		}
		double closePrice = dataPack.stockDayDatas[index].closePrice;

		double openPrice = dataPack.stockDayDatas[index].openPrice;

		double klineRange = klineTopValue - klineBottomValue;
		// The horizontal line marks the focused close with the range paintKlineBar just computed.
		int tempY = (int) (y + klineAreaHeight * (klineTopValue - closePrice) / klineRange);
		canvas.drawLine(x + 1, tempY, x + width - 2, tempY, paint);

		int bgWidth = timeBg1.getWidth();
		int bgHeight = timeBg1.getHeight();

		float bitmapLeft;
		float bitmapTop;

		// 当前手指所点的位置的 K线数据的信息！
		/*********************************** 绘制量值 *****************************************************************/
		boolean isLeft = false;
		String total = "量:" + String.valueOf(dataPack.stockDayDatas[index].total);
		float amountWidth = paint.measureText(total);
		float amountX = focusX + 3;
		float amountY = klineAreaHeight + y + fontHeight - 2;

		// The volume text and price tag flip to the left of the line when either would pass the
		// plot's right edge.
		if (focusX + bgWidth + 5 > klinex + klineWidth || focusX + paint.measureText(total) > klinex + klineWidth) {// 右边剩余宽度不够则画到左侧
			isLeft = true;
		}

		if (isLeft) {
			amountX = focusX - amountWidth - 3;
		}

		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(-16768718);// 底背景颜色
		paint.setStyle(Paint.Style.FILL);
		// Rounded backing rectangle behind the volume text, 1 px wider than the text on each side.
		RectF rect = new RectF(amountX - 1, amountY - fontHeight + 3, amountX + amountWidth + 1, amountY + 2);
		canvas.drawRoundRect(rect, 3, 3, paint);
		paint.reset();
		paint.setStrokeWidth(0);
		paint.setColor(0xFFFFD800); // 字的颜色
		canvas.drawText(total, amountX, amountY, paint);

		paint.reset();
		paint.setTextSize(12);
		int PADDINGLEFT = 8;
		String time = Tool.getFormateDate(dataPack.stockDayDatas[index].date);
		paint.setColor(0xFFFFFFFF);
		Bitmap bitmap = null;
		if (isLeft) {
			bitmapLeft = focusX - bgWidth - 2;
			// The tag is centred on the close line but not drawn above the price plot's top.
			bitmapTop = tempY - bgHeight / 2;
			bitmap = timeBg2;
		} else {
			bitmapLeft = focusX + 2;
			bitmapTop = tempY - bgHeight / 2;
			bitmap = timeBg1;
		}
		if (bitmapTop < y + 1) {
			bitmapTop = y + 1;
		}
		String closeString = Tool.priceToString(closePrice, true, false, decimalFormat);
		// Width needed for the close price or for the date string from its fifth character on,
		// plus 8 px left padding.
		float mx = Math.max(PADDINGLEFT + paint.measureText(closeString), PADDINGLEFT + paint.measureText(time.substring(4)));
		if (mx > bgWidth) {
			// A too-narrow background is stretched horizontally; the vertical factor is integer
			// bgHeight / bgHeight, i.e. 1. Example: bgWidth 60 and mx 80 give 85 / 60.
			float x1 = (5 + mx) / bgWidth;
			float y1 = (bgHeight ) / bgHeight;
			Matrix matrix = new Matrix();
			matrix.postScale(x1, y1);
			// 把背景图横向拉伸到能放下文字
			Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, bgWidth, bgHeight, matrix, true);
			bitmap = temp;
			if (isLeft) {
				// A left-side tag is shifted left by the extra width so its right edge stays
				// beside the line.
				bitmapLeft -= (mx + 5 - bgWidth);
			}
		}
		canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, paint);
		// Date goes in the upper half of the tag and the close price below it, coloured by whether
		// the bar rose, fell or stayed flat.
		canvas.drawText(time.substring(4), PADDINGLEFT + bitmapLeft, bitmapTop + bgHeight / 2 - 4, paint);

		if (openPrice < closePrice) {
			paint.setColor(0xFFFF0000);

		} else if (openPrice > closePrice) {
			paint.setColor(-16657141);
		} else {
			paint.setColor(0xFFFFFFFF);
		}

		canvas.drawText(closeString, PADDINGLEFT + bitmapLeft, bitmapTop + bgHeight / 2 + 1 - paint.ascent(), paint);

	}

	public interface OnDataChangeListener {
		/**
		 * Called from onDraw through updateKlineData each time the focus moves to a new bar.
		 */
		public void onDataChange(KlineData data);
	}

	public void setXRData(List<XRItem> xrdata) {
		// Stores the items without repainting; markers appear on the next draw.
		this.mXRItemList = xrdata;
	}

	/**
	 * Unadjusted copy made by setData; it bounds the ex-rights date filter and is the base for
	 * every adjustment.
	 */
	private StockCompDayDataEx[] ayDayDataXRBakup;

	public List<XRItem> getCurrentXRItemList() {
		// Keeps items dated between the first and last saved records, inclusive, in list order;
		// returns null, not an empty list, when nothing matches or data is missing.
		if (mXRItemList != null && ayDayDataXRBakup != null && ayDayDataXRBakup.length != 0) {
			List<XRItem> listItem = null;
			for (int j = 0; j < mXRItemList.size(); j++) {
				if (ayDayDataXRBakup[0].date <= mXRItemList.get(j).m_nTime && ayDayDataXRBakup[ayDayDataXRBakup.length - 1].date >= mXRItemList.get(j).m_nTime) {
					if (listItem == null) {
						listItem = new ArrayList<XRItem>();
					}
					listItem.add(mXRItemList.get(j));
				}
			}
			return listItem;
		}
		return null;
	}

	public void resetChuQuanDate() {
		if (ayDayDataXRBakup != null) {
			// Restores a fresh copy of the saved records, so adjustments never stack; marker tap
			// areas are cleared until the next draw.
			dataPack.stockDayDatas = copyStockDayDatas(ayDayDataXRBakup);
			mXTItemRectList.clear();
		}
	}

	public void fowardChuQuanMake() {
		List<XRItem> xrList = getCurrentXRItemList();
		if (xrList == null || xrList.size() == 0) {
			return;
		}
		// Starts again from the saved prices before applying the adjustment.
		resetChuQuanDate();
		int count = 0;
		for (int i = 0; i < dataPack.dataSize; i++) {
			// count holds how many items the previous record was on or after; once that is every
			// item, the remaining records are left as they are.
			if (count == xrList.size()) {
				return;
			}
			StockCompDayDataEx item = dataPack.stockDayDatas[i];
			count = 0;
			for (int j = xrList.size() - 1; j > -1; j--) {
				XRItem data = xrList.get(j);
				if (item.date >= data.m_nTime) {
					count++;
				} else {
					// Each item dated after the record adjusts its prices down: (p - give * 1000 +
					// pgPrice * change) / (1 + change). Example: p 20000, give 0.5, change 0.1 and
					// pgPrice 0 give 19500 / 1.1, about 17727.
					float change = data.m_fSg + data.m_fPg;
					item.openPrice = ((item.openPrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
					item.closePrice = ((item.closePrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
					item.maxPrice = ((item.maxPrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
					item.minPrice = ((item.minPrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
				}
			}
		}
	}

	public void backwardChuQuanMake() {
		List<XRItem> xrList = getCurrentXRItemList();
		if (xrList == null || xrList.size() == 0) {
			return;
		}
		resetChuQuanDate();
		for (int i = 0; i < dataPack.dataSize; i++) {
			StockCompDayDataEx item = dataPack.stockDayDatas[i];
			for (int j = xrList.size() - 1; j > -1; j--) {
				XRItem data = xrList.get(j);
				if (item.date >= data.m_nTime) {
					float change = data.m_fSg + data.m_fPg;
					// Each item dated on or before the record adjusts its prices up by the inverse
					// formula. Example: 17727 with change 0.1, give 0.5 and pgPrice 0 gives 17727
					// * 1.1 + 500, about 19999.7.
					item.openPrice = item.openPrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
					item.closePrice = item.closePrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
					item.maxPrice = item.maxPrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
					item.minPrice = item.minPrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
				}
			}
		}
	}

	public void fixedChuQuanMake(int date) {
		List<XRItem> xrList = getCurrentXRItemList();
		// Needs at least one item in span and a date of 10000000 or more; otherwise the prices are
		// left as they stand.
		if (xrList == null || xrList.size() == 0 || date == -1 || date < 10000000) {
			return;
		}
		resetChuQuanDate();
		for (int i = 0; i < dataPack.dataSize; i++) {
			StockCompDayDataEx item = dataPack.stockDayDatas[i];
			for (int j = xrList.size() - 1; j > -1; j--) {
				XRItem data = xrList.get(j);
				float change = data.m_fSg + data.m_fPg;
				// Bars before date are adjusted down for ex-dates after them up to date. Bars after
				// date are adjusted up for ex-dates after date up to and including them. A bar
				// dated exactly date is left as is.
				if (item.date < date && item.date < data.m_nTime && data.m_nTime <= date) {
					item.openPrice = ((item.openPrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
					item.closePrice = ((item.closePrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
					item.maxPrice = ((item.maxPrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
					item.minPrice = ((item.minPrice - data.m_fGive * 1000) + data.m_fPgPrice * change) / (1 + change);
				} else if (item.date > date && data.m_nTime <= item.date && data.m_nTime > date) {
					item.openPrice = item.openPrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
					item.closePrice = item.closePrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
					item.maxPrice = item.maxPrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
					item.minPrice = item.minPrice * (1 + change) - data.m_fPgPrice * change + data.m_fGive * 1000;
				}
			}
		}
	}

	private StockCompDayDataEx[] copyStockDayDatas(StockCompDayDataEx[] stockDays) {
		if (stockDays == null) {
			return null;
		}
		// Builds new records field by field, so later edits to one array do not touch the other;
		// fields not listed keep StockCompDayDataEx's defaults.
		StockCompDayDataEx[] result = new StockCompDayDataEx[stockDays.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = new StockCompDayDataEx();
			result[i].date = stockDays[i].date;
			result[i].openPrice = stockDays[i].openPrice;
			result[i].openPriceColor = stockDays[i].openPriceColor;
			result[i].maxPrice = stockDays[i].maxPrice;
			result[i].maxPriceColor = stockDays[i].maxPriceColor;
			result[i].minPrice = stockDays[i].minPrice;
			result[i].minPriceColor = stockDays[i].minPriceColor;
			result[i].closePrice = stockDays[i].closePrice;
			result[i].closePriceColor = stockDays[i].closePriceColor;
			result[i].money = stockDays[i].money;
			result[i].moneyColor = stockDays[i].moneyColor;
			result[i].total = stockDays[i].total;
			result[i].totalColor = stockDays[i].totalColor;
			result[i].nationalDebtRatio = stockDays[i].nationalDebtRatio;
			result[i].ma5_price = stockDays[i].ma5_price;
			result[i].ma10_price = stockDays[i].ma10_price;
			result[i].ma30_price = stockDays[i].ma30_price;
			result[i].range = stockDays[i].range;
			result[i].rangeColor = stockDays[i].rangeColor;
		}
		return result;
	}

	private void showXRPopWin(int x, int y) {
		if (mXRPopWin == null) {
			mXRPopWin = new KlineXRPopView(this);
		}
		// The popup's x adds the widths of two dimension resources plus 10 px to the tap position;
		// y is moved down by one font height.
		int w = getResources().getDimensionPixelSize(R.dimen.left_scroll_width);
		int w2 = getResources().getDimensionPixelSize(R.dimen.left_listview_width);
		w = w + w2 + 10;
		mXRPopWin.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, w + x, y + fontHeight);
	}

	/**
	 * 焦点处K线的显示数据
	 */
	public class KlineData {
		/**
		 * updateKlineData fills prices, range, money and total with their colours; average price
		 * and date keep their defaults.
		 */
		public String mAvePrice;
		public String mDate;
		public String mMaxPrice;
		public String mMinPrice;
		public String mOpenPrice;
		public String mMoney;
		public String mRange;
		public String mTotalAmount;
		/**
		 * Every colour defaults to opaque black until updateKlineData copies the record's colour.
		 */
		public int mDateColor = 0xFF000000;
		public int mMaxPriceColor = 0xFF000000;
		public int mMinPriceColor = 0xFF000000;
		public int mAvePriceColor = 0xFF000000;
		public int mOpenPriceColor = 0xFF000000;
		public int mMoneyColor = 0xFF000000;
		public int mTotalAmountColor = 0xFF000000;
		public int mRangeColor = 0xFF000000;
	}
}
