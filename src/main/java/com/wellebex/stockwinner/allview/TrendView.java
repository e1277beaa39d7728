/*
 * Draws an intraday price chart with a volume panel below it, an optional side panel of quote
 * details, and time-axis labels along the bottom. Callers supply data through setData, setData2,
 * setStock and the two setStockDetailValue overloads, and onDraw reads it on each frame. The
 * shared focus index m_iOnFocus selects one data point; touch gestures, the trackball and the
 * D-pad change it, and drawing turns it into a vertical focus line and a floating info box. The
 * drawing methods store the chart origin, chart width and box bounds in fields, and the gesture
 * handlers read them back to map touches, so a layout change reaches touch handling only after the
 * next draw. Touches also show and hide an optional resize button with delayed handler posts, and
 * a fast leftward fling asks the manager to show the kline view.
 */
package com.wellebex.stockwinner.allview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.FenshiDataPack;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;


public class TrendView extends View {

	private CodeInfo m_stock = null;

	/**
	 * Set once in initFontHeight from a dimension resource; it is the row pitch of the info box
	 * and the label offsets.
	 */
	private int mFontHeight;
	/**
	 * Pixel width of the price and volume label column on the left; every plot area starts this
	 * far to the right.
	 */
	private int mNumWidth;
	public DecimalFormat decimalFormat;
	public DecimalFormat decimalFormatZs;
	private int mTextSize = 10;
	/**
	 * Bounds of the info box from the last drawFenshiData call, used by inFenshiDataArea; a tap
	 * inside the box sets all four to zero.
	 */
	private int fsDataX;
	private int fsDataY;
	private int fsDataW;
	private int fsDataH;
	private boolean mShowDetail;
	public short type = 0;
	private static final int VALUE_BORDER_COLOR = 0xff737e85;
	/**
	 * Zero means no focus; otherwise it is a 1-based position, so index onFocus - 1 is read from
	 * nowPrice and nowAverage, and input handlers clamp it to dataSize.
	 */
	public int m_iOnFocus = 0;
	private boolean haveZs = false;

	/**
	 * drawDetails reads labels and values in pairs: entry i*2 goes in the left column and entry
	 * i*2+1 in the right, three rows in all; these initial values show until the five-argument
	 * setStockDetailValue replaces them.
	 */
	private String[] mDetail1Label = { "今开", "换手", "最高", "市盈", "最低", "总手" };
	private String[] mDetail1Value = { "9.75", "2.22%", "9.99", "112.01",
			"9.20", "1.3万" };

	/**
	 * Used only when setZs(true): six rows from these arrays, then three from each of the two
	 * shorter groups below, filled by the three-argument setStockDetailValue.
	 */
	private String[] mZsDetail1Label = { "最新", "涨跌", "涨幅", "成交额", "最高", "最低" };
	private String[] mZsDetail1Value = { "9.75", "2.22", "9.9%", "112.01",
			"9.20", "1.3万" };
	private String[] mZsSzDetail1Label = { "总市值", "流通市", "均价" };
	private String[] mZsSzDetail1Value = { "9.75", "2.22", "9.9%" };
	private String[] mZsNumDetail1Label = { "上涨", "平盘", "下跌" };
	private String[] mZsNumDetail1Value = { "9.75", "2.22", "9.9%" };

	private int mRed = 0xffff0000;
	private int mGreen = 0xff17ff17;
	private int mYellow = 0xffffff0b;
	/**
	 * drawDetails takes the color for both values of row i from entry i*2, so only entries 0, 2
	 * and 4 change the output.
	 */
	private int[] mDetail1Color = { mRed, mRed, mRed, mRed, mGreen, mYellow };

	/**
	 * One color per buy/sell row for the price column; the amount column is always drawn in
	 * yellow.
	 */
	private int[] mBuySellColor = { mRed, mRed, mRed, mRed, mGreen, mRed,
			mRed, mRed, mRed, mGreen };
	private String[] mBuySellLabel = { "卖五", "卖四", "卖三", "卖二", "卖一", "买一",
			"买二", "买三", "买四", "买五" };
	private String[] mBuySellValue = { "", "", "", "", "", "",
			"", "", "", "" };
	private String[] mBuySellAmount = { "", "", "", "100", "100", "", "", "",
			"", "" };
	private int mDieJiaLineColor  = 0xffff0000;

	private FenshiDataPack dataPack = new FenshiDataPack();

	public boolean m_bDrawAmount = false;
	/**
	 * fenshix and fenshiWidth are the price-chart origin and width, written during drawing and
	 * read by the gesture handlers to turn a touch x into a focus index.
	 */
	private int fenshix = 0;
	private int fenshiWidth = 0;
	/**
	 * Pixel x of the focus line from the last drawFenshi call; drawFenshiData uses it to choose a
	 * side for the box and onScroll uses it to size the dirty area.
	 */
	private float focusLineCoordinate = 0;
	public String stockName = "上证指数";
	public String stockCode = "1A0001";
	private int bgColor = 0x00000000;
	public int charColor = 0xfff4f2f2;
	public int borderColor = 0xff910000;
	public int focusColor = 0xfff4f2f2;
	public int amountColor = 0xffedd927;

