/*
 * Feeds the server-picker ListView with one row per server record in a JSONArray; each row has a
 * radio button showing server_name and a text showing the measured speed. The activity owns the
 * records and swaps in a tab's array through setArray. While binding rows, the adapter reads the
 * activity's count and writes its currentSelectIP, so drawing a row can change which server the
 * activity treats as chosen. Rows reuse their views through ViewHolder tags.
 */
package com.wellebex.stockwinner.testspeed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.ConnField;
import com.wellebex.stockwinner.util.PreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: IPListAdapter
 * @Description: 用作ip测速列表的listview的adapter
 * 
 */
public class IPListAdapter extends BaseAdapter {

	private JSONArray array;
	private LayoutInflater mInflater;
	private TestSpeedActivity activity;

	/**
	 * With this constructor setArray must run before the list asks for rows, because getCount
	 * reads the array directly.
	 */
	public IPListAdapter(TestSpeedActivity activity) {
		this.mInflater = LayoutInflater.from(activity);
		this.activity = activity;
	}

	public IPListAdapter(TestSpeedActivity activity, JSONArray array) {
		this.mInflater = LayoutInflater.from(activity);
		this.array = array;
		this.activity = activity;
	}

	public int getCount() {
		return array.length();
	}

	public Object getItem(int position) {
		return array.optJSONObject(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ip_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.choice = (RadioButton) convertView.findViewById(R.id.choice);
			viewHolder.speed = (TextView) convertView.findViewById(R.id.speed);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		setData(position, viewHolder);
		return convertView;
	}

	private void setData(int position, ViewHolder holder) {
		try {
			// The check is cleared first so a recycled row never keeps the previous record's
			// selection.
			holder.choice.setChecked(false);
			JSONObject record = array.getJSONObject(position);
			holder.choice.setText(record.getString("server_name"));
			long speed = record.getLong("speed");
			// The speed value encodes the state: 9999 means the connection failed, -1 means not
			// tested yet, and any other value is milliseconds, for example 85 shows "85ms".
			if (speed == 9999) {// 连接失败
				holder.speed.setText("失败");
			} else if (speed == -1) {// 并没有开始测速
				holder.speed.setText("0ms");
				// 如果没有测速默认显示配置的ip
				String ip = PreferencesUtil.getIP(activity);
				if (!TextUtils.isEmpty(ip)) {
					ConnField f = (ConnField) record.get("con_field");
					// Before any test, the row whose address string equals the saved IP is checked
					// and becomes the activity's selection.
					if (f.getAddress().toString().equals(ip)) {
						holder.choice.setChecked(true);
						activity.currentSelectIP = record;
					}
				}
			} else {// 测速成功
				// Once every quote server has reported (for example count 5 of 5 servers), row 0,
				// which is the fastest after the activity's sort, is checked and selected.
				if (position == 0 && activity.count == NetManager.getConnList(NetManager.ConnType.Quote).size()) {
					holder.choice.setChecked(true);
					activity.currentSelectIP = record;
				}
				holder.speed.setText(String.valueOf(speed) + "ms");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setArray(JSONArray array) {
		this.array = array;
	}

	public JSONArray getArray() {
		return array;
	}

	/**
	 * Does nothing for a holder whose radio button is missing.
	 */
	public void setCheckBoxState(ViewHolder viewholder, boolean isChecked) {
		if (viewholder.choice != null) {
			viewholder.choice.setChecked(isChecked);
		}
	}

	public static class ViewHolder {
		RadioButton choice;
		TextView speed;
	}

}
