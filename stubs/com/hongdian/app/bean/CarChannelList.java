// Stand-in for the video platform SDK, which no registry serves.
package com.hongdian.app.bean;

import java.util.ArrayList;
import java.util.List;

public class CarChannelList {
	public List<CarChannel> channelList = new ArrayList<>();
	public String svrIp;//视频流服务器，无则为 null
	public String errorCode;//"-2"：设备下线
}
