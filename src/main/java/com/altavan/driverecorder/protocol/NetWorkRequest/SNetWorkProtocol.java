/*
 * Singleton that owns the Volley queue, a file cache keyed by the MD5 of a URL, and the server
 * clock used for signing. addRequest runs a request's URL through an optional convertor. Unsigned
 * requests are then prepared, given headers by packRequest and queued at once, and signed requests
 * follow the same path when the server time is already known. Signed requests that arrive while
 * the time is unknown wait in mRequests until the time fetch succeeds or runs out of retries, and
 * handleRequestQueue then drains them. The gap between mServerTime and mLocalTime lets later
 * signatures follow server time without another fetch.
 */
package com.altavan.driverecorder.protocol.NetWorkRequest;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.altavan.driverecorder.utils.MD5Utils;
import com.altavan.driverecorder.utils.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SNetWorkProtocol {

    private static String TAG = "SNetWorkProtocol";

    /**
     * Set once by initSNetWorkProtocol; until then getSNetWorkProtocol only logs and returns null.
     */
    private static SNetWorkProtocol sNetWorkProtocol;

    private static final String HEADER_AUTOHOR = "authorization";
    private static final String HEADER_SIGN = "X-SJCAM-Secret";

    private RequestQueue mRequestQueue;
    private File mCacheFile;

    /**
     * Signed requests waiting for the server time, drained in FIFO order by handleRequestQueue.
     */
    private ConcurrentLinkedQueue<SNetWorkRequest> mRequests;

    /**
     * True while a time fetch is in flight, so further signed requests are buffered instead of
     * starting another fetch.
     */
    private boolean mServerTimerRequestIsRunning;
    /**
     * Zero or negative means the server time is not yet known.
     */
    private long mServerTime;
    /**
     * Local millisecond clock read when mServerTime was parsed; packRequest adds the time elapsed
     * since then.
     */
    private long mLocalTime;
    /**
     * Counts retries after a failed or unreadable time response and is reset to 0 once retries run
     * out.
     */
    private int mServerTimerRequestRetry;


    /**
     * Set when retries run out so that a late failure callback cannot restart them;
     * checkServerTime clears it when it starts a new fetch.
     */
    private boolean isLockHandlerRequestTime;

    private SNetWorkProtocol(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
        mRequests = new ConcurrentLinkedQueue<>();
        mCacheFile = new File(context.getExternalCacheDir(), "NetWorkCache");
        if (!mCacheFile.exists()) {
            mCacheFile.mkdirs();
        }
    }

    /**
     * Only the first call creates the instance; later calls with another Context are ignored.
     */
    public static void initSNetWorkProtocol(Context context) {
        if (null == sNetWorkProtocol) {
            sNetWorkProtocol = new SNetWorkProtocol(context);
        }
    }

    public static SNetWorkProtocol getSNetWorkProtocol() {
        if (null == sNetWorkProtocol) {
            Log.e(TAG, "必须先调用--->>>initSNetWorkProtocol方法初始化");
        }
        return sNetWorkProtocol;
    }


    private static final String MARK = ".cache";

    /**
     * The file name is the MD5 of the exact URL string plus .cache, so the lookup matches putCache
     * only for an identical URL; a missing file or a read error gives null.
     */
    public String getCache(String url) {
        File f = new File(mCacheFile, MD5Utils.md5(url) + MARK);
        if (!f.exists()) {
            return null;
        }

        try {
            return Tools.inputStreamToString(new FileInputStream(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Overwrites any earlier entry for the same URL; errors, including a null data value, are
     * printed and not thrown.
     */
    public void putCache(String url, String data) {
        File newFile = new File(mCacheFile, MD5Utils.md5(url) + MARK);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(newFile);
            fos.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Volley matches each request's getTag against the tag, and SNetWorkRequest returns its own
     * stored tag.
     */
    public void cancel(Object tag) {
        mRequestQueue.cancelAll(tag);
    }


    /***
     * 检查服务器时间
     */
    private boolean checkServerTime() {
        // Returns true only when the server time is already known; otherwise it starts a fetch or
        // finds one running and returns false, so the caller buffers the request.
        if (mServerTimerRequestIsRunning) {
            Log.e(TAG, "前面正在获取时间。。。。");
            //正在请求时间
            return false;
        } else {
            if (mServerTime > 0) {
                //已经有值
                Log.e(TAG, "直接返回时间");
                return true;
            }

            isLockHandlerRequestTime = false;
            mServerTimerRequestIsRunning = true;
            Log.i(TAG, "正在请求服务器时间...");
            String newUrl = ServerUrl.SERVER_TIME_GET;
            // The time URL goes through the same convertor as ordinary requests and falls back to
            // the raw URL when the convertor returns an empty string.
            if (null != mUrlFormatConvertor) {
                newUrl = mUrlFormatConvertor.formatUrl(ServerUrl.SERVER_TIME_GET);
            }

            StringRequest timerRequest = new StringRequest(TextUtils.isEmpty(newUrl) ? ServerUrl.SERVER_TIME_GET : newUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    mServerTimerRequestIsRunning = false;
                    try {
                        // A non-numeric body goes to the catch and counts as a retry; a parsed
                        // value of 0 or less is kept without setting mLocalTime, so
                        // handleRequestQueue then fails every buffered request.
                        mServerTime = Long.parseLong(response);
                        if (mServerTime > 0) {
                            mLocalTime = System.currentTimeMillis();
                        }
                        handleRequestQueue();
                        Log.i(TAG, "解析服务器时间成功：" + mServerTime);
                    } catch (Exception e) {
                        Log.i(TAG, "解析服务器时间出错：" + response);
                        //重试获取时间
                        reTryGetServerTime();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mServerTimerRequestIsRunning = false;
                    reTryGetServerTime();
                    Log.i(TAG, "解析服务器时间失败");
                }
            });
            mRequestQueue.add(timerRequest);
        }
        return false;
    }

    /***
     * 重新尝试获取服务器时间
     */
    private void reTryGetServerTime() {
        // Once locked, further failure callbacks are ignored until a new fetch starts.
        if (isLockHandlerRequestTime) {
            return;
        }
        if (mServerTimerRequestRetry >= 3) {
            //已经失败3次
            Log.i(TAG, "获取服务器时间，重试3次失败");
            isLockHandlerRequestTime = true;

            // mServerTime is still unknown here, so this delivers an error to every buffered
            // request.
            handleRequestQueue();
            //对未完成的请求进行后续处理。
            mServerTimerRequestRetry = 0;
            return;
        }
        mServerTimerRequestRetry++;
        Log.i(TAG, "获取服务器时间，重试" + mServerTimerRequestRetry);
        // Example: failures raise the counter to 1, 2 and then 3, so four fetches run in total
        // before the lock is set.
        checkServerTime();
    }


    /**
     * 处理请求队列
     */
    private void handleRequestQueue() {
        if (null == mRequests || mRequests.size() == 0) {
            return;
        }
        for (; ; ) {
            SNetWorkRequest request = mRequests.poll();
            if (null == request) {
                return;
            }
            // No signature can be built without a server time, so each waiting request gets an
            // error and is not sent.
            if (mServerTime <= 0) {
                request.deliverError(new VolleyError("获取服务器时间失败"));
                continue;
            }
            // Buffered requests already ran ready() in addRequest, so only the headers are added
            // here.
            packRequest(request);
            mRequestQueue.add(request);
        }
    }

    /***
     *  打包请求数据
     */
    private void packRequest(SNetWorkRequest request) {
        if (request == null) {
            return;
        }
        // The timestamp is the server time advanced by local elapsed time, e.g. mServerTime
        // 1000000 fetched when the local clock read 500000, then packed at 500250, gives 1000250.
        if (request.isSign()) {
            //需要签名
            long l = mServerTime + (System.currentTimeMillis() - mLocalTime);
            String nonce = getRandomString(6);
            String data = "timestamp=" + l + "&nonce=" + nonce + "&apptype=android&signature=" + getSign(l + "", nonce);
            // The same timestamp and nonce appear in the payload and inside its signature, and the
            // whole payload is Base64-encoded into the header value.
            String s = MD5Utils.enBase64(data);
            request.addHeader(HEADER_SIGN, s);
        }
        // A non-empty token is sent as a bearer authorization header whether or not the request is
        // signed.
        if (!TextUtils.isEmpty(request.getToken())) {
            request.addHeader(HEADER_AUTOHOR, "bearer " + request.getToken());
        }
    }

    /**
     * 获取签名
     */
    private String getSign(String timestring, String randomStr) {
        // The signature is an MD5 over a fixed-order string of app type, nonce, secrets and
        // timestamp, so any change to this text changes every signature.
        String js = "apptype=android&nonce=" + randomStr + "&secret1=YOUR_SECRET_1&secret2=YOUR_SECRET_2&&timestamp=" + timestring;
        return MD5Utils.md5(js);
    }

    /***
     * nonce生成,随机数
     */
    private String getRandomString(int length) {
        // Same character pool and method as JFHttpProtocol.getRandomString.
        String str = "S38a0bcBde5E1fghi7jAkl4mnoDpq2rDstuvw6x9Uyz";
        Random random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(str.length());
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }


    /***
     * 添加请求
     */
    public void addRequest(SNetWorkRequest request) {
        // A null request, or a call before initialization, is logged and dropped without any
        // callback.
        if (request == null) {
            Log.e(TAG, "给个空SNetWorkRequest进来怎么玩？");
            return;
        }

        if (mRequestQueue == null) {
            Log.e(TAG, "必须先调用--->>>initSNetWorkProtocol方法初始化");
            return;
        }

        // The URL is rewritten before ready() appends the query, so the convertor sees the base
        // URL.
        urlFormat(request);
        if (request.isSign()) {
            Log.e(TAG, "需要签名请求");
            // On false the request is prepared now and parked, to be signed and sent when the time
            // fetch ends.
            if (!checkServerTime()) {
                //等待获取服务器时间，放入缓冲区
                request.ready();
                mRequests.add(request);
                return;
            }
        } else {
            Log.e(TAG, "不需要签名请求");
        }
        _addRequest(request);
    }


    /**
     * Optional; when it is null, URLs are used unchanged.
     */
    private UrlFormatConvertor mUrlFormatConvertor;

    public void addUrlFormatConvertor(UrlFormatConvertor convertor) {
        mUrlFormatConvertor = convertor;
    }

    /**
     * url格式化
     */
    private void urlFormat(SNetWorkRequest request) {
        if (null != mUrlFormatConvertor) {
            String newUrl = mUrlFormatConvertor.formatUrl(request.getUrl());
            // An empty result keeps the current URL.
            if (!TextUtils.isEmpty(newUrl)) {
                request.url(newUrl);
            }
        }
    }

    public interface UrlFormatConvertor {
        String formatUrl(String url);
    }


    /**
     * ready() must append the query and may serve the cache before packRequest adds headers and
     * Volley takes the request.
     */
    private void _addRequest(SNetWorkRequest request) {
        request.ready();
        packRequest(request);
        mRequestQueue.add(request);
    }


}
