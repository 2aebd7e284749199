/*
 * Keeps one TCP connection to the camera, driven by a state field. connection runs on a background
 * thread. On success it starts a reader thread, which passes each chunk of received text to the
 * listener, and a sender thread, which drains a queue of outgoing strings. sendData queues a
 * message and starts a connection when the state is idle, so callers may send before connecting.
 * When the reader hits end of stream or an error it drops to idle, which also ends the sender
 * loop. close sets a final state that blocks reconnects and further sends.
 */
package com.altavan.driverecorder.camera;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SocketHelper {
    private String TAG = getClass().getSimpleName();
    private Socket mSocket;
    private InputStreamReader mInStream;
    private OutputStreamWriter mOutStream;
    private String mConnIp;
    private int mPort;
    private int mTimeOut;
    private int mConnState = STATE_NULL;
    /**
     * Messages are queued rather than written directly, so sendData never blocks on the network,
     * and messages queued during connecting are sent once the connection succeeds.
     */
    private ConcurrentLinkedQueue<String> mSendQeue;
    private static final int STATE_NULL = 0  ;  //空闲
    private static final int STATE_CONNECINT = 1; //算链接ing
    private static final int STATE_SUCC = 2; //链接成功
    private static final int STATE_CLOSE = 3;//关闭链接
    private boolean lockSendQeue;
    private SocketListener mSocketListener;
    public SocketHelper(String connectIp, int port, int timeout) {
        mConnIp = connectIp;
        mPort = port;
        mTimeOut = timeout;
        mSendQeue = new ConcurrentLinkedQueue<>();
    }

    public void startSocket() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection();
            }
        }).start();
    }

    /**
     * The synchronized lock plus the state checks stop a second connect while one is in progress
     * or already up. STATE_CLOSE is permanent.
     */
    private synchronized void connection() {

        if (mConnState == STATE_CLOSE) {
            return;
        }

        if (mConnState == STATE_CONNECINT) {
            Log.d(TAG, "正在连接中...不要急");
            return;
        }

        if (mConnState == STATE_SUCC) {
            Log.d(TAG, "已经连接成功了，不用再连接");
            return;
        }
        // Clears any socket and streams left from an earlier connection. release also sets the
        // state to idle, which the next line overwrites.
        release();
        mConnState = STATE_CONNECINT;


        try {
            mSocket = new Socket();
            mSocket.setTcpNoDelay(true);
            // Blocks for up to mTimeOut milliseconds. On timeout or refusal, the IOException
            // branch resets to idle, releases resources and reports onConnectFail.
            mSocket.connect(new InetSocketAddress(mConnIp, mPort), mTimeOut);
            Log.d(TAG, "连接成功");
            mInStream = new InputStreamReader(mSocket.getInputStream());
            mOutStream = new OutputStreamWriter(mSocket.getOutputStream());
            // Must be set before the worker threads start, because both loop only while the state
            // is STATE_SUCC.
            mConnState = STATE_SUCC;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readWork();
                }
            }).start();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sendWork();
                }
            }).start();

            // Called on the connecting thread after the reader is already running, so onReadData
            // can arrive before onConnected.
            if (mSocketListener != null) {
                mSocketListener.onConnected();
            }
        } catch (IOException e) {
            e.printStackTrace();
            mConnState = STATE_NULL;

            release();
            Log.d(TAG, "连接失败");
            SocketListener listener = mSocketListener;
            if (listener != null) {
                listener.onConnectFail();
            }
        }
    }

    public void sendData(String par) {
        System.out.println("----------data---" + par);
        if (mConnState == STATE_CLOSE) {
            return;
        }

        // The message is queued in every state but CLOSE, including while a connection is still in
        // progress.
        if (mConnState == STATE_NULL) {
            startSocket();
        }
        mSendQeue.add(par);
    }

    public void unLockSendQeue(){
        lockSendQeue = false;
    }

    /**
     * Checks the queue every 50 ms and sends at most one message per check. A write failure is
     * logged and that message is dropped.
     */
    private void sendWork() {
        while (mConnState == STATE_SUCC) {
            SystemClock.sleep(50);
            String poll = mSendQeue.poll();
            if(poll == null){
                continue;
            }
            try {
                mOutStream.write(poll);
                mOutStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
            lockSendQeue = true;
        }
    }

    /**
     * Reads up to 5120 chars at a time and passes each chunk on as it arrives. Because TCP is a
     * byte stream, one reply can be split across calls, or several replies can arrive in one call.
     */
    private void readWork() {
        char[] buff = new char[1024*5];
        try {
            while (mConnState == STATE_SUCC) {
                int len = mInStream.read(buff);
                // A negative length means the peer closed the stream.
                if (len <= 0) {
                    mConnState = STATE_NULL;
                    break;
                }
                String body = new String(buff, 0, len);

                if (mSocketListener != null) {
                    mSocketListener.onReadData(body);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops to idle only if still connected, so a STATE_CLOSE set by close is not undone.
            if (mConnState == STATE_SUCC) mConnState = STATE_NULL;
            SocketListener listener = mSocketListener;
            if (listener != null) {
                listener.onConnectFail();

            }
        }
        // onDisconnect fires on every exit, including right after onConnectFail on the error path.
        Log.d(TAG, "断开连接rrrr");
        SocketListener listener = mSocketListener;
        if (listener != null) {
            listener.onDisconnect();
        }
    }

    /**
     * Shuts down and closes the socket, then the streams. Each failure is logged, not rethrown. It
     * leaves the state idle, so a later sendData reconnects, unlike close.
     */
    public void release() {
        mConnState = STATE_NULL;
        // socket 释放
        if (mSocket != null) {
            try {
                if (mSocket.isConnected()) {
                    mSocket.shutdownInput();
                    mSocket.shutdownOutput();
                }
                mSocket.close();
                mSocket = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mInStream != null) {
            try {
                mInStream.close();
                mInStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (mOutStream != null) {
            try {
                mOutStream.close();
                mOutStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After close, connection and sendData return at once. Messages still queued stay in the queue
     * unsent.
     */
    public void close() {
        release();
        mConnState = STATE_CLOSE;
        mSocketListener = null;
    }

    public void addSocketListener(SocketListener listener) {
        mSocketListener = listener;
    }

    public static interface SocketListener {
        void onConnectFail();

        void onConnected();

        void onReadData(String body);

        void onDisconnect();
    }
}
