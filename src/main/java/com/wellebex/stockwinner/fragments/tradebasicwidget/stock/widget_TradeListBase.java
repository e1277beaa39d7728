/*
 * Base widget for a list of records from a server reply. It inflates a layout holding an
 * expandable list and six title views, and it switches between a loading state and an empty state.
 * receiveData passes a successful reply to setDataSet. setDataSet picks up to six visible columns
 * for the titles and builds a TradeExpandAdapter: group rows come from the show parameters, and
 * child rows come from the detail parameters plus any overflow columns. Opening one group closes
 * the others. Row buttons go to handlers that subclasses can override; handlers 0 and 2 resolve
 * the row's stock code and switch a TradeListWidget to its buy or sell page. loadView must run
 * first, because later steps use mList and titles.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.stock;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.TradeExpandAdapter;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.fragments.tradebasicwidget.TradeListWidget;
import com.wellebex.stockwinner.model.FunctionObj;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.CodeDBUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class widget_TradeListBase extends AbsTradeWidget implements
		ReceiveDataListener, TradeExpandAdapter.OnBtnClickListener {
	/**
	 * setEmptyLoading treats any value other than TYPE_LOADING as the empty state.
	 */
	public static final int TYPE_LOADING = 0;

	public static final int TYPE_EMPTY_TEXT = 1;
	protected ExpandableListView mList;

	protected FunctionObj mFuncObj;

	/**
	 * Holds the last data set from a reply with no transport error, even when its return code is
	 * nonzero. Button handlers use a row position as an index into its records.
	 */
	protected JDataSet mdatastores;

	protected AdapterView.OnItemClickListener mOnClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			onSelectItemClick((ListView) parent, v, position, id);
		}
	};

	protected ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {

		@Override
		public void onGroupExpand(int groupPosition) {
			onItemExpand(groupPosition);
		}
	};

	public widget_TradeListBase(AbsActivity mActivity) {
		super(mActivity);
	}

	@Override
	public void updateWhenTypeChanged() {

	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {

	}

	/**
	 * In the loading state, id1 is shown and id2 is hidden. Any other type shows id2, hides id1
	 * and detaches the adapter. Exceptions are printed, not thrown.
	 */
	protected void setEmptyLoading(int type) {
		try {
			View layout = getLayout();
			if (layout != null) {
				View loadingView = layout.findViewById(R.id.id1);
				View emptyTextView = layout.findViewById(R.id.id2);
				if (type == TYPE_LOADING) {
					if (loadingView != null) {
						loadingView.setVisibility(View.VISIBLE);
					}
					if (emptyTextView != null) {
						emptyTextView.setVisibility(View.GONE);
					}
				} else {
					if (emptyTextView != null) {
						emptyTextView.setVisibility(View.VISIBLE);
					}
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
					// setListAdapter dereferences mList, so this inner catch keeps the visibility
					// changes already made when the list is not yet set up.
					try {
						setListAdapter(null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This overload has no try block, and it casts id2 to TextView, so the layout's id2 must be a
	 * TextView.
	 */
	protected void setEmptyLoading(int type, String text) {
		setEmptyLoading(type);
		View layout = getLayout();
		if (layout != null) {
			View emptyTextView = layout.findViewById(R.id.id2);
			if (emptyTextView != null) {
				TextView tv = (TextView) emptyTextView;
				tv.setText(text);
			}
		}
	}

	protected TextView[] titles;

	protected TradeExpandAdapter mAdapter;

	/**
	 * The layout must contain listview and titleview1 to titleview6; emptyview is optional.
	 * mContainer is assigned before setEmptyLoading, which finds its views through getLayout.
	 */
	protected View loadView(int layoutid) {
		View view = mInflater.inflate(layoutid, null);
		View emptyView = view.findViewById(R.id.emptyview);
		mList = (ExpandableListView) view.findViewById(R.id.listview);
		titles = new TextView[6];
		titles[0] = (TextView) view.findViewById(R.id.titleview1);
		titles[1] = (TextView) view.findViewById(R.id.titleview2);
		titles[2] = (TextView) view.findViewById(R.id.titleview3);
		titles[3] = (TextView) view.findViewById(R.id.titleview4);
		titles[4] = (TextView) view.findViewById(R.id.titleview5);
		titles[5] = (TextView) view.findViewById(R.id.titleview6);

		mContainer = view;
		setEmptyLoading(TYPE_LOADING);
		if (emptyView != null) {
			mList.setEmptyView(emptyView);
		}
		mList.setOnItemClickListener(mOnClickListener);
		mList.setOnGroupExpandListener(groupExpandListener);
		return view;
	}

	protected void onSelectItemClick(ListView l, View v, int position, long id) {

	}

	/**
	 * Collapses each group except the one just expanded, so at most one group stays open. This
	 * needs mAdapter to be set.
	 */
	protected void onItemExpand(int groupPosition) {
		int count = mAdapter.getGroupCount();
		for (int i = 0; i < count; i++) {
			if (i != groupPosition) {
				mList.collapseGroup(i);
			}
		}
	}

	/**
	 * Only messages with what == 1 are handled. With m_error 0 and return code 0, zero rows gives
	 * a toast and the empty state, and any other row count fills the list. A nonzero return code
	 * only shows a toast, so the current view stays as it is.
	 */
	@Override
	public void receiveData(Message msg) {
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				mdatastores = ret.ds;
				if (mdatastores.m_returnCode == 0) {
					if (mdatastores.m_rows == 0) {
						showToast("无记录!");
						setEmptyLoading(TYPE_EMPTY_TEXT);
					} else {
						setDataSet(mdatastores, mFuncObj);
					}
				} else {
					showToast(mdatastores.getErrorInfo());
				}
			} else {
				showToast(ret.m_errorMsg);
				setEmptyLoading(TYPE_EMPTY_TEXT);
			}
		}
	}

	public void setListAdapter(TradeExpandAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(adapter);
	}

	/**
	 * Slots fill in the order of the show parameters. Example: A has its column, B has a linked
	 * field that is present, C's column is missing, and D has its column. That gives slots A and
	 * D, count 2, and only titles 0 and 1 get new text.
	 */
	protected void setDataSet(JDataSet ds, FunctionObj funcObj) {
		if (ds.getError_no() == 0) {
			final int tsize = 6;
			int count = 0;
			int[] fieldIndexes = new int[tsize];
			for (int i = 0; i < fieldIndexes.length; i++) {
				fieldIndexes[i] = -1;
			}
			FunctionParam[] shownParams = new FunctionParam[tsize];

			List<FunctionParam> showParams = funcObj.getShowParam();
			for (FunctionParam fp : showParams) {

				// A parameter is skipped when any of its linked fields exists as a column in the
				// data set.
				String[] linkFields = fp.getLinkfield();
				if (linkFields != null) {
					boolean isContain = false;
					for (String linkField : linkFields) {
						if (ds.getIndexByName(linkField) != -1) {
							isContain = true;
							break;
						}
					}
					if (isContain) {
						continue;
					}
				}
				// A missed lookup still writes -1 here, but count does not advance, so the next
				// parameter overwrites this slot.
				fieldIndexes[count] = ds.getIndexByName(fp.getValue());
				if (fieldIndexes[count] != -1) {
					shownParams[count] = fp;
					count++;
				}
				if (count == tsize) {
					break;
				}
			}
			for (int i = 0, titleIndex = 0; i < count; i++) {
				titles[titleIndex++].setText(shownParams[i].getName());

			}
			for (int i = count, titleIndex = (tsize - 1); i < tsize; i++, titleIndex -= 2) {
			}

			// A new adapter is built on every call. Group data must be built before child data,
			// because the group pass fills showMoreParams and getChildData then reads it.
			mAdapter = new TradeExpandAdapter(mActivity);
			mAdapter.setOnBtnClickListener(this);
			mAdapter.setBtnSetting(getVisibleOfBtns(), getTextOfBtns());
			mAdapter.setGroupData(getGroupData());
			mAdapter.setChildData(getChildData());
			setListAdapter(mAdapter);
		}
	}

	/**
	 * Holds the parameters whose columns went past the sixth entry in the first row of the latest
	 * getTradeListItem pass.
	 */
	private List<FunctionParam> showMoreParams = new ArrayList<FunctionParam>();

	public List<Map<String, String>> getGroupData() {
		List<FunctionParam> list = mFuncObj.getShowParam();
		List<Map<String, String>> result = getTradeListItem(list);
		return result;
	}

	public List<Map<String, String>> getChildData() {
		List<FunctionParam> list = mFuncObj.getDetailParam();
		// The overflow columns from the group pass are appended to the detail list before
		// getTradeListItem clears showMoreParams again.
		if (showMoreParams != null && showMoreParams.size() > 0) {
			list.addAll(showMoreParams);
		}
		List<Map<String, String>> result = getTradeListItem(list);
		return result;
	}

	/**
	 * Builds one LinkedHashMap per row, keyed by parameter name in parameter order. It returns
	 * null when no data set has arrived yet, after first clearing showMoreParams.
	 */
	public List<Map<String, String>> getTradeListItem(List<FunctionParam> params) {
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		showMoreParams.clear();
		if (mdatastores == null) {
			return null;
		}
		for (int i = 0; i < mdatastores.getRow(); i++) {
			Map<String, String> map = new LinkedHashMap<String, String>();
			for (FunctionParam param : params) {
				String[] pClicks = param.getLinkfield();
				if (pClicks != null) {
					boolean isPClickAlive = false;
					for (String pClick : pClicks) {
						if (mdatastores.getIndexByName(pClick) != -1) {
							isPClickAlive = true;
							break;
						}
					}
					if (isPClickAlive) {
						continue;
					}
				}
				String key = param.getName();
				int index = mdatastores.getIndexByName(param.getValue());
				if (index != -1) {
					String s = mdatastores.getRecords()[i][index];
					if (param.isTtransflag()) {
						// When a translation exists for the raw value, it replaces the raw value;
						// otherwise the raw value is kept.
						String tvalue = param.getTranmap().get(s);
						if (tvalue != null) {
							s = tvalue;
						}
					}
					// The name lookup reads the code from the entry already put in this row's map,
					// so the code parameter must come earlier in the list.
					if (param.transCodeName()) {
						if (map != null) {
							CodeInfo codeInfo = QuoteConfig
									.getCodeInfo(mActivity,
											map.get("证券代码"));
							if (codeInfo != null) {
								s = codeInfo.getCodeName();
							}
						}
					}
					map.put(key, s.trim());
					FunctionParam tempP = param;
					// Example: on row 0, the seventh distinct key makes map.size() 7, so that
					// parameter is recorded, and so is each later one. Duplicate names overwrite
					// an entry and do not add to the count.
					if (i == 0 && map.size() > 6) {
						if (tempP != null) {
							showMoreParams.add(tempP);
						}
					}
				}

			}
			result.add(map);
		}
		return result;
	}

	/**
	 * By default all three buttons are hidden; subclasses override this. Text positions 0 to 2
	 * match the handler indexes in onBtnClicked.
	 */
	protected boolean[] getVisibleOfBtns() {
		return new boolean[] { false, false, false };
	}

	protected String[] getTextOfBtns() {
		return new String[] { "买入", "撤单", "卖出" };
	}

	protected void setBtnVisibleSet(boolean[] visible) {
		mAdapter.setBtnVisibleSet(visible);
	}

	protected void setBtnTexts(String[] btnTexts) {
		mAdapter.setBtnTexts(btnTexts);
	}

	/**
	 * Indexes outside 0 to 3 are ignored, and exceptions from the handlers are printed.
	 */
	@Override
	public void onBtnClicked(int position, int btnIndex) {
		try {
			switch (btnIndex) {
			case 0:
				onBtn0Clicked(position);
				break;
			case 1:
				onBtn1Clicked(position);
				break;
			case 2:
				onBtn2Clicked(position);
				break;
			case 3:
				onBtn3Clicked(position);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTitleClicked(int position) {

	}

	/**
	 * Returns the named column of the record at position. It returns null when the column is
	 * absent or the lookup throws.
	 */
	protected String getFiledByName(JDataSet mdatastores, int position,
			String name) {
		try {

			String[] record = mdatastores.getRecord(position);
			int dx;
			if ((dx = mdatastores.getIndexByName(name)) != -1) {
				return record[dx];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The selected code is set in dataHelper before the page switch. If no TradeListWidget is
	 * found, the code is still set but the page does not change.
	 */
	protected void onBtn0Clicked(int position) {
		CodeInfo codeInfo = getCodeInfoFromGroup(position);
		if (codeInfo == null) {
			showToast("该证券代码不存在");
		} else {
			dataHelper.setCodeInfo(codeInfo);
			TradeListWidget tradeListWidget = getTradeListWidget();
			if (tradeListWidget != null) {
				tradeListWidget.buyOrSell = true;
				AbsBuySellBase.isQuickBuySell = true;
				tradeListWidget.switchById(R.string.stocktrade_stockbuy);
			}
		}
	}

	/**
	 * Returns null when no widget has that name or when the widget is of another type.
	 */
	protected TradeListWidget getTradeListWidget() {
		AbsWidget obj = getWidgetByName(TradeListWidget.class.getSimpleName());
		if (obj != null && obj instanceof TradeListWidget) {
			obj = (TradeListWidget) obj;
		} else {
			obj = null;
		}
		return (TradeListWidget) obj;
	}

	protected void onBtn1Clicked(int position) {

	}

	/**
	 * Mirrors onBtn0Clicked but sets buyOrSell to false and switches to the sell page.
	 */
	protected void onBtn2Clicked(int position) {
		CodeInfo codeInfo = getCodeInfoFromGroup(position);
		if (codeInfo == null) {
			showToast("该证券代码不存在");
		} else {
			TradeListWidget tradeListWidget = getTradeListWidget();
			dataHelper.setCodeInfo(codeInfo);
			if (tradeListWidget != null) {
				tradeListWidget.buyOrSell = false;
				AbsBuySellBase.isQuickBuySell = true;

				tradeListWidget.switchById(R.string.stocktrade_stocksell);
			}
		}

	}

	protected void onBtn3Clicked(int position) {

	}

	/**
	 * Needs mAdapter, so it only works after setDataSet or setListAdapter has run.
	 */
	public void setNoChildrenVisible() {
			mAdapter.setNoChildrenVisible();
	}

	/**
	 * Reads the stock_code column of the row and looks it up through QuoteConfig first. If that
	 * finds nothing, it falls back to CodeDBUtils. The code is null when the column is absent.
	 */
	protected CodeInfo getCodeInfoFromGroup(int position) {
		String code = getFiledByName(mdatastores, position,
				"stock_code");
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, code);
		if (codeInfo == null) {
			CodeDBUtils cdu = CodeDBUtils.getInstance(mContext);
			codeInfo = cdu.fetchDataByCodeType(code);
		}
		return codeInfo;
	}
}
