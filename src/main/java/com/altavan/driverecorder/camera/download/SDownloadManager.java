/*
 * Runs downloads one at a time on a single-thread executor created on first use. Each task's
 * worker-thread callbacks become messages handled by DHandler, which calls the
 * OnSDownloadListener. Counters for queued, started, succeeded and failed tasks are updated from
 * the worker, and progress messages carry a snapshot of the started and queued counts. A batch
 * ends when the started count equals the queued count, or at once when a task reports running out
 * of space. reSet zeroes everything, cancels work and drops pending messages so the manager can be
 * reused.
 */
package com.altavan.driverecorder.camera.download;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.altavan.driverecorder.utils.MLog;
import com.altavan.driverecorder.utils.WeakHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SDownloadManager implements SDownloadTaskListener {
    /**
     * These are the message codes handled by DHandler: per-chunk progress, one task finished, and
     * the whole batch finished.
     */
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_FINISH = 2;
    public static final int MSG_FINISHALL = 3;
    /**
     * Bundle keys for the MSG_PROGRESS payload.
     */
    public static final String FINISHCOUNT = "finishCount";
    public static final String TASKCOUNT = "taskCount";
    public static final String PROGRESS = "progress";
    /**
     * The two lists run in parallel: each addTask appends one task and its Future, and reSet
     * clears both together.
     */
    private List<SDownloadTask> mTasks;
    private List<Future<?>> mFutures;

    /**
     * Tasks queued since the last reSet. This is compared with mCurrentTaskId to detect the end of
     * a batch.
     */
    private int mTaskConunt;
    /**
     * Tasks started so far, counted from 1. Progress reports it as the finished count, so the
     * third of five running shows 3/5.
     */
    private int mCurrentTaskId;
    private int mSuccCount;
    private int mErrorCount;
    /**
     * The code stored when the batch ended. Once it holds ERROR_ENOSPC, later task results are
     * ignored.
     */
    private int mErrorCode;

    /**
     * Holds the manager through WeakHandler, and handleMessage drops messages once getOwner
     * returns null.
     */
    private DHandler mHandler = new DHandler(this);

    private OnSDownloadListener mDownloadListener;

    private ExecutorService mExecutor;

    public SDownloadManager() {

    }

    /**
     * With one executor thread, tasks run in submission order. The count rises at once, so tasks
     * added while others run extend the current batch.
     */
    public void addTask(String url, String filepath) {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        if (mTasks == null) {
            mTasks = new ArrayList<>();
        }
        if (mFutures == null) {
            mFutures = new ArrayList<>();
        }
        SDownloadTask task = new SDownloadTask(url, filepath, this);
        mTasks.add(task);
        Future<?> future = mExecutor.submit(task);
        mFutures.add(future);
        mTaskConunt++;
    }

    /**
     * The lists are cleared only after cancelAllTask, which iterates them to cancel each task and
     * future.
     */
    public void reSet() {
        mTaskConunt = 0;
        mCurrentTaskId = 0;
        mSuccCount = 0;
        mErrorCount = 0;
        mErrorCode = 0;
        cancelAllTask();
        if (mTasks != null) {
            mTasks.clear();
        }
        if (mFutures != null) {
            mFutures.clear();
        }
    }

    /**
     * The flag stops a running read loop between chunks. Future.cancel(true) interrupts a running
     * task and stops queued ones from starting. Removing all messages keeps stale progress or
     * finish events from reaching the listener.
     */
    public void cancelAllTask() {
        if (mTasks == null || mFutures == null) {
            return;
        }
        for (SDownloadTask task : mTasks) {
            task.cancel();
        }
        for (Future<?> future : mFutures) {
            future.cancel(true);
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStartDownload() {
        // Called on the executor thread at the very start of each task's run, before any network
        // work.
        mCurrentTaskId++;
    }

    @Override
    public void onFinishDownload(String finishedPath, int errorCode) {
        MLog.log("某个下载任务完毕>>>" + mCurrentTaskId+"::::::::"+mTaskConunt);
        // After an out-of-space result, tasks that finish later post neither finish nor
        // batch-complete messages.
        if (mErrorCode == SDownloadTask.ERROR_ENOSPC) {
            return;
        }
        Message message = mHandler.obtainMessage();
        message.what = MSG_FINISH;
        message.obj = finishedPath;
        message.sendToTarget();
        // Code 0 counts as a success and positive codes as errors, so ERROR_ENOSPC is also counted
        // as an error.
        if (errorCode == 0) {
            mSuccCount++;
        }
        if (errorCode > 0) {
            mErrorCount++;
        }
        // For example, with 3 queued, the third result sees 3 == 3 and posts MSG_FINISHALL. An
        // ENOSPC on the first task posts it at once.
        if (mCurrentTaskId == mTaskConunt || errorCode == SDownloadTask.ERROR_ENOSPC) {
            // Only the ending task's code is kept here. Earlier failures show up only in
            // mErrorCount.
            mErrorCode = errorCode;
            Message finishMes = mHandler.obtainMessage();
            finishMes.what = MSG_FINISHALL;
            finishMes.sendToTarget();
        }
    }

    @Override
    public void onProgress(int taskId, int progress, long downloadSize, long totalSize, boolean isFinsh) {
        Bundle data = new Bundle();
        data.putInt(FINISHCOUNT, mCurrentTaskId);
        data.putInt(TASKCOUNT, mTaskConunt);
        data.putInt(PROGRESS, progress);
        Message message = mHandler.obtainMessage();
        message.what = MSG_PROGRESS;
        message.setData(data);
        message.sendToTarget();
    }

    @Override
    public void onErrorDownload() {
    }

    private class DHandler extends WeakHandler<SDownloadManager> {

        public DHandler(SDownloadManager owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SDownloadManager manager = getOwner();
            if (manager == null) {
                return;
            }
            // Each message kind maps to one flag pattern for _updateListener. The tag only labels
            // a log line.
            if (msg.what == MSG_PROGRESS) {
                Bundle data = msg.getData();
                int finishCount = data.getInt(FINISHCOUNT);
                int percent = data.getInt(PROGRESS);
                int taskCount = data.getInt(TASKCOUNT);
                manager._updateListener(finishCount, taskCount, percent, false, null, false, "A");
            } else if (msg.what == MSG_FINISH) {
                manager._updateListener(0, 0, 0, true, (String) msg.obj, false, "B");
            } else if (msg.what == MSG_FINISHALL) {
                manager._updateListener(0, 0, 0, true, null, true, "C");
            }
        }
    }

    /**
     * 下载进度监听
     */
    public interface OnSDownloadListener {
        void onSDownload(int finishCount, int taskCount, int progress);

        void onSDownloadFinish(String filePath);

        void onAllDownloadFinish(int succCount, int errorCount, int errorCode);
    }

    public void setDownloadListener(OnSDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Flags select the event: not finished means progress, finished without all means one file
     * done, and all means batch end. At batch end with ENOSPC, the remaining tasks are cancelled
     * before the totals are reported.
     */
    public void _updateListener(int finishCount, int taskCount, int percent, boolean isFinished, String fileName, boolean isDownloadAll, String tag) {
        if (isFinished && !isDownloadAll) {
            Log.d("4531321321", "_updateListener:  ----------------------111111    "+tag);
            mDownloadListener.onSDownloadFinish(fileName);
        } else if (!isFinished) {
            mDownloadListener.onSDownload(finishCount, taskCount, percent);
        }
        if (isDownloadAll) {
            if (mErrorCode == SDownloadTask.ERROR_ENOSPC) {
                cancelAllTask();
            }
            mDownloadListener.onAllDownloadFinish(mSuccCount, mErrorCount, mErrorCode);
        }
    }

}
