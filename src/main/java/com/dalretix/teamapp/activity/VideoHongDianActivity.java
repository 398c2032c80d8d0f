/*
 * Shows one vehicle's live video channels in a paged grid, under a map that follows the vehicle's
 * position. onCreate reads the vehicle from the intent extras, starts a location poll every 30
 * seconds through the presenter, and then logs into the video SDK to fetch the vehicle's channel
 * list. Position results arrive in showVehicleInfo, which keeps a single marker on the map.
 * updateCarInfo rebuilds the grid from the channel list, and addVideo2Pannel places each view at
 * absolute coordinates. Clicks, playback, stopping and snapshots all work through the shared
 * customVideoViews list, and each view's selection is held in its R.id.carstate tag.
 */
package com.dalretix.teamapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.custom.util.jmvc.DateUtil;
import com.custom.util.jmvc.ViewUtil;
import com.dalretix.teamapp.Presenter.vehiclecontroller.VehiclePresenter;
import com.dalretix.teamapp.R;
import com.dalretix.teamapp.adapter.Marker.VideoInfoWinAdapter;
import com.dalretix.teamapp.app.IConstants;
import com.dalretix.teamapp.model.VehicleInfo;
import com.dalretix.teamapp.model.VehicleLocation;
import com.dalretix.teamapp.view.VehicleLocationView;
import com.dalretix.teamapp.widget.HorizontalScrollViewEx;
import com.dalretix.teamapp.widget.listDialog.ListSingleChoose;
import com.dalretix.teamapp.widget.listDialog.MyItemDialogListener;
import com.hongdian.app.bean.CarChannel;
import com.hongdian.app.bean.CarChannelList;
import com.hongdian.app.sdk.IscanMcSdk;
import com.hongdian.app.sdk.IscanMcSdkListener;
import com.hongdian.app.view.IscanMcVideoView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 宏电视频
 */
public class VideoHongDianActivity extends BaseActivity implements View.OnClickListener,VehicleLocationView {
	/**
	 * Channels per page. The switch dialog pairs each one with a column count: 1/1, 4/2, 6/3, 9/3
	 * and 12/4.
	 */
	private static final int CHANGE_FOUR=4;
	private static final int CHANGE_ONE=1;
	private static final int CHANGE_NINE=9;
	private static final int CHANGE_TWELVE=12;
	private static final int CHANGE_SIX=6;
	private static final int COL_ONE=1;//列数
	private static final int COL_TWO=2;
	private static final int COL_THREE=3;
	private static final int COL_FOUR=4;
	/**
	 * Each video view's height is derived as width * 288 / 352, so a view 352 px wide gets a
	 * height of 288 px.
	 */
	private static final int ratio_top=288;///预览图片长宽比
	private static final int ratio_bottom=352;

	/**
	 * Dialog labels. A label's position in this list is the case number handled in onClick's
	 * switch, so the order here must match those cases.
	 */
	private  static final   List<String>   LIST_CHANGE_NUM=new ArrayList<String>();
	static {
		LIST_CHANGE_NUM.add("1");
		LIST_CHANGE_NUM.add("4");
		LIST_CHANGE_NUM.add("6");
		LIST_CHANGE_NUM.add("9");
		LIST_CHANGE_NUM.add("12");

	}

