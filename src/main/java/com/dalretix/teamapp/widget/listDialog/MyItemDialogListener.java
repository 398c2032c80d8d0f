/*
 * Receives the tapped item's text and its zero-based position in the list.
 */
package com.dalretix.teamapp.widget.listDialog;

public interface MyItemDialogListener {
	void onItemClick(String text, int position);
}