	/**
	 * lineColor[0] strokes the price line, lineColor[1] the average and lead lines; upDownColor[0]
	 * marks values above the last close, upDownColor[1] values below.
	 */
	public int lineColor[] = { 0xfff4f2f2, 0xffedd927 };
	public int upDownColor[] = { 0xffd60e22, 0xff00b800 };
	/**
	 * Three sets of bottom time labels; onDraw picks one by the futures flag and the code type.
	 */
	public String timeSrtings[] = { "9:30", "11:30/13:00", "15:00" };
	public String timeSrtings2[] = { "9:15", "11:30/13:00", "15:15" };
	public String timeSrtings3[] = { "9:00", "11:30/13:30", "15:00" };
	public String timeStrings4[] = { "9:30", "12:00/13:30", "16:00" };
	/**
	 * The box lists these keys top to bottom; the fifth key is skipped for lead data, which has no
	 * average row.
	 */
	public final String[] FenshiDataKey = { "时间", "现价", "涨跌", "幅度", "均价" };
	public static boolean m_isDrawIn = true;

	/**
	 * Clickable and focusable so touches and D-pad keys reach this view; mGestureListener is a
	 * field initializer, so it already exists when the detector is built here.
	 */
	public TrendView(Context context) {
		super(context);
		this.setClickable(true);
		this.setFocusable(true);
		setFocusableInTouchMode(true);
		mGestureDetector = new GestureDetector(mGestureListener);
		initFontHeight();
	}

	public TrendView(Context context, AttributeSet att) {
		super(context, att);
		setFocusable(true);
		setClickable(true);
		setFocusableInTouchMode(true);
		mGestureDetector = new GestureDetector(mGestureListener);
		initFontHeight();
	}

	/**
	 * Does not invalidate; call repaint so the new pack is drawn.
	 */
	public void setData(FenshiDataPack data) {
		dataPack = data;
	}

	private FenshiDataPack dataPack2 = null;

	/**
	 * Optional second series drawn over the main one, scaled by percentage change from its own
	 * last close; null removes it.
	 */
	public void setData2(FenshiDataPack data) {
		dataPack2 = data;
	}

	/**
	 * Picks decimalFormat from the stock's price decimal count; counts other than 0 to 3 leave the
	 * previous format, and a null stock changes nothing. Index codes label the price axis as whole
	 * numbers, other codes use the price format.
	 */
	public void setStock(CodeInfo stock) {
		m_stock = stock;
		if (m_stock != null) {
			int nDecimal = Public.GetStockPriceDecimal(m_stock);
			Log.d("fenshi", nDecimal + "");
			if (nDecimal == 2)
				decimalFormat = new DecimalFormat("0.00");
			else if (nDecimal == 3)
				decimalFormat = new DecimalFormat("0.000");
			else if (nDecimal == 0)
				decimalFormat = new DecimalFormat("0");

			if (nDecimal == 1)
				decimalFormat = new DecimalFormat("0.0");

			if (m_stock.isIndex()) {
				decimalFormatZs = new DecimalFormat("0");
			} else {
				decimalFormatZs = decimalFormat;
			}
		}
	}

	public void setShowDetail(boolean b) {
		mShowDetail = b;
	}
	public void setZs(boolean b){
		haveZs = b;
	}

	public boolean isShowDatail() {
		return mShowDetail;
	}

