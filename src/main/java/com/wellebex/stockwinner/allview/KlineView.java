/*
 * Draws a stock candlestick chart in three stacked areas: price candles with three moving-average
 * lines, a volume bar area, and an indicator panel that shows one of MACD, RSI, WR, KDJ or PSY.
 * setStock picks the number formats and setData installs a KlineDataPack and resets the visible
 * window; onDraw then lays the areas out from the view height and calls the painters in a fixed
 * order. The painters share startIndex (first visible bar), klineCountPerScreen (bars that fit)
 * and focusIndex (1-based crosshair slot in the window, 0 for none). Keys, trackball, flings,
 * scrolls, presses and long presses either call dealKey or set focusIndex directly, then repaint.
 * While a crosshair is shown, each draw pushes the focused bar's figures to the
 * OnDataChangeListener.
 */
package com.wellebex.stockwinner.allview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.wellebex.stockwinner.allstruct.KlineDataPack;
import com.wellebex.stockwinner.allstruct.StockCompDayDataEx;
import com.wellebex.stockwinner.fragments.basicwidget.util.FenshiAndKlineManager;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.util.PreferencesUtil;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;

/**
 * K线
 */
public class KlineView extends View {

    /* 定义最小弹性距离 */
    public static final int MIN_DISTANT = 5;
    /**
     * Static, so it is shared by every instance. When false, each painter moves x right by the
     * width of "00000.0" plus 2 px and draws axis labels right-aligned in that margin. When true,
     * the plots start at the left edge and labels are drawn left-aligned inside them.
     */
    public static boolean m_isDrawIn = false;
    /**
     * Value 0 selects the MACD panel in paintZhibiao and also hides the middle line in
     * drawZhibiaoBackground. Value 1 selects RSI; values 2, 3 and 4 are matched as plain numbers
     * for WR, KDJ and PSY.
     */
    public static final int TYPE_SHUTUHENG = 0;
    public static final int TYPE_HENGTOSHU = 1;

    /**
     * Static and starts at 0; getBackgroundColor returns it.
     */
    private static int bgColor = 0;
    // 字体
    public static final String PADDING = " ";
    public static final Typeface TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    /**
     * Regular-weight face used by init for the first measurement and reapplied to the shared paint
     * at the start of every onDraw.
     */
    public static final Typeface REGULAR_TEXT_FONT = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    /**
     * One Paint is reused by every painter. Each painter sets only the colour, style, alignment
     * and anti-aliasing it needs, and whatever it leaves carries into the next, so reordering the
     * calls in onDraw can change how later text is aligned or filled.
     */
    Paint paint = new Paint();
    /**
     * Bar width in pixels. Each bar owns a slot of klineBarWidth + 1 px, which leaves a 1 px gap.
     * dealKey changes it in steps of 2 from 5, so it stays odd and (klineBarWidth - 1) / 2 splits
     * the bar evenly around its middle pixel.
     */
    int klineBarWidth = 5;
    /**
     * Index in stockDayDatas of the leftmost visible bar. -1 means not placed yet; paintKlineBar
     * then moves it to the last screenful.
     */
    int startIndex = -1;
    //焦点线的横坐标位置
    private float focusLineCoordinate = 0;
    /**
     * 1-based slot of the crosshair in the visible window, 0 when there is none. The focused
     * record is stockDayDatas[startIndex + focusIndex - 1].
     */
    public int focusIndex;

    public String stockName = "上证指数";
    public String stockCode = "1A0001";

    /**
     * Set in init from the bounds of "test", then replaced on the first draw by initContent with
     * the font's line spacing. Every area uses it as the height of its header or label row.
     */
    int fontHeight;
    int charColor = Color.WHITE;
    int leftDataColor = Color.RED;
    int borderColor = 0xFF910000;
    int focusColor = Color.WHITE;
    /**
     * Colours for the three moving-average lines and their header labels, in the order ma5, ma10,
     * ma30.
     */
    final int[] mAColor = new int[]{Color.YELLOW, Color.GREEN, 0xFF008AFF};
    /**
     * Index 0 is used for rising candles and volume bars and for MACD bars above zero. Index 1 is
     * used for falling ones and for MACD bars at or below zero.
     */
    final int[] upDownColor = new int[]{Color.RED, 0xFF54FCFC};//涨、跌的颜色
    /**
     * Colours for up to three indicator lines and their header values, in the order the painters
     * read the arrays.
     */
    final int[] zhibiaoColor = new int[]{Color.YELLOW, Color.GREEN, Color.BLUE};
    final String klineDataKey[] = {"时", "开", "高", "低", "收", "幅", "量", "额"};

    private int mTextSize = 10;
    private Handler mHandler = new Handler();
    //标记K线最大最小值是否已经计算，避免重绘时重复计算
    private boolean hasCalcKlineTopAndBottomValue = false;
    /**
     * Chosen by setStock from the price's decimal count. It stays null until setStock is given a
     * stock; paintKlineTitle leaves the MA values blank while it is null.
     */
    public DecimalFormat decimalFormat;
    /**
     * For index stocks this is the whole-number pattern "0"; otherwise it is the same object as
     * decimalFormat. It formats the price-axis labels.
     */
    public DecimalFormat decimalFormatZs; //指数
    private KlineDataPack dataPack;
    private CodeInfo m_stock;
    /**
     * Highest and lowest raw value in the visible window, taken over open, close, high, low and
     * the three MAs. Every price-to-pixel mapping in paintKlineBar divides by their difference.
     */
    double klineTopValue, klineBottomValue;
    /**
     * Volume range of the visible bars, filled alongside the price range. The MACD range covers
     * macd, DIFF and DEA and is filled by calcMacdTopAndBottomValue.
     */
    long amountTopValue, amountBottomValue, macdTop, macdBottom;
    /**
     * zhibiaoType is kept in 0..4 by setZhiBiaoType and picks the indicator painter.
     */
    int minPsy = 100, maxPsy, minKdj, maxKdj, zhibiaoType;
    public int minRsi = 100, maxRsi;
    /**
     * Recomputed on every paintKlineBar as plot width / (klineBarWidth + 1). For example, 600 px
     * with 5 px bars gives 600 / 6 = 100 bars.
     */
    int klineCountPerScreen;
    /**
     * Computed only once, in initContent, from the height the view had at the first draw.
     */
    int klineAreaHeight;
    /**
     * Left edge of the candle plot after the label margin, recorded by paintKlineBar. The gesture
     * handlers use it to turn a touch x into a bar slot.
     */
    private float klinex;
    private float klineWidth;
    float charWidth;
    /**
     * Optional button that onTouchEvent shows while a finger is down and hides two seconds after
     * it lifts.
     */
    Button resizeBtn;

    /**
     * Full view width, stored on each draw. dealKey caps the bar width at width / 15, and the
     * indicator-panel hit tests use it as their horizontal extent.
     */
    private float width;

    /**
     * Hit rectangle of the indicator panel below its header row. onDraw sets it before painting
     * the panel; the tap and press handlers read it.
     */
    private float zhibiaox, zhibiaoy, zhibiaoHeight;

    private OnDataChangeListener mOnDataChangeListener;

    private Context mContext;

    /**
     * Both constructors call init, so the gesture detector exists before the first touch arrives.
     */
    public KlineView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public KlineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public OnDataChangeListener getmOnDataChangeListener() {
        return mOnDataChangeListener;
    }

    public void setmOnDataChangeListener(
            OnDataChangeListener mOnDataChangeListener) {
        this.mOnDataChangeListener = mOnDataChangeListener;
    }

    /**
     * 手势监听
     */
    private GestureDetector mGestureDetector;

    /**
     * Instance field initialisers run before any constructor body, so mGestureListener is already
     * built when the detector is created here. The size measured here is only a starting value;
     * initContent overwrites fontHeight and charWidth on the first draw.
     */
    private void init() {
        mGestureDetector = new GestureDetector(mGestureListener);
        Paint p = new Paint();
        p.setTextSize(mTextSize);
        p.setTypeface(REGULAR_TEXT_FONT);
        p.measureText("test");
        p.setAntiAlias(true);
        Rect r = new Rect();
        p.getTextBounds("test", 0, 4, r);
        fontHeight = r.height();
        charWidth = 7;
    }

    /**
     * Setting startIndex to -1 makes the next draw show the last screenful, and clearing the flag
     * forces the price and volume ranges to be recomputed. This method does not redraw by itself;
     * call repaint afterwards.
     */
    public void setData(KlineDataPack data) {
        this.dataPack = data;
        startIndex = -1;
        hasCalcKlineTopAndBottomValue = false;
    }

    /**
     * Maps the stock's price decimal count to a pattern: 0 gives "0", 1 gives "0.0", 2 gives
     * "0.00", 3 gives "0.000". Any other count keeps the previous format. For example, a raw 12340
     * divided by 1000 prints as "12.34" with two decimals. A null stock is stored but leaves both
     * formats unchanged.
     */
    public void setStock(CodeInfo stock) {
        m_stock = stock;
        if (null != stock) {
            int nDecimal = Public.GetStockPriceDecimal(stock);
            if (nDecimal == 2) {
                decimalFormat = new DecimalFormat("0.00");
            } else if (nDecimal == 3) {
                decimalFormat = new DecimalFormat("0.000");
            } else if (nDecimal == 0) {
                decimalFormat = new DecimalFormat("0");
            }

            if (nDecimal == 1) {
                decimalFormat = new DecimalFormat("0.0");
            }
            // Index quotes get whole-number axis labels whatever their price decimal count is.
            if (stock.isIndex()) {
                decimalFormatZs = new DecimalFormat("0");
            } else {
                decimalFormatZs = decimalFormat;
            }
        }
    }

