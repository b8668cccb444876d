/*
 * Shows and edits the signed-in user's profile: avatar, name, sex, height, weight and birthday,
 * all read from the "user" preferences through SharedPreUtil. Each edit opens a dialog and then
 * sends a GET request through the shared HTTPController. The reply comes back to the single
 * Handler as a message tagged with one of the what codes, and most branches check the JSON
 * "result" field for "0" before storing the value and refreshing the labels. Changing the avatar
 * runs the camera or gallery, then a crop activity, then framing, saving and upload, all chained
 * through onActivityResult. Logout empties the user preferences, and the "firstread_help" flag
 * decides whether the logout or the finish-settings button is shown.
 */
package com.pelrinor.weloopbtnotifition.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrinor.weloopbtnotifition.net.HTTPController;
import com.pelrinor.weloopbtnotifition.net.NetWorkUtils;
import com.pelrinor.weloopbtnotifition.util.ActionBarSystemBarTint;
import com.pelrinor.weloopbtnotifition.util.FileUtils;
import com.pelrinor.weloopbtnotifition.util.ImageCacheUtil;
import com.pelrinor.weloopbtnotifition.util.SharedPreUtil;
import com.pelrinor.weloopbtnotifition.view.PickerView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的资料
 */
public class MyDataActivity extends AppCompatActivity {

    // 设置头像
    private final int QQImgWhat = 3;
    /**
     * Codes from 3 upward tag messages sent to handler; they are a separate set from the
     * startActivityForResult request codes 0 to 2 declared below.
     */
    private final int SETNAME = 4;
    /**
     * Public, unlike the other codes; the handler takes the obj of a message with this code to be
     * the uploaded face URL string.
     */
    public static final int PHOTO_UPLOAD = 5;
    private static final int SETWEIGHT = 6;
    private static final int SETHEIGHT = 7;
    private static final int SETSEX = 8;
    private static final int SETBIRTH = 9;

    /**
     * Created lazily: every request path checks for null, then calls getInstance() and open(), so
     * open() runs at most once per activity instance.
     */
    private HTTPController hc = null;

    private ImageView headPhoto;
    private RelativeLayout rl_headPhoto;
    private TextView etName;
    private TextView tvLogout;
    private PopupWindow popupWindow;
    private View photoView = null;
    private LinearLayout mScrollView;
    private TextView tvHeight;
    private TextView tvWeight;
    private TextView tvBirth;
    private ImageView sexIcon;

    private TextView goalStepSet;

    /**
     * name holds the value from the name dialog until SETNAME succeeds; sex holds the current
     * code, where "0" selects the female icon and "1" the male icon.
     */
    private String name = "";
    private String sex = "";

    private TextView tvfinishset;

    /**
     * Read in isFirstLogin with a default of true, and set to false in storage by the home button
     * and by the finish-settings button.
     */
    boolean isFirstReadHelp = false;

    /**
     * Request codes for startActivityForResult, routed in onActivityResult.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int CUT_PHOTO_REQUEST_CODE = 2;

    /**
     * Timestamp base name of the cropped avatar, set by startPhotoZoom (null if it failed). It is
     * reused when the crop returns and when the upload reply sets the face file name.
     */
    private String picName = "";

    /**
     * Framed avatar kept until the upload reply arrives, so the handler can show it rounded only
     * after the server answers.
     */
    private Bitmap uploadBitmap = null;

    // 设置身高和体重
    private AlertDialog setBodyDialog;
    /**
     * The dialog fields are kept so the OK and Cancel buttons in DialogSetBodyInformationOnClick
     * can dismiss the dialog that owns them.
     */
    private AlertDialog setSexDialog;

    private AlertDialog setBirthdayDialog;

    private Intent intent;
    private Toolbar toolbar;

    private DisplayMetrics dm;

    /**
     * Screen density from init. It scales the avatar frame width; at density 2.0 the frame gets
     * (int)(2.0 * 1.6) = 3 pixels.
     */
    private float dp;
    private String path = "";
    /**
     * Camera output file, stored before the camera starts because the TAKE_PICTURE result is
     * cropped from photoUri rather than from the returned intent.
     */
    private Uri photoUri = null;

    /**
     * Absolute path the crop activity writes its JPEG to; it is read back when
     * CUT_PHOTO_REQUEST_CODE returns.
     */
    private String imageUrl;

    /**
     * Set to false when the activity is opened with the "userSeting" extra. The logout text then
     * just closes the screen instead of asking to log out.
     */
    private boolean isMyData = true;

