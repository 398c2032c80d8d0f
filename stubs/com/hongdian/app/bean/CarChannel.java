// Stand-in for the video platform SDK, which no registry serves.
package com.hongdian.app.bean;

public class CarChannel {
	public String channelNo;
}
