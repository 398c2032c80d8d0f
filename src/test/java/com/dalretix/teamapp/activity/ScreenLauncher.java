/*
 * Opens the video page under Robolectric with native graphics and prints its title, each channel
 * tile's page and label, and the vehicle marker. It then draws the whole window into a PNG.
 * Vehicle id, terminal and plate come from system properties with fallbacks, and opening uses the
 * shared test helpers, so it waits the same way the tests do.
 */
package com.dalretix.teamapp.activity;

import static com.dalretix.teamapp.activity.VideoHongDianActivityTest.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.amap.api.maps.model.Marker;
import com.dalretix.teamapp.R;
import com.hongdian.app.view.IscanMcVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * 像手机一样打开页面，打印页面内容并截图到 target/screen.png：
 * mvn -q test -Dtest=ScreenLauncher [-DvehicleId=1 -DtermSn=013800000001 -Dplate=粤B12345]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenLauncher {
	@Test
	public void launch() throws Exception {
		VideoHongDianActivity activity = open(build(Integer.getInteger("vehicleId", 1),
				System.getProperty("termSn", "013800000001"), System.getProperty("plate", "粤B12345")));
		View decor = activity.getWindow().getDecorView();
		System.out.println("标题：" + activity.findTextViewById(R.id.headTitleTv).getText());
		for (IscanMcVideoView view : activity.customVideoViews) {
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
			// The page is the tile's left offset divided by the window width, plus one: x 400 at
			// width 320 gives 400/320 + 1 = page 2.
			System.out.println("第" + (lp.x / decor.getWidth() + 1) + "页 " + shown(view) + " (" + lp.x + "," + lp.y + ")");
		}
		Marker marker = marker(activity);
		System.out.println(marker == null ? "无车辆位置" : "车辆 " + marker.getPosition() + " " + marker.getSnippet());
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create folders.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图：target/screen.png");
	}
}
