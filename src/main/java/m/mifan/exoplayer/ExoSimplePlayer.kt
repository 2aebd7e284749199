/*
 * Wraps an ExoPlayer instance bound to a PlayerView and reports its state changes through an Event
 * callback. setSource builds a progressive media source from either a path beginning with http
 * (any case) or a local file path, marks a preparation as pending, and prepares the player. The
 * listener fires onPrepareComplete on the first READY state after that, and it tracks whether
 * playback has ended, which play() uses to rewind before resuming. Call release() last, since it
 * detaches the listener and frees the player.
 */
package m.mifan.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import java.io.File

class ExoSimplePlayer(playerView: PlayerView, private val event: Event){
    private val player: SimpleExoPlayer = SimpleExoPlayer.Builder(playerView.context).build()
    private val dataSourceFactory = DefaultDataSourceFactory(playerView.context,
        this::class.java.simpleName)
    private var isPlayEnd = false
    private var isPrepare = false
    private val playerEvent = object: Player.EventListener{
        override fun onLoadingChanged(isLoading: Boolean) {
            super.onLoadingChanged(isLoading)
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            super.onPlayerStateChanged(playWhenReady, playbackState)
            // Recomputed on every state change, so it is true only while the current state is
            // ENDED; play() reads it.
            isPlayEnd = playbackState == Player.STATE_ENDED
            // Only the first READY after setSource reports completion; clearing isPrepare stops
            // later READY states, such as those after buffering, from firing it again.
            if (isPrepare) {
                if (playbackState == Player.STATE_READY) {
                    isPrepare = false
                    event.onPrepareComplete()
                }
            }

            // READY reports whether playback is requested and ENDED reports stopped, while
            // BUFFERING and IDLE report nothing.
            if (playbackState == Player.STATE_READY) {
                event.onPlayStatus(playWhenReady)
            } else if (playbackState == Player.STATE_ENDED) {
                event.onPlayStatus(false)
            }

            println("========onPlayerStateChanged:$playWhenReady , $playbackState")
        }
    }

    init {
        player.addListener(playerEvent)
        playerView.player = player
    }

    fun setSource(path: String){
        // Set before prepare so that the listener counts the next READY as preparation complete.
        isPrepare = true
        val uri: Uri = if (path.startsWith("http",true)) {
            Uri.parse(path)
        } else {
            Uri.fromFile(File(path))
        }
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        event.onPrepare()
        player.prepare(videoSource)
    }

    fun play() {
        // After the end, setting playWhenReady alone would leave playback at the end, so it jumps
        // back to the default position first.
        if (isPlayEnd) {
            player.seekToDefaultPosition()
        }
        player.playWhenReady = true
    }

    fun pause(){
        player.playWhenReady = false
    }

    fun stop() {
        player.stop()
    }

    fun release() {
        player.removeListener(playerEvent)
        player.release()
    }


    /**
     * Reflects the requested state, not whether frames are advancing, so it stays true while
     * buffering or after the end.
     */
    fun isPlaying() = player.playWhenReady

    /**
     * 当前播放进度（单位：毫秒）
     */
    fun getPosition() = player.currentPosition

    /**
     * 当前总时长（单位：毫秒）
     */
    fun getDuration() = player.duration

    interface Event{
        fun onPlayStatus(play: Boolean)
        fun onPrepare()
        fun onPrepareComplete()
    }
}
