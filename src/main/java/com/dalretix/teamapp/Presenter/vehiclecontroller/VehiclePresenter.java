/*
 * Fetches one vehicle's position from the team server on a new thread and parses the JSON reply
 * into a VehicleLocation. It then posts the outcome to the main thread, where the view's loading
 * indicator is hidden and either the location or an error text is shown. Each call starts its own
 * thread, and only the view and handler are kept between calls.
 */
package com.dalretix.teamapp.Presenter.vehiclecontroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalretix.teamapp.app.IConstants;
import com.dalretix.teamapp.model.VehicleLocation;
import com.dalretix.teamapp.view.VehicleLocationView;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 车辆位置：在后台线程向服务端查询，结果在主线程交给页面
 */
public class VehiclePresenter {
	/**
	 * This handler is bound to the main looper, so the posted result runs on the UI thread
	 * whichever thread posts it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final VehicleLocationView view;

	public VehiclePresenter(Context context, VehicleLocationView view) {
		this.view = view;
	}

	public void getVehicleLocation(final int vehicleId) {
		new Thread(() -> {
			VehicleLocation location = null;
			String error;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(IConstants.SERVER_URL + "location?vehicleId=" + vehicleId).openConnection();
				// Only a 200 reply is parsed; any other code leaves location null, so the error
				// text is what reaches the view.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					JSONObject json = new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
					location = new VehicleLocation(json.getDouble("lat"), json.getDouble("lon"), json.getString("state"));
				}
				error = "获取车辆位置失败：" + conn.getResponseCode() + " " + conn.getResponseMessage();
			} catch (Exception e) {
				error = "获取车辆位置失败：" + e;
			}
			final VehicleLocation result = location;
			final String reason = error;
			handler.post(() -> {
				view.hideLoading();
				if (result != null) {
					view.showVehicleInfo(result);
				} else {
					view.showError(reason);
				}
			});
		}).start();
	}
}