    int count = 0;
    long time1 = 0;

    /**
     * Lays out the view from its height h. The header row spans 0..fontHeight; candles span
     * fontHeight..fontHeight + klineAreaHeight; volume spans h*7/12 for h/6; the indicator panel
     * spans h*3/4 for h/4. With h = 600 and fontHeight = 12, the candles fill 12..338, the date
     * row sits just below them, volume fills 350..450 and the indicator panel fills 450..600.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Records when this draw started.
        time1 = System.currentTimeMillis();
        int x = 0;
        int y = 0;
        int width = getWidth();
        int height = getHeight();
        this.width = width;
        // The first draw measures the font and sizes the candle area. klineAreaHeight reflects the
        // height at that moment only.
        if (!hasInit) {
            initContent(paint);
        }

        // Resets the shared paint, because the previous draw left it with whatever the last
        // painter set.
        paint.setAntiAlias(false);
        paint.setTextSize(mTextSize);

        paint.setTypeface(REGULAR_TEXT_FONT);

        // The frames are drawn before the data check, so an empty chart still shows its grid.
        drawBackground(canvas, paint, x, y + fontHeight, width, klineAreaHeight);
        // 画Amount的背景
        drawAmountBackground(x, y + height * 7 / 12, width, height / 6,
                canvas, paint);
        drawZhibiaoBackground(x, y + height * 3 / 4, width, height / 4,
                canvas, paint);
        // With no data pack or no records, only the frames are shown; nothing below this point
        // runs.
        if (dataPack == null || dataPack.stockDayDatas.length == 0) {
            return;
        }

        // 画K线Header
        paintKlineTitle(x, y, width, fontHeight, canvas, paint);

        // 画K线
        paintKlineBar(x, y + fontHeight, width, klineAreaHeight, canvas, paint);
        // 画Amount柱状图
        paintAmountBar(x, y + height * 7 / 12, width, height / 6, canvas,
                paint);
        // The hit rectangle skips the header row, so a tap on the indicator's title line does not
        // count as a panel tap.
        zhibiaox = x;
        zhibiaoy = y + height * 3 / 4 + fontHeight;
        zhibiaoHeight = height / 4 - fontHeight;
        paintZhibiao(x, y + height * 3 / 4, width, height / 4, canvas, paint);

        // paintKlineBar may have reset focusIndex to 0 when the focus ran past the data. This
        // check therefore sees the corrected value before the listener is notified.
        if (focusIndex > 0) {
            updateKlineData();
        }
    }

    private boolean hasInit = false;

    /**
     * On the first draw this runs before onDraw sets the text size and typeface, so it measures
     * with the shared paint's settings as they are at that moment. getFontMetricsInt returns the
     * recommended line spacing, which becomes fontHeight.
     */
    protected void initContent(Paint paint) {
        Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
        fontHeight = paint.getFontMetricsInt(fmi);
        charWidth = paint.measureText("0");

        // The candle area is 7/12 of the view minus two font rows: one for the MA header above and
        // one for the date labels below. For example, 600 * 7 / 12 - 2 * 12 = 326.
        klineAreaHeight = getHeight() * 7 / 12 - fontHeight * 2;
        hasInit = true;
    }

