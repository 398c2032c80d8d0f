/*
 * Holds the server base URL, which ends in a slash so paths append directly, and an intent extra
 * key.
 */
package com.dalretix.teamapp.app;

public interface IConstants {
	/** 团队服务端地址（本机） */
	String SERVER_URL = "http://127.0.0.1:18089/";

	interface mSpre_Constants {
		/** 车辆信息（VehicleInfo）的 extra 键 */
		String SEARCHINFO = "searchInfo";
	}
}
