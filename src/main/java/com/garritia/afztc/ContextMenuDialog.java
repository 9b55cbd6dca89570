/*
 * Keeps a set of menu items and shows them as an icon list in an alert dialog, so a chosen item
 * can go through the activity's normal context-menu handling. Items are filled with clear and
 * addItem and the click listener is set; then createDialog builds the dialog. On dismiss, the
 * managed dialog is removed by id so the next showDialog builds it again from the current items.
 */
package com.garritia.afztc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;
import android.widget.TextView;

public class ContextMenuDialog
{
	private final Context context;
	private final int dialogId;
	private final Menu menu;
	private DialogInterface.OnClickListener itemListener;

	public ContextMenuDialog(Context context, int dialogId) {
		this.context = context;
		this.dialogId = dialogId;
		// a PopupMenu's menu makes the MenuItems that onContextItemSelected takes
		menu = new PopupMenu(context, new View(context)).getMenu();
	}

	public void clear() {
		menu.clear();
	}

	public void addItem(Resources resources, CharSequence title, int iconId, int itemId) {
		// The current size is used as the order, so items keep insertion order; a repeated itemId
		// is added again rather than replaced.
		menu.add(0, itemId, menu.size(), title).setIcon(resources.getDrawable(iconId));
	}

	public MenuItem getItem(int position) {
		return menu.getItem(position);
	}

	public void setItemListener(DialogInterface.OnClickListener listener) {
		itemListener = listener;
	}

	/**
	 * Copies the items present at call time, so items added later do not appear in this dialog.
	 */
	public Dialog createDialog(String title) {
		ArrayAdapter<MenuItem> adapter = new ArrayAdapter<MenuItem>(context, android.R.layout.select_dialog_item) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				// Puts the item's icon to the left of the stock dialog row's text.
				view.setCompoundDrawablesWithIntrinsicBounds(getItem(position).getIcon(), null, null, null);
				return view;
			}
		};
		for (int i = 0; i < menu.size(); i++) {
			adapter.add(menu.getItem(i));
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setAdapter(adapter, itemListener).create();
		// The context must be an Activity, or the cast in onDismiss fails when the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				((Activity) context).removeDialog(dialogId);
			}
		});
		return dialog;
	}
}
