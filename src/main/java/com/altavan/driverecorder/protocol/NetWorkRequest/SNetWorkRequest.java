/*
 * Volley request that keeps its own URL, method, tag, parameters and headers, and turns the
 * response body into the type captured by its SNetListener. Callers set it up through the chained
 * setters, then call send or bind to hand it to SNetWorkProtocol. The protocol calls ready() to
 * append GET parameters as a query string and, if caching is on, serve a stored body, and then
 * adds signing and token headers. parseNetworkResponse converts the body, and deliverResponse
 * passes the result to the listener.
 */
package com.altavan.driverecorder.protocol.NetWorkRequest;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SNetWorkRequest<T> extends Request<T> {

    private static final String TAG = "SNetWorkRequest";
    private boolean isCache;
    /**
     * getMethod returns this field, so post() can change the method after construction.
     */
    private int mSMethod;
    /**
     * ready() appends the query string to this base URL; getCacheKey and getOriginUrl read it.
     */
    private String mSUrl;
    /**
     * Set by Volley on a redirect; when it is present, getUrl returns it in place of mSUrl.
     */
    private String mSRedirectUrl;
    private Object mSTag;
    private SNetListener<T> mListener;
    private Map<String, String> mParams;
    private Map<String, String> mHeaders;
    private int mRequestMethod = Method.GET;
    /**
     * Last query string built by ready(); it is empty for POST or when there are no params.
     */
    private String mQuery = "";
    private String mToken;
    /**
     * Requests are signed by default; setToken(n) and unSign() turn signing off.
     */
    private boolean isSign = true;

    public SNetWorkRequest(int method, String url, SNetListener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        this.mSMethod = method;
        this.mSUrl = url;
        // Uses a 30-second timeout with no retries, so the first failure goes straight to the
        // error listener.
        setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    public SNetWorkRequest(SNetListener<T> listener, Response.ErrorListener errorListener) {
        // The URL starts as null and can be set later with url().
        this(Method.GET, null, listener, errorListener);
    }

    public SNetWorkRequest( String url, SNetListener<T> listener, Response.ErrorListener errorListener) {
        this(Method.GET, url, listener, errorListener);
    }

    /***
     * 后台默认在子线程加载，在主线程进行回调
     */
    @Override
    protected void deliverResponse(T response) {
        if (null != mListener) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getUrl() {
        if (mSRedirectUrl == null) {
            return mSUrl;
        } else {
            return mSRedirectUrl;
        }
    }

    @Override
    public String getOriginUrl() {
        return mSUrl;
    }

    @Override
    public int getMethod() {
        return mSMethod;
    }

    @Override
    public SNetWorkRequest<?> setTag(Object tag) {
        this.mSTag = tag;
        return this;
    }

    @Override
    public Object getTag() {
        return mSTag;
    }

    @Override
    public void setRedirectUrl(String redirectUrl) {
        this.mSRedirectUrl = redirectUrl;
    }

    @Override
    public String getCacheKey() {
        // Built from the method and the URL after ready(), so the same path with different GET
        // params gets a different key, and a redirect leaves the key unchanged.
        return mSMethod + ":" + mSUrl;
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        // Only logs the error body as text; the error returned is Volley's, unchanged.
        if (volleyError.networkResponse != null) {
            try {
                byte[] bytes = volleyError.networkResponse.data;
                String result = new String(bytes, 0, bytes.length);
                Log.i(TAG, "错误信息：" + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Falls back to the platform default charset when the response names one that Java
            // does not support.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        //解析response
        Object rObj = null;
        if (null != mListener) {
            try {
                // String, Long and Integer bodies are read as plain text, so a body of 12345 for a
                // Long listener becomes 12345L; any other class, or a parameterized type such as
                // List<Foo>, goes to Gson.
                if (mListener.getParserType() instanceof Class) {
                    Class clazz = (Class) mListener.getParserType();
                    if (clazz == String.class) {
                        rObj = parsed;
                    } else if (clazz == Long.class) {
                        rObj = Long.parseLong(parsed);
                    } else if (clazz == Integer.class) {
                        rObj = Integer.parseInt(parsed);
                    } else {
                        rObj = new Gson().fromJson(parsed, mListener.getParserType());
                    }
                } else {
                    rObj = new Gson().fromJson(parsed, mListener.getParserType());
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A conversion failure reaches the error listener as a ParseError instead of the
                // success path.
                return Response.error(new ParseError(e));
            }
        }
        // With no listener the result is null, and deliverResponse then does nothing.
        return Response.success((T) rObj, HttpHeaderParser.parseCacheHeaders(response));
    }


    /**
     * Handles cached bodies with the same conversion as parseNetworkResponse, but it delivers
     * straight from the caller of ready(), and a null result is reported as an error.
     */
    private void parseData(String parsed) {
        //解析response
        Object rObj = null;
        if (null != mListener) {
            try {
                if (mListener.getParserType() instanceof Class) {
                    Class clazz = (Class) mListener.getParserType();
                    if (clazz == String.class) {
                        rObj = parsed;
                    } else if (clazz == Long.class) {
                        rObj = Long.parseLong(parsed);
                    } else if (clazz == Integer.class) {
                        rObj = Integer.parseInt(parsed);
                    } else {
                        rObj = new Gson().fromJson(parsed, mListener.getParserType());
                    }
                } else {
                    rObj = new Gson().fromJson(parsed, mListener.getParserType());
                }
                if (null != rObj) {
                    deliverResponse((T) rObj);
                } else {
                    deliverError(new VolleyError("obj is null"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                deliverError(new VolleyError(e.getMessage()));
            }
        }
    }


    //请求参数设置
    public SNetWorkRequest setToken(String n) {
        // Setting a token this way also turns signing off; setToken(s, true) keeps both.
        return setToken(n, false);
    }

    public SNetWorkRequest setToken(String s, boolean isSign) {
        this.mToken = s;
        this.isSign = isSign;
        return this;
    }

    public SNetWorkRequest unSign() {
        this.isSign = false;
        return this;
    }

    public boolean isSign() {
        return this.isSign;
    }


    /**
     * Replaces the base URL; call it before ready(), which appends the query to whatever URL is
     * set.
     */
    public SNetWorkRequest url(String url) {
        this.mSUrl = url;
        return this;
    }


    /**
     * Only makes ready() read the cache; this class never calls putCache itself.
     */
    public SNetWorkRequest cache() {
        this.isCache = true;
        return this;
    }

    /**
     * Changes what getMethod returns and stops getUrlParams from building a query, so params go
     * into the body that Volley builds from getParams.
     */
    public SNetWorkRequest post() {
        this.mSMethod = Method.POST;
        return this;
    }

    public String getToken() {
        return mToken;
    }


    /**
     * Works like ready(), but puts newUrl in front of the base URL when newUrl is non-empty, and
     * never reads the cache.
     */
    public void ready(String newUrl) {
        mQuery = getUrlParams();
        // The endsWith check stops a second call from appending the query twice; with an empty
        // mQuery it is always true, so the URL stays the same.
        if (!TextUtils.isEmpty(mSUrl) && !mSUrl.endsWith(mQuery)) {
            mSUrl = TextUtils.isEmpty(newUrl) ? mSUrl + mQuery : newUrl + mSUrl + mQuery;
        }
    }

    public void ready() {
        mQuery = getUrlParams();
        if (!TextUtils.isEmpty(mSUrl) && !mSUrl.endsWith(mQuery)) {
            mSUrl = mSUrl + mQuery;
        }
        // A cache hit reaches the listener at once, but the request is still sent to the network
        // afterwards, so the listener can be called twice.
        if (isCache) {
            //需要缓存，看是否有缓存
            String cache = SNetWorkProtocol.getSNetWorkProtocol().getCache(getUrl());
            if (!TextUtils.isEmpty(cache)) {
                //有缓存数据，直接放回
                parseData(cache);
            }
        }
    }

    // get方式，将请求参数转化成 ?xx=yy&mm=ff...
    private String getUrlParams() {
        // Reuses Volley's getBody, which URL-encodes getParams as key=value pairs joined by &, and
        // puts a ? in front.
        if (mSMethod == Method.GET && mParams != null && mParams.size() > 0) {
            try {
                byte[] bytes = getBody();
                String result = "?" + new String(bytes, 0, bytes.length);
                Log.i(TAG, "getUrlParams:" + result);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * Params are kept in an ArrayMap, and a repeated key replaces the earlier value.
     */
    public SNetWorkRequest addParam(String key, String value) {
        if (mParams == null) {
            mParams = new ArrayMap<>();
        }
        mParams.put(key, value);
        return this;
    }

    public SNetWorkRequest setParam(Map<String, String> params) {
        if (mParams == null) {
            mParams = new ArrayMap<>();
        }
        mParams.putAll(params);
        return this;
    }

    /**
     * packRequest adds the signing and token headers through this method; a repeated key replaces
     * the earlier value.
     */
    public SNetWorkRequest addHeader(String key, String value) {
        if (mHeaders == null) {
            mHeaders = new ArrayMap<>();
        }
        mHeaders.put(key, value);
        return this;
    }


    /**
     * A null protocol is only logged, and the request is never sent.
     */
    public void bind(SNetWorkProtocol protocol) {
        if (protocol == null) {
            Log.e(TAG, "SNetWorkProtocol 是空的，怎么绑？");
            return;
        }
        protocol.addRequest(this);
    }

    /**
     * If the singleton was never initialized, getSNetWorkProtocol returns null and bind drops the
     * request after logging.
     */
    public void send() {
        bind(SNetWorkProtocol.getSNetWorkProtocol());
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Once any header is added, only mHeaders is sent, in place of whatever the base class
        // would return.
        if (mHeaders == null) {
            return super.getHeaders();
        }
        return mHeaders;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (mParams == null) {
            return super.getParams();
        }
        return mParams;
    }
}
