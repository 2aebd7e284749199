/*
 * Controls a Wi‑Fi dash camera by sending HTTP GET requests, each built from a base URL plus
 * cmd/par/str query pairs. It also keeps a TCP socket to the camera's port 3333, which pushes XML
 * packets carrying the record time and status events. One lazily created instance shares the
 * OkHttp client, camera info, current mode, the parsed settings and menu maps, and the record-time
 * timers. Connecting happens in two stages. First connectCamera queries the version, with up to
 * three tries, and loads the menu list; after that startConnect runs handlerConnection, which
 * opens the socket and reads the mode, record time, settings, resolution list and language.
 * Results reach callers as a code plus data through postRun and SCUtils.syncRun, while media lists
 * and SD card queries go through LYCameraProtocol.
 */
package com.altavan.driverecorder.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.altavan.driverecorder.app.DriveApp;
import com.altavan.driverecorder.app.Config;
import com.altavan.driverecorder.camera.cmd.CameraHandler;
import com.altavan.driverecorder.camera.cmd.LYCameraProtocol;
import com.altavan.driverecorder.camera.cmd.MediaModel;
import com.altavan.driverecorder.camera.cmd.SJCamResponse;
import com.altavan.driverecorder.camera.cmd.SJCamResponseListener;
import com.altavan.driverecorder.camera.cmd.SJCamTools;
import com.altavan.driverecorder.camera.params.ParamsModel;
import com.altavan.driverecorder.factory.Constant;
import com.altavan.driverecorder.interfaces.OnRefreshStreamListener;
import com.altavan.driverecorder.interfaces.SStreamPlayerChangeListener;
import com.altavan.driverecorder.model.MessageEvent;
import com.altavan.driverecorder.utils.EventBusUtils;
import com.altavan.driverecorder.utils.FileUtils;
import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.StrUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

/**
 * Also serves as the socket listener: SocketHelper calls the four overrides below with connection
 * events and with each packet the camera pushes.
 */
public class DriveRecorder implements SocketHelper.SocketListener {
    public static final String LY_IP = Config.CAMERA_IP;
    public static final int LY_PORT = 3333;
    /**
     * Base URLs for other camera services. The camera host in every URL here comes from
     * Config.CAMERA_IP, so changing that value moves all requests together.
     */
    public static final String URL_PHOTO = "http://" + Config.CAMERA_IP + ":8192";
    public static final String URL_VIDEO = "rtsp://" + Config.CAMERA_IP + ":554/xxx.mp4";
    public static final String LYHOST = Config.CAMERA_IP;
    public static final String LY_HOST = "http://" + Config.CAMERA_IP + "/";
    public static final String THUMB_SUFFIX = "?custom=1&cmd=4001";
    /**
     * Mode numbers as reported by GET_MODEL and sent with MODE_CHANGE. Only CAMERA_MODEL_PLAYBACK
     * (2) and CAMERA_MODEL_RECORD (1) get special handling in this class.
     */
    public static final int CAMERA_MODEL_CAPTURE = 0;
    public static final int CAMERA_MODEL_RECORD = 1;
    public static final int CAMERA_MODEL_PLAYBACK = 2;
    public static final int CAMERA_MODEL_RECORD_TIMELAPSE = 3;
    public static final int CAMERA_MODEL_CAPTURE_TIMELAPSE = 4;

    /**
     * Result codes handed to every ISCameraCallBack; callers compare reCode against these two
     * values.
     */
    public static int CODE_SUCCESS = 0;
    public static int CODE_ERROR = -10086;

    /**
     * Every command URL starts here. getRequestUrl appends the Command pairs, so a version query
     * becomes HTTP_URL + "&cmd=3012".
     */
    private static final String HTTP_URL = "http://" + Config.CAMERA_IP + "/?custom=1";


    /**
     * Holds a Handler bound to the main looper.
     */
    public static class ResponseDelivery {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Set to true in connectCamera when the reported model name is one of two specific names.
     * Nothing in this class sets it back to false.
     */
    public boolean isDoublecam;
    private final static String TAG = "LYCamera";
    private static DriveRecorder instance;
    /**
     * One client carries every HTTP request in this class, both the blocking execute() calls on
     * worker threads and the enqueue() calls whose callbacks run on OkHttp threads.
     */
    private final OkHttpClient mHttpClient;

    private SCameraInfo mCameraInfo;

    /**
     * release sets this to true and handlerConnection sets it to false. onConnectFail rebuilds the
     * socket only while it is false, which is what stops the reconnect loop.
     */
    private Boolean isShutDownSocket = false;

    /**
     * refresh posts MSG_CAM_REFRESH_STREAM events to this handler.
     */
    public CameraHandler mHandler;


    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DriveRecorder() {
        mHttpClient = new OkHttpClient();
        mCameraInfo = new SCameraInfo();
        mHandler = new CameraHandler(this);
    }

    /**
     * Static, but created only inside getInstance. getSDCardFreeSpace and getSDCardState also
     * create it lazily if it is still null.
     */
    private static LYCameraProtocol mProtocol;

    /**
     * Double-checked creation: the outer null check skips the lock once the instance exists. The
     * protocol object is created under the same lock, so it exists whenever the instance was built
     * here.
     */
    public static DriveRecorder getInstance() {
        if (instance == null) {
            synchronized (DriveRecorder.class) {
                if (instance == null) {
                    instance = new DriveRecorder();
                    mProtocol = new LYCameraProtocol();
                }
            }
        }

        return instance;
    }

    /**
     * Holds the last mode that was not playback as read by handlerConnection, or whatever mode
     * changeCameraModel last requested. changeCameraModel compares against it to skip requests
     * when the mode is unchanged.
     */
    private int mCameraModel;
    private SocketHelper mSocketHelper;

    /**
     * Set to true once a version query returns a non-empty version. connectCamera resets it only
     * when an exception escapes its worker. startConnect uses it to choose between a full
     * reconnect and the short handlerConnection path.
     */
    private boolean IsConnected;

    /**
     * Keeps a single listener, replacing any earlier one. release clears it.
     */
    public void addRecordeTimeListener(RecodeTimeListener listener) {
        mRecodeTimeListener = listener;
    }

    private RecodeTimeListener mRecodeTimeListener;
    private MyTimerTask mTimerTask;
    private Timer blinkTimer;

    /**
     * postRun sleeps one second before a delayed callback only while this is true.
     */
    private boolean isResume;

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnect() {

    }

    /**
     * Each pushed packet is parsed by substring extraction, and two command numbers are
     * recognised. For cmd 2020 the Status field carries the record time, which is forwarded to the
     * listener. cmd 3020 with status -7 posts MessageEvent 22 on the event bus. All other packets
     * are logged and dropped.
     */
    @Override
    public void onReadData(String value) {
        MLog.log("onReadData:" + value);
        if (TextUtils.isEmpty(value)) return;

        final LyDataPack pack = new LyDataPack(value);
        final int status = pack.getStatus();
        if (pack.getCmd() == 2020) {
            // The early return avoids posting a runnable when no one listens. The null check is
            // repeated inside the runnable because release may clear the listener before the
            // runnable runs.
            if (mRecodeTimeListener == null) return;

            SCUtils.syncRun(new Runnable() {
                @Override
                public void run() {
                    if (mRecodeTimeListener != null)
                        mRecodeTimeListener.onRecordeTime(status);
                }
            });

        } else if (pack.getCmd() == 3020 && status == -7) {
            EventBusUtils.post(new MessageEvent(22, null));
        }

    }

    /**
     * Keeps retrying for as long as the socket has not been deliberately shut down. Each failure
     * releases the old helper and starts a new one with the same host, port and 10000 argument as
     * handlerConnection, so retries repeat until release sets isShutDownSocket.
     */
    @Override
    public void onConnectFail() {
        if (!isShutDownSocket) {
            Log.d("LYCamera", "failed>>rrrr>>" + "isShutDownSocket");
            if (mSocketHelper != null) {
                mSocketHelper.release();
            }
            mSocketHelper = new SocketHelper(LY_IP, LY_PORT, 10000);
            mSocketHelper.addSocketListener(this);
            mSocketHelper.startSocket();
        }
    }

    /**
     * The maximum number of version requests one connectCamera worker makes before giving up.
     */
    private static final int RECONNECTIONCOUNT = 3;

    /**
     * True while a connectCamera worker is running, so a second call returns at once instead of
     * starting another worker. The worker clears it when it finishes, and startConnect also clears
     * it on the already-connected path.
     */
    private boolean _isConnection;

