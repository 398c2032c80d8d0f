/*
 * Immutable result of one position query, built by VehiclePresenter from the lat, lon and state
 * fields of the server's JSON.
 */
package com.dalretix.teamapp.model;

/**
 * 车辆位置与状态
 */
public class VehicleLocation {
	private final double lat;
	private final double lon;
	private final String state;

	public VehicleLocation(double lat, double lon, String state) {
		this.lat = lat;
		this.lon = lon;
		this.state = state;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public String getState() {
		return state;
	}
}
