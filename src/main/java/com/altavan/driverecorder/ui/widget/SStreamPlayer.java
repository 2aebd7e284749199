/*
 * Shows a live video stream through LibVLC inside a SurfaceView that this FrameLayout creates and
 * hosts. play() lazily builds the surface, the LibVLC instance and the MediaPlayer through init(),
 * then starts the media only when the path is non-empty and onStart() has set the visibility flag.
 * The player's event listener tracks playing state, asks the DriveRecorder to refresh when
 * playback stops without stop() having been called, and reports loading changes to the
 * PlayerEvent. The surface is resized from several places: onNewLayout fits it to the screen
 * width, updateSurfaceViewSize forces 16:9, and setSurfaceSize runs the mode-based
 * changeSurfaceSize. Horizontal flings cycle a view index through 0..2, swap the cover image and
 * report the new index to the touch listener; stop() tears the player down so the next play()
 * rebuilds it.
 */
package com.altavan.driverecorder.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.altavan.driverecorder.R;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.interfaces.IVideoPlayer;
import com.altavan.driverecorder.interfaces.SStreamPlayerTouchListener;
import com.altavan.driverecorder.vlc_util.LibVLCUtil;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * 视频预览
 */
public class SStreamPlayer extends FrameLayout implements IVideoPlayer, GestureDetector.OnGestureListener {

    public static final int EVENT_PLAY = 0;
    public static final int EVENT_STOP = 1;
    public static final int EVENT_ERROR = 2;//错误
    /**
     * Sizing modes for the switch in changeSurfaceSize; that method only ever picks
     * SURFACE_BEST_FIT (portrait) or SURFACE_FILL (landscape).
     */
    private static final int SURFACE_BEST_FIT = 0;
    private static final int SURFACE_FIT_HORIZONTAL = 1;
    private static final int SURFACE_FIT_VERTICAL = 2;
    private static final int SURFACE_FILL = 3;
    private static final int SURFACE_16_9 = 4;
    private static final int SURFACE_4_3 = 5;
    private static final int SURFACE_ORIGINAL = 6;
    private static final int SURFACE_SIZE = 33;
    /**
     * Used by updateSurfaceViewSize as height = width / (16/9), so a 1080 px wide display gives
     * (int) 607.5 = 607.
     */
    private static final float FIX_16_9 = 16f / 9f;
    private static final String TAG = "SStreamPlayer";
    protected static final float FLIP_DISTANCE = 100;

    /**
     * Replaced on each play(); its refresh() is called when playback ends without stop() being
     * called.
     */
    private DriveRecorder camera;

    public interface PlayerEvent {
        void onLoading(boolean loading);
    }


    private LibVLC mLibVLC;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * Decoded and visible video geometry plus sample aspect ratio, stored by setSurfaceSize and
     * read by changeSurfaceSize.
     */
    private int mVideoHeight;
    private int mVideoWidth;
    private int mVideoVisibleHeight;
    private int mVideoVisibleWidth;
    private int mSarNum;
    private int mSarDen;
    private int mCurrentSize = SURFACE_BEST_FIT;
    private int playCount = 0;
    private IVLCVout vlcVout;

    /**
     * While true, onFling ignores swipes.
     */
    private boolean IsChangeView;

    private GestureDetector mDetector;
    private Context mContext;

    /**
     * Set by onStart and cleared by onStop; play() only hands media to the player while it is
     * true.
     */
    private boolean isVisibility;
    /**
     * Set once the player reports Playing; cleared by play(), stop() and by the Stopped, Ended or
     * Error states.
     */
    private boolean isPlaying;
    /**
     * True only between stop() and the next play(), so the listener can tell a requested stop from
     * one the stream caused itself.
     */
    private boolean isNeedstop;
    /**
     * Selected view index in 0..2, starting at 2 and wrapping on each fling.
     */
    private int currentViewLinkType = 2;
    private SStreamPlayerTouchListener sStreamPlayerTouchListener;
    private String path;
    private Media media;
    /**
     * Last frame size reported to onNewLayout.
     */
    private int videoWidth;
    private int videoHight;
    int oldHeight = 0;

    public SStreamPlayer(Context context) {
        this(context, null);
    }