	private TextureMapView mapView;
	private AMap aMap;
	private UiSettings uiSettings;
	private Marker marker;
	private VideoInfoWinAdapter adapter;
	private Button btn_switch, btn_play, btn_camera, btn_close_all, btn_close;
	private RelativeLayout titleLayout;
	private HorizontalScrollViewEx videopanelc;
	private LinearLayout controlbar;
	private AbsoluteLayout videopanel;
	/**
	 * Screen width in pixels. It is also the width of one grid page, so each page's cells are
	 * shifted right by a multiple of it.
	 */
	private int videoWidth;///视频区域长度
	private TextView headTitleTv;
	private IscanMcSdk iscanMcSdk;
	private CarChannelList carChannelList;
	private Context mContext;
	private int height;
	protected int videopannel_padding=6;
	private int offset=0;//item内间距，增加item间的间距
	private int videopanelcHeight;//视频区域高度
	private int hcHeightOffset=15;//hc布局控制高度，让布局去除多余的部分
	private VehiclePresenter vehiclePresenter;
	/**
	 * Kept so that setMapView, which setView calls, can pass it to mapView.onCreate. That is why
	 * it is assigned before setView runs.
	 */
	private Bundle savedInstanceStat;
	/**
	 * The position of each view in this list equals the index of its channel in
	 * carChannelList.channelList. The click listener and btn_play depend on that match.
	 */
	public List<IscanMcVideoView> customVideoViews = new ArrayList<IscanMcVideoView>();
	String userName = "demo_user";
	String password = "YOUR_PASSWORD";
	String termSn;
	int ipType = 3;
	/**
	 * Stays -1 unless the intent carries vehicle info, and the location poll is started only in
	 * that case.
	 */
	private int vehicleId=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_hongdian);

		// setView reads mContext to get the WindowManager, so mContext must be assigned first.
		mContext=this;
		savedInstanceStat=savedInstanceState;
		iscanMcSdk = new IscanMcSdk(this);
		vehiclePresenter=new VehiclePresenter(this,this);
		setView();

		Intent intent= getIntent();
		if(intent!=null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				VehicleInfo vehicleInfo = (VehicleInfo) bundle.getSerializable(IConstants.mSpre_Constants.SEARCHINFO);
				if(vehicleInfo!=null) {
					vehicleId=vehicleInfo.getVehicleId();
					termSn=vehicleInfo.getCommNo();
					Log.d("termSn:",termSn);
					headTitleTv.setText(vehicleInfo.getRegistrationNo()!=null?vehicleInfo.getRegistrationNo():"-");
					// Shows the loading dialog that hideLoading later dismisses. A delay of 0 runs
					// the first location request at once, and the runnable then reschedules
					// itself.
					showDiaLogLoading(false);
					timeHandler.postDelayed(runnable,0);
				}
			}
		}

		// Runs even when no vehicle info was supplied, in which case termSn is still null.
		setVideo();
	}
	
	private void setView(){
		setTitle(true, getString(R.string.my_service_4), false, null);
		headTitleTv=findTextViewById(R.id.headTitleTv);
		 mapView=findViewById(R.id.map);
		videopanelc = findViewById(R.id.videopanelc);
		titleLayout = findRelativeLayoutById(R.id.head_layout);
		controlbar = findLinearLayoutById(R.id.controlbar);
		btn_switch = findButtonById(R.id.btn_switch);
		btn_switch.setOnClickListener(this);
		btn_play = findButtonById(R.id.btn_play);
		btn_play.setOnClickListener(this);
		btn_camera = findButtonById(R.id.btn_camera);
		btn_camera.setOnClickListener(this);
		btn_close_all = findButtonById(R.id.btn_close_all);
		btn_close_all.setOnClickListener(this);
		btn_close = findButtonById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		videoWidth = dm.widthPixels;
		videopanel = findViewById(R.id.videopanel);

		setMapView();
	}

	private void setMapView() {
		// The map view must get onCreate before getMap returns a usable map.
		mapView.onCreate(savedInstanceStat);
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings=aMap.getUiSettings();
			uiSettings.setTiltGesturesEnabled(false);
			uiSettings.setRotateGesturesEnabled(false);
			uiSettings.setZoomControlsEnabled(false);
			uiSettings.setLogoBottomMargin(-50);
		}
		adapter = new VideoInfoWinAdapter();
		aMap.setInfoWindowAdapter(adapter);
	}

	/**
	 * Logs in first and requests the channels only after login succeeds. The first layout is 2
	 * columns with 4 channels per page, and a failure at either step shows the same toast.
	 */
	private void setVideo() {
		iscanMcSdk.loginSystem(userName, password, new IscanMcSdkListener() {
			@Override
			public void onSuccess(Object o) {
				iscanMcSdk.getCarChannels(termSn, ipType, new IscanMcSdkListener() {
					@Override
					public void onSuccess(Object o) {
						CarChannelList data = (CarChannelList)o;
						updateCarInfo(data,COL_TWO, CHANGE_FOUR);
					}

					@Override
					public void onFailure(Object o) {
						Toast.makeText(mContext,"获取实时视频失败",Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onFailure(Object o) {
				Toast.makeText(mContext,"获取实时视频失败",Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 更新车辆多视频画面布局
	 */
	public void updateCarInfo(CarChannelList data,int colums,int perpagesize){
		// The old views and the list are cleared first, so the new views start again at index 0
		// and keep matching the channel indexes.
		customVideoViews.clear();
		carChannelList = null;
		videopanel.removeAllViews();
		carChannelList = data;
		if (data != null && data.channelList != null) {
			// page is size / perpagesize rounded up. For example, 10 channels at 4 per page gives
			// 10 % 4 = 2, so 10 / 4 + 1 = 3 pages.
			int size = data.channelList.size();
			int page;
			if (size%perpagesize==0){
				page = size/perpagesize;
			}else {
				page = size/perpagesize+1;
			}

			for (int i = 0; i < size; i++) {
				CarChannel ccl = carChannelList.channelList.get(i);
				int index=i+1;
				// Gives channel i its 1-based page. For i = 4 with 4 per page, index 5 gives 5 % 4
				// = 1, so p = 5 / 4 + 1 = 2.
				int p=index%perpagesize==0?index / perpagesize:index / perpagesize + 1;
				addVideo2Pannel(ccl, p,colums,i,perpagesize);
			}

			videopanelc.initPage(page);
			// The swipe hint and the delayed scroll to the current page happen only when the
			// channels fill more than one page.
			if (size>perpagesize) {
				Toast.makeText(mContext, "左右滑动可以切换到其他通道", Toast.LENGTH_LONG).show();
				videopanelc.postDelayed(new Runnable() {
					@Override
					public void run() {
						videopanelc.invalidate();
						videopanelc.smoothScrollToCurrent();
					}
				}, 1500);
			}
		}
	}

	protected void addVideo2Pannel(CarChannel ccl, int page, int colsum, int index,int perpagesize) {
		int ws = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int hs = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		titleLayout.measure(ws, hs);
		controlbar.measure(ws, hs);
		//获取高度;
		videopanelcHeight=  getWindow().findViewById(android.R.id.content).getHeight()-titleLayout.getMeasuredHeight()-controlbar.getMeasuredHeight()-mapView.getMeasuredHeight();
		// Cell width is the screen width less one padding term per column, split among the
		// columns. For 1080 px, 2 columns and a padding term of 36 px, w = (1080 - 36) / 2 = 522.
		int w = (videoWidth - ViewUtil.Dip2Pixels(this,videopannel_padding* colsum)) / colsum;
		int h = w * ratio_top / ratio_bottom;
		// The cell height divides the panel height by the column count, not the row count, then
		// subtracts the converted hcHeightOffset.
		int hc = videopanelcHeight/colsum-ViewUtil.Dip2Pixels(this, hcHeightOffset);
		//布局放置
		int r = (index % perpagesize / colsum);
		int c = (index % perpagesize) % colsum;
		int x = c * w + (page - 1) * videoWidth;
		x+=10;
		int y = r * hc;
		// The cell is w wide plus the converted offset (0 by default) and hc tall, while the SDK
		// view itself is created at w by h.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(ViewUtil.Dip2Pixels(this, offset)+w, hc, x, y);
		final IscanMcVideoView customVideoView = iscanMcSdk.createVideoView(w, h, ccl != null ? ccl.channelNo : "", index, clicklistener);
		int padding=ViewUtil.Dip2Pixels(this,videopannel_padding);
		// Reapplied on every add, always with the same values.
		videopanel.setPadding(padding/2,padding,padding/2,padding);
		videopanel.addView(customVideoView, lp);
		// The view and its play_icon get the same tags: carstate false means not selected, text1
		// holds the list index, and the default tag holds the channel. A click on either one can
		// therefore be resolved.
		customVideoView.setTag(R.id.carstate,false);
		customVideoView.play_icon.setTag(R.id.carstate,false);
		customVideoView.setTag(R.id.text1, index);
		customVideoView.setTag(ccl);
		customVideoView.play_icon.setTag(R.id.text1, index);
		customVideoView.play_icon.setTag(ccl);
		customVideoViews.add(customVideoView);
	}

	View.OnClickListener clicklistener = new View.OnClickListener() {
		public void onClick(View v) {			
			// Only a clicked view that is itself in customVideoViews gets marked selected. Every
			// other view is cleared, so a click on any other view leaves none selected.
			final int index = (Integer)v.getTag(R.id.text1);
			for (int i = 0; i < customVideoViews.size(); i++) {
				if(customVideoViews.get(i) == v){
					v.setBackgroundResource(R.drawable.video_item_bg2);
					v.setTag(R.id.carstate,true);
				} else {
					customVideoViews.get(i).setBackgroundResource(R.drawable.video_item_bg1);
					customVideoViews.get(i).setTag(R.id.carstate,false);
				}
			}

			final CarChannel ccl = (CarChannel) v.getTag();
			// Playback starts only when the clicked view is an ImageView and its channel is not
			// already playing. After 300 ms the progress display is shown and reqPlay is called.
			if (v instanceof ImageView  && !customVideoViews.get(index).isPlaying){
				v.postDelayed(new Runnable() {
					@Override
					public void run() {
						customVideoViews.get(index).stop = false;
						customVideoViews.get(index).displayProgress();
						reqPlay(carChannelList, ccl,customVideoViews.get(index));
					}
				}, 300);

			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_switch:
				// The item position picks the column and page-size pair, and changeVideo then
				// rebuilds the whole grid.
				ListSingleChoose.showListSingleChoose(mContext, LIST_CHANGE_NUM, true, true, new MyItemDialogListener() {
					@Override
					public void onItemClick(String text, int position) {
						switch (position){
							case 0:
								changeVideo(COL_ONE,CHANGE_ONE);
								break;
							case 1:
								changeVideo(COL_TWO,CHANGE_FOUR);
								break;
							case 2:
								changeVideo(COL_THREE,CHANGE_SIX);
								break;
							case 3:
								changeVideo(COL_THREE,CHANGE_NINE);
								break;
							case 4:
								changeVideo(COL_FOUR,CHANGE_TWELVE);
								break;
						}
					}
				});
				break;
			case R.id.btn_camera:
				// A snapshot needs a selected view that is currently playing. Otherwise a toast is
				// shown and the switch is left.
				IscanMcVideoView cvva = getCheckedCustomVideoView();
				if (cvva==null){
					Toast.makeText(mContext,"请选择通道",Toast.LENGTH_SHORT).show();
					break;
				}
				if (!cvva.isPlaying) {
					Toast.makeText(mContext, "请在视频播放时截图", Toast.LENGTH_SHORT).show();
					break;
				}
				String path;
				// Uses DCIM/Camera under external storage when it is mounted, and otherwise the
				// same subfolder under the app cache directory.
				if (ExistSDCard()) {//判断sdcard是否存在
					path = Environment.getExternalStorageDirectory().getPath()
							+ "/DCIM/Camera/";
				} else {//不存在
					path=getCacheDir().getAbsolutePath()+"/DCIM/Camera/";
				}
				// The file name is screenshot_ plus a 14-digit yyyyMMddHHmmss timestamp with a
				// .bmp extension.
				String filename=path+"screenshot_"+DateUtil.getStringByFormat(new Date(),"yyyyMMddHHmmss")+".bmp";

				iscanMcSdk.snapPicture(cvva, filename);
				// The toast reports only the folder, and it is shown right after snapPicture is
				// called.
				Toast.makeText(mContext,"已经保存到"+path,Toast.LENGTH_SHORT).show();
				break;
			case R.id.btn_play:
				// Plays every view with the channel at the same index, which relies on the list
				// and channelList being in the same order.
				for (int i = 0; i < customVideoViews.size(); i++) {
					customVideoViews.get(i).stop = false;
					customVideoViews.get(i).displayProgress();
					iscanMcSdk.playVideo(customVideoViews.get(i), carChannelList, termSn, carChannelList.channelList.get(i).channelNo);
				}
				break;
			case R.id.btn_close_all:
				for (int i = 0; i < customVideoViews.size(); i++) {
					iscanMcSdk.stopVideo(customVideoViews.get(i));
				}
				break;
			case R.id.btn_close:
				IscanMcVideoView cvv = getCheckedCustomVideoView();
				if (cvv==null){
					Toast.makeText(mContext,"请选择通道",Toast.LENGTH_SHORT).show();
					break;
				}
				iscanMcSdk.stopVideo(cvv);
				break;
		}
	}
	/**
	 * Repeats the login and the channel fetch before rebuilding, and updateCarInfo discards the
	 * old views.
	 */
	private void changeVideo(final int col,final int num){
		Toast.makeText(mContext,"切换中...",Toast.LENGTH_SHORT).show();
		iscanMcSdk.loginSystem(userName, password, new IscanMcSdkListener() {
			@Override
			public void onSuccess(Object o) {

				iscanMcSdk.getCarChannels(termSn, ipType, new IscanMcSdkListener() {
					@Override
					public void onSuccess(Object o) {
						CarChannelList data = (CarChannelList)o;
						updateCarInfo(data,col, num);
					}

					@Override
					public void onFailure(Object o) {
						Toast.makeText(mContext,"切换失败",Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onFailure(Object o) {
				Toast.makeText(mContext,"切换失败",Toast.LENGTH_SHORT).show();
			}
		});
	}

	private boolean ExistSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		} else
			return false;
	}
	/**
	 * An errorCode of "-2" means the device is offline, and a null svrIp means there is no video
	 * source. Play is requested only when neither holds.
	 */
	private void reqPlay(CarChannelList data,CarChannel ccl,View v) {
		if ("-2".equals(data.errorCode)) {
			Toast.makeText(mContext,"设备下线",Toast.LENGTH_SHORT).show();
		} else {
			if (data.svrIp == null){
				Toast.makeText(mContext,"设视频源错误",Toast.LENGTH_SHORT).show();
			}else {
				iscanMcSdk.playVideo((IscanMcVideoView)v, data, termSn, ccl.channelNo);
			}
		}
	}

	/**
	 * Returns the first view whose carstate tag is true, or null when none is selected.
	 */
	public IscanMcVideoView getCheckedCustomVideoView() {
		IscanMcVideoView res = null;
		for (int i = 0; i < customVideoViews.size(); i++) {
			IscanMcVideoView object = customVideoViews.get(i);
			boolean checked=(boolean)object.getTag(R.id.carstate);
			if (checked){
				res = object;
				break;
			}
		}
		return res;
	}




	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {
		// Dismisses the loading dialog that onCreate showed.
		HideDiaLogLoading();
	}

	@Override
	public void Success(String pJoke, int code) {

	}

	@Override
	public void showError(String error) {

	}

	@Override
	public void showVehicleInfo(VehicleLocation vehiclelocation) {
		LatLng latLng=new LatLng(vehiclelocation.getLat(), vehiclelocation.getLon());
		// The previous marker is removed, so at most one vehicle marker is on the map.
		if (marker != null) {
			marker.remove();
		}

		this.marker=aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
				.position(latLng)
				.snippet(vehiclelocation.getState())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_map)));

		// Opens the info window, which is drawn by the adapter set in setMapView and shows the
		// vehicle state snippet.
		marker.showInfoWindow();
		//定位到车辆的地址
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
	}

	@Override
	public void DrawVehiclePosition(MarkerOptions _markerOptions) {

	}

	/**
	 * 业务处理
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			vehiclePresenter.getVehicleLocation(vehicleId);

			// The runnable re-posts itself, so the poll repeats every 30 seconds until onDestroy
			// removes it.
			timeHandler.postDelayed(this, 30000);//每30秒执行一次runnable.
		}
	};

	/**
	 * 通信处理
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The map view needs the activity's lifecycle calls passed on to it.
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Removes the pending runnable so that the location poll stops after the activity is
		// destroyed.
		timeHandler.removeCallbacks(runnable);
	}


}