	/**
	 * Lays out the view: with details on, a 140 px panel takes the right edge; the price chart
	 * fills the top two thirds and the volume panel the next third minus one font height, which
	 * leaves a bottom row for time labels. Example: h = 300, font height 20 gives price 0 to 200,
	 * volume 200 to 280, labels on baseline 298.
	 */
	protected void onDraw(Canvas canvas) {

		int sh = mFontHeight;
		int x = 0;
		int y = 0;
		int w = getWidth();
		int h = getHeight();
		paint.reset();
		paint.setAntiAlias(true);

		int detailx = 0;
		int detailw = 0;

		if (mShowDetail) {
			detailw = 140;
			w = w - detailw;
			detailx = x + w + 1;
		}

		// Grids are drawn even before a stock is set, so an empty view still shows the chart
		// frame.
		drawBackground(canvas, paint, x, y, w, h);
		drawAmountBackground(canvas, paint, x, y + h * 2 / 3, w, h / 3 - sh);

		if (m_stock != null) {
			paint.setTextSize(mTextSize);
			paint.setTypeface(REGULAR_TEXT_FONT);

			if (mShowDetail) {
				if(haveZs){
					drawZsDetails(canvas, paint, detailx, y, detailw, h);
				}else{
					drawDetails(canvas, paint, detailx, y, detailw, h);
				}
				
			}

			// Series are drawn only once the pack has a volume array.
			if (dataPack.minTotal != null) {
				drawFenshi(canvas, paint, x, y, w, h * 2 / 3, m_iOnFocus);
				drawAmount(canvas, paint, x, y + h * 2 / 3, w, h / 3 - sh,
						m_iOnFocus);
				// The info box is drawn last so it sits over the lines it describes.
				if (m_iOnFocus != 0) {
					drawFenshiData(canvas, paint, x, y + 2, w, h, m_iOnFocus);
				}
			}
			paint.setColor(charColor);
			int pth = y + h - 2;
			paint.setTextAlign(Align.LEFT);

			// Start label left-aligned at the plot's left edge, session-break label centred over
			// the plot width, end label right-aligned at the right edge; alignment is set before
			// each one because the paint is shared.
			try {
				if (dataPack.isFutures()) {
					if (Public.isZhongJin(m_stock.getCodeType())) {
						canvas.drawText(timeSrtings2[0], x + mNumWidth, pth,
								paint);
						paint.setTextAlign(Align.CENTER);
						canvas.drawText(timeSrtings2[1],
								x + mNumWidth + (w - mNumWidth) / 2.0F, pth,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(timeSrtings2[2], x + w, pth, paint);
					} else {
						canvas.drawText(timeSrtings3[0], x + mNumWidth, pth,
								paint);
						paint.setTextAlign(Align.CENTER);
						canvas.drawText(timeSrtings3[1],
								x + mNumWidth + (w - mNumWidth) / 2.0F, pth,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(timeSrtings3[2], x + w, pth, paint);
					}
				} else {

					if (Public.isHKStock(m_stock.getCodeType())) {
						canvas.drawText(timeStrings4[0], x + mNumWidth, pth,
								paint);
						paint.setTextAlign(Align.CENTER);
						canvas.drawText(timeStrings4[1],
								x + mNumWidth + (w - mNumWidth) / 2.0F, pth,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(timeStrings4[2], x + w, pth, paint);
					} else {
						paint.setTextAlign(Align.LEFT);
						canvas.drawText(timeSrtings[0], x + mNumWidth, pth,
								paint);

						paint.setTextAlign(Align.CENTER);
						canvas.drawText(timeSrtings[1],
								x + mNumWidth + (w - mNumWidth) / 2.0F, pth,
								paint);
						paint.setTextAlign(Align.RIGHT);
						canvas.drawText(timeSrtings[2], x + w, pth, paint);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * TEXT_FONT is bold; onDraw and initFontHeight use REGULAR_TEXT_FONT.
	 */
	public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT,
			Typeface.BOLD);
	public static final Typeface REGULAR_TEXT_FONT = Typeface.create(
			Typeface.DEFAULT, Typeface.NORMAL);
	
	/**
	 * Rows are h/13 apart, starting 15 px down. Each separator sits 6 px below the last baseline
	 * of its group, and the next row is one full row below that baseline. Example: h = 390 gives
	 * rows at 15, 45 up to 165, a line at 171, and the next group starting at 195.
	 */
	private void drawZsDetails(Canvas canvas, Paint paint, int x, int y, int w,
			int h) {
		int sh = h / 13;
		y = y + 15;
		int i;
		int labelStart = 0;

		paint.setTextSize(13f);
		paint.setColor(charColor);
		paint.setAntiAlias(true);

		for (i = labelStart; i < 6; i++) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(mZsDetail1Label[i], x, y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(mZsDetail1Value[i], x + w, y, paint);
			y = y + sh;
		}

		// Antialiasing is turned off for the separator so the 1 px line stays sharp, then restored
		// for text.
		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		canvas.drawLine(x, y - sh + 6, x + w, (float) y - sh + 6, paint);
		paint.setPathEffect(null);
		paint.setColor(charColor);
		paint.setAntiAlias(true);
		for (i = labelStart; i < 3; i++) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(mZsSzDetail1Label[i], x, y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(mZsSzDetail1Value[i], x + w, y, paint);
			y = y + sh;
		}

		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		canvas.drawLine(x, y - sh + 6, x + w, (float) y - sh + 6, paint);
		paint.setPathEffect(null);
		paint.setColor(charColor);
		paint.setAntiAlias(true);
		for (i = labelStart; i < 3; i++) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(mZsNumDetail1Label[i], x, y, paint);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(mZsNumDetail1Value[i], x + w, y, paint);
			y = y + sh;
		}

	}

	/**
	 * Draws three rows of two label/value pairs, a separator, then ten buy/sell rows with label at
	 * the left, price right-aligned 6 px past the middle and amount at the right edge. Thirteen
	 * rows at h/13 spacing fit: with h = 390 the last baseline is 15 + 12 * 30 = 375.
	 */
	private void drawDetails(Canvas canvas, Paint paint, int x, int y, int w,
			int h) {
		int sh = h / 13;
		y = y + 15;
		int i;
		int pth = y;
		int labelStart = 0;
		int ryy;

		paint.setTextSize(13f);
		paint.setColor(charColor);
		paint.setAntiAlias(true);

		for (i = labelStart; i < 3; i++) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(mDetail1Label[i * 2], x, y, paint);
			canvas.drawText(mDetail1Label[i * 2 + 1], w / 2 + x, y, paint);
			y = y + sh;
		}
		// Labels go in one pass in charColor; values need per-row colors, so y is rewound for a
		// second pass.
		y = pth;
		for (i = labelStart; i < 3; i++) {
			paint.setColor(mDetail1Color[i * 2]);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(mDetail1Value[i * 2], w / 2 + x - 2, y, paint);
			canvas.drawText(mDetail1Value[i * 2 + 1], x + w, y, paint);
			y = y + sh;
		}

		paint.setColor(0xffff0000);
		paint.setAntiAlias(false);
		canvas.drawLine(x, y - sh + 6, x + w, (float) y - sh + 6, paint);
		paint.setPathEffect(null);
		paint.setAntiAlias(true);
		paint.setColor(charColor);

		// buy/sell rows start below the separator line
		ryy = y;
		for (i = labelStart; i < 10; i++) {
			paint.setTextAlign(Align.LEFT);
			canvas.drawText(mBuySellLabel[i], x, y, paint);
			y = y + sh;
		}

		// Rewound so each column pass starts on the first buy/sell row.
		y = ryy;
		for (i = labelStart; i < 10; i++) {
			paint.setColor(mBuySellColor[i]);
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(mBuySellValue[i], w / 2 + x + 6, y, paint);
			y = y + sh;
		}
		y = ryy;

		paint.setColor(mYellow);
		for (i = labelStart; i < 10; i++) {
			paint.setTextAlign(Align.RIGHT);
			canvas.drawText(mBuySellAmount[i], x + w, y, paint);
			y = y + sh;
		}

	}

	/**
	 * Draws the info box for focus index onFocus: 74 px wide, ten font heights plus 4 tall, or
	 * eight without the average row. Each key has its own line and its value sits one font height
	 * below it. The bounds are saved for hit tests.
	 */
	private void drawFenshiData(Canvas canvas, Paint paint, int x, int y,
			int w, int h, int onFocus) {
		try {
			int dataX, dataY, dataW, dataH;

			dataW = 74;
			dataH = mFontHeight * 10 + 4;

			if (dataPack.isLeadFs()) {
				dataH = mFontHeight * 8 + 4;
			}

			// place the info box on the side opposite the focus line
			if (focusLineCoordinate < w / 2 + x) {
				dataX = w - dataW - 4;
			} else {
				dataX = x + mNumWidth + 2;
				dataX = dataX + 1;
			}
			fsDataX = dataX;
			fsDataY = y;
			fsDataH = dataH;
			fsDataW = dataW;
			paint.setAntiAlias(false);
			paint.setColor(VALUE_BORDER_COLOR);
			// The paint is still in stroke style from the grid and volume drawing, so this rect is
			// the border; the fill that follows is inset by one pixel inside it.
			dataRect.set(dataX, y, dataX + dataW + 1, y + dataH + 1);
			canvas.drawRect(dataRect, paint);

			// The alpha of 0xbb lets the chart show faintly through the box.
			paint.setColor(0xbb000000);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(dataX + 1, y + 1, dataX + dataW, y + dataH, paint);

			paint.setColor(charColor);
			paint.setStyle(Paint.Style.STROKE);
			paint.setTextAlign(Align.LEFT);
			paint.setAntiAlias(true);

			String[] key = FenshiDataKey;
			int iy = mFontHeight + 1;

			// The box text size is read from a resource; it stays set on the shared paint, so the
			// time labels drawn later in onDraw use it too.
			int fs_text_height = (int) this.getResources().getDimension(
					R.dimen.fenshiview_text_size);
			paint.setTextSize(fs_text_height);
			for (int i = 0; i < key.length; i++) {
				if (dataPack.isLeadFs() && i == 4)
					continue;
				canvas.drawText(key[i], dataX + 3, y + iy, paint);
				iy += mFontHeight * 2;
			}

			paint.setTextAlign(Align.RIGHT);
			// onFocus is 1-based; the time and array reads use onFocus - 1.
			String time = getFocusTime(onFocus - 1);
			canvas.drawText(time, dataX + dataW, y + 1 + mFontHeight * 2, paint);
			double lastClose = dataPack.lastClosePrice;
			double nowPrice = dataPack.nowPrice[onFocus - 1];

			// This color applies to all values below it: price, change, percentage and average.
			if (nowPrice == lastClose) {
				paint.setColor(charColor);
			} else if (nowPrice > lastClose) {
				paint.setColor(upDownColor[0]);
			} else {
				paint.setColor(upDownColor[1]);
			}

			time = dataPack.decimalFormat.format(nowPrice);
			iy = 1 + mFontHeight * 4;
			canvas.drawText(time, dataX + dataW, y + iy, paint);

			double upDown = nowPrice - lastClose;
			time = dataPack.decimalFormat.format(upDown);
			iy += mFontHeight * 2;
			canvas.drawText(time, dataX + dataW, y + iy, paint);

			// Percentage change: with last close 10.00 and price 10.25, upDown is 0.25 and 0.25 *
			// 100 / 10.00 = 2.5, formatted by Public.UpDowndecimal before the sign is added.
			time = Public.UpDowndecimal.format(upDown * 100 / lastClose);
			time = time + "%";
			iy += mFontHeight * 2;
			canvas.drawText(time, dataX + dataW, y + iy, paint);


			if (!dataPack.isLeadFs()) {
				// The average uses the stock's own price format, not the pack's.
				time = m_stock.getPriceFormat().format(
						dataPack.nowAverage[onFocus - 1]);
				iy += mFontHeight * 2;
				canvas.drawText(time, dataX + dataW, y + iy, paint);
			}
		} catch (Exception ex) {
			// Any exception ends the box drawing, so rows after the failing one are left out.
			ex.printStackTrace();
		}
	}

	/**
	 * Maps a 0-based point index to a time string by walking the sessions and adding up their
	 * lengths. Example: with pairs (a, a + 120) and (b, b + 120), index 130 falls in the second
	 * pair and gives b + 10. Returns "00:00" if there is no time array or the index is past every
	 * session.
	 */
	private String getFocusTime(int index) {
		String timeStr = "00:00";
		if (dataPack.timeArray != null) {
			short[] tempArray = dataPack.timeArray;
			int tnum = tempArray.length / 2;
			int tempTotalLineNum = 0;

			// timeArray holds start/end pairs of each trading session
			for (int i = 0; i < tnum; i++) {
				int t0 = tempArray[i * 2];
				int t1 = tempArray[i * 2 + 1];
				if (tempTotalLineNum <= index
						&& index <= tempTotalLineNum + t1 - t0)
				{
					int temp = t0 + (index - tempTotalLineNum);
					timeStr = Tool.timeToStr(temp);
					break;
				}
				tempTotalLineNum += (t1 - t0);
			}
		}
		return timeStr;
	}

	/**
	 * Draws one volume bar per nonzero point at x = i * w / totalLineNum from the plot's left,
	 * scaled so maxMinTotal reaches the top. Example: h = 78, max 1000, value 250 gives top = py +
	 * 58.5, a bar 19.5 px tall.
	 */
	private void drawAmount(Canvas canvas, Paint paint, int x, int y, int W,
			int H, int onFocus) {
		FenshiDataPack pack = dataPack;

		int N = pack.dataSize;
		long maxTotal = pack.maxMinTotal;

		int w = W - (mNumWidth + 1);
		int pw = mNumWidth;
		int px = x + pw + 1;
		int py = y + 1;

		// Shrinks the width by a pixel at each side so bars and labels stay inside the panel
		// border.
		w = w - 1 - 1;
		int h = H - 2;

		long openTotal = pack.minTotal[0];
		int startX = px;

		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(amountColor);

		for (int i = 0; i < N; i++) {
			long totalValue = pack.minTotal[i];
			if (totalValue == 0)
				continue;

			float fx = (float) i * w / pack.totalLineNum + startX;
			float top = py + (float) h * (maxTotal - totalValue) / maxTotal;
			float bottom = py + h;
			canvas.drawLine(fx, top, fx, bottom, paint);
		}

		paint.setColor(borderColor);
		canvas.drawLine(px, py + h, px + w, py + h, paint);

		int yi = 3;
		paint.setColor(charColor);
		paint.setTextAlign(Align.RIGHT);
		paint.setAntiAlias(true);

		int textX = px - yi;
		// Axis labels are max, three quarters, half and one quarter of max, each one font height
		// below its grid line so the text sits under it.
		for (int i = 0; i < 4; i++) {
			int value = (int) (maxTotal - i * maxTotal / 4);
			String str = Tool.amountToString(value, 0);
			canvas.drawText(str, textX, py + (float) h * i / 4 + mFontHeight,
					paint);
		}

		// The focus x uses the same formula as drawFenshi, so the two focus lines line up.
		if (onFocus != 0) {
			paint.setAntiAlias(false);
			paint.setColor(focusColor);
			float fx = (float) (onFocus - 1) * w / pack.totalLineNum + px;
			canvas.drawLine(fx, py, fx, py + h, paint);
			paint.setAntiAlias(true);
		}
	}

	/**
	 * Frames the price area right of the label column and divides it into eight bands, then draws
	 * the midlines separately. With integer h/8 they need not match band four: inner h = 197 gives
	 * bands of 24, so band four is at 96 while the midline is at 98. It stores the same origin and
	 * width that drawFenshi stores.
	 */
	private void drawBackground(Canvas canvas, Paint paint, int x, int y,
			int W, int H) {
		int h = H * 2 / 3;
		int pw = mNumWidth;
		int px = x + pw;
		int py = y;
		int w = W - pw - 1;

		paint.setColor(borderColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setAntiAlias(false);
		canvas.drawRect(px, py, px + w, py + h, paint);

		fenshix = px;
		fenshiWidth = w;
		px = px + 1;
		py = py + 1;
		h = h - 2;
		w = w - 2;

		int yi = h / 8;
		for (int i = 1; i < 8; i++) {
			canvas.drawLine(px, py + yi * i, px + w, py + yi * i, paint);
		}

		canvas.drawLine(px, py + h / 2, px + w, py + h / 2, paint);
		canvas.drawLine(px + w / 2, py, px + w / 2, py + h, paint);
	}

	/**
	 * Sets no color, so it keeps borderColor from drawBackground; onDraw must call drawBackground
	 * first. Draws the frame, a vertical midline and three quarter lines.
	 */
	private void drawAmountBackground(Canvas canvas, Paint paint, int x, int y,
			int W, int H) {
		int pw = mNumWidth;
		int px = x + pw;
		int i = 0;
		int w = W - pw - 1;
		paint.setStyle(Style.STROKE);
		paint.setAntiAlias(false);
		canvas.drawRect(px, y, px + w, y + H, paint);
		px += 1;
		w -= 2;
		int h = H - 2;
		y += 1;

		canvas.drawLine(w / 2 + px, y, w / 2 + px, y + h, paint);

		for (i = 1; i < 4; i++) {
			canvas.drawLine(px, y + h * i / 4f, px + w, y + h * i / 4f, paint);
		}
	}

	/**
	 * Fixes a price range centred on the last close, widens it for lead data and the overlay,
	 * writes the axis labels, then draws the lead, average, overlay and price paths. The price
	 * path comes last, so it is on top. A price p maps to y = py + h * (maxPrice - p) / (maxPrice
	 * - minPrice).
	 */
	private void drawFenshi(Canvas canvas, Paint paint, int x, int y, int W,
			int H, int onFocus) {
		int w = W - mNumWidth;
		int pw = mNumWidth;
		int px = x + pw;
		int py = y;
		int h = H;
		w = w - 1;

		fenshix = px;
		fenshiWidth = w;
		px = px + 1;
		py = py + 1;
		h = h - 2;
		w = w - 2;

		// The focus line is drawn before the series, so the series lines are drawn over it.
		if (onFocus != 0) {
			paint.setColor(focusColor);
			focusLineCoordinate = px + (float) (onFocus - 1) * w
					/ dataPack.totalLineNum;
			canvas.drawLine(focusLineCoordinate, py, focusLineCoordinate, py
					+ h, paint);
		}

		paint.setAntiAlias(true);

		int N = dataPack.dataSize;
		double maxPrice = dataPack.maxPrice;
		double minPrice = dataPack.minPrice;
		double LastClose = dataPack.lastClosePrice;

		// With no overlay these stay zero, so the overlay range code below runs on zeros and its
		// result is never drawn.
		int dataPack2N = (dataPack2 == null) ? 0 : dataPack2.dataSize;
		double maxPrice2 = (dataPack2 == null) ? 0 : dataPack2.maxNewPrice;
		double minPrice2 = (dataPack2 == null) ? 0 : dataPack2.minPrice;
		double lastClose2 = (dataPack2 == null) ? 0 : dataPack2.lastClosePrice;

		// Lead values are stored as change in units of 1/10000 of the last close: last close 10
		// and maxLead 250 gives (0.025 + 1) * 10 = 10.25.
		if (dataPack.isLeadFs()) {
			double maxLead = (dataPack.maxLead / 10000.0 + 1) * LastClose;
			if (maxPrice < maxLead)
				maxPrice = maxLead;
			double minLead = (dataPack.minLead / 10000.0 + 1) * LastClose;
			if (minPrice > minLead)
				minPrice = minLead;
		}

		if (dataPack2 != null && dataPack.isLeadFs()) {
			double maxLead = (dataPack2.maxLead / 10000.0 + 1) * lastClose2;
			if (maxPrice2 < maxLead)
				maxPrice2 = maxLead;
			double minLead = (dataPack2.minLead / 10000.0 + 1) * lastClose2;
			if (minPrice2 > minLead)
				minPrice2 = minLead;
		}

		// keep the price scale symmetric around the last close
		if (maxPrice - LastClose > LastClose - minPrice) {
			minPrice = LastClose + LastClose - maxPrice;
		} else {
			maxPrice = LastClose + LastClose - minPrice;
		}

		if (maxPrice2 - lastClose2 > lastClose2 - minPrice2) {
			minPrice2 = lastClose2 + lastClose2 - maxPrice2;
		} else {
			maxPrice2 = lastClose2 + lastClose2 - minPrice2;
		}

		double maxRate = (maxPrice - LastClose) / LastClose;
		double minRate = (LastClose - minPrice) / LastClose;

		double maxRate2 = 0;
		double minRate2 = 0;

		// widen the range so the overlaid series fits as well
		if (dataPack2 != null) {
			maxRate2 = (maxPrice2 - lastClose2) / lastClose2;
			minRate2 = (lastClose2 - minPrice2) / lastClose2;
			if (minRate2 > minRate) {
				minPrice -= (minRate2 - minRate) * LastClose;
				minRate = (LastClose - minPrice) / LastClose;
			}
			if (maxRate2 > maxRate) {
				maxPrice += (maxRate2 - maxRate) * LastClose;
				maxRate = (maxPrice - LastClose) / LastClose;
			}
		}

		paint.setColor(charColor);
		paint.setTextAlign(Align.RIGHT);

		String str = "--";
		if (LastClose != 0) {
			str = decimalFormatZs.format(LastClose);
		}
		int textX = px - 3;
		canvas.drawText(str, textX, py + h / 2, paint);

		paint.setColor(upDownColor[0]);
		str = decimalFormatZs.format(maxPrice);
		canvas.drawText(str, textX, py + mFontHeight - 2, paint);

		// Inner labels are drawn only when a band is taller than one font height; they step by a
		// quarter of each half-range, which is one band, h/8.
		if (h / 8 > mFontHeight) {
			double dValue = (maxPrice - LastClose) / 4;
			float dh = (float) h / 8;
			float ty = py + h / 2;
			str = decimalFormatZs.format(LastClose + 3 * dValue);
			canvas.drawText(str, textX, ty - 3 * dh + 5, paint);

			for (int i = 1; i < 3; i++) {
				str = decimalFormatZs.format(LastClose + i * dValue);
				canvas.drawText(str, textX, ty - i * dh, paint);
			}

			paint.setColor(upDownColor[1]);
			dValue = (LastClose - minPrice) / 4;

			for (int i = 1; i < 4; i++) {
				str = decimalFormatZs.format(LastClose - i * dValue);
				canvas.drawText(str, textX, ty + i * dh, paint);
			}
		}

		paint.setColor(upDownColor[1]);
		str = decimalFormatZs.format(minPrice);
		canvas.drawText(str, textX, py + h, paint);

		paint.setAntiAlias(false);

		// Any lead point that maps above the view is pinned 3 px above the chart bottom.
		if (dataPack.isLeadFs()) {
			paint.setColor(lineColor[1]);
			Path path = new Path();
			float ty = 0;
			float tlead = (float) (LastClose * (1 + dataPack.nowLead[0]
					/ 10000F));
			ty = py + (float) (h * (maxPrice - tlead) / (maxPrice - minPrice));
			path.moveTo(px, ty);
			float lastY = ty;
			for (int i = 1; i < N; i++) {
				float tx = px + (float) i * w / dataPack.totalLineNum;
				tlead = (float) (LastClose * (1 + dataPack.nowLead[i] / 10000f));
				ty = py + (float) (h * (maxPrice - tlead) / (maxPrice - minPrice));
				if (ty < 0) {
					ty = py + h - 3;
				}
				// A zero value keeps the previous y, so gaps hold the line flat instead of
				// dropping it to the zero price.
				if (dataPack.nowLead[i] == 0) {
					ty = lastY;
				}
				path.lineTo(tx, ty);
				lastY = ty;
			}
			paint.setStyle(Style.STROKE);
			canvas.drawPath(path, paint);
		}

		if (dataPack.nowAverage != null && !dataPack.isIndex()) {
			paint.setColor(lineColor[1]);
			Path path = new Path();

			float ty = 0;
			ty = py + (float) (h * (maxPrice - dataPack.nowAverage[0])/ (maxPrice - minPrice));
			path.moveTo(px, ty);
			float lastY = ty;
			for (int i = 1; i < N; i++) {
				float tx = px + (float) i * w / dataPack.totalLineNum;
				ty = py + (float) (h * (maxPrice - dataPack.nowAverage[i])/ (maxPrice - minPrice));
				if(dataPack.nowAverage[i] ==0){
					ty = lastY;
				}
				path.lineTo(tx, ty);
				lastY = ty;
			}
			canvas.drawPath(path, paint);
		}

		// Overlay y comes from percentage change against its own last close: the main range covers
		// rates from +maxRate to -minRate, so equal percentages line up across the two series.
		if (dataPack2 != null) {
			paint.setColor(mDieJiaLineColor);
			Path path = new Path();
			float ty = 0;
			ty = py
					+ (float) (h
							* (maxRate - (dataPack2.nowPrice[0] - lastClose2)
									/ lastClose2) / (maxRate + minRate));
			path.moveTo(px, ty);

			float lastY = ty;
			for (int i = 1; i < dataPack2N; i++) {
				float tx = px + (float) i * w / dataPack2.totalLineNum;
				ty = py
						+ (float) (h
								* (maxRate - (dataPack2.nowPrice[i] - lastClose2)
										/ lastClose2) / (maxRate + minRate));
				if(dataPack2.nowPrice[i] ==0){
					ty = lastY;
				}
				path.lineTo(tx, ty);

				lastY = ty;
			}
			canvas.drawPath(path, paint);
			paint.setAntiAlias(true);
		}

		paint.setColor(lineColor[0]);
		Path path = new Path();
		float ty = 0;
		ty = py + (float) (h * (maxPrice - dataPack.nowPrice[0])/ (maxPrice - minPrice));
		path.moveTo(px, ty);

		float lastY = ty;
		for (int i = 1; i < N; i++) {
			float tx = px + (float) i * w / dataPack.totalLineNum;
			ty = py + (float) (h * (maxPrice - dataPack.nowPrice[i])/ (maxPrice - minPrice));
			if(dataPack.nowPrice[i] ==0){
				ty = lastY;
			}
			path.lineTo(tx, ty);

			lastY = ty;
		}
		canvas.drawPath(path, paint);
		paint.setAntiAlias(true);
	}

	/**
	 * mFontHeight comes from a dimension resource and mNumWidth is a fixed 42 px; both are used by
	 * drawing and touch mapping.
	 */
	private void initFontHeight() {
		Paint paint = new Paint();
		paint.setTextSize(mTextSize);
		paint.setTypeface(REGULAR_TEXT_FONT);
		mFontHeight = (int) this.getResources().getDimension(
				R.dimen.fenshiview_text_height);
		mNumWidth = 42;
	}

	public int getBackgroundColor() {
		return bgColor;
	}

	/**
	 * Shared by all drawing methods and reset at the start of onDraw; later methods inherit
	 * settings left by earlier ones, such as colour and style.
	 */
	Paint paint = new Paint();
	private Rect dataRect = new Rect();
	Path path = new Path();
	int repaintTime = 0;
	int runTime = 0;

	Runnable invalidateRun = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	Rect focusLineDirtyRect = new Rect();

	private GestureDetector mGestureDetector;
	private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

		// Returning true keeps the event stream coming to this detector; onTouchEvent returns the
		// detector's result.
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			// Ignores sub-pixel horizontal movement.
			if (distanceX >= 1 || distanceX <= -1) {

				// map the touch x onto one of the 241 chart positions
				float focesX = e2.getX();
				if (focesX >= fenshix && focesX <= fenshix + fenshiWidth) {
					// Example: fenshiWidth 240 and a touch 120 px into the chart gives 120 * 241 /
					// 240 = 120.5, truncated to 120; touches outside the chart keep the old focus.
					m_iOnFocus = (int) ((focesX - fenshix) * 241 / fenshiWidth);
				}

				// Clamped to dataSize so the focus never passes the last point received.
				if (m_iOnFocus > getDataCountFromNowtime()) {
					m_iOnFocus = getDataCountFromNowtime();
				}

				// Invalidating the old box area, widened by a pixel each side and extended to the
				// top, erases it before it is redrawn on the other side.
				dataRect.set(dataRect.left - 1, 0, dataRect.right + 1,
						dataRect.bottom);

				// dirty area spans the old and the new focus line
				int old_left;
				int old_right;
				int focesLineX = (int) focusLineCoordinate;
				// Example: old line at 100 and touch at 160 give a dirty span 75 to 185, which
				// covers both lines with 25 px to spare.
				if (focesLineX <= (int) focesX) {
					old_left = focesLineX - 25;
					old_right = (int) focesX + 25;
				} else {
					old_left = (int) focesX - 25;
					old_right = focesLineX + 25;
				}
				int top = 0;
				int bottom = getHeight();

				focusLineDirtyRect.set(old_left, top, old_right, bottom);
				invalidate(dataRect);
				invalidate(focusLineDirtyRect);
			}

			return true;
		}

		// A press held outside the info box sets the focus like a drag, then redraws the whole
		// view.
		public void onShowPress(MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			if (!inFenshiDataArea(x, y)) {
				if (x >= fenshix && x <= fenshix + fenshiWidth) {
					m_iOnFocus = (int) ((x - fenshix) * 241 / fenshiWidth);
				}

				if (m_iOnFocus > getDataCountFromNowtime()) {
					m_iOnFocus = getDataCountFromNowtime();
				}
				repaint();
			}
		}

		// A tap inside the box clears the focus and the stored bounds, so the box is hidden and
		// taps there no longer hit it.
		public boolean onSingleTapUp(MotionEvent ex) {
			float x = ex.getX();
			float y = ex.getY();
			boolean ret = false;
			if (inFenshiDataArea(x, y)) {
				ret = true;
				m_iOnFocus = 0;
				fsDataX = 0;
				fsDataY = 0;
				fsDataW = 0;
				fsDataH = 0;
				repaint();

			}

			return ret;
		}

		// Only a fling that is mainly horizontal and moves left faster than 300 px/s switches to
		// the kline view; null manager ignores it.
		public boolean onFling(MotionEvent e1, MotionEvent e2, float v1,
				float v2) {
			if (Math.abs(v1) > Math.abs(v2)) {
				final int MIN_FLING_V = -300;
				if (v1 < MIN_FLING_V) {
					if (manager != null) {
						manager.showKline();
					}
				}

			}
			return false;
		}

		public void onLongPress(MotionEvent e) {
			repaintTime = 0;
			runTime = 0;
		}
	};

	/**
	 * Inclusive on all four edges.
	 */
	private boolean inFenshiDataArea(float x, float y) {
		return x >= fsDataX && x <= fsDataX + fsDataW && y >= fsDataY
				&& y <= fsDataY + fsDataH;
	}

	/**
	 * Purely horizontal trackball motion moves the focus by one point; any vertical part goes to
	 * the default handling.
	 */
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		float xDistance = event.getX();
		float yDistance = event.getY();

		if (yDistance == 0) {
			if (xDistance > 0) {
				rightKey();
			} else if (xDistance < 0) {
				leftKey();
			}
			this.invalidate();
			return true;

		} else {
			return super.onTrackballEvent(event);
		}
	}

	/**
	 * Moves the focus back and wraps, so it cycles through 1..N without turning off. Example with
	 * N = 3: 0 to 3, 3 to 2, 2 to 1, 1 to 0 then 3.
	 */
	private void leftKey() {
		if (getDataCountFromNowtime() == 0)
			return;

		if (m_iOnFocus == 0)
			m_iOnFocus = getDataCountFromNowtime();
		else
			m_iOnFocus--;

		if (m_iOnFocus == 0)
			m_iOnFocus = getDataCountFromNowtime();
	}

	/**
	 * Moves forward and wraps from N to 1; from no focus it starts at 1.
	 */
	private void rightKey() {
		if (getDataCountFromNowtime() == 0)
			return;
		if (m_iOnFocus == getDataCountFromNowtime()) {
			m_iOnFocus = 1;
		} else {
			m_iOnFocus++;
		}
	}

	/**
	 * Left and right are consumed and redraw at once; other keys go to View.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			leftKey();
			this.invalidate();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			rightKey();
			this.invalidate();
			return true;
		} else
			return super.onKeyDown(keyCode, event);

	}

	/**
	 * Matching key-up events are consumed so they do not reach View's default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	private int getDataCountFromNowtime() {
		return dataPack.dataSize;
	}

	public void repaint() {
		invalidate();
	}

	/**
	 * Updates the standard detail panel; a null argument keeps the current array, and arrays are
	 * stored by reference. drawDetails reads indexes up to 5 and 9, so detail arrays need six
	 * entries and buy/sell arrays ten. It does not redraw.
	 */
	public void setStockDetailValue(String[] buySellValue, int[] buySellColor,
			String[] amountValue, String[] detailValue, int[] detailColor) {
		if (detailValue != null) {
			mDetail1Value = detailValue;
		}
		if (detailColor != null) {
			mDetail1Color = detailColor;
		}
		if (buySellValue != null) {
			mBuySellValue = buySellValue;
		}
		if (buySellColor != null) {
			mBuySellColor = buySellColor;
		}
		if (amountValue != null) {
			mBuySellAmount = amountValue;
		}

	}

	/**
	 * Updates the panel used with setZs(true): buySellValue fills the first three-row group and
	 * amountValue the second; needs 6, 3 and 3 entries.
	 */
	public void setStockDetailValue(String[] detailValue, String[] buySellValue,
			String[] amountValue) {
		if (detailValue != null) {
			mZsDetail1Value = detailValue;
		}
		if (buySellValue != null) {
			mZsSzDetail1Value = buySellValue;
		}
		if (amountValue != null) {
			mZsNumDetail1Value = amountValue;
		}

	}
	/**
	 * On lift, a pending show is cancelled and the button hides after 2 s; any other action
	 * cancels a pending hide and, if the button is hidden, shows it after 100 ms. Example: drag
	 * then lift gives the button for about 2 s after the finger leaves.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_UP){
			if(resizeBtn != null){
				myHandler.removeCallbacks(displayBtnRunnable);
				myHandler.postDelayed(dismissBtnRunnable, 2000 );
			}
		}else{
			if(resizeBtn != null){
				myHandler.removeCallbacks(dismissBtnRunnable);
			}
			if(resizeBtn != null && resizeBtn.getVisibility()!= View.VISIBLE){
				myHandler.postDelayed(displayBtnRunnable, 100);
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	Button resizeBtn ;
	/**
	 * Created on the thread that builds the view, so the button runnables run on that thread's
	 * looper.
	 */
	Handler myHandler = new Handler();
	Runnable dismissBtnRunnable = new Runnable() {
		public void run() {
			if(resizeBtn != null && resizeBtn.getVisibility() != View.GONE){
				resizeBtn.setVisibility(View.GONE);
			}
		}
	};
	Runnable displayBtnRunnable = new Runnable() {
		public void run() {
			if(resizeBtn != null && resizeBtn.getVisibility() != View.VISIBLE){
				resizeBtn.setVisibility(View.VISIBLE);
			}
		}
	};
	
	/**
	 * With no button set, the touch handler skips the show and hide posts.
	 */
	public void setResizeBtn(Button rb){
		this.resizeBtn = rb;
	}
	private FenshiAndKlineManager manager;
	public void setManager(FenshiAndKlineManager m){
		this.manager = m;
	}
}
