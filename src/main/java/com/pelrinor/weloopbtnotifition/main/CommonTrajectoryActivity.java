/*
 * Shows up to three stored movement tracks on a Baidu map and keeps a converted copy of each one
 * on local storage. A track button clears the map and draws the saved converted file if it exists.
 * It then sends a command string through MainService and asks for confirmation. On OK, the raw
 * track file is parsed into gpslist and sent to the coordinate conversion web service in batches
 * of at most 100 points. The handler takes each reply, adds the converted points to points1, drops
 * the sent batch, requests the next batch, redraws the track and rewrites the matching converted
 * file. A location client also feeds the live position to the map once per second.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.mtk.service.MainService;
import com.pelrinor.weloopbtnotifition.net.HTTPController;
import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.util.JWD;
import com.pelrinor.weloopbtnotifition.util.LoadingDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonTrajectoryActivity extends AppCompatActivity {
	private String TAG = "CommonTrajectoryActivity";
	// 定位相关
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	// 构造地图初始化
	// 在地图上面显示经纬度图标
	public BitmapDescriptor bdSt = null;
	public BitmapDescriptor bdEn = null;
	private ImageView backhome;
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	/**
	 * Cleared by the first location fix, so the map recenters only once.
	 */
	private boolean isFirstLoc = true; // 是否首次定位
	private LinearLayout Linear_navigation;

	private FloatingActionButton sync_FabBtn, line1_FabBtn, line2_FabBtn,
			line3_FabBtn;
	AlphaAnimation animation;
	public static final int CMD_START_SPORTS = 1;
	public static final int CMD_PAUSE_SPORTS = 2;
	public static final int CMD_STOP_SERVICE = 3;
	/**
	 * True while the three track buttons are hidden; each tap on the sync button flips it.
	 */
	private boolean FAB_STATE = true;
	private File gpsFile;

	/**
	 * Raw points still waiting for conversion; the handler removes each batch of up to 100 after
	 * its reply, so the size counts what is left.
	 */
	public List<JWD> gpslist = new ArrayList();
	HTTPController hc = null;
	String lon_lan = "";
	private StringBuilder lon_lan_build = new StringBuilder();
	/**
	 * Converted points of the track being shown, in order, filled from the service replies or from
	 * a saved converted file.
	 */
	ArrayList<LatLng> points1 = new ArrayList<LatLng>();

	private Double bd_lon, bd_lan;
	private float radius_bd;
	/**
	 * Message code passed to HTTPController.getNetworkData and matched in the handler.
	 */
	private final int GEOCONV_RESULT = 1;
	private String alreadyurl, mtxtPath;

	/**
	 * Raw track files read by gpsToBaiduGps, one per track number.
	 */
	private String track_line1Str = "sport_track1.txt",
			track_line2Str = "sport_track2.txt",
			track_line3Str = "sport_track3.txt";
	/**
	 * Files holding the converted points of each track, written by the handler and read by
	 * baidugpsToMap.
	 */
	private String baidu_trackline1 = "baidu_sport_track1.txt",
			baidu_trackline2 = "baidu_sport_track2.txt",
			baidu_trackline3 = "baidu_sport_track3.txt";
	private String readtxtToStr = "";
	private String spsString = "";
	/**
	 * Track number (1 to 3) chosen in the last confirmed dialog; it picks which converted file the
	 * handler writes, and 0 writes nothing.
	 */
	private int WRITEFLAG = 0;
	private LoadingDialog landingLoadDialog = null;

	/**
	 * 是否是第一次运行本应用
	 */
	boolean isFirstSetup = false;

	/**
	 * Runs on the main thread and receives the conversion replies; each reply both continues the
	 * batch loop and redraws the track.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GEOCONV_RESULT: // 坐标转换接口返回
				String reString = (String) msg.obj;
				try {
					JSONObject jsObject = new JSONObject(reString);
					int status = jsObject.getInt("status");
					// Only status 0 is handled; any other reply ends the batch loop and leaves the
					// loading dialog to the timeout runnable.
					if (status == 0) {
						JSONArray jsonArray = jsObject.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsOject = jsonArray.getJSONObject(i);
							bd_lon = jsOject.getDouble("x");
							bd_lan = jsOject.getDouble("y");
							// Each result gives x as longitude and y as latitude, while LatLng
							// takes latitude first.
							points1.add(new LatLng(bd_lan, bd_lon));
						}
						// Drops the batch just converted. Example: 250 pending points leave 150
						// after the first reply and 50 after the second, and the third reply
						// clears the list because fewer than 100 remain.
						if (gpslist.size() >= 100) {
							for (int g = 0; g < 100; g++) {
								gpslist.remove(0);
							}
						} else if (gpslist.size() < 100) {
							gpslist.clear();
						}

						if (gpslist.size() > 0) {
							lon_lan = ""; // 清空字符
							lon_lan_build.delete(0, lon_lan_build.length());
							// Builds the next batch the same way gpsToBaiduGps does: x,y pairs
							// joined by ';', with the request sent when the batch's last index
							// (size-1, or 99 for larger lists) is reached.
							for (int index = 0; index < gpslist.size(); index++) {
								if (gpslist.size() <= 100) {
									if (index != gpslist.size() - 1) {
										lon_lan_build
												.append(gpslist.get(index)
														.getX() + ","
														+ gpslist.get(index)
																.getY() + ";");
									}
									if (index == gpslist.size() - 1) {
										lon_lan_build
												.append(gpslist.get(index)
														.getX() + ","
														+ gpslist.get(index)
																.getY());
										lon_lan = lon_lan_build.toString();
										alreadyurl = "http://api.map.baidu.com/geoconv/v1/?coords="
												+ lon_lan
												+ "&from=1&to=5&ak=YOUR_BAIDU_AK";
										hc.getNetworkData(alreadyurl, handler,
												GEOCONV_RESULT);
									}

								} else if (gpslist.size() > 100) {
									if (index != 99) {
										lon_lan_build
												.append(gpslist.get(index)
														.getX() + ","
														+ gpslist.get(index)
																.getY() + ";");
									} else if (index == 99) {
										lon_lan_build
												.append(gpslist.get(index)
														.getX() + ","
														+ gpslist.get(index)
																.getY());
										lon_lan = lon_lan_build.toString();
										alreadyurl = "http://api.map.baidu.com/geoconv/v1/?coords="
												+ lon_lan
												+ "&from=1&to=5&ak=YOUR_BAIDU_AK";
										hc.getNetworkData(alreadyurl, handler,
												GEOCONV_RESULT);
									}
								}
							}
						}
						//点击轨道1，轨道2，或轨道3，显示运动轨迹
						String allbaiduStr = "";
						// Redraws after every reply with all points converted so far, so a long
						// track appears in steps; the location marker moves to the last point.
						if (points1.size() > 0) {
							MyLocationData locData = new MyLocationData.Builder()
									.accuracy(radius_bd)
									.direction(100)
									.latitude(
											points1.get(points1.size() - 1).latitude)
									.longitude(
											points1.get(points1.size() - 1).longitude)
									.build();
							mBaiduMap.setMyLocationData(locData);
							addCustomElementsDemo(points1);
							//对话框隐藏
							if(landingLoadDialog != null && landingLoadDialog.isShowing()){
								landingLoadDialog.dismiss();
								landingLoadDialog = null;
							}
							
							// Serializes each point as |:lat:lon:|, so splitting on ',' and then
							// on ':' gives four parts, with latitude at index 1 and longitude at
							// index 2, as baidugpsToMap expects.
							for (int i = 0; i < points1.size(); i++) {
								allbaiduStr = allbaiduStr + "|:"
										+ points1.get(i).latitude + ":"
										+ points1.get(i).longitude + ":|,";
							}
							// The file is rewritten on each reply, so it holds the full converted
							// track once the last batch arrives.
							if(!allbaiduStr.equals("")){
								if(WRITEFLAG == 1){
									writegpsTofile(allbaiduStr, baidu_trackline1);
								}else if(WRITEFLAG == 2){
									writegpsTofile(allbaiduStr, baidu_trackline2);
								}else if(WRITEFLAG == 3){
									writegpsTofile(allbaiduStr, baidu_trackline3);
								}
							}
						}
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, and no further batch is
					// requested from it.
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 在onCreate中进行百度地图的初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK must be initialized before setContentView inflates the MapView from the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.trajectory_navigation);
		// initcontrol must run before initMapLocation, which reads mMapView.
		initcontrol();
		initMapLocation();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(this,
					Linear_navigation);
		}
		initFab();
		initFirstIn();
	}

	// 首次进入时显示提示对话框
	private void initFirstIn() {
		SharedPreferences preferences = getSharedPreferences(
				"firstsettings_users", MODE_WORLD_READABLE);
		// The flag is stored as false right away, so the hint appears only on the first launch;
		// line number "0" makes its OK button just close the dialog.
		isFirstSetup = preferences.getBoolean("isFirstSettings", true); // 默认为true

		if (isFirstSetup) {
			SharedPreferences.Editor editor = preferences.edit(); // 修改为false
			editor.putBoolean("isFirstSettings", false);
			editor.commit();
			showSyncDialog("0", getString(R.string.firstin_warn));
		}
	}

	/**
	 * 控件的初始化
	 */
	private void initcontrol() {
		// 构造地图初始化
		// 在地图上面显示经纬度图标
		bdSt = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		bdEn = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		mMapView = (MapView) findViewById(R.id.bmapView);
		Linear_navigation = (LinearLayout) findViewById(R.id.liner_navigation);
		backhome = (ImageView) findViewById(R.id.title_home);
		backhome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 创建轨迹文件夹
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// Track files live in a folder on external storage when it is mounted, and otherwise
			// in app-private files; every later read and write resolves names against mtxtPath.
			mtxtPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			mtxtPath = mtxtPath + File.separator + "fundopartertrack";
		} else {
			mtxtPath = getApplicationContext().getFilesDir().getAbsolutePath();
		}
		File file = new File(mtxtPath);
		if (!file.exists()) {
			Log.e(TAG, "运动轨迹文件夹不存在");
			file.mkdirs();
		}
	}

	/** 初始化定位相关 在地图上面显示位置 */
	private void initMapLocation() {
		mBaiduMap = mMapView.getMap();
		// Starts at zoom level 17 before any track is drawn.
		MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(17);
		mBaiduMap.setMapStatus(u);
		mBaiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(this);
		mLocationClient.registerLocationListener(myListener);
		// 设置相关参数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开gps
		option.setCoorType("bd09ll"); // 返回百度经纬度坐标系
		// Requests a fix every 1000 ms in bd09ll coordinates, delivered to MyLocationListener.
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
		// 启动定位
		mLocationClient.start();
		// 去掉缩放控件
		int childCount = mMapView.getChildCount();
		View zoom = null;
		// Finds the built-in zoom control among the MapView children and hides it; child 1 is also
		// hidden when it is an image or zoom view.
		for (int i = 0; i < childCount; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		zoom.setVisibility(View.GONE);
		View child = mMapView.getChildAt(1);
		if (child != null
				&& (child instanceof ImageView || child instanceof ZoomControls)) {
			child.setVisibility(View.INVISIBLE);
		}
	}

    /**
     * 初始化所有的同步信息
     */
    private void initFab() {
        sync_FabBtn = (FloatingActionButton) findViewById(R.id.partnerfab_navigation); //同步按钮
        line1_FabBtn = (FloatingActionButton) findViewById(R.id.fab_navigation_one);
        line2_FabBtn = (FloatingActionButton) findViewById(R.id.fab_navigation_two);
        line3_FabBtn = (FloatingActionButton) findViewById(R.id.fab_navigation_three);

        //同步按钮点击效果
        sync_FabBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing fades the three track buttons in over 1 s, and hiding fades them out
                // over 0.5 s.
                if (FAB_STATE) { //点击加号
                    sync_FabBtn.setImageResource(R.drawable.ic_clear_white);
                    line1_FabBtn.setAnimation(floatingVisible());
                    line2_FabBtn.setAnimation(floatingVisible());
                    line3_FabBtn.setAnimation(floatingVisible());
                    line1_FabBtn.setVisibility(View.VISIBLE);
                    line2_FabBtn.setVisibility(View.VISIBLE);
                    line3_FabBtn.setVisibility(View.VISIBLE);
                    FAB_STATE = false;
                } else if (!FAB_STATE) { //点击叉叉
                    sync_FabBtn.setImageResource(R.drawable.ic_add_black);
                    line1_FabBtn.setAnimation(floatingInvisible());
                    line2_FabBtn.setAnimation(floatingInvisible());
                    line3_FabBtn.setAnimation(floatingInvisible());
                    line1_FabBtn.setVisibility(View.GONE);
                    line2_FabBtn.setVisibility(View.GONE);
                    line3_FabBtn.setVisibility(View.GONE);
                    FAB_STATE = true;
                }
            }
        });

        //同步轨道1，与本地数据对比，进行同步
		line1_FabBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears old overlays and shows the saved converted track if there is one. It then
				// sends the track 1 command and asks before converting the raw file; the dialog
				// text says whether a saved copy was found.
				mBaiduMap.clear(); //删除地图上面的所有信息
				if(initFile(baidu_trackline1).exists()){
					baidugpsToMap("1");
					startSyncGps("1");
					showSyncDialog("1", getString(R.string.trackfile_exist1));
				}else if(!initFile(baidu_trackline1).exists()){
					startSyncGps("1");
					showSyncDialog("1", getString(R.string.trackfile_not_exist1));
				}
			}
		});

        //同步轨道2，与本地数据对比，进行同步
		line2_FabBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as track 1, for track 2.
				mBaiduMap.clear(); //删除地图上面的所有信息
				if(initFile(baidu_trackline2).exists()){
					baidugpsToMap("2");
					startSyncGps("2");
					showSyncDialog("2", getString(R.string.trackfile_exist2));
				}else if(!initFile(baidu_trackline2).exists()){
					startSyncGps("2");
					showSyncDialog("2", getString(R.string.trackfile_not_exist2));
				}
			}
		});

        //同步轨道3，与本地数据对比，进行同步
		line3_FabBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as track 1, for track 3.
				mBaiduMap.clear(); //删除地图上面的所有信息
				if(initFile(baidu_trackline3).exists()){
					baidugpsToMap("3");
					startSyncGps("3");
					showSyncDialog("3", getString(R.string.trackfile_exist3));
				}else if(!initFile(baidu_trackline3).exists()){
					startSyncGps("3");
					showSyncDialog("3", getString(R.string.trackfile_not_exist3));
				}
			}
		});
	}
	/**
	 * Only builds the path and stores it in gpsFile; it never creates the file.
	 */
	protected File initFile(String txtFileName) {
		gpsFile = new File(mtxtPath, txtFileName);
		return gpsFile;
	}

    /**
     * 百度处理过的数据，显示在地图上面
     */
	private void baidugpsToMap(String lineNumber){
		// An unknown line number leaves spsString empty, so only points1 is cleared.
		spsString = "";
		if(lineNumber.equals("1")){
			spsString = readTxtFile(baidu_trackline1);
		}else if(lineNumber.equals("2")){
			spsString = readTxtFile(baidu_trackline2);
		}else if(lineNumber.equals("3")){
			spsString = readTxtFile(baidu_trackline3);
		}
		
		points1.clear();
		if(!spsString.equals("")){
			String[] baidugpsdata = spsString.split(",");
			for (int i = 0; i < baidugpsdata.length; i++) {
				String[] onedata = baidugpsdata[i].split(":");
				// Entries that do not split into exactly four parts, such as empty text, are
				// skipped.
				if (onedata.length == 4) {
					bd_lan = Double.valueOf(onedata[1]);
					bd_lon = Double.valueOf(onedata[2]);
					points1.add(new LatLng(bd_lan, bd_lon));
				}
			}
		}

		// Draws only when at least one point was parsed, since addCustomElementsDemo reads the
		// first and last point.
		if (points1.size() > 0) {
			Log.e(TAG, "添加到百度地图points1.size() =" + points1.size());
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(radius_bd)
					.direction(100)
					.latitude(points1.get(points1.size() - 1).latitude)
					.longitude(points1.get(points1.size() - 1).longitude)
					.build();
			mBaiduMap.setMyLocationData(locData);
			addCustomElementsDemo(points1);
		}
	}
	
    /**
     * 首次进入及同步轨道时的对话框提示语
     * @param lineNumber 轨道编号，"0"表示首次进入
     * @param mark 提示内容
     */
	private void showSyncDialog(final String lineNumber, String mark) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sweet_warn);
        builder.setMessage(mark);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
				// Line "0" is the first-launch hint, so OK does nothing more.
				if(!lineNumber.equals("0")){ //非首次进入提示时执行同步
					// A loading dialog is created only when none is active. Its 15 s timeout
					// dismisses it with a toast if no reply has drawn a track by then.
					if (landingLoadDialog == null) {
						landingLoadDialog = new LoadingDialog(CommonTrajectoryActivity.this,
								getString(R.string.xsearch_loading));
						landingLoadDialog.setCancelable(true);
						landingLoadDialog.show();
						handler.postDelayed(runnable, 15000);
					}
					
					if(lineNumber.equals("1")){
						// WRITEFLAG must be set before the conversion starts, because the handler
						// reads it on every reply to choose the output file.
						WRITEFLAG = 1;
						gpsToBaiduGps(track_line1Str);
					}else if(lineNumber.equals("2")){
						WRITEFLAG = 2;
						gpsToBaiduGps(track_line2Str);
					}else if(lineNumber.equals("3")){
						WRITEFLAG = 3;
						gpsToBaiduGps(track_line3Str);
					}
				}
            }
        });
        builder.create().show();
	}

    /**
     * 发送同步指令
     * @param line 线路指令
     */
	public void startSyncGps(String line){
		// Sends the command only when MainService has an instance; without one, the dialog can
		// still start conversion of the local raw file.
		MainService service = MainService.getInstance();
		if (service != null) {
			if(line.equals("1")){
				service.sendPhoneData("GET,5,1");
				Log.e(TAG, "发送GET,5 指令 指令发送成功");
			}else if(line.equals("2")){
				service.sendPhoneData("GET,5,2");
			}else if(line.equals("3")){
				service.sendPhoneData("GET,5,3");
			}
		}
	}

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Fires 15 s after the loading dialog opens; if the handler already dismissed and
            // nulled the dialog, it does nothing.
            if(landingLoadDialog != null){
                landingLoadDialog.dismiss();
                landingLoadDialog = null;
                Toast.makeText(CommonTrajectoryActivity.this,
                        getString(R.string.shebei_is_timeout),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 对gps进行处理，转换为百度坐标
     * @param txtFileName 原始轨迹文件名
     */
	public void gpsToBaiduGps(String txtFileName){
		Log.e(TAG, "start()....");
		// Resets all shared conversion state, so a new track does not mix with points from an
		// earlier one.
		spsString = "";
		points1.clear();
		gpslist.clear();
		lon_lan = "";
		lon_lan_build.delete(0, lon_lan_build.length());
		/** 读取SD卡上的TXT文件 */
		spsString = readTxtFile(txtFileName);
		Log.e(TAG, txtFileName+"文件读取成功！");
		
		if(!spsString.equals("")){
			String[] adata = spsString.split(",");
			// Skips the first three comma-separated fields. Each later field must split on ':'
			// into four parts, with part 2 stored as x and part 1 as y; for example, a:b:c:d gives
			// x=c and y=b.
			for (int i = 3; i < adata.length; i++) {
				String[] agpsdata = adata[i].split(":");
				if (agpsdata.length == 4) {
					gpslist.add(new JWD(agpsdata[2], agpsdata[1]));
				}
			}
		}

		if (gpslist.size() > 0) {
			Log.e(TAG, "GPS数据的条数gpslist.size() =" + gpslist.size());
			// HTTPController is fetched and opened once, then reused for every batch request.
			if (hc == null) {
				hc = HTTPController.getInstance();
				hc.open(CommonTrajectoryActivity.this);
			}
			// Sends only the first batch here, at most 100 points written as x,y;x,y. The handler
			// sends each later batch after the previous reply, so requests stay in order. Example:
			// 3 points send one request when index 2 is reached.
			for (int index = 0; index < gpslist.size(); index++) {
				if (gpslist.size() <= 100) {
					if (index != gpslist.size() - 1) {
						lon_lan_build.append(gpslist.get(index).getX() + ","
								+ gpslist.get(index).getY() + ";");
					}
					if (index == gpslist.size() - 1) {
						lon_lan_build.append(gpslist.get(index).getX() + ","
								+ gpslist.get(index).getY());
						lon_lan = lon_lan_build.toString();
						alreadyurl = "http://api.map.baidu.com/geoconv/v1/?coords="
								+ lon_lan
								+ "&from=1&to=5&ak=YOUR_BAIDU_AK";
						hc.getNetworkData(alreadyurl, handler, GEOCONV_RESULT);
					}
				} else if (gpslist.size() > 100) {
					if (index != 99) {
						lon_lan_build.append(gpslist.get(index).getX() + ","
								+ gpslist.get(index).getY() + ";");
					} else if (index == 99) {
						lon_lan_build.append(gpslist.get(index).getX() + ","
								+ gpslist.get(index).getY());
						lon_lan = lon_lan_build.toString();
						String alreadurl = "http://api.map.baidu.com/geoconv/v1/?coords="
								+ lon_lan
								+ "&from=1&to=5&ak=YOUR_BAIDU_AK";
						Log.e(TAG, "alreadurl.length111111 ="
								+ alreadurl.length());
						lon_lan = "";
						hc.getNetworkData(alreadurl, handler, GEOCONV_RESULT);
					}
				}
			}
		}
	}

    /**
     * 写进txt百度地图数据
     * @param allgpsStr 字符串
     * @param baiduline_fileName 文件名
     */
	private void writegpsTofile(String allgpsStr, String baiduline_fileName) {
		File logFile = new File(mtxtPath, baiduline_fileName);
		// Deleting and recreating the file first means the append-mode writer replaces the old
		// content instead of adding to it.
		if (logFile.exists()) {
			logFile.delete();
		}
		if (!logFile.exists()) {
			try {
				logFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try (FileWriter fw = new FileWriter(logFile, true)) {
			fw.write(allgpsStr);
		} catch (Exception e) {
		}
	}

    /**
     * 读取TXT文件，对gps原文数据
     * @param txtFileName 文件路径
     * @return 文件内容
     */
	private String readTxtFile(String txtFileName) {
		// Returns an empty string when the file is missing or reading fails, because the result is
		// set only after the whole file has been read.
		readtxtToStr = "";
		gpsFile = new File(mtxtPath, txtFileName);
		/** 判断文件是否存在 */
		if (gpsFile.exists()) {
			StringBuffer sb = new StringBuffer();
			File files = new File(mtxtPath + "//" + txtFileName);
			try (FileInputStream fis = new FileInputStream(files)) {
				int c;
				// Each byte read is appended as one char.
				while ((c = fis.read()) != -1) {
					sb.append((char) c);
				}
				readtxtToStr = sb.toString();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return readtxtToStr;
	}

	// FAB ALPHA 逐渐显示
	public Animation floatingVisible() {
		// Builds a new animation on each call so each button gets its own; the field keeps only
		// the latest one.
		animation = new AlphaAnimation(0, 1);
		animation.setDuration(1000);
		return animation;
	}

	// FAB ALPHA 逐渐消失
	public Animation floatingInvisible() {
		animation = new AlphaAnimation(1, 0);
		animation.setDuration(500);
		return animation;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 绘制Marker图标和OverLay折线图
	Marker mMarkerStart;
	Marker mMarkerEnd;
	MarkerOptions ooA = new MarkerOptions();
	MarkerOptions ooB = new MarkerOptions();

    /**
     * OverLay方法 显示图标出来
     * @param points 数据
     */
	public void addCustomElementsDemo(ArrayList<LatLng> points) {
		// Clears everything first, including the previous polyline, so each call draws the track
		// anew; points must hold at least one entry because the first and last are read.
		mBaiduMap.clear();
		if (mMarkerStart != null) {
			mMarkerStart = null;
		}
		if (mMarkerEnd != null) {
			mMarkerEnd = null;
		}
		ooA.position(points.get(0)).icon(bdSt).zIndex(9);
		ooB.position(points.get(points.size() - 1)).icon(bdEn).zIndex(9);
		mMarkerStart = (Marker) mBaiduMap.addOverlay(ooA);
		mMarkerEnd = (Marker) mBaiduMap.addOverlay(ooB);

		// Needs more than two points for a line, so tracks of one or two points show only the
		// markers; tracks below 10000 points become a single polyline.
		if (points.size() > 2 && points.size() < 10000) {
			OverlayOptions ooPolyline = new PolylineOptions().width(9)
					.color(-13515231).points(points);
			mBaiduMap.addOverlay(ooPolyline);
		} else if (points.size() >= 10000) {
			// Longer tracks are split into chunks of 9999 points. Example: 25000 points give
			// line_number 2 and four passes covering 0–9998, 9999–19997 and 19998–24999, and the
			// fourth pass is empty and skipped by the size check.
			int line_number = points.size() / 10000;
			for (int i = 0; i < line_number * 2; i++) {
				List<LatLng> points_simp = new ArrayList<LatLng>();
				int x;
				if (points.size() < i * 9999 + 9999) {
					x = points.size();
				} else {
					x = i * 9999 + 9999;
				}
				for (int j = i * 9999; j < x; j++) {
					points_simp.add(points.get(j));
				}
				if (points_simp.size() > 2) {
					OverlayOptions ooPolyline = new PolylineOptions().width(9)
							.color(-13515231).points(points_simp);
					mBaiduMap.addOverlay(ooPolyline);
				}
				Log.e(TAG, " " + points_simp.size());
			}
		}
	}

	/**
	 * 在onDestroy中进行百度地图的销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopMap();
	}

    /**
     * 关闭百度地图，清除百度地图中的内容
     */
	private void stopMap() {
		// Stops location updates before the map is destroyed; the listener also checks mMapView,
		// so any fix arriving after this is ignored.
		if (mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		if (mBaiduMap != null) {
			mBaiduMap.setMyLocationEnabled(false);
			mBaiduMap = null;
		}
		if (mMapView != null) {
			mMapView.onDestroy();
			mMapView = null;
		}
		// The marker icons are recycled only once the map no longer draws them.
		if (bdSt != null && bdEn != null) {
			bdSt.recycle();
			bdEn.recycle();
		}
	}

	/**
	 * Receives fixes from the LocationClient at the scan span set in initMapLocation.
	 */
	public class MyLocationListener implements BDLocationListener {
		/**
		 * 定位请求回调函数
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				return;
			}
			// 构造mapview中定位数据位置
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recenters the map, so later fixes move the location dot without
			// pulling the view away from a drawn track.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
