/*
 * Shows the live camera stream from the DriveRecorder singleton and lets the user go full screen,
 * open settings or leave. onCreate binds the views, registers a Wi-Fi receiver and wires the
 * camera and player listeners; in double-camera mode, swipes on the player switch camera views.
 * onResume puts the camera into record mode and starts recording when an SD card is present, or
 * into capture mode otherwise, then starts playback; onPause stops playback and record-time
 * updates. Orientation requests from the buttons or the back key are applied in
 * onConfigurationChanged. A Wi-Fi disconnect stops the stream and opens MainActivity.
 */
package com.altavan.driverecorder.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.app.DriveApp;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.camera.ISCameraCallBack;
import com.altavan.driverecorder.camera.SCResponse;
import com.altavan.driverecorder.camera.SCUtils;
import com.altavan.driverecorder.interfaces.OnRefreshStreamListener;
import com.altavan.driverecorder.interfaces.SStreamPlayerChangeListener;
import com.altavan.driverecorder.interfaces.SStreamPlayerTouchListener;
import com.altavan.driverecorder.ui.widget.SStreamPlayer;
import com.altavan.driverecorder.utils.DisplayUtils;
import com.altavan.driverecorder.utils.StatusBarUtil;
import com.altavan.driverecorder.utils.ToastTool;

