/*
 * Lists one camera's stored events, newest first, each with a label and a formatted time. The
 * serial and event type come from the launching intent, and a missing type means all types.
 */
package com.garritia.afztc;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventListActivity extends ListActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("dev_nickname"));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		DeviceDatabase database = new DeviceDatabase(this);
		Cursor cursor = database.getEvents(getIntent().getStringExtra("DeviceSN"),
				getIntent().getIntExtra("event_type", 0));
		DateFormat format = DateFormat.getDateTimeInstance();
		// Every row is copied into a map, so the cursor and database can be closed before the
		// adapter is set.
		while (cursor.moveToNext()) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("label", MainActivity.eventTypeLabel(this,
					cursor.getInt(cursor.getColumnIndex("event_type")), false));
			// event_time is treated as epoch milliseconds and formatted in the device locale.
			row.put("time", format.format(new Date(cursor.getLong(cursor.getColumnIndex("event_time")))));
			rows.add(row);
		}
		cursor.close();
		database.close();
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "label", "time" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
