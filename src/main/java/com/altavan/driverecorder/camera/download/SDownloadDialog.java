/*
 * A non-cancelable, full-width dialog fragment that shows the progress of downloads queued through
 * addTask and passes each download event on to an optional outer listener. addTask creates one
 * SDownloadManager on first use and registers the dialog as its listener. The manager's callbacks
 * update the progress bar and tip text while the fragment is attached, and are then forwarded. The
 * isFinish flag keeps the outer listener's onAllDownloadFinish from firing again once the batch
 * has completed or the close button has cancelled it.
 */
package com.altavan.driverecorder.camera.download;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.download.SDownloadManager.OnSDownloadListener;

public class SDownloadDialog extends AppCompatDialogFragment implements View.OnClickListener,
        SDownloadManager.OnSDownloadListener {

    private ProgressBar mProgressBar;
    private TextView mTvTip;
    private SDownloadManager mDownloadManager;

    private OnSDownloadListener mTaskListener;
    /**
     * True once completion has been reported outward. reSet clears it, and onAllDownloadFinish
     * sets it again right after calling reSet.
     */
    private boolean isFinish;
    /**
     * Set by reSet and consumed by onStart, which then zeroes the progress bar.
     */
    private boolean isReSet;
    /**
     * True between onStart and onStop. The automatic dismiss after completion only happens while
     * the dialog is visible.
     */
    private boolean isVisible;

    public SDownloadDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_camera_mediadownload, container);
        mProgressBar = view.findViewById(R.id.pb_progress);
        mTvTip = view.findViewById(R.id.tv_tip);
        view.findViewById(R.id.ib_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside touches do not close it, so it only closes through onClick or a
        // completed batch.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        isVisible = true;
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(layoutParams);
        // The view may not exist yet when reSet runs, so the bar is zeroed here only when it does
        // exist.
        if (isReSet && null != mProgressBar) {
            isReSet = false;
            mProgressBar.setProgress(0);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
    }

    @Override
    public void onClick(View v) {
        // Pending work is cancelled before reporting. The outer listener then sees a batch ending
        // with 0 successes, 0 errors and code 0, unless completion was already reported.
        if (null != mDownloadManager) {
            mDownloadManager.cancelAllTask();
        }
        if (mTaskListener != null) {
            if (!isFinish) {
                mTaskListener.onAllDownloadFinish(0, 0, 0);
            }
        }
        isFinish = true;
        dismiss();
    }

    public void addTask(String url, String filepath) {
        if (null == mDownloadManager) {
            mDownloadManager = new SDownloadManager();
            mDownloadManager.setDownloadListener(this);
        }
        Log.d("4531321321", "addTask: --------Download---------   " + filepath);
        mDownloadManager.addTask(url, filepath);
    }

    public void setOnDownloadListener(OnSDownloadListener listener) {
        mTaskListener = listener;
    }

    @Override
    public void onSDownload(int finishCount, int taskCount, int progress) {
        // Callbacks can arrive after the fragment is detached, and getString needs an attached
        // fragment. The UI update is skipped in that case, but the outer listener is still told.
        if (isAdded()) {
            //进度为0时，最小显示为1%
            mProgressBar.setProgress(progress == 0 ? 1 : progress);
            // For example, with the third of five tasks at 40%, the text is the downloading
            // string, "...", then "3/5   40%".
            mTvTip.setText(getString(R.string.downloading) + "..." + finishCount + "/" + taskCount + "   " + progress + "%");
        }
        if (mTaskListener != null) {
            mTaskListener.onSDownload(finishCount, taskCount, progress);
        }
    }

    @Override
    public void onSDownloadFinish(String filePath) {
        if (mTaskListener != null) {
            Log.d("4531321321", "_updateListener:  ----------------------22222");
            mTaskListener.onSDownloadFinish(filePath);
        }
    }

    @Override
    public void onAllDownloadFinish(int succCount, int errorCount, int errorCode) {
        Log.d("4531321321", "onAllDownloadFinish:  -----------------------   都 下载完毕了");
        if (isAdded()) {
            // Running out of space leaves the dialog open showing the enospc message. Any other
            // result shows the completed message and dismisses the dialog if it is visible.
            mTvTip.setText(getString(errorCode == SDownloadTask.ERROR_ENOSPC ? R.string.enospc : R.string.downloadcompleted) + "!");
            if (errorCode != SDownloadTask.ERROR_ENOSPC) {
                if (isVisible)
                    dismiss();
            }
        }
        if (mTaskListener != null) {
            if (!isFinish) {
                isFinish = true;
                mTaskListener.onAllDownloadFinish(succCount, errorCount, errorCode);
            }
        }
        // reSet clears the manager's counters and lists and also clears isFinish, so isFinish is
        // set again afterwards to keep a later close click from reporting a second completion.
        reSet();
        isFinish = true;
    }

    /**
     * This does nothing until a manager exists, so a dialog that never received a task keeps its
     * flags.
     */
    public void reSet() {
        if (null != mDownloadManager) {
            mDownloadManager.reSet();
            isFinish = false;
            isReSet = true;
        }
    }
}
