/*
 * Supplies an ExpandableListView with trade records. Each group row shows up to six values from
 * one map in groupData, and each group's single optional child shows up to ten key/value pairs
 * from the map at the same index in childData, plus up to four configurable buttons. Row views are
 * reused through view-holder objects kept as view tags. Button clicks and title clicks go to one
 * OnBtnClickListener along with the group position. groupData, childData and the button settings
 * must be set before the list asks for views.
 */
package com.wellebex.stockwinner.allstruct;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.stockwinner.R;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TradeExpandAdapter implements ExpandableListAdapter {

	public static final int CLOOR_TYPE_BUYSELL = 1;
	public static final int CLOOR_TYPE_NO = 2;
	/**
	 * This field is static, so calling setColorType on any instance changes group coloring for
	 * every adapter instance.
	 */
	private static int colorType = CLOOR_TYPE_BUYSELL;
	List<Map<String, String>> groupData;
	List<Map<String, String>> childData;
	LayoutInflater inflater;
	private OnBtnClickListener onBtnClickListener;
	Activity mActivity;
	private boolean[] btnVisibles;
	private String btnTexts[];

	/**
	 * Every group reports this same count, either 0 or 1, switched by setNoChildrenVisible and
	 * setChildrenVisible.
	 */
	private int childrenCount = 1;

	public void setGroupData(List<Map<String, String>> groupData) {
		this.groupData = groupData;
	}

	public void setChildData(List<Map<String, String>> childData) {
		this.childData = childData;
	}

	public void setBtnSetting(boolean[] btnVisibleSet, String[] btnTexts) {
		this.btnVisibles = btnVisibleSet;
		this.btnTexts = btnTexts;
	}

	public void setBtnVisibleSet(boolean[] btnVisibleSet) {
		this.btnVisibles = btnVisibleSet;
	}

	public void setBtnTexts(String[] btnTexts) {
		this.btnTexts = btnTexts;
	}

	/**
	 * Observers are not stored, so this adapter sends no change notifications to the list.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	public TradeExpandAdapter(Activity activity) {
		this.mActivity = activity;
		inflater = mActivity.getLayoutInflater();
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
	}

	public void setColorType(int colorType) {
		TradeExpandAdapter.colorType = colorType;
	}

	/**
	 * groupData must already be set, or this call fails.
	 */
	public int getGroupCount() {
		return groupData.size();
	}


	public int getChildrenCount(int groupPosition) {
		return childrenCount;
	}

	public void setNoChildrenVisible() {
		this.childrenCount = 0;
	}

	public void setChildrenVisible() {
		this.childrenCount = 1;
	}

	/**
	 * The position itself serves as the group object, and it also serves as the id.
	 */
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * The title layout is inflated only when the list has no view to recycle, and its holder is
	 * kept in the view's tag for later reuse.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (null == convertView) {
			convertView = buildGroupView(groupPosition);
			holder = new GroupViewHolder();
			holder.loadViews(convertView);
			convertView.setTag(holder);
		} else
			holder = (GroupViewHolder) convertView.getTag();
		// Titles are clickable only when children are hidden. The position is captured on each
		// call, so a recycled row reports the group it currently shows.
		if (childrenCount == 0) {
			final int position = groupPosition;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBtnClickListener != null) {
						onBtnClickListener.onTitleClicked(position);
					}
				}
			});
		}
		holder.fill(groupData.get(groupPosition));
		return convertView;
	}

	/**
	 * Each group has exactly one child, so the child's data is looked up by groupPosition rather
	 * than by childPosition.
	 */
	public View getChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (null == convertView) {
			holder = new ChildViewHolder();
			convertView = buildChildView(groupPosition, parent);
			holder.loadViews(convertView, btnVisibles, btnTexts);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
			// Button visibility and text are applied again on a recycled view, because the
			// settings may have changed since the view was built.
			holder.setBtnSet(convertView, btnVisibles, btnTexts);
		}
		holder.fill(childData.get(groupPosition));
		if (childData.size() == 0) {
			convertView.setVisibility(View.GONE);
		}
		// Listeners are rebound on every call so that the captured groupPosition matches the group
		// this recycled view now shows.
		holder.setBtnListener(groupPosition, onBtnClickListener);
		return convertView;
	}

	private LinearLayout buildChildView(int position, ViewGroup parent) {
		LinearLayout summaryDetails = (LinearLayout) inflater.inflate(
				R.layout.trade_list_onecontent, null);
		return summaryDetails;
	}

	private LinearLayout buildGroupView(int position) {
		LinearLayout summary = (LinearLayout) inflater.inflate(
				R.layout.trade_list_onetitle, null);
		return summary;
	}

	static class GroupViewHolder {
		/**
		 * There are six title slots, one per group column.
		 */
		TextView tvs[] = new TextView[6];
		public void loadViews(View convertView) {
			tvs[0] = (TextView) convertView.findViewById(R.id.title1);
			tvs[1] = (TextView) convertView.findViewById(R.id.title2);
			tvs[2] = (TextView) convertView.findViewById(R.id.title3);
			tvs[3] = (TextView) convertView.findViewById(R.id.title4);
			tvs[4] = (TextView) convertView.findViewById(R.id.title5);
			tvs[5] = (TextView) convertView.findViewById(R.id.title6);
		}

		/**
		 * Values are placed in the map's iteration order, so the column order follows the map's
		 * own ordering. After the sixth value i becomes 6, which exceeds 5, so the loop stops.
		 */
		public void fill(Map<String, String> oneData) {
			int i = 0;
			for (String value : oneData.values()) {
				tvs[i++].setText(value);
				if (i > 5)
					break;
			}
			// The two-character buy and sell terms are checked before the single-character ones.
			// For example, a direction containing "买入" turns the row red. A direction that matches
			// none of the terms leaves the colors unchanged, so a recycled row keeps its earlier
			// colors.
			if(colorType==CLOOR_TYPE_BUYSELL){
				String keyStr = "买卖方向";
				String direction = oneData.get(keyStr);
				if(direction!=null){
					if(direction.contains("买入")){
						setColors(tvs, 0xFFFF0000);
					}else if(direction.contains("卖出")){
						setColors(tvs, 0xFF01D50B);
					}else if(direction.contains("买")){
						setColors(tvs, 0xFFFF0000);
					}else if(direction.contains("卖")){
						setColors(tvs, 0xFF01D50B);
					}
				}
			}
		}
	}

	static class ChildViewHolder {
		/**
		 * The 20 slots are ten name/value pairs, and each of the five rows holds two pairs, which
		 * covers four slots per row.
		 */
		TextView[] tvs = new TextView[20];
		View[] rows = new View[5];
		Button btn1;
		Button btn2;
		Button btn3;
		Button btn4;
		/**
		 * Row visibility is worked out only on this holder's first fill, so later fills of a
		 * recycled view keep that first layout.
		 */
		private boolean hasInit = false;

		/**
		 * Disables the tapped button for 1000 ms so that rapid repeated taps do not fire the
		 * callback twice. The Handler posts the re-enable onto the looper of the thread that
		 * handled the click.
		 */
		private void protectView(final View v) {
			v.setEnabled(false);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					v.setEnabled(true);
				}
			}, 1000);
		}
		
		/**
		 * The buttons report indexes 0 to 3 for btn1 to btn4. Clicks are ignored when no listener
		 * is set.
		 */
		public void setBtnListener(final int groupPosition,
				final OnBtnClickListener onBtnClickListener) {
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBtnClickListener != null) {
						protectView(v);
						onBtnClickListener.onBtnClicked(groupPosition, 0);
					}
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBtnClickListener != null) {
						protectView(v);
						onBtnClickListener.onBtnClicked(groupPosition, 1);
					}
				}
			});
			btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBtnClickListener != null) {
						protectView(v);
						onBtnClickListener.onBtnClicked(groupPosition, 2);
					}
				}
			});
			btn4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onBtnClickListener != null) {
						protectView(v);
						onBtnClickListener.onBtnClicked(groupPosition, 3);
					}
				}
			});
		}

		/**
		 * btnVisibles needs at least three entries, and btnTexts needs a text for every visible
		 * button. The fourth button is set only when a fourth flag exists. The button layout is
		 * gone only when every button is hidden.
		 */
		public void loadViews(View convertView, boolean[] btnVisibles,
				String[] btnTexts) {
			tvs[0] = (TextView) convertView.findViewById(R.id.name1);
			tvs[1] = (TextView) convertView.findViewById(R.id.value1);
			tvs[2] = (TextView) convertView.findViewById(R.id.name2);
			tvs[3] = (TextView) convertView.findViewById(R.id.value2);
			tvs[4] = (TextView) convertView.findViewById(R.id.name3);
			tvs[5] = (TextView) convertView.findViewById(R.id.value3);
			tvs[6] = (TextView) convertView.findViewById(R.id.name4);
			tvs[7] = (TextView) convertView.findViewById(R.id.value4);
			tvs[8] = (TextView) convertView.findViewById(R.id.name5);
			tvs[9] = (TextView) convertView.findViewById(R.id.value5);
			tvs[10] = (TextView) convertView.findViewById(R.id.name6);
			tvs[11] = (TextView) convertView.findViewById(R.id.value6);
			tvs[12] = (TextView) convertView.findViewById(R.id.name7);
			tvs[13] = (TextView) convertView.findViewById(R.id.value7);
			tvs[14] = (TextView) convertView.findViewById(R.id.name8);
			tvs[15] = (TextView) convertView.findViewById(R.id.value8);
			tvs[16] = (TextView) convertView.findViewById(R.id.name9);
			tvs[17] = (TextView) convertView.findViewById(R.id.value9);
			tvs[18] = (TextView) convertView.findViewById(R.id.name10);
			tvs[19] = (TextView) convertView.findViewById(R.id.value10);
			rows[0] = convertView.findViewById(R.id.row1);
			rows[1] = convertView.findViewById(R.id.row2);
			rows[2] = convertView.findViewById(R.id.row3);
			rows[3] = convertView.findViewById(R.id.row4);
			rows[4] = convertView.findViewById(R.id.row5);
			btn1 = (Button) convertView.findViewById(R.id.btn1);
			btn2 = (Button) convertView.findViewById(R.id.btn2);
			btn3 = (Button) convertView.findViewById(R.id.btn3);
			btn4 = (Button) convertView.findViewById(R.id.btn4);
			View buttonLayout = convertView.findViewById(R.id.buttonLayout);
			if (!btnVisibles[0] && !btnVisibles[1] && !btnVisibles[2]
					&& !(btnVisibles.length > 3 && btnVisibles[3])) {
				buttonLayout.setVisibility(View.GONE);
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
				if (btnVisibles[0]) {
					btn1.setVisibility(View.VISIBLE);
					btn1.setText(btnTexts[0]);
				}else{
					btn1.setVisibility(View.GONE);
				}
				if (btnVisibles[1]) {
					btn2.setVisibility(View.VISIBLE);
					btn2.setText(btnTexts[1]);
				}else{
					btn2.setVisibility(View.GONE);
				}
				if (btnVisibles[2]) {
					btn3.setVisibility(View.VISIBLE);
					btn3.setText(btnTexts[2]);
				}else{
					btn3.setVisibility(View.GONE);
				}
			}
			// The fourth flag is optional, so btn4 is touched only when the array has at least
			// four entries.
			if (btnVisibles.length > 3) {
				if (btnVisibles[3]) {
					btn4.setVisibility(View.VISIBLE);
					btn4.setText(btnTexts[3]);
				}else{
					btn4.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * Each entry fills one name slot and the value slot after it, and i advances by 2. The
		 * check i < 19 keeps i + 1 within the 20 slots, so entries beyond ten pairs are dropped.
		 * If a slot is missing, the entry is skipped without advancing i.
		 */
		public void fill(Map<String, String> oneData) {
			int i = 0;
			Set<Map.Entry<String, String>> entrys = oneData.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				if (i < 19 && tvs[i] != null && tvs[i + 1] != null) {
					tvs[i].setText(entry.getKey());
					tvs[i + 1].setText(entry.getValue());
					i += 2;
				}
			}
			// Row k covers slots 4k to 4k+3. For example, five pairs give i = 10, which hides
			// rows[4] (10 <= 16) and rows[3] (10 <= 12) and leaves three rows shown. With no
			// entries, i = 0 hides all five rows.
			if (!hasInit) {
				if (i <= 16)
					rows[4].setVisibility(View.GONE);
				if (i <= 12)
					rows[3].setVisibility(View.GONE);
				if (i <= 8)
					rows[2].setVisibility(View.GONE);
				if (i <= 4)
					rows[1].setVisibility(View.GONE);
				if (i == 0)
					rows[0].setVisibility(View.GONE);
				hasInit = true;
			}
		}

		/**
		 * Applies the same visibility rules as loadViews to a recycled view. It relies on the btn
		 * fields that loadViews set earlier.
		 */
		public void setBtnSet(View convertView, boolean[] btnVisibles,
				String[] btnTexts) {
			View buttonLayout = convertView.findViewById(R.id.buttonLayout);
			if (!btnVisibles[0] && !btnVisibles[1] && !btnVisibles[2]
					&& !(btnVisibles.length > 3 && btnVisibles[3])) {
				buttonLayout.setVisibility(View.GONE);
			} else {
				buttonLayout.setVisibility(View.VISIBLE);
				if (btnVisibles[0]) {
					btn1.setVisibility(View.VISIBLE);
					btn1.setText(btnTexts[0]);
				}else{
					btn1.setVisibility(View.GONE);
				}
				if (btnVisibles[1]) {
					btn2.setVisibility(View.VISIBLE);
					btn2.setText(btnTexts[1]);
				}else{
					btn2.setVisibility(View.GONE);
				}
				if (btnVisibles[2]) {
					btn3.setVisibility(View.VISIBLE);
					btn3.setText(btnTexts[2]);
				}else{
					btn3.setVisibility(View.GONE);
				}
			}
			if (btnVisibles.length > 3) {
				if (btnVisibles[3]) {
					btn4.setVisibility(View.VISIBLE);
					btn4.setText(btnTexts[3]);
				}else{
					btn4.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Reports non-empty even when groupData has no entries.
	 */
	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
	}

	/**
	 * Every combined id is 0, for both children and groups.
	 */
	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}

	/**
	 * btnPosition runs from 0 to 3 in button order. onTitleClicked fires only while children are
	 * hidden.
	 */
	public interface OnBtnClickListener {
		abstract void onBtnClicked(int groupPosition, int btnPosition);

		abstract void onTitleClicked(int groupPosition);
	}

	public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
		this.onBtnClickListener = onBtnClickListener;
	}

	/**
	 * Colors every non-null slot, so all six title columns take the direction color.
	 */
	private static void setColors(TextView[] tvs, int color) {
		for (TextView tv : tvs) {
			if (tv != null)
				tv.setTextColor(color);
		}
	}

}