    /**
     * Writes the three MA values in the header row. It uses the focused bar, or the last record
     * when there is no focus; an index past the end is clamped to the last record. Any exception,
     * for example from a null m_stock, is printed and leaves the values blank while the labels are
     * still drawn.
     */
    private void paintKlineTitle(int x, int y, int width, int height,
                                 Canvas canvas, Paint paint) {

        if (!m_isDrawIn) {
            int amountWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + amountWidth;
            width = width - amountWidth;
        }

        String MA5Str = "";
        String MA10Str = "";
        String MA30Str = "";
        try {
            int tempFocusIndex = 0;
            if (focusIndex == 0) {
                tempFocusIndex = dataPack.stockDayDatas.length - 1;
            } else {
                tempFocusIndex = focusIndex + startIndex - 1;
            }
            if (tempFocusIndex > dataPack.stockDayDatas.length - 1) {
                tempFocusIndex = dataPack.stockDayDatas.length - 1;
            }
            // The values are formatted with the stock's own price format. decimalFormat is only
            // checked for null.
            DecimalFormat df = m_stock.getPriceFormat();
            long tMA5 = dataPack.stockDayDatas[tempFocusIndex].ma5_price;
            long tMA10 = dataPack.stockDayDatas[tempFocusIndex].ma10_price;
            long tMA30 = dataPack.stockDayDatas[tempFocusIndex].ma30_price;

            if (decimalFormat != null) {
                // Stored values are divided by 1000 before formatting.
                MA5Str = df.format(tMA5 / 1000.0);
                MA10Str = df.format(tMA10 / 1000.0);
                MA30Str = df.format(tMA30 / 1000.0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each label column is as wide as "MA100" plus "0000.00", and label i starts at x + i
        // times that width, so the columns do not shift as values change.
        String str1 = "MA100";
        int tempWidth1 = (int) (paint.measureText(str1));
        String str2 = "0000.00";
        int tempWidth2 = (int) (paint.measureText(str2));
        int tempWidth3 = tempWidth1 + tempWidth2;
        // The periods shown in the labels come from a preferences string that is parsed on every
        // draw. The plotted lines always use the ma5, ma10 and ma30 fields.
        int[] defDaysDividendArray = stringToIntArray(PreferencesUtil.getKlineNormDays(mContext));
        // Puts the baseline 2 px above the bottom of the header row.
        y = y + height - 2;
        paint.setColor(mAColor[0]);
        paint.setAntiAlias(true);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText("MA" + defDaysDividendArray[0] + "  " + MA5Str, x, y,
                paint);

        paint.setColor(mAColor[1]);
        canvas.drawText("MA" + defDaysDividendArray[1] + "  " + MA10Str, x + tempWidth3, y,
                paint);

        paint.setColor(mAColor[2]);
        canvas.drawText("MA" + defDaysDividendArray[2] + "  " + MA30Str, x + tempWidth3 * 2, y,
                paint);
    }

    /**
     * Reads the first three comma-separated integers. "5,10,30" gives {5, 10, 30}; extra parts are
     * ignored. Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    private int[] stringToIntArray(String str) {
        int[] dividendArray = new int[3];
        String[] strArray = str.split(",");
        dividendArray[0] = Integer.parseInt(strArray[0]);
        dividendArray[1] = Integer.parseInt(strArray[1]);
        dividendArray[2] = Integer.parseInt(strArray[2]);
        return dividendArray;
    }

    /**
     * Widens the running price and volume ranges with one record. The top considers close, the
     * three MAs, high and open. The bottom considers close, low, high, open and the MAs.
     */
    private void topAndBottomValue(StockCompDayDataEx t) {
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

        // An MA of 0 is skipped for the floor, so a window whose early bars have no MA yet does
        // not stretch the scale down to zero. For example, bottom 9800 stays 9800 when ma30 is 0.
        if (t.ma10_price > 0 && klineBottomValue > t.ma10_price) {
            klineBottomValue = t.ma10_price;
        }
        if (t.ma30_price > 0 && klineBottomValue > t.ma30_price) {
            klineBottomValue = t.ma30_price;
        }
        if (t.ma5_price > 0 && klineBottomValue > t.ma5_price) {
            klineBottomValue = t.ma5_price;
        }
        if (klineBottomValue > t.maxPrice) {
            klineBottomValue = t.maxPrice;
        }
        if (klineBottomValue > t.openPrice) {
            klineBottomValue = t.openPrice;
        }

        // The volume range uses the total field of each visible record.
        if (amountTopValue < t.total) {
            amountTopValue = t.total;
        }
        if (amountBottomValue > t.total) {
            amountBottomValue = t.total;
        }
    }

    /**
     * Seeds the range from k at startIndex, then scans K, D and J over the visible window, zeros
     * included. If the k array is null, nothing changes and the previous range stays.
     */
    private void calcKdjTopAndBottomValue() {

        if (dataPack.k == null) {
            return;
        }

        maxKdj = minKdj = dataPack.k[startIndex];

        for (int i = startIndex; i < dataPack.dataSize
                && i < startIndex + klineCountPerScreen; i++) {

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

        // 一条直线的时候
        if (maxKdj == minKdj) {
            maxKdj += 5;
            minKdj -= 5;
        }
    }

    /**
     * Runs once per window: the flag returns early until setData, a scroll or a re-placement
     * clears it. Both ranges are seeded from the first visible bar; the price seed is its open
     * price truncated to a whole number.
     */
    private void calcKlineTopAndBottomValue() {
        if (dataPack.stockDayDatas == null) {
            return;
        }
        if (hasCalcKlineTopAndBottomValue) {
            return;
        }
        klineBottomValue = klineTopValue = (long) dataPack.stockDayDatas[startIndex].openPrice;
        amountTopValue = amountBottomValue = dataPack.stockDayDatas[startIndex].total;

        for (int i = startIndex; i < dataPack.dataSize
                && i < startIndex + klineCountPerScreen; i++) {
            StockCompDayDataEx t = dataPack.stockDayDatas[i];
            topAndBottomValue(t);
        }
        // 一条直线的时候
        if (klineBottomValue == klineTopValue) {
            klineTopValue += 5.0;
            klineBottomValue -= 5.0;
        }
        hasCalcKlineTopAndBottomValue = true;
    }

    /**
     * Starts from max 0 and min 100 and scans all three RSI series in the window. A zero is never
     * taken as the minimum.
     */
    private void calcRsiTopAndBottomValue() {
        maxRsi = 0;
        minRsi = 100;
        for (int i = startIndex; i < dataPack.dataSize
                && i < startIndex + klineCountPerScreen; i++) {
            if (maxRsi < dataPack.rsi6[i]) {
                maxRsi = dataPack.rsi6[i];
            }
            if (maxRsi < dataPack.rsi12[i]) {
                maxRsi = dataPack.rsi12[i];
            }
            if (maxRsi < dataPack.rsi24[i]) {
                maxRsi = dataPack.rsi24[i];
            }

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
        // 一条直线的时候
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
     * Forces stroke style so the path is drawn as a line. The paint keeps that style afterwards.
     */
    private void drawMyPath(Canvas canvas, Path path, Paint paint) {
        if (path != null) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
        }
    }


    /**
     * Reserves the label margin and records the plot's x extent for the touch handlers. It then
     * places the window, computes the ranges, and draws candles, MA lines, axis labels, the
     * crosshair and the date row. A value v maps to y + height * (top - v) / range. For example,
     * with top 11000, bottom 9000 and height 326, v = 10000 lands 163 px below y.
     */
    private void paintKlineBar(int x, int y, int width, int height,
                               Canvas canvas, Paint paint) {

        int numWidth = 0;
        if (!m_isDrawIn) {
            numWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + numWidth;
            width = width - numWidth;
        }
        // A view narrower than the label margin would give a negative width and a negative bar
        // count; this keeps both at zero.
        if (width < 0) {
            width = 0;
        }
        klinex = x;
        klineWidth = width;
        klineCountPerScreen = width / (klineBarWidth + 1);
        // 第一次展现K线的时候让最右边的显示出来
        if (startIndex == -1) {
//          最后一屏数据。起始构造K线的时候，就显示k线的最后一屏数据
            if ((dataPack.dataSize - klineCountPerScreen) > 0) {
                // Shows the last screenful. With dataSize 250 and 100 bars per screen, startIndex
                // is 150 and bars 150..249 are drawn.
                startIndex = dataPack.dataSize - klineCountPerScreen;
            } else {
                startIndex = 0;
            }
            // A new window needs a new range, so the cache is dropped before
            // calcKlineTopAndBottomValue runs.
            hasCalcKlineTopAndBottomValue = false;
        }
        calcKlineTopAndBottomValue();

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);

        double klineRange = klineTopValue - klineBottomValue;
        int dataPackSize = dataPack.dataSize;
        int maxSizeTemp = klineCountPerScreen + startIndex;
        int i;
        double closePrice, openPrice;
        int klineBarMiddlex; //k线第i个k线柱形图中间的x坐标
        for (i = startIndex; i < maxSizeTemp && i < dataPackSize; i++) {
            int tempWidth = klineBarWidth + 1;
            // Bar middle = slot * (klineBarWidth + 1) + x + (klineBarWidth + 1) / 2. With 5 px
            // bars, slot 0 is at x + 3 and slot 1 at x + 9.
            klineBarMiddlex = ((i - startIndex) * tempWidth) + x
                    + tempWidth / 2;
            openPrice = dataPack.stockDayDatas[i].openPrice;
            closePrice = dataPack.stockDayDatas[i].closePrice;
            double maxPrice, minPrice;
            maxPrice = dataPack.stockDayDatas[i].maxPrice;
            minPrice = dataPack.stockDayDatas[i].minPrice;
            paint.setStyle(Paint.Style.STROKE);
            // A rising bar is drawn hollow. The upper wick runs from the high down to the close,
            // the lower wick from the open down to the low, and an outlined body spans close to
            // open. The body starts (klineBarWidth - 1) / 2 px left of the middle.
            if (closePrice > openPrice) {
                int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                int tempy = (int) (y + height
                        * (klineTopValue - closePrice) / klineRange);
                paint.setColor(upDownColor[0]);

                canvas.drawLine(klineBarMiddlex,
                        (int) (y + height * (klineTopValue - maxPrice)
                                / klineRange), klineBarMiddlex, tempy, paint);
                // height * (close - open) / range added to the close's y gives the open's y, where
                // the lower wick begins.
                canvas.drawLine(klineBarMiddlex, (int) (height
                        * (closePrice - openPrice) / klineRange)
                        + tempy, klineBarMiddlex, (int) (y + height
                        * (klineTopValue - minPrice) / klineRange), paint);
                // K线的宽度大于1的时候才绘制中间的矩形，否则中间就是一条线
                if (klineBarWidth > 1) {
                    canvas.drawRect(tempx, tempy, klineBarWidth + tempx,
                            (int) (height * (closePrice - openPrice)
                                    / klineRange)
                                    + tempy, paint);
                }
            } else if (closePrice == openPrice) {
                // XXX: 这里需要判断前一个值的大小
                if (i == 0) {
                    paint.setColor(upDownColor[1]);
                } else if (closePrice < dataPack.stockDayDatas[i - 1].closePrice) {
                    paint.setColor(upDownColor[1]);
                } else {
                    paint.setColor(upDownColor[0]);
                }
                // 画最高最低点之间的线
                canvas.drawLine(klineBarMiddlex,
                        (int) (y + height * (klineTopValue - maxPrice)
                                / klineRange), klineBarMiddlex, (int) (y
                        + height * (klineTopValue - minPrice) / klineRange),
                        paint);
                int tempY = (int) (y + height * (klineTopValue - openPrice)
                        / klineRange);
                // 一条短正线
                canvas.drawLine(klineBarMiddlex - (klineBarWidth - 1) / 2,
                        tempY, (klineBarWidth - 1) / 2 + klineBarMiddlex,
                        tempY, paint);

            } else {
                // A falling bar gets a full high-low line and, when wider than 1 px, a filled body
                // from the open down to the close.
                paint.setColor(upDownColor[1]);
                canvas.drawLine(klineBarMiddlex,
                        (int) (y + height * (klineTopValue - maxPrice)
                                / klineRange), klineBarMiddlex, (int) (y
                        + height * (klineTopValue - minPrice) / klineRange),
                        paint);
                // 实心矩形
                if (klineBarWidth > 1) {
                    // Fill stays set only until the next iteration sets stroke again.
                    paint.setStyle(Paint.Style.FILL);
                    int tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                    int tempy = (int) (y + height
                            * (klineTopValue - openPrice) / klineRange);
                    canvas.drawRect(tempx, tempy, klineBarWidth + tempx,
                            (int) (height * (openPrice - closePrice)
                                    / klineRange)
                                    + tempy, paint);
                }
            }
        }
        // XXX: MA5, MA10, MA30
        long lma5 = 0;
        long lma10 = 0;
        long lma30 = 0;
        long ma5, ma10, ma30;
        // The paths are fields reused on every draw, so they must be reset or old points would
        // accumulate.
        ma5Path.reset();
        ma10Path.reset();
        ma30Path.reset();
        for (i = startIndex; i < maxSizeTemp && i < dataPackSize; i++) {
            klineBarMiddlex = ((klineBarWidth + 1) * (i - startIndex)) + x
                    + (klineBarWidth + 1) / 2;
            ma5 = dataPack.stockDayDatas[i].ma5_price;
            ma10 = dataPack.stockDayDatas[i].ma10_price;
            ma30 = dataPack.stockDayDatas[i].ma30_price;
            // The first visible bar only provides the previous values; segments start at the
            // second bar.
            if (i == startIndex) {
                lma5 = ma5;
                lma10 = ma10;
                lma30 = ma30;
            } else {
                if (lma5 != 0 && ma5 != 0) {
                    if (ma5Path.isEmpty()) {
                        ma5Path.moveTo((klineBarMiddlex - klineBarWidth - 1),
                                (float) (y + height * (klineTopValue - lma5)
                                        / klineRange));
                    }
                    ma5Path.lineTo(klineBarMiddlex, (float) (y + height
                            * (klineTopValue - ma5) / klineRange));
                }
                if (lma10 != 0 && ma10 != 0) {
                    if (ma10Path.isEmpty()) {
                        ma10Path.moveTo((klineBarMiddlex - klineBarWidth - 1),
                                (float) (y + height * (klineTopValue - lma10)
                                        / klineRange));
                    }
                    ma10Path.lineTo(klineBarMiddlex, (float) (y + height
                            * (klineTopValue - ma10) / klineRange));
                }
                if (lma30 != 0 && ma30 != 0) {
                    if (ma30Path.isEmpty()) {
                        ma30Path.moveTo((klineBarMiddlex - klineBarWidth - 1),
                                (float) (y + height * (klineTopValue - lma30)
                                        / klineRange));
                    }
                    ma30Path.lineTo(klineBarMiddlex, (float) (y + height
                            * (klineTopValue - ma30) / klineRange));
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

        // Axis labels show the top, middle and bottom of the price range, divided by 1000 and
        // formatted with decimalFormatZs. The top label's baseline is one font row into the plot
        // so it stays inside the frame.
        paint.setColor(leftDataColor);
        paint.setAntiAlias(true);
        if (m_isDrawIn) {
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(decimalFormatZs.format(klineTopValue / 1000.0), x, y + fontHeight,
                    paint);

        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(decimalFormatZs.format(klineTopValue / 1000.0), x - 1,
                    y + fontHeight, paint);
        }

        if (m_isDrawIn) {
            // The middle label is bottom + range / 2. With 9000..11000 it shows 10000 / 1000,
            // printed as "10" or "10.00" depending on the format.
            canvas.drawText(
                    decimalFormatZs.format(((klineTopValue - klineBottomValue) / 2.0 + klineBottomValue) / 1000.0),
                    x, height / 2 + y, paint);
        } else {
            canvas.drawText(
                    decimalFormatZs.format(((klineTopValue - klineBottomValue) / 2.0 + klineBottomValue) / 1000.0),
                    x - 2, height / 2 + y, paint);
        }
        if (m_isDrawIn) {
            canvas.drawText(decimalFormatZs.format(klineBottomValue / 1000.0), x, y + height, paint);
        } else {
            canvas.drawText(decimalFormatZs.format(klineBottomValue / 1000.0), x - 2, y + height, paint);
        }

        // 横竖十字线
        if (focusIndex > 0) {
            // 竖线
            paint.setColor(focusColor);
            // Uses the same slot formula as the bars, so the crosshair passes through the middle
            // of the focused bar. Each panel repeats this formula so the lines line up.
            int fiy = (focusIndex - 1) * (klineBarWidth + 1) + x
                    + (klineBarWidth + 1) / 2;
            // Saved for placing the date box under the crosshair.
            focusLineCoordinate = fiy;
            canvas.drawLine(fiy, y + 1, fiy, y + height - 2, paint);
            // When the focus lies past the last record it is cleared. The vertical line for this
            // pass is already drawn, but the date box below and every later painter see no focus.
            if (startIndex + focusIndex > dataPack.stockDayDatas.length) {
                focusIndex = 0;
            }

            // The horizontal line uses the close of the focused record, clamped to the array
            // bounds.
            int temp1 = startIndex + focusIndex - 1;
            if (temp1 > dataPack.stockDayDatas.length - 1) {
                temp1 = dataPack.stockDayDatas.length - 1;
            }

            if (temp1 < 0) {
                temp1 = 0;
            }
            closePrice = dataPack.stockDayDatas[temp1].closePrice;
            int tempY = (int) (y + height *
                    (klineTopValue - closePrice) / klineRange);
            // 横线
            canvas.drawLine(x + 1, tempY,
                    x + width - 2, tempY, paint);
        }
        // 画日期 x坐标，y坐标
        paint.setColor(charColor);
        paint.setTextAlign(Align.LEFT);
        // The date row's baseline sits 2 px above the bottom of the row under the candle area.
        int titleY = y + fontHeight;
        if (dataPack.stockDayDatas != null) {
            // Dates are shown modulo 100000000, so only their last eight decimal digits are
            // printed. For example, 1234567890 prints as 34567890.
            canvas.drawText("" + dataPack.stockDayDatas[startIndex].date % 100000000,
                    x, titleY + height - 2, paint);
            // The right-hand date is read at startIndex + klineCountPerScreen, capped at dataSize
            // - 1, then at the last array index, and never below 0.
            int li = startIndex + klineCountPerScreen > dataPack.dataSize - 1 ?
                    dataPack.dataSize - 1 : startIndex + klineCountPerScreen;
            if (li >= dataPack.stockDayDatas.length) {
                li = dataPack.stockDayDatas.length - 1;
            }
            if (li < 0) {
                li = 0;
            }
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText("" + dataPack.stockDayDatas[li].date % 100000000,
                    x + width, titleY + height - 2, paint);
        }
        //画焦点竖线下的当前日期
        if (focusIndex > 0) {
            // focusIndex is non-zero here only if the check above kept it in range.
            long temp = dataPack.stockDayDatas[startIndex + focusIndex - 1].date % 100000000;
            int dataWidth = (int) (paint.measureText(temp + "") + 2); //字长
            int hdw = dataWidth / 2;
            float tflc = focusLineCoordinate;
            // Keeps the date box fully over the plot. Its centre is held between hdw + numWidth
            // and width - hdw + numWidth. For example, with a 40 px margin and a 50 px wide label,
            // the centre cannot go left of 65.
            if (focusLineCoordinate < (hdw + numWidth)) {
                tflc = (float) (hdw + numWidth);
            } else if (focusLineCoordinate > (width - hdw + numWidth)) {
                tflc = (float) (width - hdw + numWidth);

            }
            // Draws a 1 px frame, then a filled inner box over the date row, then the date centred
            // on the crosshair.
            paint.setAntiAlias(false);
            paint.setColor(0xFF737E85);
            canvas.drawRect(tflc - hdw, titleY + height - fontHeight + 1, tflc + hdw + 1, titleY + height - 1, paint);

            paint.setColor(0xBB000000);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(tflc - hdw + 1, titleY + height - fontHeight + 2, tflc + hdw, titleY + height - 2, paint);
            paint.setColor(focusColor);
            paint.setTextAlign(Align.CENTER);
            paint.setAntiAlias(true);
            canvas.drawText(temp + "", tflc, titleY + height - 3, paint);
        }
    }

    /**
     * Draws the volume frame and a horizontal line at half its height, with the same label margin
     * as the other areas.
     */
    private void drawAmountBackground(int x, int y, int width, int height, Canvas canvas, Paint paint) {
        if (!m_isDrawIn) {
            int amountWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + amountWidth;
            width = width - amountWidth;
        }
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);
        canvas.drawRect(x, y, x + width - 1, y + height, paint);
        // center line
        canvas.drawLine(x, (height / 2) + y, x + width, height / 2 + y, paint);
    }

    /**
     * Draws one volume bar per visible record, scaled over the range found with the price range.
     * If every volume is equal, the range is zero and the method returns before drawing bars,
     * labels or the crosshair.
     */
    private void paintAmountBar(int x, int y, int width, int height,
                                Canvas canvas, Paint paint) {
        if (!m_isDrawIn) {
            int amountWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + amountWidth;
            width = width - amountWidth;
        }
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);

        long amountRange = amountTopValue - amountBottomValue;
        int PADDING_HEIGHT = 1;
        if (amountRange == 0) {
            return;
        }
        long ta; //total amount
        double closePrice, openPrice;
        int klineBarMiddlex; // amount每个柱状图中间的x坐标
        for (int i = startIndex; i < klineCountPerScreen + startIndex
                && i < dataPack.dataSize; i++) {
            klineBarMiddlex = ((klineBarWidth + 1) * (i - startIndex)) + x
                    + (klineBarWidth + 1) / 2;
            ta = dataPack.stockDayDatas[i].total;
            openPrice = dataPack.stockDayDatas[i].openPrice;
            closePrice = dataPack.stockDayDatas[i].closePrice;
            long tempx;
            long tempy;
            paint.setStyle(Paint.Style.STROKE);
            // Gap from the top of the area to the top of the bar, less 1 px of padding. With
            // height 100, range 1000..5000 and volume 3000, the gap is 100 * 2000 / 4000 - 1 = 49,
            // so the bar fills y + 49 to the bottom.
            int tvdiff = (int) (height * (amountTopValue - ta)
                    / amountRange) - PADDING_HEIGHT;
            // Rising bars are outlined and 1 px narrower, falling bars are filled. Unchanged bars
            // use the same previous-close test as the candles.
            if (closePrice > openPrice) {
                paint.setColor(upDownColor[0]);
                paint.setStyle(Paint.Style.STROKE);
                tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                tempy = y + tvdiff;
                canvas.drawRect(tempx,
                        tempy, klineBarWidth + tempx - 1, height + tempy - tvdiff, paint);
            } else if (closePrice == openPrice) {
                if (i == 0) {
                    // 最左边第一个 暂时作为跌处理
                    // XXX: 第一个与下一个值的大小做比较
                    paint.setColor(upDownColor[1]);
                    paint.setStyle(Paint.Style.FILL);
                    tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                    tempy = y + tvdiff;
                    canvas.drawRect(tempx,
                            tempy, klineBarWidth + tempx, height + tempy - tvdiff, paint);
                } else if (closePrice < dataPack.stockDayDatas[i - 1].closePrice) {
                    // 跌
                    paint.setColor(upDownColor[1]);
                    paint.setStyle(Paint.Style.FILL);
                    tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                    tempy = y + tvdiff;
                    canvas.drawRect(tempx,
                            tempy, klineBarWidth + tempx, height + tempy - tvdiff, paint);
                } else {
                    // 涨
                    paint.setColor(upDownColor[0]);
                    paint.setStyle(Paint.Style.STROKE);
                    tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                    tempy = y + tvdiff;

                    canvas.drawRect(tempx, tempy, klineBarWidth + tempx - 1,
                            height + tempy - tvdiff, paint);
                }
            } else {
                paint.setColor(upDownColor[1]);
                // 实心矩形
                paint.setStyle(Paint.Style.FILL);
                tempx = klineBarMiddlex - (klineBarWidth - 1) / 2;
                tempy = y + tvdiff;
                canvas.drawRect(tempx,
                        tempy, klineBarWidth + tempx, height + tempy - tvdiff, paint);
            }

        }

        // Volume labels come from Tool.amountToString. The top label's baseline is on the area's
        // top edge, so it sits just above the frame.
        paint.setColor(leftDataColor);

        paint.setAntiAlias(true);
        if (m_isDrawIn) {
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(Tool.amountToString(amountTopValue, 0l), x, y, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(Tool.amountToString(amountTopValue, 0l), x - 2, y, paint);
        }
        if (m_isDrawIn) {
            canvas.drawText(Tool.amountToString(amountBottomValue, 0l), x, y + height, paint);
        } else {
            canvas.drawText(Tool.amountToString(amountBottomValue, 0l), x - 2, y + height, paint);
        }

        // 竖线
        if (focusIndex > 0) {
            paint.setColor(focusColor);
            // Same slot formula as the candles, so this crosshair continues the one above.
            int fiy = (focusIndex - 1) * (klineBarWidth + 1) + x
                    + (klineBarWidth + 1) / 2;
            canvas.drawLine(fiy, y + 1, fiy, y + height - 1, paint);
        }
    }

    /**
     * Writes the MACD, DIFF and DEA values of the focused bar, or of the last record when there is
     * no focus. It then computes the range, draws the two axis labels and a zero line, and draws
     * one histogram line per bar plus the DIFF and DEA curves. Stored values are divided by 1000
     * for display.
     */
    private void paintMacd(int x, int y, int width, int height, Canvas canvas,
                           Paint paint) {
        int tempFocusIndex = 0;
        // A negative focusIndex leaves the index at 0.
        if (focusIndex == 0) { // 第一次加载
            tempFocusIndex = dataPack.stockDayDatas.length - 1;
        } else {
            if (focusIndex > 0) {
                tempFocusIndex = focusIndex + startIndex - 1;
            }
        }

        paint.setColor(charColor);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText("MACD " + dataPack.macd[tempFocusIndex]
                / 1000.0, x, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[0]);
        // The header columns start 12 and 23 character widths from the left.
        canvas.drawText("DIFF " + dataPack.macdDiff[tempFocusIndex]
                / 1000.0, x + charWidth * 12, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[1]);
        canvas.drawText("DEA " + dataPack.macdDea[tempFocusIndex]
                / 1000.0, x + charWidth * 23, y + fontHeight, paint);

        // 从当前屏幕上获取最大最小数值
        calcMacdTopAndBottomValue();
        paint.setColor(leftDataColor);
        if (m_isDrawIn) {
            paint.setTextAlign(Align.LEFT);
            // Builds the label by hand: whole part, a dot, then the remainder padded to three
            // digits. For example, 1234 gives "1.234".
            canvas.drawText(macdTop / 1000 + "." + String.format("%03d", macdTop % 1000),
                    x, y + fontHeight, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(macdTop / 1000 + "." + String.format("%03d", macdTop % 1000),
                    x - 2, y + fontHeight, paint);
        }

        // After calcMacdTopAndBottomValue the bottom is below zero, so negating it gives a
        // positive number to print after the minus sign. For example, -2050 prints as "-2.050".
        long macd = -macdBottom;

        if (m_isDrawIn) {
            canvas.drawText("-" + macd / 1000 + "." + String.format("%03d", macd % 1000),
                    x, y + height, paint);
        } else {
            canvas.drawText("-" + macd / 1000 + "." + String.format("%03d", macd % 1000),
                    x - 2, y + height, paint);
        }

        // Macd的绘制计数
        long md = 0;
        long me = 0;

        long lastDiff = 0;
        long lastDea = 0;

        paint.setAntiAlias(false);
        // Because the top is forced above zero and the bottom below zero, this range is positive
        // after a successful calculation.
        int tbdv = (int) (macdTop - macdBottom);

        if (tbdv == 0) {
            canvas.drawLine(x, (fontHeight + height) / 2 + y, x + width, (fontHeight + height) / 2 + y, paint);
        } else {
            // The zero line sits plotHeight * top / range below the plot top. With plotHeight 138,
            // top 3000 and bottom -1000, that is 138 * 3000 / 4000 = 103 px.
            canvas.drawLine(x, (int) (fontHeight + y + (height - fontHeight)
                    * macdTop / tbdv), x + width, (int) (fontHeight + y
                    + (height - fontHeight) * macdTop / tbdv), paint);
        }

        int plotTop = y + fontHeight;
        int plotHeight = height - fontHeight;


        macdPath0.reset();
        macdPath1.reset();
        int i;
        int dataPackSize = dataPack.dataSize;
        int maxSize = klineCountPerScreen + startIndex;
        for (i = startIndex; i < maxSize && i < dataPackSize; i++) {
            int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;
            macd = dataPack.macd[i];
            md = dataPack.macdDiff[i];
            me = dataPack.macdDea[i];

            // Values above zero get the rising colour; zero and below get the falling colour.
            if (macd > 0) {
                paint.setColor(upDownColor[0]);
            } else {
                paint.setColor(upDownColor[1]);
            }
            // Each histogram line runs from the bar's value to the zero line, so positive bars
            // rise above it and negative bars hang below.
            canvas.drawLine(klineBarMiddlex,
                    (int) (plotTop + plotHeight * (macdTop - macd) / tbdv),
                    klineBarMiddlex,
                    (int) (plotTop + plotHeight * (macdTop - 0) / tbdv),
                    paint);

            if (i == startIndex) {
                lastDea = me;
                lastDiff = md;
            } else {
                // DIFF and DEA follow the same rules as the MA lines: zero values are skipped and
                // each path starts at the previous bar's middle. macdPath0 carries DIFF and
                // macdPath1 carries DEA.
                if (lastDiff != 0 && md != 0) {
                    if (macdPath0.isEmpty()) {
                        macdPath0.moveTo(klineBarMiddlex - klineBarWidth - 1,
                                plotTop + plotHeight * (macdTop - lastDiff) / tbdv);
                    }
                    macdPath0.lineTo(klineBarMiddlex, plotTop + plotHeight
                            * (macdTop - md) / tbdv);
                }
                if (lastDea != 0 && me != 0) {
                    if (macdPath1.isEmpty()) {
                        macdPath1.moveTo(klineBarMiddlex - klineBarWidth - 1,
                                plotTop + plotHeight * (macdTop - lastDea) / tbdv);
                    }
                    macdPath1.lineTo(klineBarMiddlex,
                            plotTop + plotHeight * (macdTop - me) / tbdv);
                }
                lastDea = me;
                lastDiff = md;
            }
        }
        paint.setColor(zhibiaoColor[0]);
        drawMyPath(canvas, macdPath0, paint);
        paint.setColor(zhibiaoColor[1]);
        drawMyPath(canvas, macdPath1, paint);
    }


    /**
     * Seeds the range from macd at startIndex and widens it over macd, DEA and DIFF in the window.
     * If the macd array is null, the previous range stays.
     */
    private void calcMacdTopAndBottomValue() {
        if (dataPack.macd == null) {
            return;
        }
        macdTop = macdBottom = dataPack.macd[startIndex];

        for (int i = startIndex; i < dataPack.dataSize
                && i < startIndex + klineCountPerScreen; i++) {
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

        // 一条直线的时候
        if (macdBottom == macdTop) {
            macdTop += 5;
            macdBottom -= 5;
        }

        // 如果位于零轴的某一边，则尽量使其位于零轴的中间
        if (macdBottom >= 0) {
            macdBottom = -5;
        }

        if (macdTop <= 0) {
            macdTop = 5;
        }
    }

    /**
     * Seeds both ends from psy at startIndex, then raises the maximum and lowers the minimum over
     * the window. Zeros are never taken as a new minimum, but a zero seed stays.
     */
    private void calcPsyTopAndBottomValue() {
        if (dataPack.psy == null) {
            return;
        }

        maxPsy = minPsy = dataPack.psy[startIndex];

        for (int i = startIndex; i < dataPack.dataSize
                && i < startIndex + klineCountPerScreen; i++) {
            if (maxPsy < dataPack.psy[i]) {
                maxPsy = dataPack.psy[i];
            }
            if (dataPack.psy[i] != 0 && dataPack.psy[i] < minPsy) {
                minPsy = dataPack.psy[i];
            }
        }

        // 一条直线的时候
        if (maxPsy == minPsy) {
            maxPsy += 5;
            minPsy -= 5;
        }
    }

    /**
     * Same rule as the MACD header: the last record when there is no focus, otherwise startIndex +
     * focusIndex - 1. For example, focus 3 with startIndex 150 gives 152. Unlike paintKlineTitle,
     * the result is not clamped.
     */
    private int getFocusIndex() {
        int tempFocusIndex = 0;
        if (focusIndex == 0) { // 第一次加载
            tempFocusIndex = dataPack.stockDayDatas.length - 1;
        } else {
            if (focusIndex > 0) {
                tempFocusIndex = focusIndex + startIndex - 1;
            }
        }
        return tempFocusIndex;
    }

    /**
     * Writes the three RSI values of the focused bar, then the axis maximum and minimum, then the
     * three lines. A value r sits (maxRsi - r) * plotHeight / (maxRsi - minRsi) px below the plot
     * top, in integer arithmetic. With range 20..80 and plotHeight 138, r = 50 is 69 px down.
     */
    private void paintRsi(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {

        int tempFocusIndex = getFocusIndex();

        paint.setColor(charColor);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText("RSI", x, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[0]);
        // 这里需要检查rsi6的值
        canvas.drawText("RSI1 " + dataPack.rsi6[tempFocusIndex], x + charWidth * 5,
                y + fontHeight, paint);
        paint.setColor(zhibiaoColor[1]);
        canvas.drawText("RSI2 " + dataPack.rsi12[tempFocusIndex], x + charWidth
                * 11, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[2]);
        canvas.drawText("RSI3 " + dataPack.rsi24[tempFocusIndex], x + charWidth
                * 17, y + fontHeight, paint);

        calcRsiTopAndBottomValue();
        paint.setColor(leftDataColor);
        if (m_isDrawIn) {
            paint.setTextAlign(Align.LEFT);
            canvas.drawText(maxRsi + "", x, y + fontHeight, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(maxRsi + "", x - 2, y + fontHeight, paint);
        }
        if (m_isDrawIn) {
            canvas.drawText(minRsi + "", x, y + height, paint);
        } else {
            canvas.drawText(minRsi + "", x - 2, y + height, paint);
        }

        // Rsi的绘制计数
        int rsi6 = 0;
        int rsi12 = 0;
        int rsi24 = 0;

        int lastRsi6 = 0;
        int lastRsi12 = 0;
        int lastRsi24 = 0;

        int plotTop = y + fontHeight;
        int plotHeight = height - fontHeight;
        int tbdv = maxRsi - minRsi;
        int i;
        int dataPackSize = dataPack.dataSize;
        int maxSize = klineCountPerScreen + startIndex;
        rsiPath0.reset();
        rsiPath1.reset();
        rsiPath2.reset();
        for (i = startIndex; i < maxSize && i < dataPackSize; i++) {
            int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;
            rsi6 = dataPack.rsi6[i];
            rsi12 = dataPack.rsi12[i];
            rsi24 = dataPack.rsi24[i];
            if (i == startIndex) {
                lastRsi6 = rsi6;
                lastRsi12 = rsi12;
                lastRsi24 = rsi24;
            } else {
                // As with the MA lines, a zero on either end of a segment leaves that segment out.
                // rsiPath0, rsiPath1 and rsiPath2 carry rsi6, rsi12 and rsi24.
                if (lastRsi6 != 0 && rsi6 != 0) {
                    if (rsiPath0.isEmpty()) {
                        rsiPath0.moveTo(klineBarMiddlex - klineBarWidth - 1,
                                (int) ((maxRsi - lastRsi6) * plotHeight / tbdv)
                                        + plotTop);
                    }
                    rsiPath0.lineTo(klineBarMiddlex, (int) ((maxRsi - rsi6)
                            * plotHeight / tbdv)
                            + plotTop);
                }

                if (lastRsi12 != 0 && rsi12 != 0) {
                    if (rsiPath1.isEmpty()) {
                        rsiPath1.moveTo(klineBarMiddlex - klineBarWidth - 1,
                                (int) ((maxRsi - lastRsi12) * plotHeight / tbdv)
                                        + plotTop);
                    }
                    rsiPath1.lineTo(klineBarMiddlex, (int) ((maxRsi - rsi12)
                            * plotHeight / tbdv)
                            + plotTop);
                }

                if (lastRsi24 != 0 && rsi24 != 0) {
                    if (rsiPath2.isEmpty()) {
                        rsiPath2.moveTo(klineBarMiddlex - klineBarWidth - 1,
                                (int) ((maxRsi - lastRsi24) * plotHeight / tbdv)
                                        + plotTop);
                    }
                    rsiPath2.lineTo(klineBarMiddlex, (int) ((maxRsi - rsi24)
                            * plotHeight / tbdv)
                            + plotTop);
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

    /**
     * Plots WR on a fixed 0..100 scale with no range calculation. Every value is joined, zeros
     * included. A value of 25 with plotHeight 138 sits 75 * 138 / 100 = 103 px below the plot top.
     */
    private void paintWr(int x, int y, int width, int height, Canvas canvas,
                         Paint paint) {
        paint.setColor(charColor);
        paint.setTextAlign(Align.LEFT);

        canvas.drawText("WR", x, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[0]);
        canvas.drawText("W%R " + dataPack.wr[getFocusIndex()], x + charWidth * 5,
                y + fontHeight, paint);

        paint.setColor(leftDataColor);
        // Alignment is set to right before both branches, so in drawn-in mode the "100" and "0"
        // labels end at x rather than start there.
        paint.setTextAlign(Align.RIGHT);
        if (m_isDrawIn) {
            canvas.drawText(100 + "", x, y + fontHeight, paint);
        } else {
            canvas.drawText(100 + "", x - 2, y + fontHeight, paint);
        }
        if (m_isDrawIn) {
            canvas.drawText(0 + "", x, y + height, paint);
        } else {
            canvas.drawText(0 + "", x - 2, y + height, paint);
        }

        paint.setTextAlign(Align.LEFT);
        int plotTop = y + fontHeight;
        int plotHeight = height - fontHeight;
        int lastwr = 0;
        int i;
        int wr;
        int tbdv = 100;

        wrPath.reset();
        int dataPackSize = dataPack.dataSize;
        int maxSize = klineCountPerScreen + startIndex;
        for (i = startIndex; i < maxSize && i < dataPackSize; i++) {
            int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;
            wr = dataPack.wr[i];

            if (i == startIndex) {
                lastwr = wr;
            } else {
                if (wrPath.isEmpty()) {
                    wrPath.moveTo((klineBarMiddlex - klineBarWidth - 1),
                            plotTop + (100 - lastwr) * plotHeight / tbdv);
                }
                wrPath.lineTo(klineBarMiddlex, plotTop + (100 - wr)
                        * plotHeight / tbdv);
                lastwr = wr;
            }
        }
        paint.setColor(zhibiaoColor[0]);
        drawMyPath(canvas, wrPath, paint);
    }

    /**
     * The frame starts one font row down, leaving room for the indicator header. The middle line
     * is drawn for every type except MACD, which draws its own zero line instead.
     */
    private void drawZhibiaoBackground(int x, int y, int width, int height,
                                       Canvas canvas, Paint paint) {
        if (!m_isDrawIn) {
            int amountWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + amountWidth;
            width = width - amountWidth;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(borderColor);

        canvas.drawRect(x, y + fontHeight, x + width - 1, y + height, paint);

        int ty = y + fontHeight + (height - fontHeight) / 2;

        if (zhibiaoType != TYPE_SHUTUHENG) {
            canvas.drawLine(x, ty, x + width, ty, paint);
        }
    }


    /**
     * Shifts for the label margin and dispatches on zhibiaoType. Every painter is given y - 3, so
     * its header and plot sit 3 px above the frame drawn by drawZhibiaoBackground. Values outside
     * 0..4 would draw no indicator, but setZhiBiaoType keeps the type in that range.
     */
    private void paintZhibiao(int x, int y, int width, int height,
                              Canvas canvas, Paint paint) {
        if (!m_isDrawIn) {
            int amountWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + amountWidth;
            width = width - amountWidth;
        }
        int boderTop = 3;
        if (zhibiaoType == TYPE_SHUTUHENG) {
            paintMacd(x, y - boderTop, width, height, canvas, paint);
        } else if (zhibiaoType == TYPE_HENGTOSHU) {
            paintRsi(x, y - boderTop, width, height, canvas, paint);
        } else if (zhibiaoType == 2) {
            paintWr(x, y - boderTop, width, height, canvas, paint);
        } else if (zhibiaoType == 3) {
            paintKdj(x, y - boderTop, width, height, canvas, paint);
        } else if (zhibiaoType == 4) {
            paintPsy(x, y - boderTop, width, height, canvas, paint);
        }

        // 竖线
        if (focusIndex > 0) {
            paint.setColor(focusColor);
            int fiy = (focusIndex - 1) * (klineBarWidth + 1) + x
                    + (klineBarWidth + 1) / 2;
            canvas.drawLine(fiy, y + 1 + fontHeight, fiy, y + height - 1, paint);
        }
    }

    /**
     * Writes K, D and J for the focused bar, scales all three over the KDJ range, and joins every
     * value, zeros included. In drawn-in mode the axis labels keep the left alignment set for the
     * header. kdjPath0, kdjPath1 and kdjPath2 carry K, D and J.
     */
    private void paintKdj(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {
        paint.setColor(charColor);
        paint.setTextAlign(Align.LEFT);
        canvas.drawText("KDJ", x, y + fontHeight, paint);

        paint.setColor(zhibiaoColor[0]);
        canvas.drawText("K " + dataPack.k[getFocusIndex()], x + charWidth * 5,
                y + fontHeight, paint);

        paint.setColor(zhibiaoColor[1]);
        canvas.drawText("D " + dataPack.d[getFocusIndex()], x + charWidth
                * 10, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[2]);
        canvas.drawText("J " + dataPack.j[getFocusIndex()], x + charWidth
                * 15, y + fontHeight, paint);

        calcKdjTopAndBottomValue();

        paint.setColor(leftDataColor);
        if (m_isDrawIn) {
            canvas.drawText(maxKdj + "", x, y + fontHeight, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(maxKdj + "", x - 2, y + fontHeight, paint);
        }

        if (m_isDrawIn) {
            canvas.drawText(minKdj + "", x, y + height, paint);
        } else {
            canvas.drawText(minKdj + "", x - 2, y + height, paint);
        }

        // KDJ的绘制计数器
        int kValue = 0;
        int dValue = 0;
        int jValue = 0;

        int lastk = 0;
        int lastd = 0;
        int lastj = 0;

        int plotTop = y + fontHeight;
        int plotHeight = height - fontHeight;

        int klineBarMiddlex;
        // calcKdjTopAndBottomValue widens a flat series, so this range is non-zero whenever the
        // arrays exist.
        int tbdv = maxKdj - minKdj;
        kdjPath0.reset();
        kdjPath1.reset();
        kdjPath2.reset();
        for (int i = startIndex; i < klineCountPerScreen + startIndex
                && i < dataPack.dataSize; i++) {
            klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;

            kValue = dataPack.k[i];
            dValue = dataPack.d[i];
            jValue = dataPack.j[i];

            if (i == startIndex) {
                lastk = kValue;
                lastd = dValue;
                lastj = jValue;
            } else {
                if (kdjPath0.isEmpty()) {
                    kdjPath0.moveTo(klineBarMiddlex - klineBarWidth - 1,
                            plotTop + (maxKdj - lastk) * plotHeight / tbdv);
                }
                kdjPath0.lineTo(klineBarMiddlex, plotTop + (maxKdj - kValue)
                        * plotHeight / tbdv);

                if (kdjPath1.isEmpty()) {
                    kdjPath1.moveTo(klineBarMiddlex - klineBarWidth - 1,
                            plotTop + (maxKdj - lastd) * plotHeight / tbdv);
                }
                kdjPath1.lineTo(klineBarMiddlex, plotTop + (maxKdj - dValue)
                        * plotHeight / tbdv);

                if (kdjPath2.isEmpty()) {
                    kdjPath2.moveTo(klineBarMiddlex - klineBarWidth - 1,
                            plotTop + (maxKdj - lastj) * plotHeight / tbdv);
                }
                kdjPath2.lineTo(klineBarMiddlex, plotTop + (maxKdj - jValue)
                        * plotHeight / tbdv);
                lastk = kValue;
                lastd = dValue;
                lastj = jValue;
            }
        }

        paint.setColor(zhibiaoColor[0]);
        drawMyPath(canvas, kdjPath0, paint);
        paint.setColor(zhibiaoColor[1]);
        drawMyPath(canvas, kdjPath1, paint);
        paint.setColor(zhibiaoColor[2]);
        drawMyPath(canvas, kdjPath2, paint);
    }

    /**
     * Writes the focused PSY value, scales the line over the range from calcPsyTopAndBottomValue,
     * and joins every value. In drawn-in mode the axis labels keep the left alignment set for the
     * header.
     */
    private void paintPsy(int x, int y, int width, int height, Canvas canvas,
                          Paint paint) {
        paint.setColor(charColor);
        paint.setTextAlign(Align.LEFT);

        canvas.drawText("PSY", x, y + fontHeight, paint);
        paint.setColor(zhibiaoColor[0]);
        canvas.drawText("PSY " + dataPack.psy[getFocusIndex()], x + charWidth * 5,
                y + fontHeight, paint);

        paint.setColor(leftDataColor);
        calcPsyTopAndBottomValue();

        if (m_isDrawIn) {
            canvas.drawText(maxPsy + "", x, y + fontHeight, paint);
        } else {
            paint.setTextAlign(Align.RIGHT);
            canvas.drawText(maxPsy + "", x - 2, y + fontHeight, paint);
        }
        if (m_isDrawIn) {
            canvas.drawText(minPsy + "", x, y + height, paint);
        } else {
            canvas.drawText(minPsy + "", x - 2, y + height, paint);
        }

        int plotTop = y + fontHeight;
        int plotHeight = height - fontHeight;

        int i;
        int lastPsy = 0;
        int psy = 0;
        int tbdv = maxPsy - minPsy;
        psyPath.reset();
        for (i = startIndex; i < klineCountPerScreen + startIndex
                && i < dataPack.dataSize; i++) {
            int klineBarMiddlex = (klineBarWidth + 1) * (i - startIndex) + x
                    + (klineBarWidth + 1) / 2;
            psy = dataPack.psy[i];
            if (i == startIndex) {
                lastPsy = psy;
            } else {
                if (psyPath.isEmpty()) {
                    psyPath.moveTo(klineBarMiddlex - klineBarWidth - 1, plotTop
                            + (maxPsy - lastPsy) * plotHeight / tbdv);
                }
                psyPath.lineTo(klineBarMiddlex,
                        plotTop + (maxPsy - psy) * plotHeight / tbdv);
                lastPsy = psy;
            }
        }
        paint.setColor(zhibiaoColor[0]);
        drawMyPath(canvas, psyPath, paint);
    }


    /**
     * Builds a KlineData for the focused record and hands it to the listener; with no listener,
     * nothing happens. onDraw calls it on every frame that has a crosshair. Prices go through
     * Tool.priceToString with the stock's format, and volume and money through
     * Tool.amountToString. mAvePrice and mDate are left unset.
     */
    public void updateKlineData() {
        if (mOnDataChangeListener != null) {
            KlineData data = new KlineData();
            StockCompDayDataEx stock = dataPack.stockDayDatas[startIndex + focusIndex - 1];
            data.mOpenPrice = Tool.priceToString(stock.openPrice, true, false, decimalFormat);
            data.mOpenPriceColor = stock.openPriceColor;
            data.mMaxPrice = Tool.priceToString(stock.maxPrice, true, false, decimalFormat);
            data.mMaxPriceColor = stock.maxPriceColor;
            // This local shadows the field of the same name, which is why the minimum price below
            // reaches the field through this.decimalFormat.
            final DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // The range field is divided by 100 and shown with two decimals. For example, 256
            // becomes "2.56%".
            String range = decimalFormat.format(stock.range / 100.0);
            data.mRange = range + "%";
            data.mRangeColor = stock.rangeColor;
            data.mMoney = Tool.amountToString(stock.money, 0l);
            data.mMoneyColor = stock.moneyColor;
            data.mMinPrice = Tool.priceToString(stock.minPrice, true, false, this.decimalFormat);
            data.mMinPriceColor = stock.minPriceColor;
            data.mTotalAmount = Tool.amountToString(stock.total, 0l);
            data.mTotalAmountColor = stock.totalColor;
            mOnDataChangeListener.onDataChange(data);
        }
    }

    /**
     * Draws the candle frame and three horizontal grid lines at quarter heights. With height 326,
     * they fall at 81, 163 and 244 px below the top.
     */
    private void drawBackground(Canvas canvas, Paint paint, int x, int y,
                                int width, int height) {
        if (!m_isDrawIn) {
            int amountWidth = (int) (paint.measureText("00000.0") + 2);
            x = x + amountWidth;
            width = width - amountWidth;
        }
        if (width < 0) {
            width = 0;
        }

        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(0);
        paint.setAntiAlias(false);
        canvas.drawRect(x, y, x + width - 1, y + height, paint);

        for (int i = 1; i < 4; i++) {
            int tempY = y + height * i / 4;
            canvas.drawLine(x, tempY, x + width, tempY, paint);
        }
    }

    public int getBackgroundColor() {
        return bgColor;
    }

    /**
     * invalidate only schedules onDraw; nothing is drawn synchronously.
     */
    public void repaint() {
        this.invalidate();
    }

    /**
     * The four D-pad keys are consumed and passed to dealKey; every other key goes to the default
     * View handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            dealKey(keyCode);
            this.invalidate();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * The same four keys are consumed on release too, so their up events never reach the default
     * handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            handled = true;
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    /**
     * Up zooms in and down zooms out. Both clear the focus and set startIndex to -1, so the next
     * draw shows the last screenful at the new width. Left and right move the crosshair one bar,
     * and scroll the window one bar once the crosshair reaches an edge. Right with no focus puts
     * the crosshair on the leftmost bar, because focusIndex + startIndex is then below dataSize.
     */
    private void dealKey(int gameAction) {
        // handle key event
        if (gameAction == KeyEvent.KEYCODE_DPAD_UP) { // 放大K线
            this.focusIndex = 0;
            this.startIndex = -1;

            klineBarWidth += 2;
            // The bar width is capped at one fifteenth of the view width. For example, a 600 px
            // view stops at 40 px, and the step that would pass it is undone.
            if (klineBarWidth > width / 15) {
                klineBarWidth -= 2;
            }
        } else if (gameAction == KeyEvent.KEYCODE_DPAD_DOWN) { // 缩小K线
            this.focusIndex = 0;
            this.startIndex = -1;

            klineBarWidth -= 2;

            // Going below zero snaps the width to 1, which draws wick lines with no bodies.
            if (klineBarWidth <= 0) {
                klineBarWidth = 1;
            }
        } else if (gameAction == KeyEvent.KEYCODE_DPAD_LEFT) { // 向前移动K线
            // The first left press places the crosshair on the rightmost visible bar, or on the
            // last record when fewer records than slots exist.
            if (this.focusIndex == 0) { // 从无焦点到有焦点
                if (klineCountPerScreen > dataPack.dataSize) {
                    this.focusIndex = dataPack.dataSize;
                } else {
                    this.focusIndex = klineCountPerScreen;
                }
            } else if (this.focusIndex == 1) { // 焦点在左端则移动K线
                if (startIndex > 0) {
                    startIndex--;
                    // Scrolling changes the window, so the cached ranges must be recomputed.
                    hasCalcKlineTopAndBottomValue = false;
                }
            } else { // 焦点左移
                this.focusIndex--;
            }
        } else if (gameAction == KeyEvent.KEYCODE_DPAD_RIGHT) { // 向后移动K线
            if (focusIndex == klineCountPerScreen) { // 焦点在右端则移动K线
                if (startIndex + klineCountPerScreen < dataPack.dataSize) {
                    startIndex++;
                    hasCalcKlineTopAndBottomValue = false;
                }
            } else { // 焦点右移
                // The crosshair moves right only while another record exists after the focused
                // one.
                if (startIndex + focusIndex < dataPack.dataSize) {
                    focusIndex++;
                }
            }
        }
        repaint();
    }

    /**
     * Clears the crosshair but does not redraw; call repaint to remove it from the screen.
     */
    public void releaseFocus() {
        if (focusIndex != 0) {
            focusIndex = 0;
        }
    }

    /**
     * 触摸时控制缩放按钮的显示，并交给手势处理
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Lifting the finger cancels a pending show and hides the button after 2000 ms. Any other
        // action shows it after 100 ms if it is not already visible and cancels a pending hide.
        // Every event is then given to the gesture detector, whose result is returned.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 手指离开屏幕时，按钮在2秒后消失
            if (resizeBtn != null) {
                myHandler.removeCallbacks(displayBtnRunnable);
                myHandler.postDelayed(dismissBtnRunnable, 2000);
            }
        } else {
            // 手指按住屏幕时，显示按钮
            if (resizeBtn != null && resizeBtn.getVisibility() != View.VISIBLE) {
                myHandler.removeCallbacks(dismissBtnRunnable);
                myHandler.postDelayed(displayBtnRunnable, 100);
            }
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Negative values are made positive and the result is reduced modulo 5. For example, -7
     * becomes 2, which is WR. This does not redraw.
     */
    public void setZhiBiaoType(int zhiBiaoType) {
        if (zhiBiaoType < 0) {
            zhiBiaoType = 0 - zhiBiaoType;
        }
        this.zhibiaoType = zhiBiaoType % 5;
    }

    /**
     * Pure horizontal trackball motion acts like left or right, and pure vertical motion like up
     * (zoom in) or down (zoom out). Diagonal motion goes to the default handling.
     */
    public boolean onTrackballEvent(MotionEvent event) {
        boolean handled = false;
        float x = event.getX();
        float y = event.getY();
        if (y == 0) {
            if (x > 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
            } else if (x < 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
            }
            this.invalidate();
            handled = true;
        } else if (x == 0) {
            if (y < 0) { // upward
                dealKey(KeyEvent.KEYCODE_DPAD_UP);
            } else if (y > 0) {
                dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            handled = true;
        } else {
            handled = super.onTrackballEvent(event);
        }
        return handled;
    }

    private float mLongPressX;

    /**
     * 手势监听器
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {

        // Returning true marks the down event as consumed, so the view keeps receiving the rest of
        // the gesture.
        @Override
        public boolean onDown(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean handled;

            // A mainly vertical fling zooms: downward (positive velocityY) zooms out and upward
            // zooms in.
            if (Math.abs(velocityY) > Math.abs(velocityX)) {
                if (velocityY > 0) {
                    dealKey(KeyEvent.KEYCODE_DPAD_DOWN);
                } else {
                    dealKey(KeyEvent.KEYCODE_DPAD_UP);
                }
                handled = true;
            } else {
                // A rightward horizontal fling faster than 300 pixels per second asks the manager
                // to show the trend view; nothing happens when no manager is set. Horizontal
                // flings still report not handled.
                final int MIN_FLING_V = 300;
                //右滑切换到分时
                if (velocityX > MIN_FLING_V && manager != null) {
                    manager.showTrend();
                }
                handled = false;
            }
            return handled;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            // The x is saved for the runnable, which maps it to an edge zone of the plot.
            final float x = event.getX();
            mLongPressX = x;
            mHandler.post(mPressRunnable);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            // Moves with less than 1 px of horizontal travel are ignored, so vertical drags do not
            // move the crosshair.
            if (distanceX < 1.0 && distanceX > -1.0) {
                return true;
            }
            float x = e2.getX();
            if (x >= klinex && x <= (klinex + klineWidth)) {
                // First mapping: proportional to the position across the plot, capped at the
                // records remaining after startIndex.
                focusIndex = (int) ((x - klinex) * klineCountPerScreen / klineWidth);
                if (dataPack != null && focusIndex > dataPack.dataSize - startIndex) {
                    focusIndex = dataPack.dataSize - startIndex;
                }
            }
            if (x > klinex && x < (klinex + klineWidth)) {
                // For x strictly inside the plot this overrides the first mapping with the exact
                // slot. With klinex 40 and 5 px bars, x = 70 gives 30 / 6 + 1 = 6, which is bar
                // startIndex + 5. The result is then capped at dataSize and at the records left
                // after startIndex.
                focusIndex = (int) ((x - klinex) / (klineBarWidth + 1)) + 1;
                if (focusIndex > dataPack.dataSize) {
                    focusIndex = dataPack.dataSize;
                }

                if (focusIndex + startIndex > dataPack.dataSize
                        && dataPack.dataSize > startIndex) {
                    focusIndex = dataPack.dataSize - startIndex;
                }
            }
            repaint();

            return true;
        }

        @Override
        public void onShowPress(MotionEvent event) {
            // A press held still briefly places the crosshair under the finger, using the same
            // slot mapping as onScroll.
            float x1 = event.getX();
            float y1 = event.getY();

            // Presses inside the indicator panel are ignored here, so a tap there can switch the
            // indicator without moving the crosshair.
            if (!(x1 > zhibiaox && x1 < zhibiaox + width && y1 > zhibiaoy
                    && y1 < zhibiaoy + zhibiaoHeight)) {
                if (x1 > klinex && x1 < (klinex + klineWidth)) {
                    focusIndex = (int) ((x1 - klinex) / (klineBarWidth + 1)) + 1;
                    if (focusIndex > dataPack.dataSize) {
                        focusIndex = dataPack.dataSize;
                    }

                    if (focusIndex + startIndex > dataPack.dataSize
                            && dataPack.dataSize > startIndex) {
                        focusIndex = dataPack.dataSize - startIndex;
                    }
                }
                repaint();
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();

            if (x > zhibiaox && x < zhibiaox + width && y > zhibiaoy
                    && y < zhibiaoy + zhibiaoHeight) {
                // Advances to the next indicator and wraps after the last. From 4, ++ gives 5, and
                // 5 % 5 selects 0, which is MACD.
                setZhiBiaoType(++zhibiaoType % 5);
                repaint();
                return true;
            } else {
                return false;
            }
        }
    };

    // 长按下重复不断滚动时执行的任务
    private Runnable mPressRunnable = new Runnable() {

        // mPressStopped keeps its initial value of true, so each long press runs handlerLongPress
        // once and the task is not posted again.
        @Override
        public void run() {
            // 反复执行这个任务
            handlerLongPress(mLongPressX);
            // Reposting every 200 ms would repeat the edge move while this flag is false.
            if (!mPressStopped) {
                mHandler.postDelayed(mPressRunnable, 200);
            }
        }
    };
    private boolean mPressStopped = true;

    // 弹性距离
    float mid = -1;
    int distant = 0;
    int toBigIndex = 0;

    /**
     * 用户按住K线左右两端时移动K线
     *
     * @param x1 按下的X坐标
     */
    private void handlerLongPress(float x1) {

        // Only the 50 px zone at each end of the plot acts: the left zone behaves like the left
        // key and the right zone like the right key. With klinex 40 and width 560, the zones are
        // 40..90 and 550..600; presses in the middle do nothing.
        if (x1 >= klinex && x1 <= klinex + 50) {
            dealKey(KeyEvent.KEYCODE_DPAD_LEFT);
        } else if (x1 >= klinex + klineWidth - 50 && x1 <= klinex + klineWidth) {
            dealKey(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
    }

    public void setResizeBtn(Button btn) {
        resizeBtn = btn;
    }

    /**
     * Hides the button completely (GONE) and cancels a pending show, so a quick tap cannot reveal
     * it after the hide.
     */
    Runnable dismissBtnRunnable = new Runnable() {
        @Override
        public void run() {
            if (resizeBtn != null) {
                myHandler.removeCallbacks(displayBtnRunnable);
                if (resizeBtn.getVisibility() != View.GONE) {
                    resizeBtn.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Makes the button visible and cancels a pending hide.
     */
    Runnable displayBtnRunnable = new Runnable() {
        @Override
        public void run() {
            if (resizeBtn != null) {
                myHandler.removeCallbacks(dismissBtnRunnable);
                if (resizeBtn.getVisibility() != View.VISIBLE) {
                    resizeBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * removeCallbacks only affects this handler's own queue, so both button runnables must keep
     * being posted here for the cancellations in onTouchEvent to work.
     */
    Handler myHandler = new Handler();

    /**
     * 绘制均线和指标的路径
     */
    Path ma5Path = new Path();
    Path ma10Path = new Path();
    Path ma30Path = new Path();
    /**
     * macdPath0 holds DIFF and macdPath1 holds DEA. Like the other paths, each is reset at the
     * start of its painter.
     */
    Path macdPath0 = new Path();
    Path macdPath1 = new Path();
    /**
     * Paths 0, 1 and 2 follow rsi6, rsi12 and rsi24.
     */
    Path rsiPath0 = new Path();
    Path rsiPath1 = new Path();
    Path rsiPath2 = new Path();
    Path wrPath = new Path();
    /**
     * Paths 0, 1 and 2 follow K, D and J.
     */
    Path kdjPath0 = new Path();
    Path kdjPath1 = new Path();
    Path kdjPath2 = new Path();
    Path psyPath = new Path();

    /**
     * 刷新显示页面
     */
    Runnable repaintRunnable = new Runnable() {
        @Override
        public void run() {
            // invalidate must be called on the UI thread, so post this to a Handler bound to the
            // main looper when redrawing from elsewhere.
            KlineView.this.invalidate();
        }
    };
    /**
     * Receives the rightward-fling request to show the trend view.
     */
    private FenshiAndKlineManager manager;

    public void setManager(FenshiAndKlineManager manager) {
        this.manager = manager;
    }

    /**
     * Display strings and colours for one focused record, filled by updateKlineData. Each colour
     * starts as black and is replaced with the record's own colour field. As an inner class, every
     * instance holds a reference to the view that created it.
     */
    public class KlineData {
        public String mOpenPrice;
        public int mOpenPriceColor = Color.BLACK;
        public String mMaxPrice;
        public int mMaxPriceColor = Color.BLACK;
        public String mRange;
        public int mRangeColor = Color.BLACK;
        public String mMoney;
        public int mMoneyColor = Color.BLACK;
        public String mMinPrice;
        public int mMinPriceColor = Color.BLACK;
        public String mTotalAmount;
        public int mTotalAmountColor = Color.BLACK;
        /**
         * updateKlineData never fills these two, so they stay null with black colours.
         */
        public String mAvePrice;
        public int mAvePriceColor = Color.BLACK;
        public String mDate;
        public int mDateColor = Color.BLACK;
    }


    /**
     * Called from inside onDraw on every frame that shows a crosshair, so it fires repeatedly for
     * the same bar while the view keeps redrawing.
     */
    public interface OnDataChangeListener {
        public void onDataChange(KlineData data);
    }

}
