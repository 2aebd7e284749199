/*
 * Receives window, video and surface dimensions for sizing a video surface.
 */
package com.altavan.driverecorder.interfaces;

public interface IVideoPlayer {
    void setSurfaceSize(int mWidth, int mHeight,
                        int mVideoWidth, int mVideoHeight,
                        int mSurfaceWidth, int mSurfaceHeight);
}
