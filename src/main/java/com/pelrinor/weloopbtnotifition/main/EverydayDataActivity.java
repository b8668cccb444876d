/*
 * Shows one day of a user's step or sleep records as text totals and a line chart, and lets the
 * user move to other dates. init takes the record type, date and lists from the launching intent.
 * With a network it draws from the passed lists; without one it reads the SQLite store through
 * SqliteControl. getSleepData and getRundata fill the shared X/Y series and counters, and
 * changeSleepData or changeRunData turn them into text and a new chart. Date changes come from the
 * arrow buttons or from datepreferences read in onResume, and all go through getBeforeOneData.
 * Online, new data arrives later through the two receivers registered in onCreate and removed in
 * onDestroy.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.mtk.data.MovementDatas;
import com.mtk.service.MainService;
import com.brinetec.onekeyshare.theme.OnekeyShare;
import com.pelrinor.weloopbtnotifition.net.NetWorkUtils;
import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.util.DateTimePickDialogUtil;
import com.pelrinor.weloopbtnotifition.util.GraphUtils;
import com.pelrinor.weloopbtnotifition.util.ScreenshotsShare;
import com.pelrinor.weloopbtnotifition.util.SharedPreUtil;
import com.pelrinor.weloopbtnotifition.util.SqliteControl;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.achartengine.GraphicalView;

/**
 * The fields hold state shared between the loaders, the chart builders and the text setters. The
 * receivers and the Handler are both tied to the main thread, so their updates run one at a time
 * with the click listeners.
 */
public class EverydayDataActivity extends AppCompatActivity {
    private Activity activity;

    private LinearLayout mLayoutEveryDay;

