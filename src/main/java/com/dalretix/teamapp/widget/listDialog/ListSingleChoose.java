/*
 * Shows a plain list dialog of the given strings; tapping an item closes it and passes that item's
 * text and index to the listener.
 */
package com.dalretix.teamapp.widget.listDialog;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * 单选列表对话框：点一项即关闭，并回调该项
 */
public class ListSingleChoose {
	public static void showListSingleChoose(Context context, List<String> items, boolean cancelable, boolean canceledOnTouchOutside, final MyItemDialogListener listener) {
		// The lambda indexes this same array, so texts[which] is the tapped row.
		final String[] texts = items.toArray(new String[0]);
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setItems(texts, (d, which) -> listener.onItemClick(texts[which], which))
				.create();
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		dialog.show();
	}
}
