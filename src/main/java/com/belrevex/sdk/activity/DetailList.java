/*
 * Shows one type of trade record, chosen by the para extra, as a list. Each row binds four map
 * keys to four views in the hl_vlist layout, and tapping a row shows its hl_desc text as a toast.
 */
package com.belrevex.sdk.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.belrevex.sdk.BelrevexToast;

import java.util.List;
import java.util.Map;

public class DetailList extends ListActivity {
	private List<Map<String, Object>> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setRequestedOrientation(this);
		int para = this.getIntent().getIntExtra("para", -1);
		this.data = TradDetailActivity.tda.getListByType(para);
		// An empty list gets a placeholder background and no adapter, so there are no rows to
		// click.
		if (data.size() > 0) {
			this.getListView().setBackgroundResource(Util.getResID(this, "TextColorGray3", "color"));
			int hl_item = Util.getResID(this, "hl_vlist", "layout");
			// SimpleAdapter(context, data, resource, from, to)
			int payTypeId = Util.getResID(this, "hl_pay_type", "id"); // 充值方式stringId
			int payCountId = Util.getResID(this, "hl_pay_count", "id"); // 充值数额stringId
			int resultId = Util.getResID(this, "hl_result", "id"); // 充值结果stringId
			int payTimeId = Util.getResID(this, "hl_pay_time", "id"); // 充值时间stringId
			// from and to are matched by position, so the two arrays must keep the same order.
			String[] from = { "hl_pay_type", "hl_pay_count", "hl_result", "hl_pay_time" };
			int[] to = { payTypeId, payCountId, resultId, payTimeId };
			ListAdapter adapter = new SimpleAdapter(this, data, hl_item, from, to);
			this.setListAdapter(adapter);
		} else {
			int id = Util.getResID(this, "hl_sdk_trad_detail_bg", "drawable");
			this.getListView().setBackgroundResource(id);
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		String des = (String) data.get(position).get("hl_desc");
		if (des != null && des.length() > 0) {
			// Toast.LENGTH_SHORT is an int, which selects the overload that returns a standard
			// Toast, so show must be called on it here.
			BelrevexToast.makeText(this, des, Toast.LENGTH_SHORT).show();
		}
	}

}
