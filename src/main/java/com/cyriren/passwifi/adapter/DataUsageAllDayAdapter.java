/*
 * Backs a list with one row per day of total data usage, showing the date, download, upload and
 * their sum. Rows reuse views through a ViewHolder tag, and the three amounts are formatted by
 * DeviceUtil.convertByteToData.
 */
package com.cyriren.passwifi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyriren.passwifi.activity.BaseActivity;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.util.DeviceUtil;
import com.vmbpro.wifianalyzer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DataUsageAllDayAdapter extends BaseAdapter {

	private ArrayList<AppDataUsageDayItem> listItem;
	private BaseActivity activity;

	private LayoutInflater layoutInflater;
	private SimpleDateFormat dateFormat;

	public DataUsageAllDayAdapter(BaseActivity activity,
			ArrayList<AppDataUsageDayItem> listItem) {
		this.activity = activity;
		this.listItem = listItem;

		layoutInflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Uses the device's default time zone and locale, so one stored time can fall on different
		// days on devices in different zones.
		dateFormat = new SimpleDateFormat("dd/MM/yyyy");

	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder;

		// A row view is inflated only when there is none to recycle, and its text views are cached
		// in the tag for reuse.
		if (convertView == null) {
			view = layoutInflater.inflate(R.layout.datausage_allday_day_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.txtDay = (TextView) view
					.findViewById(R.id.datausage_allday_item_txt_day);
			viewHolder.txtDown = (TextView) view
					.findViewById(R.id.datausage_allday_item_txt_down);
			viewHolder.txtUp = (TextView) view
					.findViewById(R.id.datausage_allday_item_txt_up);
			viewHolder.txtTotal = (TextView) view
					.findViewById(R.id.datausage_allday_item_txt_total);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		AppDataUsageDayItem item = listItem.get(position);

		// getTime_date holds seconds, and multiplying by 1000L gives milliseconds for Date in long
		// arithmetic, so 86400 becomes 86400000.
		Date date = new Date(item.getTime_date() * 1000L);
		String strDate = dateFormat.format(date);
		viewHolder.txtDay.setText(strDate);
		viewHolder.txtDown.setText(DeviceUtil.convertByteToData(item.getTotal_download_day()));
		viewHolder.txtUp.setText(DeviceUtil.convertByteToData(item.getTotal_upload_day()));
		// The total is the sum of the two fields, formatted the same way as each part.
		viewHolder.txtTotal.setText(DeviceUtil.convertByteToData(item.getTotal_download_day() +
				item.getTotal_upload_day()));
		return view;
	}

	class ViewHolder {
		TextView txtDay;
		TextView txtDown;
		TextView txtUp;
		TextView txtTotal;
	}

}
