/*
 * Immutable record of a vehicle's id, terminal number and plate. It is Serializable so it can
 * travel as an intent extra.
 */
package com.dalretix.teamapp.model;

import java.io.Serializable;

/**
 * 车辆信息
 */
public class VehicleInfo implements Serializable {
	private final int vehicleId;
	private final String commNo;//视频终端号
	private final String registrationNo;//车牌号

	public VehicleInfo(int vehicleId, String commNo, String registrationNo) {
		this.vehicleId = vehicleId;
		this.commNo = commNo;
		this.registrationNo = registrationNo;
	}

	public int getVehicleId() {
		return vehicleId;
	}

	public String getCommNo() {
		return commNo;
	}

	public String getRegistrationNo() {
		return registrationNo;
	}
}