    private ImageView updatebtn, downdatebtn;//更新按钮、时间修改按钮
    /**
     * These are the what codes for handler. Only UPDATEDATE is sent in this class, from
     * dealDateShow. Both codes set the date text and reload data.
     */
    private final int TIMEUPDAY = 4, UPDATEDATE = 2;
    /**
     * change_date is the date text read when an arrow is clicked, and uptime_str and downtime_str
     * are the dates the helper returns from it.
     */
    private String change_date, uptime_str, downtime_str;
    private LinearLayout includeEverydayDate;
    private TextView tvDate, tvEverydayStep, tvEverydayDistance,//日期、步数、卡路里、距离
            tvEverydaySleeptime, tvEverydayDeeptime, tvEverydayShallowtime, tvEverydayCalorie;
    private SqliteControl sc = null;
    private Toolbar mToolbar = null;
    private LinearLayout statisticsLl;
    private GraphicalView charView;
    /**
     * Dates are compared as text in this yyyy-MM-dd form. getRundata pads month and day so record
     * dates match it, and the up button compares the shown date with today in the same form.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SharedPreferences datePreferences;
    private String select_monthstr, select_daystr;
    private String lastDay;
    /**
     * Count one per hourly sleep point drawn. They grow across getSleepData calls and are set back
     * to zero only by the arrow button listeners.
     */
    private double shallowSleep = 0, deepSleep = 0;
    /**
     * These are the chart series. For sleep, X is the shifted hour and Y is level 1 or 2. For
     * runs, X is a two-hour slot and Y is the record's value. Each loader clears its pair before
     * filling it.
     */
    private ArrayList<Double> arrSleepX = null, arrSleepY = null, arrRunX = null,
            arrRunY = null;
    /**
     * arrRunData holds every record that was read, whether passed in or all type '0' rows.
     * arrRunDataDay holds only those whose date matches the requested day.
     */
    private ArrayList<MovementDatas> arrRunData = null, arrRunDataDay = null;
    /**
     * Total sleep in seconds, summed from the records' getTimes values.
     */
    private double sleepOverallTime = 0;
    /**
     * Set only from the intent's "type" extra, and compared with "sleep" or "movement". While it
     * stays empty, getBeforeOneData returns at once.
     */
    private String type = "";
    private EverydayDataRunBroadcast  erb=null;
    private SleepBroadcast sb=null;
    private String filePath = Environment.getExternalStorageDirectory() + "/com.pelrinor.weloopbtnotifition.main/FundoCache";
    private String fileName = "screenshot.png";
    /**
     * This full path of the saved screenshot is what showShare hands to the share dialog.
     */
    private String detailPath = filePath + File.separator + fileName;
    private String mid = "";
    /**
     * init replaces these defaults with the intent extras of the same names, and setTvData writes
     * them to the sleep views last.
     */
    private String allsleephour = "0.00", allsleeplighthour = "0.00", allsleepdeephour = "0.00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.everyday_data_details);
        activity = this;
        registerBroad();
        // init must run before datechangeshow, because it looks up updatebtn and downdatebtn. The
        // listeners are attached to those views.
        init();
        datechangeshow();
    }

    /**
     * Each receiver listens for one custom action string. They stay registered until onDestroy, so
     * a broadcast may arrive whenever this activity exists.
     */
    private void registerBroad(){
        erb = new EverydayDataRunBroadcast();
        IntentFilter filterRun = new IntentFilter();
        filterRun.addAction("sendBroadRunIdentification");
        registerReceiver(erb, filterRun);

        sb=new SleepBroadcast();
        IntentFilter filterSleep = new IntentFilter();
        filterSleep.addAction("sendBroadSleepIdentification");
        registerReceiver(sb,filterSleep);
    }


    public void init() {
        // The included date bar holds the date text and the two arrow images. They are found
        // inside it rather than in the whole layout.
        includeEverydayDate = (LinearLayout) findViewById(R.id.include_everyday_date);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.action_back_normal);
        mToolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        tvDate = (TextView) includeEverydayDate.findViewById(R.id.curdate_tv);
        // The date starts as today. The online branch below replaces it with the intent's date.
        tvDate.setText(getTime());
        updatebtn = (ImageView) includeEverydayDate.findViewById(R.id.data_bt_upturning);
        downdatebtn = (ImageView) includeEverydayDate.findViewById(R.id.data_bt_downturning);
        // This listener only opens CalendarAcitity and reads no result. Any date stored in
        // datepreferences is picked up by dealDateShow on the next onResume.
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(EverydayDataActivity.this, CalendarAcitity.class);
                startActivity(mIntent);
            }
        });
        mLayoutEveryDay = (LinearLayout) findViewById(R.id.li_everyday_data);
        tvEverydayStep = (TextView) findViewById(R.id.tv_everyday_step);
        tvEverydayDistance = (TextView) findViewById(R.id.tv_everyday_distance);
        tvEverydayCalorie = (TextView) findViewById(R.id.tv_everyday_calorie);
        tvEverydaySleeptime = (TextView) findViewById(R.id.tv_everyday_sleeptime);
        tvEverydayShallowtime = (TextView) findViewById(R.id.tv_everyday_shallowtime);
        tvEverydayDeeptime = (TextView) findViewById(R.id.tv_everyday_deeptime);
        statisticsLl = (LinearLayout) findViewById(R.id.ll_everyday_statistics);

        // These lists must exist before getSleepData or getRundata run, because both clear them
        // first.
        arrRunX = new ArrayList<Double>();
        arrRunY = new ArrayList<Double>();
        arrSleepX = new ArrayList<Double>();
        arrSleepY = new ArrayList<Double>();
        Intent intent = getIntent();
        // Data is loaded only when the intent carries "type". Otherwise the date, totals and chart
        // keep their defaults.
        if (intent != null && intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
            String date = intent.getStringExtra("date");
            // 有网时使用传入的网络数据绘图
            if (NetWorkUtils.isConnect(this)) {
                ArrayList<MovementDatas> networkArrRunData = intent.getParcelableArrayListExtra("runArr");
                ArrayList<MovementDatas> networkArrSleepData = intent.getParcelableArrayListExtra("sleepArr");
                // This sums the passed sleep records' seconds into sleepOverallTime. getSleepData
                // can later replace the sum with a single record's seconds when that record lasts
                // under an hour.
                if(networkArrSleepData!=null) {
                    for (int i = 0; i < networkArrSleepData.size(); i++) {
                        MovementDatas md = networkArrSleepData.get(i);
                        sleepOverallTime = sleepOverallTime + Integer.parseInt(md.getTimes());
                    }
                }
                // Only this online branch shows the passed date. The offline branch reads the
                // passed date but leaves today's date in the text.
                tvDate.setText(date);
                getSleepData(date,networkArrSleepData);
                getRundata(date, networkArrRunData);

                if (type.equals("sleep")) {
                    GraphUtils.getInstance();
                    // The chart is built from whichever series matches type. Both loaders above
                    // ran regardless, so both series are filled.
                    charView = GraphUtils.getLineChartView(this, arrSleepX, arrSleepY,"B",2000,10.5);
                } else if (type.equals("movement")) {
                    GraphUtils.getInstance();
                    charView = GraphUtils.getLineChartView(this, arrRunX, arrRunY,"A",5000,10.5);

                }
            } else {
                //没网，就直接从数据库读取数据

                ArrayList<MovementDatas> NoNetworkArrSleepData=getSleepData(date,null);
                // Offline, the loaders read the database for the passed date. The change methods
                // then set the totals and attach the chart themselves.
                ArrayList<MovementDatas> NoNetworkArrRunData=getRundata(date, null);

                if (type.equals("sleep")) {
                    changeSleepData(NoNetworkArrSleepData);
                } else if (type.equals("movement")) {
                    changeRunData(NoNetworkArrRunData);
                }
            }
        }
        mid =SharedPreUtil.readPre(this,"user","mid");
        // A chart built in the online branch is attached here. The offline path has already
        // attached its chart inside changeSleepData or changeRunData.
        if((NetWorkUtils.isConnect(this)||!mid.equals("")) && charView != null){
            statisticsLl.removeAllViews();
            statisticsLl.addView(charView);
        }

        // 读取传入的睡眠时长
        allsleephour=intent.getStringExtra("allsleephour");
        allsleeplighthour=intent.getStringExtra("allsleeplighthour");
        allsleepdeephour=intent.getStringExtra("allsleepdeephour");

        // setTvData fills step, distance and calorie from arrRunDataDay. Its sleep texts end up as
        // the three extras read just above.
        setTvData();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KITKAT on, the helper tints the bars for the root layout.
            ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(this, mLayoutEveryDay);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver from registerBroad is unregistered once, matching the single registration
        // in onCreate.
        unregisterReceiver(erb);
        unregisterReceiver(sb);
    }
    // 获取睡眠原始数据
    private ArrayList<MovementDatas> getSleepData(String date,ArrayList<MovementDatas> arr) {
        // Turns sleep records into chart points. It returns the raw list: the passed one, or the
        // database rows for date with type 1. It returns null when no user mid is stored or the
        // database gives null. Each record gives its start hour, its length in hours (seconds /
        // 3600) and an integer quality value. The do-while emits one point per started hour.
        // Example: a record starting at 23:xx with 9000 s is 2.5 h long. It gives X 6.75 (Y 1),
        // then 7.0 (level from the else band), then 7.75 (Y 1).
        arrSleepX.clear();
        arrSleepY.clear();
        ArrayList<MovementDatas> arrSleep=null;
        if(SharedPreUtil.readPre(this,"user","mid").equals("")){
            return arrSleep;
        }
        if (sc == null) {
            sc = SqliteControl.getInstance(getApplicationContext());
        }

        // The database is opened even when arr is given and no rows are read.
        sc.openDB();
        //arr如果不为空表示不是从数据库读取的
        if (arr!=null) {
            arrSleep = arr;
        } else {
            arrSleep = sc.getData(date, 1);
        }
        if (arrSleep == null) {
            return arrSleep;
        }

        for (int i = 0; i < arrSleep.size(); i++) {
            MovementDatas md = arrSleep.get(i);

            // The bin time is split on the space and then on ':'. The hour comes from the first
            // part of the time, and parsing throws if the text lacks this shape.
            String[] dateData = md.getBinTime().split(" ");
            int hour = Integer.parseInt(dateData[1].split(":")[0]);
            Double.valueOf(dateData[1].split(":")[1]);
            // The record's getDate value is read as an integer sleep-quality measure. In each band
            // below, values above the band's threshold count as light sleep.
            int content = Integer.parseInt(md.getDate());
            double whiles = Double.parseDouble(md.getTimes())
                    / (1 * 60 * 60);//将秒数转换为小时
            //第一条数据及不满一个小时的部分按实际值绘图
            boolean isJustNow = true;
            // The do-while always emits at least one point, so a record of 0 seconds still gives
            // one level-1 point.
            do {
                // The first point of a record and a final part-hour are drawn at level 1, with X
                // pushed right by the hour fraction.
                if (isJustNow || whiles < 1) {
                    isJustNow = false;
                    if (whiles < 1) {
                        // A record under an hour replaces sleepOverallTime with its own seconds
                        // rather than adding to it.
                        sleepOverallTime =  Integer.parseInt(md.getTimes());
                        arrSleepX.add(computeSleepXCoordinate(hour)/2+whiles/2);
                    }else{

                        // The first point takes the fractional part of half the duration. For 2.5
                        // h, (2.5/2)%1 = 0.25, so hour 23 gives 13/2 + 0.25 = 6.75.
                        arrSleepX.add(computeSleepXCoordinate(hour)/2+(whiles/2)%1);
                        shallowSleep++;
                    }
                    arrSleepY.add(1d);
                    hour++;
                } else {
                    // hour is never wrapped at 24. Hours from 24 upward, and 8 to 19, fall into
                    // the final else band. Each band sets its own threshold through integer
                    // division of content by 20.
                    if (20 <= hour && hour < 21) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 6 > 10) {
                            // content / 20 * 6 > 10 holds from content 40 upward, for example
                            // 40/20*6 = 12, while 39 gives 1*6 = 6, which is deep. This rule also
                            // holds for the 21 and 22 o'clock bands.
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        // Whole hours take no fraction. Hour 20 maps to 10, so X = 10/2 = 5.0.
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (21 <= hour && hour < 22) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 6 > 10) {
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (22 <= hour && hour < 23) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 6 > 10) {
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (23 <= hour && hour < 24) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 3 > 10) {
                            // With multiplier 3, content/20 must be at least 4, so light sleep
                            // starts at content 80. The 6 o'clock band uses the same rule.
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (0 <= hour && hour < 2) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 1 > 10) {
                            // With multiplier 1, content/20 must exceed 10, so light sleep needs
                            // content 220 or more. This holds for hours 0 to 3.
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (2 <= hour && hour < 4) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 1 > 10) {
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (4 <= hour && hour < 6) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 2 > 10) {
                            // With multiplier 2, content/20 must be at least 6, so light sleep
                            // starts at content 120.
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (6 <= hour && hour < 7) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 3 > 10) {
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }
                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else if (7 <= hour && hour < 8) {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 4 > 10) {
                            // With multiplier 4, content/20 must be at least 3, so light sleep
                            // starts at content 60.
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }

                        arrSleepX.add(computeSleepXCoordinate(hour)/2d);
                        hour++;
                    } else {
                        // 睡眠质量：浅睡=1
                        if (content / 20 * 5 > 10) {
                            // With multiplier 5, light sleep also starts at content 60, since 3*5
                            // = 15 > 10 and 2*5 = 10 is not.
                            shallowSleep++;
                            arrSleepY.add(1d);
                        }
                        // 睡眠质量：深睡=2
                        else {
                            deepSleep++;
                            arrSleepY.add(2d);
                        }

                        arrSleepX.add(computeSleepXCoordinate(hour) / 2d);
                        hour++;
                    }
                }
                // Each pass uses one hour, and the loop stops once whiles reaches zero or below.
                // For example, 2.5 → 1.5 → 0.5 → -0.5 gives three points.
                whiles--;
            } while (whiles > 0);

        }
        return arrSleep;
    }
