// Stand-in for the video platform's video view, a renderer: a tile that shows its channel number, the play icon in
// its middle and a spinner while a stream starts; in place of the picture it shows what it plays.
package com.hongdian.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class IscanMcVideoView extends FrameLayout {
	public ImageView play_icon;
	public boolean isPlaying;
	public boolean stop;
	private final TextView screen;
	private final ProgressBar progress;
	private final String channelNo;

	public IscanMcVideoView(Context context, int w, int h, String channelNo) {
		super(context);
		this.channelNo = channelNo;
		setPadding(4, 4, 4, 4);
		screen = new TextView(context);
		screen.setBackgroundColor(Color.BLACK);
		screen.setTextColor(Color.WHITE);
		addView(screen, new LayoutParams(w, h));
		play_icon = new ImageView(context);
		play_icon.setImageResource(android.R.drawable.ic_media_play);
		addView(play_icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		progress = new ProgressBar(context);
		addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		show("通道" + channelNo, false);
	}

	/** 显示加载圈，直到开始播放 */
	public void displayProgress() {
		progress.setVisibility(VISIBLE);
		play_icon.setVisibility(GONE);
	}

	public void play(String what) {
		isPlaying = true;
		progress.setVisibility(GONE);
		play_icon.setVisibility(GONE);
		screen.setText(what);
	}

	/** 未播放：显示 text 与播放键 */
	public void show(String text, boolean stop) {
		isPlaying = false;
		this.stop = stop;
		screen.setText(text);
		progress.setVisibility(GONE);
		play_icon.setVisibility(VISIBLE);
	}

	public void stopPlay() {
		show("通道" + channelNo, true);
	}
}