@SuppressLint("Registered")
public class NavigationBarHiddenActivity extends AppCompatActivity {
    @BindView(R.id.image_back_1)
    TextView imageBack1;
    @BindView(R.id.titile_layout_1)
    View titileLayout1;
    @BindView(R.id.player_layout_2)
    View playerLayout;
    @BindView(R.id.surfaceView)
    SStreamPlayer srfc;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    @BindView(R.id.image_setting)
    TextView IVSetting;
    @BindView(R.id.image_full)
    TextView IVFullScreen;
    @BindView(R.id.exite_full)
    TextView IVExiteFullScreen;
    @BindView(R.id.ic_cover)
    ImageView cover;
    private TextView mTvRecordTime;
    private DriveRecorder mCamera;
    private String StreamUrl = "";
    int hight = 0;
    int width = 0;
    int CurrentConfiguration = Configuration.ORIENTATION_PORTRAIT;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_test_hid);
        // Must follow setContentView: the @BindView fields stay null until the layout exists and
        // is bound here.
        ButterKnife.bind(this);
        DisplayUtils.setStatusBar(this, getResources().getColor(R.color.uvv_black));
        // Registered once per creation and unregistered in onDestroy, so the pair spans the whole
        // activity lifetime.
        registerWifi();
        mCamera = DriveRecorder.getInstance();
        mTvRecordTime = findViewById(R.id.tv_record_time);
        // The camera reports elapsed recording time, which is formatted by SCUtils and written
        // into the record-time label.
        mCamera.addRecordeTimeListener(time -> mTvRecordTime.setText(SCUtils.formatTime(time)));
        // The stream URL is chosen once per creation: URL_PHOTO for a double camera, URL_VIDEO
        // otherwise; every later play call reuses it.
        StreamUrl = mCamera.isDoublecam ? DriveRecorder.URL_PHOTO : DriveRecorder.URL_VIDEO;
        // When the camera's configuration refreshes, playback restarts on the same URL.
        mCamera.setRefreshConfigListener(() -> srfc.play(StreamUrl, mCamera));

        // Only double-camera devices get swipe switching, the player-change callback and the cover
        // image.
        if (mCamera.isDoublecam) {
            srfc.setStreamPlayerTouchListener(new SStreamPlayerTouchListener() {
                @Override
                public void touchToRight(int type) {
                    // Both swipe directions do the same thing: flag a view change, stop the
                    // stream, ask the camera to switch to the given type and record that type.
                    // Playback resumes only when isFinish(true) arrives.
                    srfc.setIsChangeView(true);
                    srfc.stop();
                    mCamera.sendCmdChangePlayerUI(type);
                    srfc.setCurrentViewLinkType(type);
                }

                @Override
                public void touchToLeft(int type) {
                    srfc.setIsChangeView(true);
                    srfc.stop();
                    mCamera.sendCmdChangePlayerUI(type);
                    srfc.setCurrentViewLinkType(type);
                }
            });
            mCamera.setPlayerChangeListener(new SStreamPlayerChangeListener() {
                @Override
                public void isFinish(boolean isVisibly) {
                    if (isVisibly) {
                        // Posting through a view runs the restart on the UI thread, one second
                        // after the camera reports the switch is done; isFinish(false) does
                        // nothing.
                        mPbLoading.postDelayed(() -> {
                            cover.setVisibility(View.INVISIBLE);
                            srfc.setIsChangeView(false);
                            srfc.play(StreamUrl, mCamera);
                        }, 1000);

                    }
                }
            });
            srfc.setCover(cover);

        }
        srfc.setPlayerEvent(new SStreamPlayer.PlayerEvent() {
            @Override
            public void onLoading(boolean flag) {
                // The player drives the spinner: it is visible while loading and removed from
                // layout (GONE) once loading ends.
                mPbLoading.setVisibility(flag ? View.VISIBLE : View.GONE);
            }
        });

        // Warns on each creation without an SD card; onResume then falls back to capture mode
        // instead of recording.
        if (DriveApp.HasSDCard == false) {
            ToastTool.showShort(this, R.string.SDError);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver); // 取消监听
    }

    @Override
    protected void onStart() {
        super.onStart();
        srfc.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        srfc.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner is shown on every resume and stays until the player's onLoading(false) hides
        // it.
        DriveRecorder.getInstance().synchronizeTime();
        mPbLoading.setVisibility(View.VISIBLE);
        if (DriveApp.HasSDCard) {
            // Chained callbacks run in order: switch to record mode, start recording with
            // take(true), start record-time updates, then play after 50 ms. The success codes are
            // not checked, so each step runs whatever the previous reply was.
            mCamera.changeCameraModel(DriveRecorder.CAMERA_MODEL_RECORD, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int success, SCResponse response) {
                    DriveRecorder.getInstance().take(true, new ISCameraCallBack<SCResponse>() {
                        @Override
                        public void callBack(int success, SCResponse response) {
                            mCamera.startRecTimeUpdate();
                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    srfc.play(StreamUrl, mCamera);
                                }
                            }, 50);
                        }
                    });

                }
            });
        } else {
            // Without an SD card, nothing is recorded: switch to capture mode, then play after 50
            // ms.
            mCamera.changeCameraModel(DriveRecorder.CAMERA_MODEL_CAPTURE, new ISCameraCallBack<SCResponse>() {
                @Override
                public void callBack(int success, SCResponse response) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            srfc.play(StreamUrl, mCamera);
                        }
                    }, 50);
                }
            });
        }
    }

    private WifiReceiver receiver;

    /**
     * Listens for Wi-Fi network-state, Wi-Fi on/off and connectivity broadcasts; only the first
     * two have branches in onReceive.
     */
    private void registerWifi() {
        //注册wifi广播接收器
        receiver = new NavigationBarHiddenActivity.WifiReceiver(
                NavigationBarHiddenActivity.this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(receiver, filter);
    }

    /**
     * The orientation buttons only request a rotation; the visible layout changes are made in
     * onConfigurationChanged when the rotation arrives.
     */
    @OnClick({R.id.image_back_1, R.id.image_setting, R.id.image_full, R.id.exite_full})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_back_1:
                finish();
                break;
            case R.id.image_setting:
                startActivity(new Intent(this, CamSettingsActivity.class));
                break;
            case R.id.image_full:
                Log.d("7584221", "onViewClicked: --------------切换横屏");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.exite_full:
                Log.d("7584221", "onViewClicked: --------------切换竖屏");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        srfc.stop();
        mCamera.CancleRecordTime();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Remembered so onKeyDown can tell whether the back key should rotate or finish.
        CurrentConfiguration = newConfig.orientation;
        // Landscape hides the title bar, settings and full-screen buttons, shows the exit button,
        // and reads the player's current layout size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
            StatusBarUtil.hideFakeStatusBarView(this); // 隐藏状态栏
            titileLayout1.setVisibility(View.GONE);
            IVSetting.setVisibility(View.GONE);
            IVFullScreen.setVisibility(View.GONE);
            IVExiteFullScreen.setVisibility(View.VISIBLE);

            width = srfc.getLayoutParams().width;
            hight = srfc.getLayoutParams().height;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
            DisplayUtils.setStatusBar(this, getResources().getColor(R.color.uvv_black));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//去除全屏
            //设置成竖屏
            IVSetting.setVisibility(View.VISIBLE);
            IVFullScreen.setVisibility(View.VISIBLE);
            IVExiteFullScreen.setVisibility(View.GONE);
            titileLayout1.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置全屏显示 true为全屏 false为非全屏
     *
     * @param enabled
     */
    private void setFullScreen(boolean enabled) {
        if (enabled) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN; // 添加全屏显示的标志位
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;  // 去除全屏显示的标志位
            getWindow().setAttributes(lp);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);//去除全屏
        }
    }

    /**
     * dp转px
     *
     * @param context 上下文
     * @param pxValue dp值
     * @return 像素值（分辨率）
     */
    public static int dp2px(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        if (CurrentConfiguration == Configuration.ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            this.finish();
        return false;
    }

    /**
     * An inner, non-static class, so it can reach the player and start activities on the enclosing
     * activity; the stored context is used for the toast.
     */
    public class WifiReceiver extends BroadcastReceiver {
        private static final String TAG = "wifiReceiver";
        private Context context;

        public WifiReceiver(Context context) {
            this.context = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {
                //signal strength has changed!
                Log.i(TAG, "wifi信号强度变化");
            }
            // A disconnect is handed to the handler; a connect only logs the SSID from
            // WifiManager.
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkinfo = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkinfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    handler.sendEmptyMessage(0);
                } else if (networkinfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    Log.i(TAG, "连接到网络 " + wifiInfo.getSSID());
                }
            }
            if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                // A missing state extra is treated as WIFI_STATE_DISABLED.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    Log.i(TAG, "系统关闭wifi");
                } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                    Log.i(TAG, "系统开启wifi");
                }
            }
        }

        /**
         * Created with the receiver, which registerWifi builds during onCreate, so messages are
         * handled on the main thread. The message content is ignored: every message shows the
         * toast, stops playback if it is running and opens MainActivity.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(context, "wifi断开连接", Toast.LENGTH_SHORT).show();

                if (srfc.isPlaying())
                    srfc.stop();
                startActivity(new Intent(NavigationBarHiddenActivity.this, MainActivity.class));
            }
        };

    }

}
