/*
 * Shows the event type choices for a camera and opens the event list for the tapped type, passing
 * on the extras it was started with.
 */
package com.garritia.afztc;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class EventMainActivity extends ListActivity
{
	/**
	 * Type codes in list order, indexed by the tapped position; 0 is the all-types entry.
	 */
	private static final int[] EVENT_TYPES = { 0, 1, 2, 3, 4, 5, 6, 16, 17 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("dev_nickname"));
		String[] labels = new String[EVENT_TYPES.length];
		for (int i = 0; i < labels.length; i++)
			labels[i] = MainActivity.eventTypeLabel(this, EVENT_TYPES[i], true);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, EventListActivity.class);
		// Copies the incoming extras, so the list screen gets the same serial and nickname.
		intent.putExtras(getIntent());
		intent.putExtra("event_type", EVENT_TYPES[position]);
		startActivity(intent);
	}
}
