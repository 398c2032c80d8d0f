/*
 * Robolectric tests of the vehicle video page. Each test builds the page with a VehicleInfo extra
 * after starting the local team server, then opens it and waits for the loading dialog to close.
 * It then taps, picks dialog items or swipes, and checks tiles, toasts and the map marker.
 * ScreenLauncher uses the same static helpers; build must come before open, and each click
 * advances the main looper 400 ms so delayed work can run.
 */
package com.dalretix.teamapp.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.dalretix.teamapp.R;
import com.dalretix.teamapp.app.IConstants;
import com.dalretix.teamapp.model.VehicleInfo;
import com.dalretix.teamapp.server.TeamServer;
import com.hongdian.app.view.IscanMcVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoHongDianActivityTest {
	/**
	 * The controller comes back unstarted, so a test can change the page first, as
	 * failedLoginOnOpenAndOnSwitch does with password.
	 */
	static ActivityController<VideoHongDianActivity> build(int vehicleId, String termSn, String plate) throws Exception {
		TeamServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoHongDianActivity.class)
				.putExtra(IConstants.mSpre_Constants.SEARCHINFO, new VehicleInfo(vehicleId, termSn, plate));
		return Robolectric.buildActivity(VideoHongDianActivity.class, intent);
	}

	/** 打开页面，等登录、通道与定位（加载框关闭） */
	static VideoHongDianActivity open(ActivityController<VideoHongDianActivity> controller) throws Exception {
		controller.setup();
		idle(300);
		// Assumes a dialog was shown during setup; getLatestDialog returns null if none was.
		await(() -> !ShadowDialog.getLatestDialog().isShowing());
		return controller.get();
	}

	/** 等后台线程的结果回到主线程，至多 5 s */
	static void await(BooleanSupplier done) throws Exception {
		// Polls up to 250 times, 20 ms apart, and idle(0) between polls runs tasks that worker
		// threads have posted. On timeout it returns without failing, leaving the caller's asserts
		// to report it.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle(0);
		}
	}

	static VideoHongDianActivity open(String termSn) throws Exception {
		return open(build(1, termSn, "粤B12345"));
	}

	static void idle(long ms) {
		// Moves the main looper's clock ahead by ms and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Marker marker(VideoHongDianActivity activity) {
		// The field is read by reflection, so renaming the private field breaks these tests only
		// at run time.
		return ReflectionHelpers.getField(activity, "marker");
	}

	static String shown(IscanMcVideoView view) {
		return ((TextView) view.getChildAt(0)).getText().toString();
	}

	static int x(VideoHongDianActivity activity, int i) {
		return ((AbsoluteLayout.LayoutParams) activity.customVideoViews.get(i).getLayoutParams()).x;
	}

	static void click(View view) {
		view.performClick();
		idle(400);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void opensWithPlateAndChannelTilesInPages() throws Exception {
		VideoHongDianActivity activity = open("013800000001");
		assertEquals("粤B12345", activity.findTextViewById(R.id.headTitleTv).getText().toString());
		assertEquals("通道6", shown(activity.customVideoViews.get(5)));
		// At Robolectric's default 320 px width, the fourth tile lies on the first page and the
		// fifth on the second, so four tiles fit per page.
		assertTrue(x(activity, 3) < 320 && x(activity, 4) > 320);
		assertEquals("左右滑动可以切换到其他通道", toast());
	}

	@Test
	public void marksPositionEvery30sUntilDestroyed() throws Exception {
		ActivityController<VideoHongDianActivity> controller = build(1, "013800000001", "粤B12345");
		VideoHongDianActivity activity = open(controller);
		Marker first = marker(activity);
		assertEquals("lat/lng: (22.5431,114.0579)", first.getPosition().toString());
		assertEquals("行驶中", first.getSnippet());
		idle(30000);
		await(() -> marker(activity) != first);
		Marker second = marker(activity);
		assertNotSame(first, second);
		// Drawing the new position must remove the old marker.
		assertTrue(first.isRemoved());
		controller.pause().stop().destroy();
		// After destroy, 30 s of looper time plus a real 500 ms must bring no new marker, so
		// polling stops with the page.
		idle(30000);
		Thread.sleep(500);
		idle(0);
		assertSame(second, marker(activity));
	}

	@Test
	public void swipeSettlesOnNextPageAndStaysOnTheLast() throws Exception {
		// 5 个通道：最后一页不满
		View panel = open("013800000004").findViewById(R.id.videopanelc);
		int last = -1;
		for (int swipe = 0; swipe < 2; swipe++) {
			// Each swipe drags left 100 px, from x 250 to 150 in 10 px steps 100 ms apart,
			// starting with down and ending with up.
			for (int x = 250, t = 0; x >= 150; x -= 10, t += 100) {
				panel.dispatchTouchEvent(MotionEvent.obtain(0, t, x == 250 ? MotionEvent.ACTION_DOWN : x == 150 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, 50, 0));
			}
			idle(1000);
			// 此处不绘制，滚动由 computeScroll 推进
			panel.computeScroll();
			// Keeps the scroll position after the first swipe; with five tiles page two is the
			// last, so the second swipe must leave it unchanged.
			last = last < 0 ? panel.getScrollX() : last;
		}
		assertTrue(last > 0);
		assertEquals(last, panel.getScrollX());
	}

	@Test
	public void switchToNineLaysOutThreeColumns() throws Exception {
		VideoHongDianActivity activity = open("013800000001");
		click(activity.findViewById(R.id.btn_switch));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
		assertEquals("切换中...", toast());
		idle(400);
		assertTrue(x(activity, 2) > x(activity, 1));
		// Tile 3 sharing tile 0's x means it starts the second row, so each row holds three tiles.
		assertEquals(x(activity, 0), x(activity, 3));
	}

	@Test
	public void playsAndSelectsOneTile() throws Exception {
		VideoHongDianActivity activity = open("013800000001");
		IscanMcVideoView view = activity.customVideoViews.get(1);
		click(view.play_icon);
		// The trailing space keeps 通道2 from also matching 通道20 and up.
		assertTrue(view.isPlaying && shown(view).contains("通道2 "));
		click(view);
		assertSame(view, activity.getCheckedCustomVideoView());
		assertEquals(R.drawable.video_item_bg2, shadowOf(view.getBackground()).getCreatedFromResId());
	}

	@Test
	public void playAllPlaysEachTilesChannel() throws Exception {
		VideoHongDianActivity activity = open("013800000001");
		click(activity.findViewById(R.id.btn_play));
		for (int i = 0; i < 6; i++) {
			IscanMcVideoView view = activity.customVideoViews.get(i);
			assertTrue(view.isPlaying && shown(view).contains("通道" + (i + 1) + " "));
		}
	}

	@Test
	public void snapshotsSelectedPlayingTile() throws Exception {
		VideoHongDianActivity activity = open("013800000001");
		click(activity.customVideoViews.get(0).play_icon);
		click(activity.customVideoViews.get(0));
		click(activity.findViewById(R.id.btn_camera));
		File folder = new File(activity.getCacheDir(), "DCIM/Camera/");
		assertEquals("已经保存到" + folder + "/", toast());
		assertTrue(folder.list()[0].matches("screenshot_\\d{14}\\.bmp"));
	}

	@Test
	public void closesSelectedThenAll() throws Exception {
		VideoHongDianActivity activity = open("013800000001");
		click(activity.findViewById(R.id.btn_play));
		click(activity.customVideoViews.get(0));
		click(activity.findViewById(R.id.btn_close));
		assertTrue(!activity.customVideoViews.get(0).isPlaying && activity.customVideoViews.get(1).isPlaying);
		click(activity.findViewById(R.id.btn_close_all));
		assertFalse(activity.customVideoViews.get(1).isPlaying);
	}

	@Test
	public void failedLoginOnOpenAndOnSwitch() throws Exception {
		ActivityController<VideoHongDianActivity> controller = build(1, "013800000001", "粤B12345");
		// Set before open, so the login during setup already uses it.
		controller.get().password = "wrong";
		VideoHongDianActivity activity = open(controller);
		assertEquals("获取实时视频失败", toast());
		click(activity.findViewById(R.id.btn_switch));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		idle(400);
		assertEquals("切换失败", toast());
	}

	@Test
	public void offlineTerminalAndMissingStreamServerDoNotPlay() throws Exception {
		for (String[] terminal : new String[][] {{"013800000002", "设备下线"}, {"013800000003", "设视频源错误"}}) {
			IscanMcVideoView view = open(terminal[0]).customVideoViews.get(0);
			click(view.play_icon);
			assertEquals(terminal[1], toast());
			assertFalse(view.isPlaying);
		}
	}

	@Test
	public void snapshotAndCloseNeedASelectedPlayingTile() throws Exception {
		// Both buttons need a selected tile; reset clears the first toast so the second check
		// cannot pass on it.
		VideoHongDianActivity activity = open("013800000001");
		click(activity.findViewById(R.id.btn_close));
		assertEquals("请选择通道", toast());
		ShadowToast.reset();
		click(activity.findViewById(R.id.btn_camera));
		assertEquals("请选择通道", toast());
		click(activity.customVideoViews.get(0));
		click(activity.findViewById(R.id.btn_camera));
		// A selected tile that is not playing still may not be snapshotted.
		assertEquals("请在视频播放时截图", toast());
	}

	@Test
	public void unknownVehicleClosesLoadingWithoutMarker() throws Exception {
		// Vehicle 99 gets no marker, and its null plate leaves the title as -, yet loading must
		// still close.
		VideoHongDianActivity activity = open(build(99, "013800000001", null));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(marker(activity));
		assertEquals("-", activity.findTextViewById(R.id.headTitleTv).getText().toString());
	}
}
