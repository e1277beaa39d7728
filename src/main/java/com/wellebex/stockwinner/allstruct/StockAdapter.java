/*
 * Builds stock list rows from a list of CodeInfo. Each row shows the name, code and price, plus a
 * right-hand value picked by currentPxType. The ZHANGFU, DIEFU and CODE modes show the change and
 * percent over a background picked by the change's sign. The other modes show one metric with its
 * own color. The row whose code matches the widget's current code gets a visible red line and
 * COLOR1 text. getView reuses rows through ViewHolder, and fillItem does the binding.
 */
package com.wellebex.stockwinner.allstruct;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.fragments.basicwidget.StockListWidget;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.Tool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票列表Adapter
 * 
 */
public class StockAdapter extends BaseAdapter {

	/**
	 * Values of currentPxType, each selecting what the right-hand field shows.
	 */
	public static final short ZHANGFU = 0;
	public static final short DIEFU = 1;
	public static final short CHENGJIAOLIANG = 2;
	public static final short JINE = 3;
	public static final short XIANJIA = 4;
	public static final short LIANGBI = 5;
	public static final short ZHENFU = 6;
	public static final short HUANSHOU = 7;
	public static final short CODE = 8;
	private static DecimalFormat df = new DecimalFormat("0.00");
	public int COLOR1 = Color.WHITE;
	/**
	 * Defaults to COLOR1, so the one-argument constructor gives both colors white. getCode also
	 * needs widget, which only the two-argument constructor sets.
	 */
	public int COLOR2 = COLOR1;
	private LayoutInflater mInflater;
	private StockListWidget widget;
	protected List<CodeInfo> mStocks = new ArrayList<CodeInfo>();
	public int currentPxType = 0;
	long time1 = 0;

