// Stand-in for the video platform SDK, which no registry serves. The platform's state (accounts, terminals) is
// hongdian.properties in stubs/; each answer comes from it and the call's arguments. No real stream is played.
package com.hongdian.app.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.hongdian.app.bean.CarChannel;
import com.hongdian.app.bean.CarChannelList;
import com.hongdian.app.view.IscanMcVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

public class IscanMcSdk {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Properties data = new Properties();
	private boolean loggedIn;

	public IscanMcSdk(Context context) {
		this.context = context;
		try (Reader in = new InputStreamReader(IscanMcSdk.class.getResourceAsStream("/hongdian.properties"), "UTF-8")) {
			data.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void loginSystem(String user, String password, IscanMcSdkListener listener) {
		loggedIn = password != null && password.equals(data.getProperty("account." + user));
		answer(listener, loggedIn, user);
	}

	public void getCarChannels(String termSn, int ipType, IscanMcSdkListener listener) {
		String channels = data.getProperty(termSn + ".channels");
		if (!loggedIn || channels == null) {
			answer(listener, false, termSn);
			return;
		}
		CarChannelList list = new CarChannelList();
		for (int i = 1; i <= Integer.parseInt(channels); i++) {
			CarChannel channel = new CarChannel();
			channel.channelNo = "" + i;
			list.channelList.add(channel);
		}
		list.svrIp = data.getProperty(termSn + ".server");
		if (data.containsKey(termSn + ".offline")) {
			list.errorCode = "-2";
		}
		answer(listener, true, list);
	}

	/** 稍后在主线程回调，如网络请求 */
	private void answer(IscanMcSdkListener listener, boolean ok, Object o) {
		handler.postDelayed(() -> {
			if (ok) {
				listener.onSuccess(o);
			} else {
				listener.onFailure(o);
			}
		}, 100);
	}

	public IscanMcVideoView createVideoView(int w, int h, String channelNo, int index, View.OnClickListener listener) {
		IscanMcVideoView view = new IscanMcVideoView(context, w, h, channelNo);
		view.setOnClickListener(listener);
		view.play_icon.setOnClickListener(listener);
		return view;
	}

	public void playVideo(IscanMcVideoView view, CarChannelList data, String termSn, String channelNo) {
		for (CarChannel channel : data.channelList) {
			if (channel.channelNo.equals(channelNo)) {
				view.play(termSn + " 通道" + channelNo + " @" + data.svrIp);
				return;
			}
		}
		view.show("无此通道：" + channelNo, false);
	}

	public void stopVideo(IscanMcVideoView view) {
		view.stopPlay();
	}

	public void snapPicture(IscanMcVideoView view, String filename) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File(filename);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e("IscanMcSdk", "snapPicture", e);
		}
	}
}