    /**
     * Receives every network reply on the thread that created it; msg.what selects the branch and
     * msg.obj carries the payload (a Bitmap for the image download, otherwise a String).
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Downloaded avatar: it is first saved under the file name stored in "face", so
                // setHeadPhoto finds it locally next time, then shown round.
                case QQImgWhat:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    FileUtils.saveBitmap(bitmap, SharedPreUtil.readPre(getApplicationContext(), "user", "face"));
                    headPhoto.setImageBitmap(ImageCacheUtil.toRoundBitmap(bitmap));
                    break;
                case SETNAME:
                    String str = (String) msg.obj;
                    try {
                        // The reply must be JSON with a "result" field. A parse failure or a
                        // missing field lands in the empty catch, so nothing is saved and no toast
                        // appears.
                        JSONObject jsonObject = new JSONObject(str);
                        String re = jsonObject.getString("result");
                        if (re.equals("0")) {
                            Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                            // Empty values are skipped so a blank reply cannot wipe the stored
                            // name or sex. sex here is the value showSetName sent, so an unset sex
                            // is stored as "0" after a successful rename.
                            if (!name.equals("")) {
                                SharedPreUtil.savePre(MyDataActivity.this, "user", "name", name);
                                etName.setText(name);
                            }
                            if (!sex.equals("")) {
                                SharedPreUtil.savePre(MyDataActivity.this, "user", "sex", sex);
                            }
                        }
                    } catch (JSONException e) {
                    }

                    break;
                case PHOTO_UPLOAD:
                    // No JSON check is made in this branch: the reply string is stored as faceUrl
                    // as it is, and face is pointed at picName + ".JPEG", the file written in
                    // onActivityResult.
                    String result = (String) msg.obj;

                    SharedPreUtil.savePre(getApplicationContext(), "user", "faceUrl", result);
                    headPhoto.setImageBitmap(ImageCacheUtil.toRoundBitmap(uploadBitmap));
                    SharedPreUtil.savePre(getApplicationContext(), "user", "face", picName + ".JPEG");
                    Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                    break;

                // Weight and height were already saved and displayed before the request went out,
                // so a successful reply only adds the toast; any failure is silent.
                case SETWEIGHT:// 设置体重 返回
                    String setWeight = (String) msg.obj;

                    try {
                        JSONObject jsonObject = new JSONObject(setWeight);
                        String weightReturn = jsonObject.getString("result");
                        if (weightReturn.equals("0")) {
                            Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {
                    }

                    break;
                case SETHEIGHT:// 设置身高 返回
                    String setHeight = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(setHeight);
                        String heightReturn = jsonObject.getString("result");
                        if (heightReturn.equals("0")) {
                            Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }

                    break;

                case SETSEX:// 设置性别 返回
                    String setSex = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(setSex);
                        String sexReturn = jsonObject.getString("result");
                        if (sexReturn.equals("0")) {
                            // setSexStr holds the choice made in the sex dialog; it becomes the
                            // current sex and is stored only after the server accepts it.
                            sex = setSexStr;
                            SharedPreUtil.savePre(MyDataActivity.this, "user", "sex", sex);
                            Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                            updateInformation();
                        }

                    } catch (Exception e) {

                    }

                    break;
                case SETBIRTH:// 设置出生年月日
                    String setBirth = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(setBirth);
                        String birthReturn = jsonObject.getString("result");
                        if (birthReturn.equals("0")) {
                            // setBirthdayStr is in year-month-day form with a 1-based month, the
                            // same form showSetMyBirthdayInformation splits on "-".
                            SharedPreUtil.savePre(MyDataActivity.this, "user", "birth", setBirthdayStr);
                            Toast.makeText(getApplicationContext(), R.string.save_successfully, Toast.LENGTH_SHORT).show();
                            updateInformation();
                        }

                    } catch (Exception e) {

                    }

                    break;

                default:
                    break;
            }

            // Returning false leaves the message unconsumed by this callback.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_data);
        // All view lookup, listeners and initial values are set in init, after the layout is
        // inflated.
        init();
    }

    private void init() {

        intent = getIntent();
        RelativeLayout rlSex = (RelativeLayout) findViewById(R.id.re_sex);
        RelativeLayout rlHeight = (RelativeLayout) findViewById(R.id.re_height);
        RelativeLayout rlWeight = (RelativeLayout) findViewById(R.id.re_weight);

        RelativeLayout rlBirth = (RelativeLayout) findViewById(R.id.re_birth);
        LinearLayout llLogout = (LinearLayout) findViewById(R.id.ll_my_logout);

        // Each view gets its own listener instance; MyOnClickEvent keeps no state, so they all
        // behave alike and dispatch on the view id.
        rlSex.setOnClickListener(new MyOnClickEvent());
        rlHeight.setOnClickListener(new MyOnClickEvent());
        rlWeight.setOnClickListener(new MyOnClickEvent());
        rlBirth.setOnClickListener(new MyOnClickEvent());

        mScrollView = (LinearLayout) findViewById(R.id.li_myData);

        headPhoto = (ImageView) findViewById(R.id.iv_my_headphoto);
        rl_headPhoto = (RelativeLayout) findViewById(R.id.rl_my_headphoto);
        etName = (TextView) findViewById(R.id.tv_my_name);
        tvLogout = (TextView) findViewById(R.id.tv_my_logout);
        tvfinishset = (TextView) findViewById(R.id.tv_first_settings);

        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvWeight = (TextView) findViewById(R.id.tv_weight);
        tvBirth = (TextView) findViewById(R.id.tv_birth);

        sexIcon = (ImageView) findViewById(R.id.iv_sex_icon);

        goalStepSet = (TextView) findViewById(R.id.goalstep_tv);

        tvfinishset.setOnClickListener(new MyOnClickEvent());
        goalStepSet.setOnClickListener(new MyOnClickEvent());

        // Labels are filled straight from the stored strings with a unit appended;
        // updateInformation repeats this after server updates.
        tvHeight.setText(SharedPreUtil.readPre(this, "user", "height") + " cm");
        tvWeight.setText(SharedPreUtil.readPre(this, "user", "weight") + " kg");
        tvBirth.setText(SharedPreUtil.readPre(this, "user", "birth"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The "userSeting" extra marks the user-settings entry point: logout is hidden and the
        // title changes. This must run before setSupportActionBar so the toolbar title is applied.
        if (intent != null && intent.hasExtra("userSeting")) {
            isMyData = false;
            llLogout.setVisibility(View.GONE);
            toolbar.setTitle(R.string.user_settings);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back_normal);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));

        // The stored sex code picks the icon; any value other than "0" or "1" leaves the icon
        // unchanged.
        sex = SharedPreUtil.readPre(this, "user", "sex");
        if ("0".equals(sex)) {
            sexIcon.setBackgroundResource(R.drawable.sns_female_selected);
        } else if ("1".equals(sex)) {
            sexIcon.setBackgroundResource(R.drawable.sns_male_selected);
        }

        tvLogout.setOnClickListener(new MyOnClickEvent());
        etName.setText(SharedPreUtil.readPre(this, "user", "name"));
        etName.setOnClickListener(new MyOnClickEvent());
        headPhoto.setOnClickListener(new MyOnClickEvent());
        rl_headPhoto.setOnClickListener(new MyOnClickEvent());

        // Needs headPhoto, which is looked up above.
        setHeadPhoto();

        // Tints the status bar over mScrollView only on KitKat and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ActionBarSystemBarTint.ActionBarSystemBarTintTransparent(this, mScrollView);
        }
        dm = new DisplayMetrics();
        // The density is needed later by onActivityResult to size the avatar frame.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        dp = dm.density;

        isFirstLogin();

    }

    /**
     * Chooses between the logout text and the finish-settings text for a logged-in user. Until
     * either exit path writes isFirstHelp as false, the finish-settings text is shown.
     */
    private void isFirstLogin() {
        isFirstReadHelp = getSharedPreferences("firstread_help", Context.MODE_WORLD_READABLE).getBoolean("isFirstHelp", true);
        String mid = SharedPreUtil.readPre(this, "user", "mid");
        // Without a mid, meaning logged out, neither view's visibility is changed here.
        if (mid != null && !mid.equals("")) {
            if (!isFirstReadHelp) {
                tvLogout.setVisibility(View.VISIBLE);
                tvfinishset.setVisibility(View.GONE);
            } else {
                tvLogout.setVisibility(View.GONE);
                tvfinishset.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Prompts for a new name prefilled with str. The request is sent only when the entered text is
     * not empty, and the reply is handled by SETNAME.
     */
    private void showSetName(String str) {
        AlertDialog.Builder setNameDialog = new AlertDialog.Builder(this);
        setNameDialog.setTitle(R.string.my_set_name);
        final EditText ed = new EditText(this);
        ed.setMaxLines(1);
        // Caps input at 16 characters.
        ed.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        ed.setText(str);
        setNameDialog.setView(ed);
        setNameDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyDataActivity.this.name = ed.getText().toString();

                try {
                    if (!name.equals("")) {
                        String mid = SharedPreUtil.readPre(MyDataActivity.this, "user", "mid");
                        sex = SharedPreUtil.readPre(MyDataActivity.this, "user", "sex");
                        // The server request always carries a sex; an unset value is sent as "0".
                        if (sex.equals("")) {
                            sex = "0";
                        }
                        // URL-encodes the name as UTF-8, so "Li Lei" is sent as "Li+Lei"; the
                        // checked exception cannot occur for UTF-8 but must be caught.
                        String urlName = URLEncoder.encode(name, "UTF-8");
                        String url = "http://api.example/export/user_modify.php?mid=" + mid + "&sex=" + sex + "&name=" + urlName;
                        if (hc == null) {
                            hc = HTTPController.getInstance();
                            hc.open(getApplicationContext());
                        }
                        hc.getNetworkData(url, handler, SETNAME);
                    }
                } catch (UnsupportedEncodingException e) {
                }

            }
        });

        setNameDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        setNameDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving by the back arrow marks the help as read, so isFirstLogin shows the
                // logout text on later visits.
                SharedPreferences sharedPreferences = getSharedPreferences("firstread_help", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("isFirstHelp", false);
                editor.commit();
                finish();
                break;
            default:
                break;
        }
        // Returning false for every item lets other handlers see the selection too.
        return false;
    }