// 转化睡眠图像的X坐标
    private double computeSleepXCoordinate(int hour) {
        // Shifts the axis so 10:00 maps to 0. For example, 20 → 10, 23 → 13, 0 → 14, 9 → 23. Hours
        // 24 and up continue as hour - 10, so 24 also lands on 14.
        return hour < 10 ? hour + 14 : hour - 10;
    }
    // 获取运动数据
    private ArrayList<MovementDatas> getRundata(String date, ArrayList<MovementDatas> arr) {
        // Keeps only the records whose padded date equals date, and fills the run series from
        // their times. It returns null when no user mid is stored. Otherwise it returns a list,
        // which is empty when nothing matches.
        arrRunX.clear();
        arrRunY.clear();
        if (SharedPreUtil.readPre(this,"user","mid").equals("")) {
            return null;
        }
        if (sc == null) {
            sc = SqliteControl.getInstance(getApplicationContext());
        }
        sc.openDB();
        if (arr!=null) {
            arrRunData = arr;
        }else{
            // Offline, every type '0' row is read whatever its date, and the loop below filters by
            // date.
            arrRunData = sc.selectMessage("type='0'", null);
        }
        arrRunDataDay = new ArrayList<MovementDatas>();
        if (arrRunData != null) {
            for (int i = 0; i < arrRunData.size(); i++) {
                MovementDatas mb = arrRunData.get(i);
                String dateData[] = mb.getBinTime().split(" ");
                String strData[] = dateData[0].split("-");
                // Single-digit parts get a leading zero, so month "3" becomes "-03". The joined
                // text then matches the yyyy-MM-dd dates used on screen.
                String month = strData[1].length() == 1 ? "-0" + strData[1]
                        : "-" + strData[1];
                String day = strData[2].length() == 1 ? "-0" + strData[2]
                        : "-" + strData[2];
                String strDateData = strData[0] + month + day;
                if (date.equals(strDateData)) {
                    int intFirst = Integer.parseInt(dateData[1].split(":")[0]);
                    double intSecond = Double.parseDouble(dateData[1].split(":")[1]);
                    // X groups hours into two-hour slots. Minutes add a small offset, and an odd
                    // hour adds 60 minutes first. Example: 13:30 gives (60+30)/120 = 0.75, so X =
                    // 13/2 + 0.75/100 = 6.0075. 12:30 gives 6 + 0.0025.
                    if (intFirst % 2 == 1) {
                        intSecond = (1 * 60 + intSecond) / 120d;
                    } else {
                        intSecond = intSecond / 120d;
                    }
                    // intFirst/2 is integer division before Math.floor, so 13/2 is already 6.
                    arrRunX.add(Math.floor(intFirst/2) + intSecond/100d);

                    arrRunY.add(Double.parseDouble(mb.getDate()));
                    // The record object is changed in place to hold just its date. The same
                    // objects sit in the list the caller passed.
                    mb.setBinTime(strDateData);
                    arrRunDataDay.add(mb);
                }
            }
        } else {
            // The toast appears only when no list was read at all, not when the day has no
            // matching records.
            Toast.makeText(this, R.string.everyday_toast_not_data,
                    Toast.LENGTH_SHORT).show();
        }
        return arrRunDataDay;
    }
    private String getTime() {
        Date curDate = new Date(System.currentTimeMillis());
        return mDateFormat.format(curDate);
    }

    private void setTvData() {
        // Steps are the sum of the day's getDate values. Distance is steps times 0.6, cut to an
        // integer.
        int step = 0;
        if (arrRunDataDay != null) {
            for (int i = 0; i < arrRunDataDay.size(); i++) {
                step += Integer.valueOf(arrRunDataDay.get(i).getDate());
            }
        }
        tvEverydayStep.setText(step + "");
        int distance = (int) (step * 0.6);
        tvEverydayDistance.setText(distance + "");
        String w = SharedPreUtil.readPre(getApplicationContext(), "user",
                "weight");
        DecimalFormat df = new DecimalFormat("0.00");
        if (!w.equals("")) {
            double weight = Double.valueOf(w);
            // Calorie is steps * 0.6 / 1000 * weight * 1.036. For 10000 steps at weight 60, that
            // is 6 * 60 * 1.036 = 372.96. With no stored weight, the calorie text is not touched.
            String calorie_str = df.format(step * 0.6 / 1000 * weight * 1.036);
            tvEverydayCalorie.setText(calorie_str);
        }

        // These three sleep values are overwritten by the intent extras just below, so the extras
        // are what stay on screen.
        tvEverydaySleeptime.setText(df.format(sleepOverallTime / 3600) + "");
        tvEverydayDeeptime.setText(deepSleep + "");
        // Light sleep here is total hours minus the deep point count. For 3 hours and 2 deep
        // points, that shows "1.00".
        tvEverydayShallowtime.setText(df.format(sleepOverallTime / 3600 - deepSleep) + "");


        //以下是导入过来绘图的结果
        tvEverydaySleeptime.setText(allsleephour);
        tvEverydayDeeptime.setText(allsleepdeephour);
        tvEverydayShallowtime.setText(allsleeplighthour);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns false after handling the item. Share needs a stored user mid and a
        // network. Without a mid it opens LoginActivity, and without a network it only shows a
        // toast.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_share:
                // 分享功能，未登录时跳转到登录页
                if (!SharedPreUtil.readPre(getApplicationContext(), "user", "mid").equals("")) {
                    if (NetWorkUtils.isConnect(getApplicationContext())) {
                        showShare();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.my_network_disconnected, Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Intent mIntentLogin = new Intent(EverydayDataActivity.this, LoginActivity.class);
                    startActivity(mIntentLogin);
                }
                break;
            default:
                break;
        }
        return false;
    }
    @Override
    public void onResume(){
        super.onResume();

        // The store is read again on every resume, so a date saved while this screen was hidden is
        // applied when it returns.
        datePreferences = getSharedPreferences("datepreferences", MODE_WORLD_READABLE);
        dealDateShow();
    }