    public SStreamPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // Runs for every MediaPlayer event: the first block syncs isPlaying with the player state,
        // the second derives the loading flag from the event type.
        eventListener = new MediaPlayer.EventListener() {
            @Override
            public void onEvent(MediaPlayer.Event event) {

                // Exceptions from the state queries are logged and swallowed, so the loading
                // update below still runs.
                try {
                    if (mediaPlayer.getPlayerState() == Media.State.Playing && !isPlaying) {
                        isPlaying = true;
                        Log.d("0998089", "onEvent: --------  让progress消失");
                    } else if (mediaPlayer.getPlayerState() == Media.State.Stopped || mediaPlayer.getPlayerState() == Media.State.Ended || mediaPlayer.getPlayerState() == Media.State.Error) {
                        Log.d("0998089", "onEvent: --------  播放器停止状态");
                        isPlaying = false;
                        // Stopped, Ended or Error without a preceding stop() is treated as
                        // unexpected, and the camera is asked to refresh.
                        if (!isNeedstop) {
                            Log.d("0998089", "onEvent: --------  非主动停止的，主动停止掉     " + mediaPlayer.getPlayerState());
                            if (!isPlaying && camera != null) {
                                camera.refresh();
                            }
                        }

                    }

                } catch (Exception e) {
                    Log.d("vlc-1231313213", e.toString());
                }

                // Any event other than TimeChanged or PositionChanged counts as loading; for
                // example, a Buffering event sets true and the next TimeChanged sets false.
                isLoading = event.type == MediaPlayer.Event.TimeChanged || event.type == MediaPlayer.Event.PositionChanged ? false : true;
                // The PlayerEvent hears only transitions, so a run of TimeChanged events produces
                // a single onLoading(false).
                if (isLoading != lastLoading) {
                    if (mPlayerEvent != null) {
                        mPlayerEvent.onLoading(isLoading);
                    }
                }
                lastLoading = isLoading;
            }
        };
        // Surface create and destroy hooks do nothing; only onNewLayout resizes the view.
        callback = new IVLCVout.Callback() {

            @Override
            public void onSurfacesCreated(IVLCVout vlcVout) {
            }

            @Override
            public void onSurfacesDestroyed(IVLCVout vlcVout) {
            }

            public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {

                try {
                    videoWidth = width;
                    videoHight = height;
                    Point outPoint = new Point();
                    // Uses the app display size from getSize, while updateSurfaceViewSize uses
                    // getRealSize.
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getSize(outPoint);
                    ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
                    lp.width = outPoint.x;
                    // Keeps the video ratio at full screen width: a 1280x720 frame on a 1080 px
                    // screen gives ceil(720 * 1080 / 1280) = ceil(607.5) = 608.
                    lp.height = (int) Math.ceil((float) videoHight * outPoint.x / videoWidth);

                    mSurfaceView.setLayoutParams(lp);

                } catch (Exception e) {
                    Log.d("vlc-newlayout", e.toString());
                }
            }

        };
        // This view is its own gesture listener; of its callbacks, only onFling does any work.
        mDetector = new GestureDetector(mContext, this);
    }


    /**
     * Reports loading = true at once, so a loading state shows before any player event;
     * lastLoading stays false, so the first non-progress event reports true again.
     */
    public void setPlayerEvent(PlayerEvent playerEvent) {
        this.mPlayerEvent = playerEvent;
        playerEvent.onLoading(true);
    }

    public void setStreamPlayerTouchListener(SStreamPlayerTouchListener sStreamPlayerTouchListener) {
        this.sStreamPlayerTouchListener = sStreamPlayerTouchListener;
    }

    /**
     * Each piece is created only while null, so repeated play() calls reuse it. After stop() the
     * player and video output are rebuilt here, while the SurfaceView stays in place.
     */
    private void init(Context context) {
        boolean isAddedView = false;
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(context);
            isAddedView = true;
        }

        if (isAddedView) {
            // The surface is added once, at full width with wrap-content height and centered; its
            // height is later set by the resize paths.
            LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            flp.gravity = Gravity.CENTER;
            addView(mSurfaceView, flp);
        }
        if (mSurfaceHolder == null) {
            mSurfaceHolder = mSurfaceView.getHolder();
            mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
            mSurfaceHolder.setKeepScreenOn(true);
        }
        //创建视频播放.加载so
        ArrayList<String> options = new ArrayList<>();
        if (mLibVLC == null) {
            mLibVLC = LibVLCUtil.getLibVLC(getContext(), options);
        }

        // Only a new player registers the layout callback and binds its video output to
        // mSurfaceView.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer(mLibVLC);
            vlcVout = mediaPlayer.getVLCVout();

            vlcVout.addCallback(callback);
            vlcVout.setVideoView(mSurfaceView);
            vlcVout.attachViews();
        }

        // Applies the 16:9 size now that a player exists.
        updateSurfaceViewSize();

    }


    /**
     * init() runs first so the player exists. The flags are reset so that a later Stopped event
     * counts as unexpected again. With an empty path, or while not visible, only init() happens
     * and nothing plays.
     */
    public void play(String path, DriveRecorder camera) {
        init(mContext);
        this.camera = camera;
        this.path = path;
        isNeedstop = false;
        isPlaying = false;
        if (!TextUtils.isEmpty(path) && isVisibility) {
            media = new Media(mLibVLC, Uri.parse(this.path));
            // Caching values are in milliseconds, giving one second of buffering for network and
            // file input.
            media.addOption(":network-caching=1000");//网络缓存
            media.addOption(":file-caching=1000");//文件缓存 利于解码
            media.addOption(":codec=all");

            //设置数据源
            mediaPlayer.setMedia(media);
            media.release();

            //设置监听事件
            mediaPlayer.setEventListener(eventListener);
            //进行播放
            mediaPlayer.play();
            mSurfaceView.setKeepScreenOn(true);
        }

    }

    /**
     * Only marks the view visible; playback starts on the next play().
     */
    public void onStart() {
        isVisibility = true;
    }

    /**
     * Only marks the view hidden; it does not stop a running player.
     */
    public void onStop() {
        isVisibility = false;
    }

    public boolean isPlaying() {
        return isPlaying;
    }


    /**
     * Does nothing when there is no player. isNeedstop is set before mediaPlayer.stop() so the
     * resulting Stopped event does not trigger camera.refresh(). The player, the LibVLC reference
     * and the video output are all dropped, so the next play() rebuilds them through init().
     */
    public void stop() {
        if (mediaPlayer != null) {
            isNeedstop = true;
            mediaPlayer.stop();
            mediaPlayer.setMedia(null);
            mediaPlayer.release();
            mediaPlayer.setEventListener(null);
            mediaPlayer = null;
            isPlaying = false;
            mLibVLC = null;
            vlcVout.removeCallback(callback);
            vlcVout.detachViews();
            vlcVout = null;
            media = null;
        }
    }


    /**
     * Every touch is consumed after the detector sees it, so flings are detected even on an empty
     * area.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        mDetector.onTouchEvent(e);
        return true;
    }

    /**
     * Created in the constructor and attached to the player in play().
     */
    private MediaPlayer.EventListener eventListener;
    /**
     * isLoading is the state for the current event, and lastLoading is the one last reported, used
     * to detect changes.
     */
    private boolean isLoading = false;
    private boolean lastLoading = false;
    private PlayerEvent mPlayerEvent = null;

    /**
     * 调用旋转时完成布局时调用
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the 16:9 size after a rotation.
        updateSurfaceViewSize();
    }

    /**
     * 设置屏幕比例为16:9
     */
    private void updateSurfaceViewSize() {
        if (mediaPlayer != null && mSurfaceView != null) {
            IVLCVout vlcVout = mediaPlayer.getVLCVout();
            Point outPoint = new Point();

            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getRealSize(outPoint);
            int width = outPoint.x;
            int height = (int) (width / FIX_16_9);

            vlcVout.setWindowSize(width, height);
            mediaPlayer.setAspectRatio(width + ":" + height);
            mediaPlayer.setScale(0);

            ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
            lp.height = height;
            mSurfaceView.setLayoutParams(lp);
        }
    }

    private IVLCVout.Callback callback;

    /**
     * Portrait uses best fit and landscape uses fill. Width and height are swapped when the
     * display's long side disagrees with the configured orientation. The method returns early if
     * the screen or the video has zero area.
     */
    private void changeSurfaceSize() {
        // get screen size
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        Point outPoint = new Point();
        wm.getDefaultDisplay().getSize(outPoint);
        double dw = outPoint.x;
        double dh = outPoint.y;

        boolean isPortrait = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait)
            mCurrentSize = SURFACE_BEST_FIT;
        else
            mCurrentSize = SURFACE_FILL;
        if (dw > dh && isPortrait || dw < dh && !isPortrait) {
            double t = dw;
            dw = dh;
            dh = t;
        }

        // sanity check
        if (dw * dh == 0 || mVideoWidth * mVideoHeight == 0) {
            return;
        }

        // compute video width and aspect ratio
        double visibleWidth;
        double ar;
        // A non-square SAR stretches the visible width: 720 visible px with SAR 4:3 gives 960, so
        // ar = 960 / visible height.
        if (mSarDen == mSarNum) {
            // No indication about the density, assuming 1:1
            visibleWidth = mVideoVisibleWidth;
            ar = mVideoVisibleWidth / (double) mVideoVisibleHeight;
        } else {
            visibleWidth = (double) mVideoVisibleWidth * mSarNum / mSarDen;
            ar = visibleWidth / mVideoVisibleHeight;
        }

        double dar = dw / dh;

        // compute new size
        switch (mCurrentSize) {
            // Best fit shrinks one side to keep ar: a 1080x1920 portrait screen has dar 0.5625 <
            // 1.78, so dh = 1080 / 1.78 = 607.5.
            case SURFACE_BEST_FIT:
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_FIT_HORIZONTAL:
                dh = dw / ar;
                break;
            case SURFACE_FIT_VERTICAL:
                dw = dh * ar;
                break;
            case SURFACE_FILL:
                break;
            case SURFACE_16_9:
                ar = 16.0 / 9.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_4_3:
                ar = 4.0 / 3.0;
                if (dar < ar)
                    dh = dw / ar;
                else
                    dw = dh * ar;
                break;
            case SURFACE_ORIGINAL:
                dh = mVideoVisibleHeight;
                dw = visibleWidth;
                break;
        }

        // force surface buffer size
        mSurfaceHolder.setFixedSize(mVideoWidth, mVideoHeight);

        // set display size
        int width = (int) Math.ceil(dw * mVideoWidth / mVideoVisibleWidth);
        int height = (int) Math.ceil(dh * mVideoHeight / mVideoVisibleHeight);
        final SurfaceView surface = mSurfaceView;
        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        lp.width = width;
        lp.height = height;
        surface.setLayoutParams(lp);


        // The container itself takes the visible box, rounded down.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = (int) Math.floor(dw);
        layoutParams.height = (int) Math.floor(dh);
        setLayoutParams(layoutParams);

        surface.invalidate();
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false from onDown does not stop the detector from later reporting flings.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Ignored while IsChangeView is set or no cover image is given. A right-to-left swipe (start x
     * greater than end x) increments the index and any other swipe decrements it, wrapping within
     * 0..2, so leftward from 2 goes to 0 and rightward from 0 goes to 2. Returns true only when a
     * touch listener received the new index.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Log.d("456132", "onFling:  ---------------------2222");
        if (IsChangeView == false) {
            if (imageView != null) {
                imageView.setVisibility(VISIBLE);
                if (e1.getX() - e2.getX() > 0) {
                    currentViewLinkType++;
                    if (currentViewLinkType > 2) {
                        currentViewLinkType = 0;
                    }

                } else {
                    currentViewLinkType--;
                    if (currentViewLinkType < 0) {
                        currentViewLinkType = 2;
                    }

                }
                switch (currentViewLinkType) {
                    case 0:
                        imageView.setImageResource(R.mipmap.image_0);
                        break;
                    case 1:
                        imageView.setImageResource(R.mipmap.image_1);
                        break;
                    case 2:
                        imageView.setImageResource(R.mipmap.image_2);
                        break;
                }

                if (sStreamPlayerTouchListener != null) {
                    sStreamPlayerTouchListener.touchToLeft(currentViewLinkType);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets the index without range checks and without updating the cover image.
     */
    public void setCurrentViewLinkType(int currentViewLinkType) {
        this.currentViewLinkType = currentViewLinkType;
    }

    /**
     * Ignores zero-area sizes, stores the geometry, then recomputes both the surface and the
     * container size.
     */
    @Override
    public void setSurfaceSize(int width, int height,
                               int visible_width, int visible_height,
                               int sar_num, int sar_den) {
        if (width * height == 0)
            return;

        mVideoHeight = height;
        mVideoWidth = width;
        mVideoVisibleHeight = visible_height;
        mVideoVisibleWidth = visible_width;
        mSarNum = sar_num;
        mSarDen = sar_den;
        changeSurfaceSize();

    }


    /**
     * Cover image shown and updated by onFling; without it, flings have no effect.
     */
    private ImageView imageView;

    public void setCover(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setIsChangeView(boolean isChange) {
        this.IsChangeView = isChange;
    }
}
