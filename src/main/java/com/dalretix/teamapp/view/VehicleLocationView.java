/*
 * Callbacks for the vehicle page; VehiclePresenter calls hideLoading and then either
 * showVehicleInfo or showError, always on the main thread.
 */
package com.dalretix.teamapp.view;

import com.amap.api.maps.model.MarkerOptions;
import com.dalretix.teamapp.model.VehicleLocation;

/**
 * 车辆位置页面
 */
public interface VehicleLocationView {
	void showLoading();

	void hideLoading();

	void Success(String pJoke, int code);

	void showError(String error);

	void showVehicleInfo(VehicleLocation vehiclelocation);

	void DrawVehiclePosition(MarkerOptions _markerOptions);
}