/***
 * 日期处理(判断为获取的日期值为0，即单击日期时间控件时的确定按钮)
 */
    private void dealDateShow(){
        // 0 means the key is absent. A date is applied only when day, month and year are all
        // nonzero.
        int select_day = datePreferences.getInt("select_day", 0);
        int select_month = datePreferences.getInt("select_month", 0);
        int select_year = datePreferences.getInt("select_year", 0);

        String select_date;
        if(select_day!=0&&select_month!=0&&select_year!=0){

            // Month and day get a leading zero, so month 3 and day 7 become "03" and "07". The
            // result matches the yyyy-MM-dd texts compared elsewhere.
            if(select_month<10){
                select_monthstr = "0"+select_month;
            }else{
                select_monthstr = String.valueOf(select_month);
            }

            if(select_day<10){
                select_daystr = "0"+select_day;
            }else{
                select_daystr = String.valueOf(select_day);
            }
            select_date = select_year+"-"+select_monthstr+"-"+select_daystr;

            Message msg = new Message();
            msg.what = UPDATEDATE;
            msg.obj = select_date;
            // The date goes through handler, so setting the text and reloading happen in a later
            // main-thread message, not during onResume itself.
            handler.sendMessage(msg);
        }

        // The keys are removed whether or not a date was applied, so the same date is not applied
        // again on the next resume. commit writes at once.
        SharedPreferences.Editor editor = datePreferences.edit();
        editor.remove("select_day");
        editor.remove("select_month");
        editor.remove("select_year");
        editor.commit();
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views.
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATEDATE:
                    String select_date = (String)msg.obj;
                    tvDate.setText(select_date);
                    getBeforeOneData();
                    break;
                case TIMEUPDAY:
                    String up_date = (String) msg.obj;
                    tvDate.setText(up_date);
                    getBeforeOneData();
                    break;
            }
        };
    };
    private void datechangeshow(){

        updatebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Counters are reset before any reload. Otherwise getSleepData would add the new
                // day's points to the old day's counts.
                shallowSleep = 0;
                deepSleep = 0;
                sleepOverallTime=0;
                change_date = (String) tvDate.getText();
                // The shown date must not pass today. At today the text stays, but
                // getBeforeOneData still runs below and reloads the same date.
                if (change_date.equals(mDateFormat.format(new Date(
                        System.currentTimeMillis())))) {
                    Toast.makeText(EverydayDataActivity.this, R.string.tomorrow_no,
                            Toast.LENGTH_SHORT).show();
                } else {
                    uptime_str = DateTimePickDialogUtil
                            .dealDateUp(change_date);
                    tvDate.setText(uptime_str);
                }

                getBeforeOneData();
            }
        });
        // The down arrow has no lower limit. It always replaces the text with dealDateDown's
        // result and reloads.
        downdatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shallowSleep = 0;
                deepSleep = 0;
                sleepOverallTime = 0;
                change_date = (String) tvDate.getText();
                downtime_str = DateTimePickDialogUtil
                        .dealDateDown(change_date);
                tvDate.setText(downtime_str);
                getBeforeOneData();
            }
        });
    }
    private void getBeforeOneData() {

        // Nothing is loaded without a type or a stored user mid.
        if (type.equals("")) {
            return;
        }
        if (SharedPreUtil.readPre(getApplicationContext(), "user", "mid")
                .equals("")) {
        } else {
            // 获取当前显示日期的数据
            String strDate = tvDate.getText().toString();
            // Offline, the shown date is reloaded from the database and drawn at once.
            if (!NetWorkUtils.isConnect(getApplicationContext())) {
                if (type.equals("movement")) {
                    ArrayList<MovementDatas> NoNetworkArrRunData=getRundata(strDate, null);
                    changeRunData(NoNetworkArrRunData);

                } else if (type.equals("sleep")) {
                    ArrayList<MovementDatas> NoNetworkArrSleepData=getSleepData(strDate, null);
                    changeSleepData(NoNetworkArrSleepData);
                }
            } else {
                // Online, the date is handed to MainService through setRequest, followed by
                // dataWrite. This class updates the screen only when one of the receivers later
                // fires. If no service instance exists, nothing happens.
                MainService service = MainService.getInstance();
                if (service != null && !strDate.equals("")) {
                    service.setRequest(strDate);
                    service.dataWrite("", "");
                }
            }
        }

    }

    private void changeRunData(ArrayList<MovementDatas> arr) {
        // A null list leaves every view as it was. The step, distance and calorie formulas match
        // setTvData.
        if (arr != null) {
            int step = 0;
            for (int i = 0; i < arr.size(); i++) {
                MovementDatas mb = arr.get(i);
                step = step + Integer.parseInt(mb.getDate());
            }
            tvEverydayStep.setText(step + "");
            int distance = (int) (step * 0.6);
            tvEverydayDistance.setText(distance + "");
            String w = SharedPreUtil.readPre(getApplicationContext(),
                    "user", "weight");
            DecimalFormat df = new DecimalFormat("0.00");
            if (!w.equals("")) {
                double weight = Double.valueOf(w);
                String calorie_str = df.format(step * 0.6 / 1000 * weight * 1.036);
                tvEverydayCalorie.setText(calorie_str);
            }
            // The chart is built from arrRunX and arrRunY, so getRundata must have run first for
            // the same date. Both callers call it just before.
            if(type.equals("movement")){
                GraphUtils.getInstance();
                charView = GraphUtils.getLineChartView(this, arrRunX, arrRunY,"A",5000,10.5);

                statisticsLl.removeAllViews();
                statisticsLl.addView(charView);
            }

        }
    }
    private void changeSleepData (ArrayList<MovementDatas> arr){
            // The total is summed again from this list, replacing any earlier value. setSleepData
            // then splits it into light and deep hours with sleepHours.
            if(arr!=null) {
                sleepOverallTime = 0;
                for (int i = 0; i < arr.size(); i++) {
                    MovementDatas md = arr.get(i);
                    sleepOverallTime = sleepOverallTime + Integer.parseInt(md.getTimes());
                }
                Log.e("EverdayActivity", "sleepoverallTime =" + sleepOverallTime);

                Log.e("EverdayActivity", "changeSleepData.size() ="+arr.size());
                setSleepData(sleepOverallTime);

                // The chart uses arrSleepX and arrSleepY from the last getSleepData call, which
                // each caller makes just before.
                if (type.equals("sleep")) {
                    GraphUtils.getInstance();
                    charView = GraphUtils.getLineChartView(this, arrSleepX, arrSleepY, "B", 2000, 10.5);
                    statisticsLl.removeAllViews();
                    statisticsLl.addView(charView);
                }
            }
    }
    private void setSleepData(Double allsleeptime) {
        // The returned array order is total, light, deep. The views are set in that order.
        String[] hours = sleepHours(allsleeptime);
        tvEverydaySleeptime.setText(hours[0]);
        tvEverydayShallowtime.setText(hours[1]);
        tvEverydayDeeptime.setText(hours[2]);
    }

    /** A night's seconds as hours ("0.00"): all, light and deep. The launcher hands them on too. */
    static String[] sleepHours(double allsleeptime) {
        DecimalFormat sleepdf = new DecimalFormat("0.00");
        String allsleeptime_str = sleepdf.format(allsleeptime / 3600);
        String[] hours = { allsleeptime_str, null, null };
        // Above 2880 s, light plus deep always equals the total, because (s-2880)/3600 = hours -
        // 0.8. Light is p*(hours-0.8) + 0.8 and deep is (1-p)*(hours-0.8). Example: 7200 s is 2.00
        // total, 1.2*0.2+0.8 = 1.04 light and 0.96 deep. A negative input matches no branch and
        // leaves light and deep null.
        if (allsleeptime == 0) {
            hours[1] = "0.00";
            hours[2] = "0.00";

        } else if (allsleeptime <= 2880 && allsleeptime > 0) {
            hours[1] = allsleeptime_str;
            hours[2] = "0.00";

        } else if (allsleeptime > 2880
                && allsleeptime <= 14400) {
            hours[1] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.2 + 0.8);
            hours[2] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.8);
        } else if (allsleeptime > 14400
                && allsleeptime <= 28800) {
            // From 4 to 10 hours, 10% of the time past 0.8 h is light. For example, 18000 s gives
            // 5.00 total, 1.22 light and 3.78 deep.
            hours[1] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.1 + 0.8);
            hours[2] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.9);
        } else if (allsleeptime > 28800
                && allsleeptime <= 36000) {
            hours[1] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.1 + 0.8);
            hours[2] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.9);
        } else if (allsleeptime > 36000) {
            // Above 10 hours the light share rises to 25%. For example, 43200 s gives 12.00 total,
            // 3.60 light and 8.40 deep.
            hours[1] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.25 + 0.8);
            hours[2] = sleepdf.format(((allsleeptime - 2880) / 3600) * 0.75);
        }
        return hours;
    }

    class EverydayDataRunBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a "dataRun" extra the list is null. getRundata then reads the database, and
            // changeRunData(null) changes nothing on screen.
            ArrayList<MovementDatas> arrNetworkRunMb = intent.getParcelableArrayListExtra("dataRun");
            String strDate = tvDate.getText().toString();
            // getRundata runs first to fill the run series that changeRunData charts, using the
            // date now shown.
            getRundata(strDate, arrNetworkRunMb);
            changeRunData(arrNetworkRunMb);
        }
    }

    class SleepBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The same order applies to sleep. getSleepData fills the series, and then
            // changeSleepData sets the totals and redraws.
            ArrayList<MovementDatas> arrNetworkSleepMb = intent.getParcelableArrayListExtra("dataSleep");
            String strDate = tvDate.getText().toString();
            getSleepData(strDate, arrNetworkSleepMb);
            changeSleepData(arrNetworkSleepMb);
        }
    }

    //分享布局
    private void showShare() {
        // 获取屏幕
        Bitmap imagebitmap = ScreenshotsShare.takeScreenShot(activity);
        // 保存截屏
        ScreenshotsShare.savePicture(imagebitmap, filePath, fileName);
        // The screenshot is written to filePath/fileName before the share dialog is built, so
        // setImagePath below points at this image.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(getString(R.string.share));
        // setTitleUrl and setSiteUrl receive the same address.
        oks.setTitleUrl("http://www.wandoujia.com/apps/com.pelrinor.weloopbtnotifition.main");
        // text是分享文本，所有平台都需要这个字段
        oks.setText(getString(R.string.shared_success));
        // 图片的sd卡本地路径
        oks.setImagePath(detailPath);
        // The comment text is the same string resource as the share text.
        oks.setComment(getString(R.string.shared_success));
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.wandoujia.com/apps/com.pelrinor.weloopbtnotifition.main");
        // 启动分享GUI
        oks.show(this);
    }
}
