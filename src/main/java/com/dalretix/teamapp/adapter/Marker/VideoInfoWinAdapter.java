/*
 * Supplies each marker's info window as a plain text view holding the marker's snippet, black on
 * white. It is built with App.instance, so App.onCreate must have run first.
 */
package com.dalretix.teamapp.adapter.Marker;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.dalretix.teamapp.app.App;

/**
 * 车辆标记上方的信息窗：显示车辆状态（标记的 snippet）
 */
public class VideoInfoWinAdapter implements AMap.InfoWindowAdapter {
	@Override
	public View getInfoWindow(Marker marker) {
		TextView view = new TextView(App.instance);
		view.setText(marker.getSnippet());
		view.setTextColor(Color.BLACK);
		view.setBackgroundColor(Color.WHITE);
		view.setPadding(16, 8, 16, 8);
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
}