    /**
     * Confirms logout; OK clears the stored user data in initFile before closing the screen.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.quit_login_dialog);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                initFile();
                finish();
            }
        });
        builder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Item 0 of R.array.photograph starts the camera; any other item opens the gallery picker.
     * Both results come back through onActivityResult.
     */
    private void showChooseDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.please_select);

        alert.setItems(R.array.photograph, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    photo();
                } else {
                    Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(i, RESULT_LOAD_IMAGE);
                }
            }
        });
        alert.show();
    }

    /**
     * Drives the avatar chain: a camera or gallery result is sent to the crop activity, and the
     * crop result is framed, saved and uploaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case TAKE_PICTURE:
                if (resultCode == RESULT_OK) {
                    // The camera writes to photoUri, prepared in photo(), so the returned intent
                    // is not used.
                    picName = startPhotoZoom(photoUri);
                }
                break;
            case RESULT_LOAD_IMAGE:
                // Only a returned intent that carries a URI leads to a crop; resultCode is not
                // checked here.
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        picName = startPhotoZoom(uri);
                    }
                }
                break;
            case CUT_PHOTO_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The cropped image is read before deleteDir runs, because imageUrl lies
                        // inside FileUtils.SDPATH and would be removed with it.
                        Bitmap bitmap = ImageCacheUtil.getLocalBitmap(imageUrl);
                        FileUtils.deleteDir(FileUtils.SDPATH);
                        // Frames the crop into a 480 by 480 bitmap with a border of dp * 1.6
                        // pixels, then saves it under picName; the existence check below looks for
                        // picName + ".JPEG".
                        uploadBitmap = ImageCacheUtil.createFramedPhoto(480, 480, bitmap, (int) (dp * 1.6f));
                        FileUtils.saveBitmap(uploadBitmap, picName);
                        File file = new File(FileUtils.SDPATH, picName + ".JPEG");

                        // Without a connection the framed file stays on disk but nothing is
                        // uploaded and the avatar shown is unchanged.
                        if (NetWorkUtils.isConnect(getApplicationContext())) {
                            if (file.exists()) {
                                uploadPhoto(file);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.my_network_disconnected, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String startPhotoZoom(Uri uri) {

        String s = null;
        try {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            s = sDateFormat.format(new Date());

            // Makes sure FileUtils.SDPATH exists before the crop activity is told to write into
            // it.
            if (!FileUtils.isFileExist("")) {
                FileUtils.createSDDir("");
            }

            imageUrl = FileUtils.SDPATH + s + ".JPEG";

            Uri imageUri = Uri.fromFile(new File(imageUrl));

            // Requests a square 1:1 crop scaled to 480 by 480 and written as JPEG to imageUrl.
            // Because "return-data" is false, the image is not placed in the result intent, which
            // is why onActivityResult reads the file.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 480);
            intent.putExtra("outputY", 480);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("return-data", false);

            startActivityForResult(intent, CUT_PHOTO_REQUEST_CODE);

        } catch (IOException e) {
            e.printStackTrace();
            s = null;
        }
        // Holds the timestamp even though the crop has only been started; the result arrives later
        // in onActivityResult.
        return s;

    }

    /**
     * 点击头像出现对话框
     */
    private void showPhoto() {

        // The inflated view is reused between calls, but a new PopupWindow is built each time
        // around it.
        if (photoView == null) {
            photoView = LayoutInflater.from(this).inflate(R.layout.photo_dialog, null);
        }
        ImageView imgHeadPhoto = (ImageView) photoView.findViewById(R.id.my_big_head_photo);
        // Tapping the large image dismisses the popup through MyOnClickEvent.
        imgHeadPhoto.setOnClickListener(new MyOnClickEvent());

        String photoName = SharedPreUtil.readPre(getApplicationContext(), "user", "face");

        String path = FileUtils.SDPATH + photoName;
        File file = new File(path);
        // If the cached face file is missing, the image view keeps whatever it showed before.
        if (file.exists()) {
            Bitmap photoBitmap = BitmapFactory.decodeFile(path);
            imgHeadPhoto.setImageBitmap(photoBitmap);
        }
        // A full-screen focusable popup centred over the avatar row.
        popupWindow = new PopupWindow(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ColorDrawable dw = new ColorDrawable(0x90000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAtLocation((View) findViewById(R.id.rl_my_headphoto), Gravity.CENTER, 0, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.lookPhotoDialogWindowAnim);
        popupWindow.update();
    }

    /**
     * Shows the avatar only for a logged-in user (non-empty mid) while a connection is reported.
     * The cached file under FileUtils.SDPATH is preferred; otherwise the image is downloaded from
     * faceUrl and handled by the QQImgWhat branch.
     */
    private void setHeadPhoto() {
        String mid = SharedPreUtil.readPre(getApplicationContext(), "user", "mid");
        if (!mid.equals("")) {
            String photoName = SharedPreUtil.readPre(getApplicationContext(), "user", "face");
            String photoUrl = SharedPreUtil.readPre(getApplicationContext(), "user", "faceUrl");

            // 从本地缓存获取
            String path = FileUtils.SDPATH + SharedPreUtil.readPre(getApplicationContext(), "user", "face");
            File file = new File(path);
            if (NetWorkUtils.isConnect(getApplicationContext())) {
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    headPhoto.setImageBitmap(ImageCacheUtil.toRoundBitmap(bitmap));
                } else {
                    if (hc == null) {
                        hc = HTTPController.getInstance();
                        hc.open(getApplicationContext());
                    }
                    // The download is given the file name to save under and the handler code to
                    // reply with.
                    hc.downloadImage(photoUrl, photoName, handler, QQImgWhat);
                }
            }
        }
    }

    /**
     * Posts the framed avatar file for the current mid; the reply string is handled by the
     * PHOTO_UPLOAD branch.
     */
    private void uploadPhoto(File f) {
        if (hc == null) {
            hc = HTTPController.getInstance();
            hc.open(getApplicationContext());
        }
        String mid = SharedPreUtil.readPre(getApplicationContext(), "user", "mid");
        String url = "http://api.example/export/user_face_upload.php?mid=" + mid + "&";

        hc.upload(url, f, handler);

    }

    /**
     * Logs out by overwriting sixteen user keys with empty strings. The empty mid is what
     * setHeadPhoto and isFirstLogin test for.
     */
    private void initFile() {
        SharedPreUtil.savePre(getApplicationContext(), "user", "mid", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "run_day", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "run_week", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "run_month", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "feet_run", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "feet_walk", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "email", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "name", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "face", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "sex", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "score", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "msg", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "weight", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "height", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "openid", "");
        SharedPreUtil.savePre(getApplicationContext(), "user", "token", "");
    }

    // 拍照
    public void photo() {

        // Starts the camera only when external storage is mounted; otherwise no file is made and
        // nothing happens. Any exception is only printed.
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // .getExternalStorageDirectory()获取SDCard的目录
            // Environment.getExternalStorageState()获取扩展存储设备的状态。
            String sdcardState = Environment.getExternalStorageState();
            String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
            File file = null;
            // 如果扩展存储设备可用
            if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                // Photos go to a "tempImage" folder on external storage, created if missing.
                File fileDir = new File(sdcardPathDir);
                // 判断该目录是否存在，如果不存在则创建
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
                // The current time in milliseconds gives each capture a distinct file name.
                file = new File(sdcardPathDir + System.currentTimeMillis() + ".JPEG");
            }
            // 从文件中创建uri
            if (file != null) {
                // path and photoUri must be set before the camera starts, since TAKE_PICTURE in
                // onActivityResult crops from photoUri.
                path = file.getPath();
                photoUri = Uri.fromFile(file);
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(openCameraIntent, TAKE_PICTURE);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    /**
     * Single click dispatcher for the profile screen and the avatar popup, chosen by view id.
     */
    class MyOnClickEvent implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_my_headphoto:
                    showChooseDialog();
                    break;
                case R.id.iv_my_headphoto:
                    showPhoto();
                    break;
                case R.id.tv_my_name:
                    // The name dialog is prefilled with the name currently displayed.
                    showSetName(etName.getText().toString());
                    break;
                case R.id.re_sex:
                    showSetMySexInformation();
                    break;
                case R.id.re_height:
                    showSetMyBodyInformation("height");
                    break;
                case R.id.re_weight:
                    showSetMyBodyInformation("weight");
                    break;
                case R.id.re_birth:
                    showSetMyBirthdayInformation();
                    break;
                case R.id.goalstep_tv:
                    Intent intent = new Intent(MyDataActivity.this, SetGoalStepActivity.class);
                    startActivity(intent);
                    break;
                // From the user-settings entry point this only closes the screen; otherwise it
                // asks before logging out.
                case R.id.tv_my_logout:
                    if (!isMyData) {
                        finish();
                    } else {
                        showDialog();
                    }
                    break;
                case R.id.tv_first_settings:
                    // Same flag write as the back arrow, so the next visit shows the logout text.
                    SharedPreferences sharedPreferences = getSharedPreferences("firstread_help", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isFirstHelp", false);
                    editor.commit();
                    finish();
                    break;
                case R.id.my_big_head_photo:
                    // Only reached after showPhoto has created popupWindow, because the large
                    // image exists only in that popup.
                    popupWindow.dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    // 设置体重(weight)或身高(height)
    @SuppressWarnings("deprecation")
    private void showSetMyBodyInformation(String body) {
        // Both pending values are cleared on every opening, so the OK button can tell which picker
        // was changed; if the picker's select listener never fires, both stay empty and nothing is
        // sent.
        setWeightStr = "";
        setHeightStr = "";
        AlertDialog.Builder setBodyBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.set_user_body_information_dialog, null);
        TextView tvCompany = (TextView) view.findViewById(R.id.tv_my_data_set_body_company);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_my_data_dialog_title);
        Button btOk = (Button) view.findViewById(R.id.bt_my_data_set_ok);
        Button btCancel = (Button) view.findViewById(R.id.bt_my_data_set_cancel);
        btOk.setOnClickListener(new DialogSetBodyInformationOnClick());
        btCancel.setOnClickListener(new DialogSetBodyInformationOnClick());
        PickerView pv = (PickerView) view.findViewById(R.id.picker_my_data_body);

        if (body.equals("weight")) {

            tvTitle.setText(R.string.my_weight);
            tvCompany.setText("kg");

            List<String> dataWeight = new ArrayList<String>();
            // Weights 30 to 229 kg, 200 entries; list index = weight - 30.
            for (int i = 30; i < 230; i++) {
                dataWeight.add("" + i);
            }
            pv.setData(dataWeight);
            int weight = 60;
            try {
                weight = Integer.parseInt(SharedPreUtil.readPre(this, "user", "weight"));
                // A stored 72 selects index 42. A value outside the range leaves the picker's
                // default selection.
                if (weight < 230 && weight >= 30) {
                    pv.setSelected(weight - 30);
                }
            } catch (NumberFormatException e) {
                // A stored value that is not a number is replaced by 60 in storage, though the
                // picker selection is not moved.
                weight = 60;
                SharedPreUtil.savePre(getApplicationContext(), "user", "weight", weight + "");
            }
            pv.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    setWeightStr = text;
                }

            });

        } else if (body.equals("height")) {
            tvTitle.setText(R.string.my_stature);
            tvCompany.setText("cm");

            List<String> dataHeight = new ArrayList<String>();
            int saveHeight = 170;
            // Heights 50 to 229 cm; list index = height - 50, so 170 selects index 120.
            for (int i = 50; i < 230; i++) {
                dataHeight.add("" + i);
            }
            pv.setData(dataHeight);
            try {
                saveHeight = Integer.parseInt(SharedPreUtil.readPre(this, "user", "height"));
                if (saveHeight >= 50) {
                    pv.setSelected(saveHeight - 50);
                }
            } catch (NumberFormatException e) {
                saveHeight = 170;
                SharedPreUtil.savePre(getApplicationContext(), "user", "height", saveHeight + "");
            }

            pv.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    setHeightStr = text;
                }

            });
        }

        setBodyBuilder.setView(view);
        // show() both builds and displays the dialog, and the returned instance is kept for
        // dismissal.
        setBodyDialog = setBodyBuilder.show();
    }


    // 设置性别
    @SuppressWarnings("deprecation")
    private void showSetMySexInformation() {
        // Cleared so that OK without a tap on either icon sends nothing.
        setSexStr = "";
        AlertDialog.Builder setSexBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.set_user_sex_information_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_my_data_set_sex_dialog_title);
        imgDialogMen = (ImageView) view.findViewById(R.id.img_my_data_set_sex_men);
        imgDialogWomen = (ImageView) view.findViewById(R.id.img_my_data_set_sex_women);
        Button btOk = (Button) view.findViewById(R.id.bt_my_data_set_sex_ok);
        Button btCancel = (Button) view.findViewById(R.id.bt_my_data_set_sex_cancel);
        tvTitle.setText(R.string.my_sex);

        // Highlights the currently stored sex; this must come after the two image fields are
        // assigned.
        initSexImag(sex);

        btOk.setOnClickListener(new DialogSetBodyInformationOnClick());
        btCancel.setOnClickListener(new DialogSetBodyInformationOnClick());
        imgDialogMen.setOnClickListener(new DialogSetBodyInformationOnClick());
        imgDialogWomen.setOnClickListener(new DialogSetBodyInformationOnClick());

        setSexBuilder.setView(view);
        setSexDialog = setSexBuilder.show();
    }

    // 设置出生年月日
    @SuppressWarnings("deprecation")
    private void showSetMyBirthdayInformation() {
        // Placeholder date for init; it is replaced by updateDate below before the dialog is
        // shown.
        int year = 0, monthOfYear = 0, dayOfMonth = 0;

        String currentBirthday = SharedPreUtil.readPre(this, "user", "birth");
        // Expects "year-month-day"; a stored value with fewer than three parts or non-numeric
        // parts would throw in the parse below.
        String[] currentBirthdays = currentBirthday.split("-");
        AlertDialog.Builder setBirthdayBuilder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.set_user_birthday_information_dialog, null);
        DatePicker dpBirthday = (DatePicker) view.findViewById(R.id.dp_my_data_set_birthday);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_my_data_birthday_dialog_title);
        Button btOk = (Button) view.findViewById(R.id.bt_my_data_set_birthday_ok);
        Button btCancel = (Button) view.findViewById(R.id.bt_my_data_set_birthday_cancel);

        btOk.setOnClickListener(new DialogSetBodyInformationOnClick());
        btCancel.setOnClickListener(new DialogSetBodyInformationOnClick());
        tvTitle.setText(R.string.my_birthday);
        dpBirthday.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Stores a 1-based month without zero padding, so picking monthOfYear 4, day 12 of
                // 1990 gives "1990-5-12".
                setBirthdayStr = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        });

        // An empty stored birthday falls back to a fixed default date.
        if (currentBirthday.equals("")) {
            dpBirthday.updateDate(1990, 1, 1);
        } else {
            // the stored month is 1-based, DatePicker expects 0-based
            dpBirthday.updateDate(Integer.parseInt(currentBirthdays[0]), Integer.parseInt(currentBirthdays[1]) - 1, Integer.parseInt(currentBirthdays[2]));

        }
        setBirthdayBuilder.setView(view);
        setBirthdayDialog = setBirthdayBuilder.show();
    }

    /**
     * Set each time the sex dialog opens; initSexImag returns early while they are still null.
     */
    private ImageView imgDialogMen;
    private ImageView imgDialogWomen;

    /**
     * Pending choices from the dialogs; each is sent only when non-empty and is stored by the
     * handler or the OK branch.
     */
    private String setSexStr = "";

    private String setWeightStr = "";
    private String setHeightStr = "";
    private String setBirthdayStr = "";

    /**
     * One listener shared by the height/weight, sex and birthday dialogs; it records icon choices,
     * sends requests on OK and dismisses the dialog that owns each button.
     */
    class DialogSetBodyInformationOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The stored sex is re-read on each click and sent with weight, height and birthday
            // updates.
            String sex = SharedPreUtil.readPre(MyDataActivity.this, "user", "sex");
            String bodyUrl;
            switch (v.getId()) {
                case R.id.bt_my_data_set_ok:// 设置体重或身高
                    String mid = SharedPreUtil.readPre(MyDataActivity.this, "user", "mid");
                    // Weight is checked first, but only one picker is shown per dialog opening, so
                    // at most one of the two values is set. Unlike sex and birthday, the value is
                    // stored and displayed before the server replies.
                    if (!setWeightStr.equals("")) {
                        SharedPreUtil.savePre(MyDataActivity.this, "user", "weight", setWeightStr);
                        tvWeight.setText(setWeightStr + " kg");
                        bodyUrl = "http://api.example/export/user_modify.php?mid=" + mid + "&sex=" + sex + "&weight=" + setWeightStr;
                        if (hc == null) {
                            hc = HTTPController.getInstance();
                            hc.open(getApplicationContext());
                        }
                        hc.getNetworkData(bodyUrl, handler, SETWEIGHT);
                    } else if (!setHeightStr.equals("")) {
                        SharedPreUtil.savePre(MyDataActivity.this, "user", "height", setHeightStr);
                        tvHeight.setText(setHeightStr + " cm");
                        bodyUrl = "http://api.example/export/user_modify.php?mid=" + mid + "&sex=" + sex + "&height=" + setHeightStr;
                        if (hc == null) {
                            hc = HTTPController.getInstance();
                            hc.open(getApplicationContext());
                        }
                        hc.getNetworkData(bodyUrl, handler, SETHEIGHT);
                    }
                    // The dialog closes whether or not a request was sent.
                    setBodyDialog.dismiss();
                    break;
                case R.id.bt_my_data_set_cancel:
                    setBodyDialog.dismiss();
                    break;
                case R.id.img_my_data_set_sex_men:
                    // "1" is male and "0" is female, the same codes the handler and initSexImag
                    // use.
                    setSexStr = "1";
                    initSexImag(setSexStr);
                    break;
                case R.id.img_my_data_set_sex_women:
                    setSexStr = "0";
                    initSexImag(setSexStr);
                    break;
                case R.id.bt_my_data_set_sex_ok:
                    // Sends only sex; the new value is stored by the SETSEX branch after a "0"
                    // result.
                    if (!setSexStr.equals("")) {
                        String sexMid = SharedPreUtil.readPre(MyDataActivity.this, "user", "mid");
                        bodyUrl = "http://api.example/export/user_modify.php?mid=" + sexMid + "&sex=" + setSexStr;
                        if (hc == null) {
                            hc = HTTPController.getInstance();
                            hc.open(getApplicationContext());
                        }
                        hc.getNetworkData(bodyUrl, handler, SETSEX);
                    }
                    setSexDialog.dismiss();

                    break;
                case R.id.bt_my_data_set_sex_cancel:
                    setSexDialog.dismiss();
                    break;
                case R.id.bt_my_data_set_birthday_ok:
                    // Empty unless the date was changed in the picker, since the field is not
                    // reset here and the listener fills it only on change.
                    if (!setBirthdayStr.equals("")) {
                        String sexMid = SharedPreUtil.readPre(MyDataActivity.this, "user", "mid");
                        bodyUrl = "http://api.example/export/user_modify.php?mid=" + sexMid + "&sex=" + sex + "&birth=" + setBirthdayStr;
                        if (hc == null) {
                            hc = HTTPController.getInstance();
                            hc.open(getApplicationContext());
                        }
                        hc.getNetworkData(bodyUrl, handler, SETBIRTH);
                    }
                    setBirthdayDialog.dismiss();
                    break;
                case R.id.bt_my_data_set_birthday_cancel:
                    setBirthdayDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 更新更改后的数据
     */
    private void updateInformation() {
        // Re-reads stored height, weight and birthday, and uses the field sex for the icons; an
        // unknown sex code leaves both icons as they were.
        tvHeight.setText(SharedPreUtil.readPre(this, "user", "height") + " cm");
        tvWeight.setText(SharedPreUtil.readPre(this, "user", "weight") + " kg");
        tvBirth.setText(SharedPreUtil.readPre(this, "user", "birth"));
        if ("0".equals(sex)) {
            initSexImag(sex);
            sexIcon.setBackgroundResource(R.drawable.sns_female_selected);
        } else if ("1".equals(sex)) {
            initSexImag(sex);
            sexIcon.setBackgroundResource(R.drawable.sns_male_selected);
        }
    }

    /**
     * Resets both dialog icons to normal, then highlights the one matching sex; any code other
     * than "0" or "1" leaves neither selected.
     */
    private void initSexImag(String sex) {
        // the sex dialog may not have been opened yet
        if (imgDialogMen == null || imgDialogWomen == null) {
            return;
        }
        imgDialogMen.setBackgroundResource(R.drawable.sns_male_normal);
        imgDialogWomen.setBackgroundResource(R.drawable.sns_female_normal);
        if (sex.equals("0")) {
            imgDialogWomen.setBackgroundResource(R.drawable.sns_female_selected);
        } else if (sex.equals("1")) {
            imgDialogMen.setBackgroundResource(R.drawable.sns_male_selected);
        }
    }

}
