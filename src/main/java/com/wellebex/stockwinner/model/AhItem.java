/*
 * Builds the display values for one row that pairs an A-share quote with an H-share quote. From
 * two CodeInfo objects it computes the yijia ratio and its color, and prefixes the A code with an
 * exchange mark. It stores prices, colors, codes and the H previous close through its own setters,
 * and the getters then feed AhItemView. The constructor and setDate run the same steps, but
 * setDate also turns null prices into zero strings and, on a zero price, writes -1 into both
 * stocks' price colors.
 */
package com.wellebex.stockwinner.model;

import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.text.DecimalFormat;

public class AhItem {
	private String name;
	private String aPrice;
	private int aPriceColor;
	private String hPrice;
	private int hPriceColor;
	private String yijia;
	private String lastClose;
	private int yijiaColor;
	private String aCode;
	private String hCode;

	public AhItem() {

	}

	public AhItem(CodeInfo aStock, CodeInfo hStock) {

		try {
			// The price is passed through String.valueOf, so a null price becomes the text null
			// and throws NumberFormatException; the catch below swallows it and the setters after
			// the try still run.
			Double aPrice_ = Double.parseDouble(String.valueOf(aStock.m_lNewPrice));
			Double hPrice_ = Double.parseDouble(String.valueOf(hStock.m_lNewPrice));

			// With either price at zero no ratio is computed, and yijiaColor keeps its default of
			// 0 in this constructor.
			if (aPrice_ == 0 || hPrice_ == 0) {
				yijia = "-";
			} else {

				DecimalFormat decimalFormat = new DecimalFormat("0.000");
				// H/A premium ratio, H price converted by a fixed exchange factor
				Double yijia_ = hPrice_ * 0.8569 / aPrice_;
				// Example: an H price of 10.00 and an A price of 8.00 give 10 × 0.8569 / 8 =
				// 1.071125, which is formatted as 1.071; above 1, below 1 and exactly 1 each pick
				// a different color.
				yijia = decimalFormat.format(yijia_);
				if (yijia_ > 1) {
					yijiaColor = 0xFFCF2B2C;
				} else if (yijia_ < 1) {
					yijiaColor = 0xFF00FF00;
				} else {
					yijiaColor = 0xFFFFD800;
				}
			}

			aCode = aStock.getCode();

			// When isStock_SH_STOCKA holds, the code gets the 沪 prefix; otherwise, when
			// isStock_SZ_STOCKA holds, it gets 深; any other code stays bare.
			if (aStock.isStock_SH_STOCKA()) {
				aCode = "沪" + aCode;

			} else if (aStock.isStock_SZ_STOCKA()) {
				aCode = "深" + aCode;
			}

			// lastClose is taken from the H stock, not the A stock.
			lastClose = hStock.m_lPreClose;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		setName(aStock.getName());
		setaPrice(aStock.m_lNewPrice);
		setaPriceColor(aStock.m_lNewPriceColor);
		sethPrice(hStock.m_lNewPrice);
		sethPriceColor(hStock.m_lNewPriceColor);
		setYijia(yijia);
		setYijiaColor(yijiaColor);
		setaCode(aCode);
		sethCode(hStock.getCode());

	}

	public void setDate(CodeInfo aStock, CodeInfo hStock) {

		try {
			// Null prices become zero strings, so parsing cannot fail on null and the zero branch
			// below is taken instead.
			aStock.m_lNewPrice = aStock.m_lNewPrice == null ? "0.00"
					: aStock.m_lNewPrice;
			hStock.m_lNewPrice = hStock.m_lNewPrice == null ? "0.000"
					: hStock.m_lNewPrice;
			Double aPrice_ = Double.parseDouble(aStock.m_lNewPrice);
			Double hPrice_ = Double.parseDouble(hStock.m_lNewPrice);

			if (aPrice_ == 0 || hPrice_ == 0) {
				// Unlike the constructor, this branch also sets the color used for exactly 1 and
				// writes -1 into both CodeInfo price colors, which changes the caller's objects.
				yijia = "      -";
				yijiaColor = 0xFFFFD800;
				aStock.m_lNewPriceColor = -1;
				hStock.m_lNewPriceColor = -1;
			} else {

				DecimalFormat decimalFormat = new DecimalFormat("0.000");
				// H/A premium ratio, H price converted by a fixed exchange factor
				Double yijia_ = hPrice_ * 0.8569 / aPrice_;
				yijia = decimalFormat.format(yijia_);
				if (yijia_ > 1) {
					yijiaColor = 0xFFCF2B2C;
				} else if (yijia_ < 1) {
					yijiaColor = 0xFF00FF00;
				} else {
					yijiaColor = 0xFFFFD800;
				}
			}

			aCode = aStock.getCode();

			if (aStock.isStock_SH_STOCKA()) {
				aCode = "沪" + aCode;

			} else if (aStock.isStock_SZ_STOCKA()) {
				aCode = "深" + aCode;
			}

			lastClose = hStock.m_lPreClose;

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// These setters also run after a parse failure, so yijia and aCode then keep whatever an
		// earlier call left in them.
		setName(aStock.getName());
		setaPrice(aStock.m_lNewPrice);
		setaPriceColor(aStock.m_lNewPriceColor);
		sethPrice(hStock.m_lNewPrice);
		sethPriceColor(hStock.m_lNewPriceColor);
		setYijia(yijia);
		setYijiaColor(yijiaColor);
		setaCode(aCode);
		sethCode(hStock.getCode());

	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setaPrice(String aPrice) {
		this.aPrice = aPrice;
	}

	public String getaPrice() {
		return aPrice;
	}

	public void setaPriceColor(int aPriceColor) {
		this.aPriceColor = aPriceColor;
	}

	public int getaPriceColor() {
		return aPriceColor;
	}

	public void sethPrice(String hPrice) {
		this.hPrice = hPrice;
	}

	public String gethPrice() {
		return hPrice;
	}

	public void sethPriceColor(int hPriceColor) {
		this.hPriceColor = hPriceColor;
	}

	public int gethPriceColor() {
		return hPriceColor;
	}

	public void setYijia(String yijia) {
		this.yijia = yijia;
	}

	public String getYijia() {
		return yijia;
	}

	public void setYijiaColor(int yijiaColor) {
		this.yijiaColor = yijiaColor;
	}

	public int getYijiaColor() {
		return yijiaColor;
	}

	public String getaCode() {
		return aCode;
	}

	public void setaCode(String aCode) {
		this.aCode = aCode;
	}

	public String gethCode() {
		return hCode;
	}

	public void sethCode(String hCode) {
		this.hCode = hCode;
	}

	public void setLastClose(String lastClose) {
		this.lastClose = lastClose;
	}

	public String getLastClose() {
		return lastClose;
	}

}