	/**
	 * Redraws only in the three modes that show the colored change background.
	 */
	View.OnClickListener clickListenr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (currentPxType == ZHANGFU || currentPxType == DIEFU
					|| currentPxType == CODE) {
				notifyDataSetChanged();
			}
		}
	};

	public StockAdapter(Activity context) {
		mInflater = LayoutInflater.from(context);
	}

	public StockAdapter(Activity context, StockListWidget widget) {
		mInflater = LayoutInflater.from(context);
		this.widget = widget;
		COLOR1 = context.getResources().getColor(R.color.my_white);;
		COLOR2 = context.getResources().getColor(R.color.text_blue_color);
	}

	public void setStockList(List<CodeInfo> stocks) {
		mStocks = stocks;
	}

	/**
	 * Returns an empty string when no code is current; then only an empty row code matches in
	 * fillItem.
	 */
	private String getCode(){
		CodeInfo c = widget.getDataHelper().getCodeInfo();
		return c == null ?"":c.getCode();
	}

	@Override
	public int getCount() {
		return mStocks.size();
	}

	@Override
	public Object getItem(int position) {
		// Items and ids are not exposed; the list works by position only.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setPxType(int type) {
		currentPxType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.stock_item, null);
			holder.stockNameText = (TextView) convertView.findViewById(R.id.stock_name);
			holder.stockCodeText =  (TextView) convertView.findViewById(R.id.stock_code);
			holder.stockPriceText = (TextView) convertView.findViewById(R.id.current_price);
			holder.stockUpdownText = (TextView) convertView.findViewById(R.id.updownnum);
			holder.stockUpdownPercentText = (TextView) convertView.findViewById(R.id.updownpercent);
			holder.stockBg = convertView.findViewById(R.id.mUpDownBgLayout);
			holder.redLine = convertView.findViewById(R.id.left_red_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		fillItem(holder, position);
		return convertView;
	}

	private void fillItem(ViewHolder holder, int position) {
		CodeInfo stock = null;
		int size = mStocks.size();
		// Out-of-range positions and null entries leave the recycled row untouched.
		if (mStocks != null && position >= 0 && position < size) {
			stock = mStocks.get(position);
		}
		if (stock == null)
			return;

		String updownNum = stock.m_sUpDownNum;
		String updownPercent = stock.m_sUpDown;
		String cureentPrice = stock.m_lNewPrice;

		int nRightColor = -1;
		if (stock != null) {
			String _code = stock.getCode();
			// Uses endsWith, so a current code "X123456" marks the row with code "123456".
			if (getCode().endsWith(_code)) {
				holder.redLine.setVisibility(View.VISIBLE);
				holder.stockNameText.setTextColor(COLOR1);
				holder.stockCodeText.setTextColor(COLOR1);
			} else {
				holder.redLine.setVisibility(View.INVISIBLE);
				holder.stockNameText.setTextColor(COLOR2);
				holder.stockCodeText.setTextColor(COLOR2);
			}
			holder.stockCodeText.setText(stock.getCode());
			String name = stock.getCodeName();
			if (name != null) {
				name = name.replaceAll(" ", "");
				// After spaces are removed, names under four characters get four spaces added to
				// the original name.
				if (name.length() < 4) {
					name = stock.getCodeName() + "    ";
				}
			}
			holder.stockNameText.setText(name);

			// 被除数为NULL，或者是无成交时显示
			int bgResID = R.drawable.updowngray;
			// Missing change values, a price Tool.isStringZero accepts, or "--" turn all three
			// fields into "--" with a gray background, which also keeps the startsWith and replace
			// calls below non-null.
			if (updownNum == null || updownPercent == null
					|| Tool.isStringZero(cureentPrice)
					|| cureentPrice.equals("--")) {
				updownNum = "--";
				updownPercent = "--";
				cureentPrice = "--";
				holder.stockBg.setBackgroundResource(bgResID);
			}

			if (currentPxType != ZHANGFU && currentPxType != DIEFU
					&& currentPxType != CODE) {
				// The other modes clear the background and hide the percent field, so only the
				// metric text and its color remain.
				holder.stockBg.setBackgroundDrawable(null);
				String _s = null;
				switch (currentPxType) {
				case HUANSHOU:
					_s = "无换手";
					nRightColor = 0xffedd927;
					break;
				case ZHENFU:
					_s = stock.getZhenfuLv();
					nRightColor = stock.m_AmplitudeColor;

					break;
				case CHENGJIAOLIANG:
					_s = stock.m_lTotal;
					nRightColor = stock.m_lTotalColor;
					break;
				case JINE:
					_s = stock.m_fTotalMoney;
					nRightColor = stock.m_fTotalMoneyColor;
					break;
				case XIANJIA:
					_s = stock.m_lNewPrice;
					nRightColor = stock.m_lNewPriceColor;
					break;
				case LIANGBI:
					int nTotalVol = stock.getFiveDayVol();
					int vol = stock.mTotal;
					if (vol==0) {
						_s = "--";
						nRightColor = 0xffffd800;
						break;
					}
					if (nTotalVol==0) {
						_s = "--";
						nRightColor = 0xffffd800;
						break;
					}
					double result=1.0;
					if (stock.m_nTime==0){
						// The ratio is volume / m_nTime / (five-day volume / 241) / 100, with
						// m_nTime skipped when it is 0. Volume 482000, m_nTime 10 and five-day
						// volume 24100 give 48200 / 100 / 100 = "4.82".
						result=((double)vol)/(nTotalVol/241F)/100;
					}else {
						result=((double)vol)/stock.m_nTime/(nTotalVol/241F)/100;
					}
					
					_s = df.format(result);
					nRightColor = 0xffffd800;

					break;
				default:
					break;
				}
				// A metric missing from CodeInfo shows as "--".
				if(_s == null){
					_s = "--";
				}
				holder.stockUpdownPercentText.setVisibility(View.GONE);
				holder.stockUpdownText.setText(_s);
			} else {
				holder.stockUpdownPercentText.setVisibility(View.VISIBLE);
				// A leading minus picks the green drawable, zero picks gray and anything else red;
				// the minus itself is stripped from the displayed text.
				if (updownNum.startsWith("-")) {
					bgResID = R.drawable.updowngreen;
				} else if (Tools.isStringZero(updownNum)) {
					bgResID = R.drawable.updowngray;
				} else {
					bgResID = R.drawable.updownred;
				}

				// A zero previous close, or change text equal to the price text, blanks both
				// change fields and grays the background.
				if (stock.getPrevClosePirce() == 0
						|| updownNum.equals(cureentPrice)) {
					holder.stockBg.setBackgroundResource(R.drawable.updowngray);
					holder.stockUpdownText.setText("");
					holder.stockUpdownPercentText.setText("");
				}else {
					holder.stockUpdownText.setText(updownNum.replace("-", ""));
					holder.stockUpdownPercentText
					.setText(updownPercent.replace("-", ""));
					holder.stockBg.setBackgroundResource(bgResID);
				}

				// A gray background always clears the percent text, even after it was set above.
				if (bgResID == R.drawable.updowngray) {
					holder.stockUpdownPercentText.setText("");
				}
				// In these modes the change text color is reset to -1, whatever a metric case set.
				nRightColor=-1;
			}

			holder.stockUpdownText.setTextColor(nRightColor);
			holder.stockPriceText.setText(cureentPrice);
		}
	}

	/**
	 * Maps the green and red background drawables to their price colors; any other drawable gives
	 * -1.
	 */
	private int getCurrentPriceColor(int bgResID) {
		int nLastExcuteColor = -1;

		if (bgResID == R.drawable.updowngreen) {
			nLastExcuteColor = 0xff00ff00;
		} else if (bgResID == R.drawable.updownred) {
			nLastExcuteColor = 0xffcf2b2c;
		} else {
			nLastExcuteColor = -1;
		}

		return nLastExcuteColor;
	}

	/**
	 * Caches the row's view lookups via setTag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView stockNameText;
		TextView stockCodeText;
		TextView stockPriceText;
		TextView stockUpdownText;
		TextView stockUpdownPercentText;
		View stockBg;
		View redLine;
	}

}