    /**
     * When already connected, this runs handlerConnection on the calling thread. That method makes
     * several blocking HTTP requests, so the caller must be off the main thread; connection() does
     * this by wrapping the call in a new Thread. Otherwise it starts connectCamera, which reports
     * through the callback once the version query ends.
     */
    public void startConnect(final ISCameraCallBack callback) {
        if (IsConnected) {
            _isConnection = false;
            final int reCode = CODE_SUCCESS;
            handlerConnection();
            // The callback receives the shared mCameraInfo that handlerConnection has just filled,
            // not a copy.
            SCUtils.syncRun(new Runnable() {
                @Override
                public void run() {
                    callback.callBack(reCode, mCameraInfo);
                }
            });
        } else {
            connectCamera(callback, true);
        }
    }


    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of whichever
     * thread first created the instance. Any message, whatever its content, starts the local
     * one-second counter in startRecordTime.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            startRecordTime();
        }
    };

    /**
     * Polls the camera for the record time once a second, starting after one second, on a daemon
     * Timer thread. stopRecTime cancels it.
     */
    public void startRecTime() {
        blinkTimer = new Timer(true);
        mTimerTask = new MyTimerTask();
        blinkTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Cancels the task and then the timer and sets both to null. A cancelled Timer cannot be
     * rescheduled, so the next startRecTime must build new ones.
     */
    public void stopRecTime() {
        if (blinkTimer != null) {
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            blinkTimer.cancel();
            blinkTimer = null;
        }
    }

    /**
     * Both the polling task and the local counter put the seconds value in arg1. This handler
     * passes it to the record-time listener on its looper thread, and does nothing when no
     * listener is set.
     */
    private Handler mRecordTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mRecodeTimeListener != null) {
                mRecodeTimeListener.onRecordeTime(msg.arg1);
            }
        }
    };

    /**
     * Runs once per tick on the Timer thread as one blocking request. The seconds come from the
     * reply's <Value> and negative numbers are clamped to 0, so "<Value>-1</Value>" reports 0 and
     * "<Value>42</Value>" reports 42. An empty value also reports 0.
     */
    public class MyTimerTask extends TimerTask {
        public void run() {
            String url = getRequestUrl(new Command().setCmd(LyCmd.RECORD_TIME));
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = mHttpClient.newCall(request).execute();
                if (response == null || !response.isSuccessful()) {
                    // Closing the body of a failed response releases its connection back to the
                    // client.
                    if (response != null) response.body().close();
                    return;
                }

                String result = response.body().string();
                // An empty body sends no message for this tick, so the listener keeps the last
                // value it received.
                if (TextUtils.isEmpty(result)) return;

                String value = new LyDataPack(result).getValue();
                int recordTime = 0;
                if (!TextUtils.isEmpty(value)) recordTime = Math.max(SCUtils.str2Int(value), 0);
                if (mRecordTimerHandler != null) {
                    Message msg = mRecordTimerHandler.obtainMessage();
                    msg.arg1 = recordTime;
                    mRecordTimerHandler.sendMessage(msg);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the record time once on a separate thread. If the value is zero or more, it is stored
     * in CurrentTime and the handler starts startRecordTime, which then counts up locally every
     * second without asking the camera again.
     */
    public void startRecTimeUpdate() {
        MyThread t = new MyThread();
        t.start();        //启动新线程

        setInterface(new GetTimeInterface() {
            @Override
            public void ResultValue(int record_time) {
                CurrentTime = record_time;
                handler.sendEmptyMessage(0);
            }
        });
    }

    private GetTimeInterface getTimeInterface;

    private void setInterface(GetTimeInterface getTimeInterface) {
        this.getTimeInterface = getTimeInterface;
    }

    /**
     * A one-shot version of MyTimerTask. It does not clamp, and a negative value means the
     * interface is never called, so local counting does not start.
     */
    private class MyThread extends Thread {
        public void run() {
            super.run();
            Log.d("121233232", "run: --------------------------2222");
            String url = getRequestUrl(new Command().setCmd(LyCmd.RECORD_TIME));
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            try {
                Response response = mHttpClient.newCall(request).execute();
                if (response == null || !response.isSuccessful()) {
                    if (response != null) response.body().close();
                    return;
                }

                String result = response.body().string();
                if (TextUtils.isEmpty(result)) return;

                LyDataPack pack = new LyDataPack(result);
                String value = pack.getValue();
                int recordTime = SCUtils.str2Int(value);
                if (recordTime >= 0) getTimeInterface.ResultValue(recordTime);
            } catch (IOException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * The loop segment length in seconds, taken from setting "2003": index 0 gives 0, 1 gives 60,
     * 2 gives 180 and 3 gives 300. Any other index leaves the previous value. A value of 0 turns
     * off the wrap-around in startRecordTime.
     */
    public int LoopRecordtime;
    private int CurrentTime = 0;
    private Timer timer;

    /**
     * Counts locally, adding one per second, with wrap-around at the loop length. Worked case with
     * LoopRecordtime 60: after 60 is sent, the next tick finds 60 >= 60, resets to 0 and
     * increments, so the listener sees 59, 60, 1, 2 and so on. With LoopRecordtime 0 the count
     * never wraps.
     */
    private void startRecordTime() {
        Log.d("121233232", "startRecordTime: ----------------------1");
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                if (LoopRecordtime > 0) {
                    if (CurrentTime >= LoopRecordtime) {
                        CurrentTime = 0;
                    }
                }
                CurrentTime++;
                if (mRecordTimerHandler != null) {
                    Message msg = mRecordTimerHandler.obtainMessage();
                    msg.arg1 = CurrentTime;
                    mRecordTimerHandler.sendMessage(msg);
                }
            }
        };
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Stops the counter and zeroes it. The timer field keeps the cancelled Timer, and a later
     * startRecordTime replaces it with a new one.
     */
    public void CancleRecordTime() {
        if (timer != null) {
            timer.cancel();
            CurrentTime = 0;
        }
    }


    private OnRefreshStreamListener mRefreshStreamListener;

    public void setRefreshConfigListener(OnRefreshStreamListener listener) {
        mRefreshStreamListener = listener;
    }

    /**
     * Passes the request on to the registered stream listener, and does nothing when none is set.
     */
    public void refreshVideoStream() {
        if (mRefreshStreamListener != null)
            mRefreshStreamListener.refreshStream();
    }

    /**
     * Moves startConnect off the caller's thread, because its already-connected path does blocking
     * I/O.
     */
    public void connection(final ISCameraCallBack callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                startConnect(callback);
            }
        }.start();
    }

    /**
     * Records whether the last connect started by a click returned a version. It is reset at the
     * start of every connectCamera call.
     */
    private boolean isConnection;

    /**
     * Runs the version handshake on its own thread. It makes up to RECONNECTIONCOUNT GET_VERSION
     * requests, and the first reply with a non-empty <String> stops the loop and marks the camera
     * connected. After the loop, getAllProperty loads the menu list. The caller learns the outcome
     * through the callback when IsClickConnect is true; otherwise the version is only stored in
     * the Version field.
     */
    public void connectCamera(final ISCameraCallBack callback, final boolean IsClickConnect) {
        isConnection = false;
        if (_isConnection) {
            Log.d("45613213", "已经在连接了，不要重复发起连接");
            return;
        }
        Log.d("45613213", "connectCamera:  -------------------  开始连接相机");
        _isConnection = true;
        String url = getRequestUrl(new Command().setCmd(LyCmd.GET_VERSION));
        MLog.logD(TAG, url);

        Request request = new Request.Builder().url(url).build();
        new Thread(new Runnable() {
            @Override
            public void run() {

                String Version = null;
                try {
                    // Every attempt reuses the same Request. An IOException from execute jumps
                    // straight to the catch block, which skips the remaining attempts and the
                    // getAllProperty call.
                    for (int i = 0; i < RECONNECTIONCOUNT; i++) {
                        Response response = mHttpClient.newCall(request).execute();
                        if (response != null && response.isSuccessful()) {
                            Log.d("45613213", ":  -----------------------  连接相机");

                            String result = response.body().string();
                            // An empty body or an empty version uses up one of the three attempts
                            // without marking a connection.
                            if (TextUtils.isEmpty(result)) continue;

                            LyDataPack pack = new LyDataPack(result);
                            Version = pack.getString();
                            MLog.log("CONNECTION:" + result);

                            if (TextUtils.isEmpty(Version)) {
                                continue;
                            }

                            // Collects every line that starts with <String>. With at least two of
                            // them, the first is the model name and the second the firmware
                            // version. For example, the lines <String>M</String> and
                            // <String>1.0</String> give model "M" and firmware "1.0".
                            String[] versions = pack.getStrings();

                            String modelName = pack.getString();

                            if (versions != null && (versions != null && versions.length >= 2)) {
                                modelName = versions[0];
                                mCameraInfo.setFwVersion(versions[1]);
                            }

                            Log.d("45613213", ":  -----------------------  连接相机  版本号  " + versions);

                            mCameraInfo.setCameraVersions(versions);
                            mCameraInfo.setCameraVersion(modelName);


                            Log.d("45613213", "run:  ----------------------------------  连接到相机，获取相机信息");
                            // Maps recognised model names to Constant.CAMERA_MODEL, and two of
                            // them also mark a two-camera device. An unknown name leaves both
                            // Constant.CAMERA_MODEL and isDoublecam as they were, although
                            // getCameraVersion still returns the name.
                            if (TextUtils.equals(mCameraInfo.getCameraVersion(), "AKASO_LYCarDV")) {
                                Constant.CAMERA_MODEL = "AKASO_LYCarDV";
                            } else if (TextUtils.equals(mCameraInfo.getCameraVersion(), "AKASO_LYCarDV")) {
                                Constant.CAMERA_MODEL = "AKASO_LYCarDV";
                            } else if (TextUtils.equals(mCameraInfo.getCameraVersion(), "AKASO_TRACE1 Pro")) {
                                Constant.CAMERA_MODEL = "AKASO_TRACE1 Pro";
                                isDoublecam = true;
                            } else if (TextUtils.equals(mCameraInfo.getCameraVersion(), "AKASOS6")) {
                                Constant.CAMERA_MODEL = "AKASOS6";
                                isDoublecam = true;
                            }

                            IsConnected = true;
                            break;
                        } else if (response != null) {
                            response.body().close();
                        }
                    }

                    // Runs after the loop even when every attempt failed. getAllProperty makes its
                    // own blocking request and sets itemList to null on failure.
                    getAllProperty();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("45613213", "run:  ----------------------  连接失败");
                    _isConnection = false;
                    IsConnected = false;
                }

                // For a click-started connect, the result code depends only on whether a version
                // string was read. It is CODE_ERROR after three empty replies or after an
                // exception.
                if (IsClickConnect) {
                    final int reCode = TextUtils.isEmpty(Version) ? CODE_ERROR : CODE_SUCCESS;
                    isConnection = (reCode == CODE_SUCCESS);

                    SCUtils.syncRun(new Runnable() {
                        @Override
                        public void run() {
                            callback.callBack(reCode, mCameraInfo);
                        }
                    });
                } else {
                    DriveRecorder.this.Version = Version;
                }
                // Always cleared at the end, on success or failure, so a new connect can start.
                // The MessageEvent 18 then tells event-bus subscribers that this attempt has
                // ended.
                _isConnection = false;
                EventBus.getDefault().post(new MessageEvent(18, null));
            }
        }).start();
    }


    /**
     * Written only by connects that were not started by a click.
     */
    private String Version = "";


    /**
     * Makes blocking requests in a fixed order, so it must run off the main thread. The socket
     * opens first so pushed packets can arrive, then the mode, record time and setting values are
     * read. getAllProperty runs before the language block because that block reads the itemList it
     * fills. Each step is skipped quietly when its request returns nothing.
     */
    private void handlerConnection() {
        isShutDownSocket = false;

        // close is used here while release is used in onConnectFail and release(). Either way a
        // new helper replaces the old one.
        if (mSocketHelper != null) mSocketHelper.close();
        mSocketHelper = new SocketHelper(LY_IP, LY_PORT, 10000);
        mSocketHelper.addSocketListener(this);
        mSocketHelper.startSocket();

        String url = getRequestUrl(new Command().setCmd(LyCmd.GET_MODEL));
        String result;
        result = request(new Request.Builder().url(url).build(), "获取相机模式");
        if (!TextUtils.isEmpty(result)) {
            final LyDataPack pack = new LyDataPack(result);
            int model = pack.getStatus();
            mCameraInfo.setCameraModel(model);
            // A playback reading updates mCameraInfo but leaves mCameraModel at its previous
            // value.
            if (model != CAMERA_MODEL_PLAYBACK) mCameraModel = model;

            // If the camera is found in playback and an SD card is known to exist, it is switched
            // back to record mode. That request is asynchronous and its result is not awaited.
            if (model == CAMERA_MODEL_PLAYBACK && DriveApp.HasSDCard) {
                changeCameraModel(CAMERA_MODEL_RECORD, null);
            }
        }

        url = getRequestUrl(new Command().setCmd(LyCmd.RECORD_TIME));

        result = request(new Request.Builder().url(url).build(), "获取相机录像时间");
        if (!TextUtils.isEmpty(result)) {
            LyDataPack pack = new LyDataPack(result);
            // The camera counts as recording only when the reported seconds are above zero. For
            // example, 0 means stopped and 15 means 15 seconds into a recording.
            int recorde = SCUtils.str2Int(pack.getValue());
            mCameraInfo.setRecorde(recorde > 0);
            mCameraInfo.setRecordetime(recorde);
        }

        url = getRequestUrl(new Command().setCmd(LyCmd.GET_ALLSETTING_VALUE));

        result = request(new Request.Builder().url(url).build(), "获取默认设置");
        if (!TextUtils.isEmpty(result)) {
            Map<String, String> params = parseParamsValue(result);
            mCameraInfo.setSettingValue(params);
            // When parsing fails, the map is null and the index is -1, which matches no branch, so
            // LoopRecordtime keeps its previous value.
            int loop_value = params != null ? SCUtils.str2Int(params.get("2003")) : -1;
            if (loop_value == 0) {
                LoopRecordtime = 0;
            } else if (loop_value == 1) {
                LoopRecordtime = 60;
            } else if (loop_value == 2) {
                LoopRecordtime = 180;
            } else if (loop_value == 3) {
                LoopRecordtime = 300;
            }
        }

        getAllProperty();
        url = getRequestUrl(new Command().setCmd(LyCmd.GET_VIDEO_RESOLUTIONList));
        result = request(new Request.Builder().url(url).build(), "视频分辨率菜单的参数列表");
        // Cleared before the request, so a failed request leaves videoSizeList null.
        // videoIndexList is replaced only when parsing succeeds.
        videoSizeList = null;
        if(!TextUtils.isEmpty(result)){
            ParamsModel paramsModel = parseMovieSizeParamsList(result);
            if (paramsModel != null) {
                videoSizeList = paramsModel.getParamsList();
                videoIndexList = paramsModel.getIndexList();
            }
        }

        // Turns the phone locale into the camera's language names. The language code is
        // upper-cased, JA becomes JP, and ZH becomes TC for the MO, HK and TW regions and SC
        // everywhere else. For example, zh_TW gives "TC" and en_US stays "EN".
        String lan = Locale.getDefault().getLanguage().toUpperCase();
        if (itemList != null) {

            if (lan.equals("JA")) lan = "JP";
            if (lan.equals("ZH")) {
                String count = Locale.getDefault().getCountry().toUpperCase();
                switch (count) {
                    case "MO":
                    case "HK":
                    case "TW":
                        lan = "TC";
                        break;
                    default:
                        lan = "SC";
                }


            }
            // Looks through the options for menu 3008. The index of the "EN" option is kept as a
            // fallback, and the first option whose name matches the language wins. When nothing
            // matches, lanId stays -1 and the EN index is sent instead, or 0 if there is no EN
            // option either. The result is sent with setting() and its callback ignores the reply.
            ArrayList<Property> propertyList = itemList.get(LyCmd.Set_Langue + "");
            int airId = 0, lanId = -1;
            if (propertyList != null && propertyList.size() > 0) {
                for (int i = 0; i < propertyList.size(); i++) {
                    Property property = propertyList.get(i);
                    if (property != null && "EN".equalsIgnoreCase(property.name)) {
                        airId = property.index;
                    }
                    if (property != null && lan.equalsIgnoreCase(property.name)) {
                        lanId = property.index;
                        break;
                    }
                }
                setting(LyCmd.Set_Langue + "", lanId == -1?""+airId: "" + lanId, new ISCameraCallBack<SCResponse>() {
                    @Override
                    public void callBack(int reCode, SCResponse data) {
                    }
                });
            }
        }


    }

    /**
     * Blocking. The request adds str=all to the menu-list command, so the URL ends
     * "&cmd=3031&str=all". The parsed result replaces itemList, which is null whenever the request
     * or the parse fails.
     */
    private void getAllProperty() {
        String url = getRequestUrl(new Command().setCmd(LyCmd.GET_AllItemList), "all");

        String result = request(new Request.Builder().url(url).build(), "菜单的参数列表");

        itemList = null;
        if(!TextUtils.isEmpty(result))itemList = parseMenuParamsList(result);
        MLog.log("getAllProperty:"+itemList);
    }

    /**
     * Returns null for a null or unsuccessful response, or when reading the body throws, so
     * callers only need to check for an empty result.
     */
    private String parseResponseString(Response response) {
        if (response == null || !response.isSuccessful()) return null;
        try {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null command gives the bare base URL. Otherwise the Command's sorted pairs are appended;
     * for example, setCmd(3001).setPar("1") gives HTTP_URL + "&cmd=3001&par=1".
     */
    private String getRequestUrl(Command command) {
        return command != null ? HTTP_URL + command.getCommand() : HTTP_URL;
    }

    /**
     * The str pair is appended after the Command's own pairs, outside its alphabetical ordering. A
     * null command drops str as well.
     */
    private String getRequestUrl(Command command, String str) {
        return command != null ? HTTP_URL + command.getCommand() + "&str=" + str : HTTP_URL;
    }

    /**
     * The shutdown flag must be set before the socket is released, so that the onConnectFail this
     * may trigger does not start a new socket. This method does not stop the timers or reset
     * IsConnected.
     */
    public void release() {
        isShutDownSocket = true;
        if (mSocketHelper != null) mSocketHelper.release();
        mSocketHelper = null;
        mRecodeTimeListener = null;
    }

    /**
     * When the requested mode equals mCameraModel, success is reported without any request. The
     * delay flag is true for every mode except playback, so postRun may sleep one second before
     * answering. mCameraModel and mCameraInfo change before the request is sent, and onFailure
     * does not restore them. Any HTTP response counts as success, whatever it contains.
     */
    public void changeCameraModel(final int model, final ISCameraCallBack<SCResponse> calllback) {
        if (mCameraModel == model) {
            postRun(calllback, CODE_SUCCESS, null, (model != CAMERA_MODEL_PLAYBACK));
            return;
        }

        mCameraModel = model;
        mCameraInfo.setCameraModel(model);

        String url = getRequestUrl(new Command().setCmd(LyCmd.MODE_CHANGE).setPar(model + ""));
        MLog.logD(TAG, url);
        // Asynchronous: both outcomes arrive on an OkHttp thread and are passed to the callback
        // through SCUtils.syncRun.
        mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        if (calllback != null) {
                            calllback.callBack(CODE_ERROR, null);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                postRun(calllback, CODE_SUCCESS, null, (model != CAMERA_MODEL_PLAYBACK));
            }
        });
    }


    /**
     * 录像
     */
    public void take(final boolean toggle, final ISCameraCallBack<SCResponse> callbacl) {
        // Starts or stops recording after checking the current state. A record-time query comes
        // first, where 1 or more seconds means a recording is running. If the camera is already in
        // the requested state, success comes back with an SCResponse built from "isRecoed" and no
        // command is sent. Otherwise RECORD is sent with par 1 to start or 0 to stop. A negative
        // time reports an error.
        String url = getRequestUrl(new Command().setCmd(LyCmd.RECORD_TIME));
        MLog.logD(TAG, url);
        mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                if (callbacl == null) return;
                postRun(callbacl, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                LyDataPack pack = new LyDataPack(response.body().string());

                // The first reply's HTTP status is not checked; only the parsed value decides
                // between error, no-op and sending the command.
                int vaule = SCUtils.str2Int(pack.getValue());
                if (vaule < 0) {
                    postRun(callbacl, CODE_ERROR, null);
                    return;
                }

                MLog.logD(TAG, "urlRecodeTime>>vaule>>" + (vaule) + ">>toggle" + toggle);

                // With toggle true, "start" is skipped when seconds >= 1. With toggle false,
                // "stop" is skipped when seconds < 1. For example, toggle false with value 0 gives
                // an immediate success and no RECORD request.
                if (toggle) {
                    //录像中
                    if (vaule >= 1) {
                        if (callbacl == null) return;
                        SCResponse data = new SCResponse("isRecoed");
                        postRun(callbacl, CODE_SUCCESS, data);
                        return;
                    }

                    Command command = new Command();
                    // In this branch toggle is true, so par is "1". In the stop branch below the
                    // same expression gives "0".
                    command.setCmd(LyCmd.RECORD).setPar(toggle ? "1" : "0");
                    String url = getRequestUrl(command);
                    MLog.logD(TAG, url);
                    mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            if (callbacl == null) return;
                            postRun(callbacl, CODE_ERROR, null);
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            String result = response.body().string();
                            MLog.logD(TAG, "LyCmd.RECORD>>" + result);
                            if (callbacl == null) return;
                            // The callback receives the raw RECORD reply wrapped in SCResponse
                            // with CODE_SUCCESS, so the caller must check the state code itself.
                            SCResponse data = new SCResponse(result);
                            postRun(callbacl, CODE_SUCCESS, data);
                        }
                    });
                } else { //停止录像
                    if (vaule < 1) {
                        if (callbacl == null) return;
                        SCResponse data = new SCResponse("isRecoed");
                        postRun(callbacl, CODE_SUCCESS, data);
                        return;
                    }
                    Command command = new Command();
                    command.setCmd(LyCmd.RECORD).setPar(toggle ? "1" : "0");
                    String url = getRequestUrl(command);
                    MLog.logD(TAG, url);
                    mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {

                        @Override
                        public void onFailure(Request request, IOException e) {
                            if (callbacl == null) return;
                            postRun(callbacl, CODE_ERROR, null);
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            String result = response.body().string();
                            MLog.logD(TAG, "LyCmd.RECORD>>" + result);
                            if (callbacl == null) return;
                            SCResponse data = new SCResponse(result);
                            postRun(callbacl, CODE_SUCCESS, data);
                        }
                    });
                }
            }
        });
    }

    public void formatCameraSDCard(final ISCameraCallBack<SCResponse> callback) {
        // Formats the card: success requires both an HTTP reply and a state code of 0, and no data
        // is passed to the callback.
        Command command = new Command().setCmd(LyCmd.FORMATSDCARD).setPar("1");
        Log.e("haha", ">>>>>>>>>>>>>>>" + getRequestUrl(command));
        mHttpClient.newCall(new Request.Builder().url(getRequestUrl(command)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("14254254", "onResponse:  ------------------------    失败");
                postRun(callback, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                SCResponse data = new SCResponse(response.body().string());
                Log.d("14254254", "onResponse:  ------------------------    " + response.toString());

                postRun(callback, data.getStateCode() == 0 ? CODE_SUCCESS : CODE_ERROR, null);
            }
        });
    }

    public void reSetCamera(final ISCameraCallBack<SCResponse> callback) {
        // Same pattern as formatting: RESET with par 1, where success means the reply's state code
        // is 0.
        Command command = new Command().setCmd(LyCmd.RESET).setPar("1");
        mHttpClient.newCall(new Request.Builder().url(getRequestUrl(command)).build()).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Log.d("14254254", "onResponse:  --------------------------   初始化失败   " + request);
                postRun(callback, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                SCResponse data = new SCResponse(response.body().string());
                Log.d("14254254", "onResponse:  --------------------------   初始化成功   " + response);
                postRun(callback, data.getStateCode() == 0 ? CODE_SUCCESS : CODE_ERROR, null);
            }
        });
    }

    /**
     * Runs the capture command synchronously on a new thread. It reports CODE_SUCCESS only for an
     * HTTP success whose state code is 0, and CODE_ERROR for a non-success status, a non-zero
     * state or an IOException.
     */
    public void capture(final ISCameraCallBack<SCResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Sends cmd 2017, given as a literal here.
                    String url = getRequestUrl(new Command().setCmd(2017));
                    Response response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();
                    if (response.isSuccessful()) {
                        String result = response.body().string();

                        SCResponse captureData = new SCResponse(result);

                        if (captureData.getStateCode() == 0) {
                            postRun(callback, CODE_SUCCESS, null);
                        } else {
                            postRun(callback, CODE_ERROR, null);
                        }
                    } else {
                        postRun(callback, CODE_ERROR, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    postRun(callback, CODE_ERROR, null);
                }
            }
        }).start();
    }


    /**
     * Because handlerConnection never stores a playback reading, this value differs from
     * mCameraInfo's mode while the camera reports playback.
     */
    public int getCameraModel() {
        return mCameraModel;
    }

    /**
     * A general sender for any Command. Every HTTP reply counts as CODE_SUCCESS, with the parsed
     * SCResponse attached for the caller to inspect. Transport failures give CODE_ERROR. A null
     * callback is allowed on both paths.
     */
    public void sendCommand(Command command, ISCameraCallBack<SCResponse> callback) {
        String url = getRequestUrl(command);
        mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.callBack(CODE_ERROR, null);
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (callback == null) return;
                final SCResponse data = new SCResponse(response.body().string());
                SCUtils.syncRun(new Runnable() {
                    @Override
                    public void run() {
                        callback.callBack(CODE_SUCCESS, data);
                    }
                });
            }
        });
    }

    /**
     * Blocking helper used by the connection sequence. It returns the body text, or null for a
     * non-success status or any exception, which is printed and then swallowed.
     */
    private String request(Request request, String message) {
        String result = null;
        try {
            Response response = mHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
            } else if (response != null) {
                response.body().close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lists every video on the card without sorting them into categories. The XML comes through
     * LYCameraProtocol with cmd 3015 and is sorted by MediaModel's natural ordering before
     * delivery.
     */
    public void getCameraMediaFile2(final ISCameraCallBack<List<MediaModel>> callBack) {
        mProtocol.sendCmd(LyCmd.GET_CAMERA_MEDIA_FILES, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse object) {
                List<MediaModel> mMediaLists = parseMediaList2(object.getSource());
                Collections.sort(mMediaLists);

                Log.d("45312999999", "onResponseSuccess:  ---------------------  " + mMediaLists.size());
                postRun(callBack, CODE_SUCCESS, mMediaLists);
            }

            @Override
            public void onResponseError() {
                postRun(callBack, CODE_ERROR, null);
            }
        });
    }

    /**
     * Devices reporting one specific model name use the LYCameraFileList path. All other devices
     * get the cmd 3015 XML, which parseMediaList filters into the category named by mediaType and
     * checks for local copies under localPath.
     */
    public void getCameraMediaFile(final String localPath, final int mediaType, final ISCameraCallBack<List<MediaModel>> callBack) {
        if (TextUtils.equals(mCameraInfo.getCameraVersion(), "AKASO_LYCarDV")) {
            getCameraMediaFileV1(localPath, mediaType, callBack);
        } else {
            mProtocol.sendCmd(LyCmd.GET_CAMERA_MEDIA_FILES, new SJCamResponseListener<SJCamResponse>() {
                @Override
                public void onResponseSuccess(SJCamResponse object) {
                    List<MediaModel> mMediaLists = parseMediaList(object.getSource(), mediaType, localPath);
                    Collections.sort(mMediaLists);

                    Log.d("45312999999", "onResponseSuccess:  ---------------------  " + mMediaLists.size());
                    postRun(callBack, CODE_SUCCESS, mMediaLists);
                }

                @Override
                public void onResponseError() {
                    postRun(callBack, CODE_ERROR, null);
                }
            });
        }
    }

    private void getCameraMediaFileV1(final String localPath,final int mediaType,final ISCameraCallBack<List<MediaModel>> callBack){
        LYCameraFileList ly = new LYCameraFileList();
        // TYPE_NORMAL fetches the movie list, and every other type fetches the EMR list, including
        // TYPE_CAPTURE.
        ly.getFileList(mediaType == LYCameraFileList.TYPE_NORMAL ? LYCameraFileList.TYPE_MOVIE : LYCameraFileList.TYPE_EMR, new LYCameraFileList.OnFileListCallBack() {
            @Override
            public void onFileListCallBack(List<MediaModel> mediaModels) {
                List<MediaModel> megList = new ArrayList<>();
                if(mediaModels != null && mediaModels.size() > 0){
                    for (MediaModel m:mediaModels){
                        m.setType(mediaType == LYCameraFileList.TYPE_CAPTURE?MediaModel.TYPE_IMAGE:MediaModel.TYPE_VIDEO);
                        String tempName = m.getName().toLowerCase();
                        // Normal and urgent requests keep names ending in .mov or .mp4, and
                        // capture requests keep only .jpg. The downloaded check below still runs
                        // for items that are not kept.
                        if(mediaType == LYCameraFileList.TYPE_NORMAL && (tempName.endsWith(".mov") || tempName.endsWith(".mp4"))){
                            megList.add(m);
                        }else if(mediaType == LYCameraFileList.TYPE_URGENT && (tempName.endsWith(".mov") || tempName.endsWith(".mp4"))){
                            megList.add(m);
                        }else if(mediaType == LYCameraFileList.TYPE_CAPTURE && tempName.endsWith(".jpg")){
                            megList.add(m);
                        }
                        String path = "";
                        if(mediaType == LYCameraFileList.TYPE_NORMAL || mediaType == LYCameraFileList.TYPE_URGENT){
                            // The local copy's name is built without a separator after "/eve". For
                            // localPath "/d" and name "a.mp4", normal gives "/d/a.mp4" and urgent
                            // gives "/d/evea.mp4", both then passed through StrUtils.replaceMOV.
                            path = localPath + (mediaType == LYCameraFileList.TYPE_URGENT ? "/eve" : "/") + m.getName();
                            path = StrUtils.replaceMOV(path);
                        }else {
                            path = "";
                        }
                        if (FileUtils.fileExists(path)) {
                            m.setDownloaded(true);
                        }
                    }
                }
                // A null list from LYCameraFileList is an error. An empty list is a success with
                // an empty result.
                if(mediaModels != null){
                    Log.d("123145643", "onFileListCallBack:  ------查找到---------   " + megList.size());
                    postRun(callBack, CODE_SUCCESS, megList);
                }else {
                    postRun(callBack,CODE_ERROR,null);
                }

            }
        });

    }

    /**
     * Parses the camera's file XML into three groups and returns the one that mediaType selects.
     * Each File element builds one MediaModel from its child tags. Its END_TAG keeps video files
     * only and chooses a group from words in the path. Any exception stops the parse, and whatever
     * was collected so far is still grouped and returned.
     */
    private List<MediaModel> parseMediaList(String str, int mediaType, String localPath) {
        if (TextUtils.isEmpty(str)) return null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        List<MediaModel> mMediaList = new ArrayList<>();
        List<MediaModel> mMediaList2 = new ArrayList<>();
        List<MediaModel> mMediaList3 = new ArrayList<>();

        try {
            xmlPullParser.setInput(new ByteArrayInputStream(str.getBytes()), "utf-8");
            int eventType = xmlPullParser.getEventType();
            MediaModel file = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = xmlPullParser.getName();
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        if ("File".equals(nodeName)) {
                            file = new MediaModel();
                            file.setModel("SNCAM");
                        } else if ("NAME".equals(nodeName)) {
                            // nextText consumes the element's text and leaves the parser on that
                            // element's end tag. The END_TAG case only reacts to File, so these
                            // child end tags pass through.
                            file.setName(xmlPullParser.nextText());
                        } else if ("TIMECODE".equals(nodeName)) {
                            file.setTimecode(xmlPullParser.nextText());
                        } else if ("FPATH".equals(nodeName)) {
                            String path = xmlPullParser.nextText();

                            path = "http://" + Config.CAMERA_IP + path.replace("A:", "").replace("\\", "/");

                            file.setPath(path);
                        } else if ("SIZE".equals(nodeName)) {
                            String temp = xmlPullParser.nextText();
                            // Converts bytes to MB with one decimal place; for example, 5242880
                            // becomes "5.0 MB". A non-numeric size makes parseLong throw, which
                            // ends the whole parse in the catch block.
                            float tp = (float) (Long.parseLong(temp) / 1024.0 / 1024.0);
                            DecimalFormat df = new DecimalFormat("##0.0");
                            file.setSize(df.format(tp) + " MB");
                        } else if ("TIME".equals(nodeName)) {
                            file.setTime(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("File".equals(nodeName)) {
                            // The index comes from the original name but is applied to its
                            // lower-cased form. A name without a dot gives substring(-1), which
                            // throws and ends the parse. Only .mp4, .mov and .ts files are kept.
                            if (file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")).equals(".mp4") ||
                                    file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")).toLowerCase().equals(".mov") ||
                                    file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")).toLowerCase().equals(".ts")) {
                                // A path containing "front" or "rear" uses the newer folder
                                // layout. "lock" is tested before "parking", so a front lock file
                                // goes to mMediaList. The camera type is 0 for front and 1 for
                                // rear.
                                if(file.getPath().toLowerCase().contains("front") || file.getPath().toLowerCase().contains("rear")) {
                                    //新机型
                                    Log.d("8989908", "parseMediaList:  --------------------------   新机型   " + file.getPath());
                                    if (file.getPath().toLowerCase().contains("lock")) {
                                        if(file.getPath().toLowerCase().contains("front")){
                                            Log.d("8989908", "parseMediaList:  --------------------------   lock   front");
                                            file.setMediaCamType(0);
                                        }else if(file.getPath().toLowerCase().contains("rear")){
                                            Log.d("8989908", "parseMediaList:  --------------------------   lock   rear");
                                            file.setMediaCamType(1);
                                        }else {
                                            file.setMediaCamType(-1);
                                        }
                                        mMediaList.add(file);
                                    }else if(file.getPath().toLowerCase().contains("parking")){
                                        if(file.getPath().toLowerCase().contains("front")){
                                            Log.d("8989908", "parseMediaList:  --------------------------   parking   front");
                                            file.setMediaCamType(0);
                                        }else if(file.getPath().toLowerCase().contains("rear")){
                                            Log.d("8989908", "parseMediaList:  --------------------------   lock   rear");
                                            file.setMediaCamType(1);
                                        }else {
                                            file.setMediaCamType(-1);
                                        }
                                        mMediaList2.add(file);
                                    }else {
                                        if(file.getPath().toLowerCase().contains("front")){
                                            Log.d("8989908", "parseMediaList:  --------------------------   normal   front");
                                            file.setMediaCamType(0);
                                        }else if(file.getPath().toLowerCase().contains("rear")){
                                            Log.d("8989908", "parseMediaList:  --------------------------   normal   rear");
                                            file.setMediaCamType(1);
                                        }else {
                                            file.setMediaCamType(-1);
                                        }
                                        mMediaList3.add(file);
                                    }
                                }else {
                                    //老机型
                                    Log.d("8989908", "parseMediaList:  --------------------------   老机型   " + file.getPath());
                                    // In the older layout, paths containing "emr" go to the same
                                    // list as lock files and everything else goes to the normal
                                    // list; no camera type is set.
                                    if (file.getPath().toLowerCase().contains("emr")) {
                                         mMediaList.add(file);
                                    } else {
                                        Log.d("8989908", "parseMediaList:  -----------------------  " + mMediaList3.size());
                                        mMediaList3.add(file);
                                    }
                                }
                            }
                            // Clearing the model means a child tag that appears outside a File
                            // element dereferences null, and the exception ends the parse.
                            file = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("45312999999", "parseMediaList:  --------------------   " + e);
        }
        List<MediaModel> mMediaLists = null;
        // TYPE_PARK returns the parking group and TYPE_NORMAL the normal group; any other value
        // returns the lock/emr group. Each returned item's downloaded flag is set from whether its
        // local copy exists.
        if(mediaType == LYCameraFileList.TYPE_PARK){
            for (int i = 0; i < mMediaList2.size(); i++) {
                //判断文件是否存在
                String name = localPath + "/" + mMediaList2.get(i).getName();
                name = StrUtils.replaceMOV(name);
                if (FileUtils.fileExists(name)) {
                    mMediaList2.get(i).setDownloaded(true);
                } else {
                    mMediaList2.get(i).setDownloaded(false);
                }
            }
            mMediaLists = mMediaList2;
            Log.d("8989908", "parseMediaList:  --------------1--------   最后返回的视频 有" + mMediaLists.size() + "个");
        }else if(mediaType == LYCameraFileList.TYPE_NORMAL){
            for (int i = 0; i < mMediaList3.size(); i++) {
                //判断文件是否存在
                String name = localPath + "/" + mMediaList3.get(i).getName();
                name = StrUtils.replaceMOV(name);
                if (FileUtils.fileExists(name)) {
                    mMediaList3.get(i).setDownloaded(true);
                } else {
                    mMediaList3.get(i).setDownloaded(false);
                }
            }
            Log.d("8989908", "parseMediaList:  --------------0--------   最后返回的视频 有" + mMediaList3.size() + "个");
            mMediaLists = mMediaList3;

        }else {
            // Lock/emr files are looked up as localPath + "/eve" + name, with no separator; for
            // example "/d" and "x.mp4" give "/d/evex.mp4". This matches the urgent path in
            // getCameraMediaFileV1.
            for (int i = 0; i < mMediaList.size(); i++) {
                //判断文件是否存在
                String name = localPath + "/eve" + mMediaList.get(i).getName();
                name = StrUtils.replaceMOV(name);
                if (FileUtils.fileExists(name)) {
                    mMediaList.get(i).setDownloaded(true);
                } else {
                    mMediaList.get(i).setDownloaded(false);
                }
            }
            Log.d("8989908", "parseMediaList:  --------------2--------   最后返回的视频 有" + mMediaList.size() + "个    type " + mediaType);
            mMediaLists = mMediaList;
        }

        return mMediaLists;
    }

    /**
     * Uses the same element handling as parseMediaList but keeps every .mp4, .mov or .ts file in a
     * single list. It does no grouping and no local-copy check. An exception returns the partial
     * list, and empty input returns null.
     */
    private List<MediaModel> parseMediaList2(String str) {
        Log.d("45312999999", "parseMediaList:  ------------------   " + str);
        if (TextUtils.isEmpty(str)) return null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        List<MediaModel> mMediaList = new ArrayList<>();

        try {
            xmlPullParser.setInput(new ByteArrayInputStream(str.getBytes()), "utf-8");
            int eventType = xmlPullParser.getEventType();
            MediaModel file = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {

                String nodeName = xmlPullParser.getName();
                switch (eventType) {

                    case XmlPullParser.START_TAG:
                        if ("File".equals(nodeName)) {
                            file = new MediaModel();
                            file.setModel("SNCAM");
                        } else if ("NAME".equals(nodeName)) {
                            file.setName(xmlPullParser.nextText());
                        } else if ("TIMECODE".equals(nodeName)) {
                            file.setTimecode(xmlPullParser.nextText());
                        } else if ("FPATH".equals(nodeName)) {
                            String path = xmlPullParser.nextText();

                            path = "http://" + Config.CAMERA_IP + path.replace("A:", "").replace("\\", "/");

                            file.setPath(path);
                        } else if ("SIZE".equals(nodeName)) {
                            String temp = xmlPullParser.nextText();
                            float tp = (float) (Long.parseLong(temp) / 1024.0 / 1024.0);
                            DecimalFormat df = new DecimalFormat("##0.0");
                            file.setSize(df.format(tp) + " MB");
                        } else if ("TIME".equals(nodeName)) {
                            file.setTime(xmlPullParser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("File".equals(nodeName)) {
                            if (file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")).equals(".mp4") ||
                                    file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")).toLowerCase().equals(".mov") ||
                                    file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")).toLowerCase().equals(".ts")) {
                                mMediaList.add(file);
                            }
                            file = null;
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMediaList;
    }

    /**
     * Delivers a result without the extra delay.
     */
    private void postRun(ISCameraCallBack back, int code, Object obj) {
        postRun(back, code, obj, false);
    }

    /**
     * When delay is true and isResume is set, this sleeps one second on the calling thread before
     * posting. The callback then runs through SCUtils.syncRun, and a null callback is skipped
     * there rather than before the sleep.
     */
    private void postRun(final ISCameraCallBack back, final int code, final Object obj, boolean delay) {
        if (delay && isResume) SystemClock.sleep(1000l);

        SCUtils.syncRun(new Runnable() {
            @Override
            public void run() {
                if (back != null) back.callBack(code, obj);
            }
        });
    }

    /**
     * Command numbers sent as the cmd parameter, either through getRequestUrl or through
     * LYCameraProtocol. WIFI_PASSWORD and SETUP_WIFI share the value 3004.
     */
    public interface LyCmd {
        //摄像头控制的命令参数
        int SET_TIME = 3006; // 时间
        int SET_DATA = 3005; // 日期
        //延时拍摄
        int NOTIFICATION_RECORD_TIMELAPSE_START = 1;
        // 停止录像和延时拍摄
        int NOTIFICATION_RECORD_RECORD_TIMELAPSE_STOP = 2;

        int WIFI_NAME = 3003;// WIFI名
        int WIFI_PASSWORD = 3004;// WIFI密码

        int MODE_CHANGE = 3001; // 切换相机模式 par’1’录像模式 par’0’ p拍照模式

        int GET_CAMERA_MEDIA_FILES = 3015; // 查询SDcard媒体文件
        int GET_MODEL = 3016; // 查询当前模式 par’1’：录像模式 par：0’拍照模式
        int GET_DISK_SPACE = 3017; // 查询SDcard剩余空间单位字节
        int GET_VERSION = 3012; // 查询固件信息
        int GET_BATTERY = 3019; // 查询电池电量
        /**
         * Returns every setting as pairs of Cmd and Status, which parseParamsValue turns into a
         * map.
         */
        int GET_ALLSETTING_VALUE = 3014;
        int GET_AllItemList = 3031; //所有菜单的参数列表
        int GET_DISK_STATE = 3024; //查询SD卡状态

        int CAPTURE = 1001;

        int RECORD = 2001; // 视频录制par’1’开始par’0’结束


        int RECORD_TIME = 2016; //视频录制的时间
        int LIVE_VIEW = 2015; // 实时显示

        int NOTIFICATION_RECORD_START = 8;
        int NOTIFICATION_RECORD_STOP = 9;

        //延时摄影拍摄命令
        int NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_START = 10;

        int NOTIFICATION_RECORD_CAPTURE_TIMELAPSE_STOP = 11;


        int DELETE_FILE = 4003;

        int RESET = 3011; // 重置摄像头

        /**
         * Its reply lists Name, Size and Index for each item, which parseMovieSizeParamsList
         * reads.
         */
        int GET_VIDEO_RESOLUTIONList=3030;    //视频分辨率菜单的参数列表

        //保存设置
        int SAVE_SETTING = 3021;

        //设置语言
        int Set_Langue = 3008;

        /**
         * The same number as WIFI_PASSWORD.
         */
        int SETUP_WIFI = 3004;

        int SETUP_CARNUM = 3034;

        int SHUTDOWN = 3007;


        int FORMATSDCARD = 3010; //格式化SD卡
    }


    /**
     * Wraps one raw XML reply and reads fields by taking the text between a start tag and an end
     * tag, without parsing the XML. Numeric fields go through SCUtils.str2Int.
     */
    public static class LyDataPack {
        public LyDataPack(String data) {
            MLog.logD(TAG, "LyDataPack:" + data);
            createData(data);
        }

        public LyDataPack() {
        }

        private String mData;

        public boolean isNull() {
            return TextUtils.isEmpty(mData);
        }

        public void createData(String data) {
            // "\\n" in Java source is the two characters backslash and n, so only that literal
            // text is removed. Real line breaks stay, and getStrings depends on them.
            if (data != null) data = TextUtils.replace(data, new String[]{"\\n"}, new String[]{""}).toString();
            mData = data;
            MLog.log("createData:" + mData);
        }

        public String getData() {
            return mData;
        }

        /**
         * For a socket packet such as <Cmd>2020</Cmd><Status>15</Status>, getCmd gives 2020 and
         * getStatus gives 15.
         */
        public int getCmd() {
            return SCUtils.str2Int(SCUtils.subStr(mData, "<Cmd>", "</Cmd>"));
        }

        public int getStatus() {
            return SCUtils.str2Int(SCUtils.subStr(mData, "<Status>", "</Status>"));
        }


        public String getName() {
            return SCUtils.subStr(mData, "<NAME>", "</NAME>");
        }

        public String getFpath() {
            return SCUtils.subStr(mData, "<FPATH>", "</FPATH>");
        }

        public String getValue() {
            return SCUtils.subStr(mData, "<Value>", "</Value>");
        }

        public String getString() {
            return SCUtils.subStr(mData, "<String>", "</String>");
        }

        public String[] getStrings() {
            // The regex "\\n" matches a real newline, so each line of the reply is checked on its
            // own.
            String[] lines = mData.split("\\n");
            if (lines == null || lines.length == 0) return null;

            List<String> rss = new ArrayList<>();
            for (String line : lines) {
                // A line must start with <String> exactly; leading spaces or several tags on one
                // line mean it is skipped or only its first value is read.
                if (line.startsWith("<String>")) {
                    rss.add(SCUtils.subStr(line, "<String>", "</String>"));
                }
            }
            return rss.toArray(new String[rss.size()]);
        }

    }


    /**
     * The asynchronous counterpart of the settings step in handlerConnection. It requests every
     * setting value, parses them into a map from command to status, and updates LoopRecordtime
     * with the same index mapping. An empty or failed reply gives CODE_ERROR, while a parse
     * failure still gives CODE_SUCCESS with a null map.
     */
    public void getPreferences(final ISCameraCallBack<Map<String, String>> callback) {
        String url = getRequestUrl(new Command().setCmd(LyCmd.GET_ALLSETTING_VALUE));
        Request request = new Request.Builder().url(url).build();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                MLog.log("请求相机默认设置失败" + e.getMessage());
                postRun(callback, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String result = parseResponseString(response);

                if (TextUtils.isEmpty(result)) {
                    postRun(callback, CODE_ERROR, null);
                    return;
                }

                MLog.log("设置：" + result);

                Map<String, String> params = parseParamsValue(result);
                // Setting "2003" holds the loop index. A missing key or a null map leaves
                // LoopRecordtime unchanged.
                int loop_value = params != null ? SCUtils.str2Int(params.get("2003")) : -1;
                if(loop_value == 0){
                    LoopRecordtime = 0;
                }else if(loop_value == 1){
                    LoopRecordtime = 60;
                }else if(loop_value == 2){
                    LoopRecordtime = 180;
                }else if(loop_value == 3){
                    LoopRecordtime = 300;
                }

                postRun(callback, CODE_SUCCESS, params);
            }
        });
    }

    /**
     * Sends one setting as cmd plus par and passes the reply to the callback at once. If the state
     * code is 0, the OkHttp callback thread then sleeps two seconds and a delayed postRun with a
     * null callback follows. These waits only hold that worker thread, because the result has
     * already been posted.
     */
    public void setting(String cmd, String value, final ISCameraCallBack<SCResponse> callback) {
        String url = getRequestUrl(new Command().setCmd(cmd).setPar(value));
        MLog.logD(TAG, "setting" + url);

        mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                postRun(callback, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                SCResponse data = new SCResponse(response.body().string());
                postRun(callback, CODE_SUCCESS, data);
                if (data.getStateCode() == 0) SystemClock.sleep(2000l);
                postRun(null, CODE_SUCCESS, null, true);
            }
        });
    }

    /**
     * Stops any recording through take(false) before changing the setting. Any CODE_SUCCESS from
     * take, including the "isRecoed" marker for a camera that was not recording, lets the setting
     * request go ahead. An error from take calls the callback directly instead of through postRun.
     */
    public void setting1(String cmd, String value, final ISCameraCallBack<SCResponse> callback) {
        final String url = getRequestUrl(new Command().setCmd(cmd).setPar(value));
        MLog.logD(TAG, "setting" + url);

        take(false, new ISCameraCallBack<SCResponse>() {
            @Override
            public void callBack(int reCode, SCResponse data) {
                if (reCode == CODE_SUCCESS) {

                    mHttpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Request request, IOException e) {
                            postRun(callback, CODE_ERROR, null);
                        }

                        @Override
                        public void onResponse(Response response) throws IOException {
                            SCResponse data = new SCResponse(response.body().string());
                            postRun(callback, CODE_SUCCESS, data);
                            if (data.getStateCode() == 0) SystemClock.sleep(2000l);
                            postRun(null, CODE_SUCCESS, null, true);
                        }
                    });
                } else {
                    callback.callBack(CODE_ERROR, null);
                }
            }
        });
    }


    /**
     * Builds the query pairs in a TreeMap, so the order is always cmd, par, str, whatever order
     * the setters were called in, and setting a key twice keeps the last value. For example,
     * setStr("x").setCmd(3003) gives "&cmd=3003&str=x".
     */
    public static class Command {
        public Command setCmd(int cmd) {
            param.put("cmd", cmd + "");
            return this;
        }

        public Command setPar(String par) {
            param.put("par", par);
            return this;
        }

        public Command setStr(String str) {
            param.put("str", str);
            return this;
        }

        public Command setCmd(String par) {
            param.put("cmd", par);
            return this;
        }


        /**
         * Each pair becomes "&key=value" with no URL encoding. That is why callers encode str
         * values through StrUtils.getUTF8String before passing them in.
         */
        public String getCommand() {
            StringBuilder command = new StringBuilder();
            if (param.size() == 0) {
                return "";
            } else {
                Iterator<Map.Entry<String, String>> parEntries = param.entrySet().iterator();
                while (parEntries.hasNext()) {
                    Map.Entry<String, String> entry = parEntries.next();
                    command.append("&" + entry.getKey() + "=" + entry.getValue());
                }
            }
            return command.toString();
        }

        private TreeMap<String, String> param = new TreeMap<>();

        private String cmd_;
        private String par_;
        private String str_;


        private Command command_;
    }


    /**
     * Reads the recording seconds on a new thread. On success the callback receives the number as
     * a String, for example "15". A non-zero state code, a non-success status or an IOException
     * gives CODE_ERROR.
     */
    public void getRecordVideoTime(final ISCameraCallBack<SCResponse> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    String url = getRequestUrl(new Command().setCmd(LyCmd.RECORD_TIME));

                    Response response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();

                    if (response != null && response.isSuccessful()) {
                        String result = response.body().string();
                        SCResponse data = new SCResponse(result);
                        // data.getValue() is converted with str2Int and then back to a String, so
                        // the callback gets the integer form of the value.
                        if (data.getStateCode() == 0) {
                            int sc = SCUtils.str2Int(data.getValue());
                            postRun(callback, CODE_SUCCESS, sc + "");
                        } else {
                            postRun(callback, CODE_ERROR, null);
                        }

                    } else {
                        if (response != null) response.body().close();
                        postRun(callback, CODE_ERROR, null);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    postRun(callback, CODE_ERROR, null);
                }
            }
        }).start();

    }

    /**
     * Sends three steps in order on a new thread: the name, then the password, then SAVE_SETTING.
     * Each of the first two must return HTTP success and state code 0, or the sequence stops with
     * CODE_ERROR. The final save counts as success on any HTTP success, and its SCResponse is
     * passed along.
     */
    public void setCameraWifi(final String ssid, final String pw, final ISCameraCallBack<SCResponse> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After StrUtils.getUTF8String, every "+" is replaced with "%20" before the
                    // text is sent as str.
                    String url = getRequestUrl(new Command().setCmd(LyCmd.WIFI_NAME).setStr(StrUtils.getUTF8String(ssid).replace("+", "%20")));
                    Response res = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();

                    if (!res.isSuccessful()) {
                        postRun(callBack, CODE_ERROR, null);
                        return;
                    }

                    // Waits half a second after the name request before reading its body and
                    // sending the password.
                    SystemClock.sleep(500);

                    SCResponse data = new SCResponse(res.body().string());

                    if (data.getStateCode() != 0) {
                        postRun(callBack, CODE_ERROR, null);
                        return;
                    }

                    url = getRequestUrl(new Command().setCmd(LyCmd.WIFI_PASSWORD).setStr(StrUtils.getUTF8String(pw).replace("+", "%20")));
                    res = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();

                    if (!res.isSuccessful()) {
                        postRun(callBack, CODE_ERROR, null);
                        return;
                    }

                    data = new SCResponse(res.body().string());
                    if (data.getStateCode() != 0) {
                        postRun(callBack, CODE_ERROR, null);
                        return;
                    }

                    url = getRequestUrl(new Command().setCmd(LyCmd.SAVE_SETTING));
                    res = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();

                    if (res.isSuccessful()) {
                        data = new SCResponse(res.body().string());
                        postRun(callBack, CODE_SUCCESS, data);
                        return;
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reached after an IOException or when the save returns a non-success status.
                postRun(callBack, CODE_ERROR, null);
            }
        }).start();


    }

    public void synchronizeTime() {
        // Formats the phone's current time with the pattern yyyy-MM-dd_HH:mm:ss and splits it at
        // "_". The date part goes with SET_DATA and the time part with SET_TIME. Both values are
        // captured once, before the thread starts.
        final String times[] = StrUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd_HH:mm:ss").split("_");
        final String date = times[0];
        final String time = times[1];


        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getRequestUrl(new Command().setCmd(LyCmd.SET_DATA).setStr(date));

                Response response;

                try {
                    response = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();

                    // The time is sent only after the date request returns HTTP success with state
                    // code 0. There is no callback, and the time request's reply is ignored.
                    if (!response.isSuccessful()) return;

                    SCResponse result = new SCResponse(response.body().string());

                    if (result.getStateCode() != 0) return;

                    url = getRequestUrl(new Command().setCmd(LyCmd.SET_TIME).setStr(time));
                    mHttpClient.newCall(new Request.Builder().url(url).build()).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Sends the plate text as str and, if the state code is 0, follows with SAVE_SETTING. Success
     * needs the save to return HTTP success. Every other path, including an IOException, ends in
     * CODE_ERROR.
     */
    public void setCarNum(final String carNum, final ISCameraCallBack<SCResponse> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = getRequestUrl(new Command().setCmd(LyCmd.SETUP_CARNUM).setStr(carNum));
                Response res;
                try {
                    res = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();

                    if (res.isSuccessful()) {
                        SCResponse data = new SCResponse(res.body().string());
                        if (data.getStateCode() == 0) {
                            url = getRequestUrl(new Command().setCmd(LyCmd.SAVE_SETTING));
                            res = mHttpClient.newCall(new Request.Builder().url(url).build()).execute();
                            if (res.isSuccessful()) {
                                data = new SCResponse(res.body().string());
                                postRun(callBack, CODE_SUCCESS, data);
                                return;
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                postRun(callBack, CODE_ERROR, null);
            }
        }).start();
    }

    /**
     * Turns a media URL back into a camera drive path. The LY_HOST prefix becomes "A:\" and
     * slashes become backslashes, so LY_HOST + "DIR/F.MP4" becomes A:\DIR\F.MP4, which is then
     * encoded. An empty path returns with no callback. Any HTTP reply gives CODE_SUCCESS, with the
     * camera's state code as the Integer data for the caller to check.
     */
    public void deleteMediaFile(final String path, final ISCameraCallBack<Integer> callBack) {
        if (TextUtils.isEmpty(path)) return;

        String str = path.replace(LY_HOST, "A:\\").replace("/", "\\");
        str = StrUtils.getUTF8String(str);

        Command command = new Command().setCmd(LyCmd.DELETE_FILE).setStr(str);
        mHttpClient.newCall(new Request.Builder().url(getRequestUrl(command)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                postRun(callBack, CODE_ERROR, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                SCResponse data = new SCResponse(response.body().string());
                postRun(callBack, CODE_SUCCESS, data.getStateCode());
            }
        });
    }

    /**
     * The blocking form of the same delete. It returns true only when the request completes with
     * HTTP success and SCResponse.isSuccess is true, and false for an empty path, a non-success
     * status or an IOException.
     */
    public boolean deleteMediaFile(final String path) {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(path)) return isSuccess;

        String str = path.replace(LY_HOST, "A:\\").replace("/", "\\");
        str = StrUtils.getUTF8String(str);

        Command command = new Command().setCmd(LyCmd.DELETE_FILE).setStr(str);

        try {
            Response response = mHttpClient.newCall(new Request.Builder().url(getRequestUrl(command)).build()).execute();

            if (response.isSuccessful()) {
                SCResponse data = new SCResponse(response.body().string());
                isSuccess = data.isSuccess();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Parallel lists: entry i of videoSizeList is the display label "Name Size", and entry i of
     * videoIndexList is the index for that option.
     */
    public ArrayList<String> videoSizeList,videoIndexList;
    /**
     * Maps a menu command number as text to its options. The language step looks up "3008" here.
     */
    public Map<String,ArrayList<Property>> itemList;

    /**
     * Builds a map from each <Cmd> to the <Status> that follows it, and an empty status is stored
     * as "0". For example, <Cmd>2003</Cmd><Status>1</Status> gives {"2003":"1"}, which sets
     * LoopRecordtime to 60. Empty input or a parse exception returns null.
     */
    public Map<String, String> parseParamsValue(String json) {
        if (TextUtils.isEmpty(json)) return null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        Map<String, String> params = null;
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(json.getBytes()), "utf-8");
            int eventType = xmlPullParser.getEventType();
            String cmd="";
            while (eventType != XmlPullParser.END_DOCUMENT) {

                            switch (eventType) {
                                // The map is created at START_DOCUMENT, so a Status that comes
                                // before any Cmd is stored under the key "".
                                case XmlPullParser.START_DOCUMENT:
                                    params = new HashMap<>();
                                    break;
                                case XmlPullParser.START_TAG:
                                    if (xmlPullParser.getName().equals("Cmd")) {
                                        cmd = xmlPullParser.nextText();
                                    } else if (xmlPullParser.getName().equals("Status")) {
                                        String par = xmlPullParser.nextText();
                                        if (TextUtils.isEmpty(par)) par = "0";
                                        params.put(cmd, par);
                                    }
                                    break;
                            }
                            eventType = xmlPullParser.next();
                        }
            return params;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads menu items. Each <Cmd> starts a new option list, each <Index> adds a Property, and an
     * <Id> names the most recent Property. At </Item> the list is stored under its Cmd. For
     * example, <Cmd>3008</Cmd><Index>0</Index><Id>EN</Id> gives "3008" with the option (0, "EN").
     * A parse exception returns null.
     */
    private Map<String, ArrayList<Property>> parseMenuParamsList(String json) {
        if (TextUtils.isEmpty(json)) return null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        Map<String, ArrayList<Property>> params = null;
        ArrayList<Property> paramer = null;
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(json
                    .getBytes()), "utf-8");

            int eventType = xmlPullParser.getEventType();
            String cmd = "";
            Property property = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        params = new HashMap<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("Cmd")) {
                            cmd = xmlPullParser.nextText();
                            paramer = new ArrayList<>();
                        }else if(xmlPullParser.getName().equals("Id")){
                            String reNaStr = xmlPullParser.nextText();
                            if(null != property && null != reNaStr)
                                property.name = reNaStr;
                        } else if (TextUtils.equals("Index", xmlPullParser.getName())) {
                            // Index text is converted with SJCamTools.strToInt. The new Property
                            // goes into the list begun by the latest <Cmd>, and an Index before
                            // any Cmd throws and returns null.
                            String paramssStr = xmlPullParser.nextText();
                            if (null != paramssStr) {
                                property = new Property();
                                property.index = SJCamTools.strToInt(paramssStr, 0);
                                paramer.add(property);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("Item")) {
                            params.put(cmd, paramer);
                        }
                        break;
                }

                eventType = xmlPullParser.next();
            }
            return params;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads Name, Size and Index from each item and adds them at </Item>, so the two lists stay in
     * step. For example, Name "HD", Size "1280x720" and Index "2" give the label "HD 1280x720"
     * with index "2". Values carry over into the next item when it lacks a tag, and a parse
     * exception returns null.
     */
    private ParamsModel parseMovieSizeParamsList(String json) {
        if (TextUtils.isEmpty(json)) return null;

        XmlPullParser xmlPullParser = Xml.newPullParser();
        ArrayList<String> params = null,index = null;
        try {
            xmlPullParser.setInput(new ByteArrayInputStream(json
                    .getBytes()), "utf-8");

            int eventType = xmlPullParser.getEventType();
            String cmd = "", value = "";
            String name = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        params = new ArrayList<>();
                        index = new ArrayList<>();
                        break;
                    case XmlPullParser.START_TAG:
                        if (xmlPullParser.getName().equals("Name")) {
                            name = xmlPullParser.nextText();
                        } else if (xmlPullParser.getName().equals("Size")) {
                            cmd = xmlPullParser.nextText();
                        } else if (xmlPullParser.getName().equals("Index")) {
                            value = xmlPullParser.nextText();
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (xmlPullParser.getName().equals("Item")) {
                            params.add(name + " " + cmd);
                            index.add(value);
                        }
                        break;
                }

                eventType = xmlPullParser.next();
            }
            return new ParamsModel(params,index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * index is the value sent back through setting, and name is the menu <Id>, compared
     * case-insensitively with language codes.
     */
    public static class Property {
        public int index = 0;
        public String name = "";
    }

    /**
     * Asks through LYCameraProtocol for the card's free space in bytes and stores it in megabytes;
     * for example, 1073741824 bytes becomes 1024.0. A success also marks the card as present. A
     * reply without success leaves both DriveApp fields unchanged, and transport errors are
     * ignored.
     */
    public void getSDCardFreeSpace() {
        if (mProtocol == null) mProtocol = new LYCameraProtocol();

        mProtocol.sendCmd(LyCmd.GET_DISK_SPACE, new SJCamResponseListener<SJCamResponse>() {

            @Override
            public void onResponseSuccess(SJCamResponse object) {

                if (object.isSuccess()) {
                    // A non-numeric value makes parseLong throw inside the listener before
                    // HasSDCard is set.
                    DriveApp.SDCardFreeSpaceNum = (float) (Long.parseLong(object.getValue()) / 1024.0 / 1024.0);
                    Log.d("14254254", "onResponseSuccess:  ---------------------  有卡？   " + object.toString());
                    DriveApp.HasSDCard = true;

                } else {

                    Log.d("14254254", "onResponseSuccess:  ---------------------  没有卡");

                    return;
                }

            }

            @Override
            public void onResponseError() {
            }

        });
    }

    /**
     * Updates DriveApp.HasSDCard from the card-state query. A value of 1 means present, and any
     * other value or an unsuccessful reply means absent. A transport error leaves the flag as it
     * was.
     */
    public void getSDCardState(){
        if (mProtocol == null) mProtocol = new LYCameraProtocol();

        mProtocol.sendCmd(LyCmd.GET_DISK_STATE, new SJCamResponseListener<SJCamResponse>() {

            @Override
            public void onResponseSuccess(SJCamResponse object) {

                if(object.isSuccess()){
                    // parseInt throws on a non-numeric value, so the flag is not updated in that
                    // case.
                    if(Integer.parseInt(object.getValue()) == 1){
                        DriveApp.HasSDCard = true;
                    }else {
                        DriveApp.HasSDCard = false;
                    }
                    Log.d("14254254", "onResponseSuccess:  ---------------------  有卡？   " + object.toString());
                }else {
                    DriveApp.HasSDCard = false;
                    Log.d("14254254", "onResponseSuccess:  ---------------------  没有卡");

                }
            }

            @Override
            public void onResponseError() {
            }
        });
    }

    /**
     * Asks the camera to turn on live view with par 1. Whether that succeeds or fails, it
     * schedules MSG_CAM_REFRESH_STREAM on CameraHandler with the argument 1600, so the stream
     * refresh always follows.
     */
    public void refresh() {

        mProtocol.sendCmdWithPar(LyCmd.LIVE_VIEW, 1, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse object) {
                Log.d("timercount", "syncConnection: -----------------------------------  changeCameraMode          打开视频流成功      " + System.currentTimeMillis());
                mHandler.sendCamEvent(mHandler.MSG_CAM_REFRESH_STREAM, null, 1600);
            }

            @Override
            public void onResponseError() {
                Log.d("timercount", "syncConnection: -----------------------------------  changeCameraMode          打开视频流失败      " + System.currentTimeMillis());
                mHandler.sendCamEvent(mHandler.MSG_CAM_REFRESH_STREAM, null, 1600);
            }
        });
    }

    /**
     * Sends cmd 3028 with the given value through the protocol. The player-change listener is told
     * isFinish(true) on both success and error. When mProtocol is null, nothing is sent and the
     * listener is not called.
     */
    public void sendCmdChangePlayerUI(int value){
        if(mProtocol != null)
        mProtocol.sendCmdWithPar(3028, value, new SJCamResponseListener<SJCamResponse>() {
            @Override
            public void onResponseSuccess(SJCamResponse object) {
                if(listener != null)
                    listener.isFinish(true);
            }

            @Override
            public void onResponseError() {
                if(listener != null)
                    listener.isFinish(true);
            }
        });
    }

    /**
     * A single listener, replaced by each call to setPlayerChangeListener.
     */
    private SStreamPlayerChangeListener listener;
    public void setPlayerChangeListener(SStreamPlayerChangeListener l){
        listener = l;
    }
}
