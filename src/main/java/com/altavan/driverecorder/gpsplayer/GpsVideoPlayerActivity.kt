/*
 * Plays a local video and shows the GPS speed and route recorded in it. onCreate adds the map
 * fragment, starts the player and asks GpsVideoPlayViewModel to load GPS data for the same path.
 * When the player reports play or pause, onPlayStatus starts or stops the view model's parsing.
 * The view model reads position and duration back through this activity and pushes speed, route
 * and unit changes through the Event callbacks. Once a video is reported as having no GPS, noGps
 * keeps the GPS panel hidden, also after leaving fullscreen.
 */
package com.altavan.driverecorder.gpsplayer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import cn.renvofen.gpsmap.core.DimensionRatioFrameLayout
import cn.renvofen.gpsmap.delegate.AchieveMapDelegate
import com.altavan.driverecorder.R
import com.google.android.exoplayer2.ui.PlayerView
import com.solnevo.camera.gpsparser.GpsInfo
import m.mifan.exoplayer.ExoSimplePlayer
import m.mifan.exoplayer.FullscreenChangeActivity
import kotlin.math.roundToInt

/**
 * 播放本地录像, 显示录像里的 GPS 速度与轨迹
 */
class GpsVideoPlayerActivity : FullscreenChangeActivity(), ExoSimplePlayer.Event, GpsVideoPlayViewModel.Event {
    private lateinit var player: ExoSimplePlayer
    private lateinit var viewModel: GpsVideoPlayViewModel
    private val mapDelegate = AchieveMapDelegate()
    private lateinit var tvSpeed: TextView
    private lateinit var tvSpeedUnit: TextView
    private lateinit var gpsPanel: View
    private var noGps = false

    /**
     * These getters serve the view model's Event interface and delegate to player, so they work
     * only after onCreate has built it.
     */
    override val position: Long get() = player.getPosition()
    override val duration: Long get() = player.getDuration()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gps_video_player)
        tvSpeed = findViewById<TextView>(R.id.tv_speed)!!
        tvSpeedUnit = findViewById<TextView>(R.id.tv_speed_unit)!!
        gpsPanel = findViewById<View>(R.id.layout_gps)!!
        val mapContainer = findViewById<DimensionRatioFrameLayout>(R.id.map_container)!!
        // commit is asynchronous, so the map fragment is attached after this transaction runs, not
        // immediately.
        fragmentManager.beginTransaction().add(mapContainer.id, mapDelegate.mapFragment).commit()
        mapDelegate.initialize(this, R.mipmap.ic_car)

        player = ExoSimplePlayer(findViewById<PlayerView>(R.id.player_view)!!, this)
        // Passing this as Event lets the view model read player position and duration and report
        // back through the on* callbacks below.
        viewModel = GpsVideoPlayViewModel(this, lifecycleScope, this)
        tvSpeedUnit.setOnClickListener {
            // Tapping the unit label toggles units: km becomes mph, and any other value becomes
            // km.
            viewModel.updateSpeedUnit(if (viewModel.speedUnit == SPEED_UNIT_KM) SPEED_UNIT_MPH else SPEED_UNIT_KM)
        }
        // open always puts this extra; starting the activity without it makes the !! throw.
        val path = intent.getStringExtra(EXTRA_PATH)!!
        player.setSource(path)
        player.play()
        viewModel.loadVideo2(path)
    }

    override fun onPause() {
        super.onPause()
        // Nothing resumes playback when the activity returns; play has to be pressed again.
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    override fun onFullscreenChange(full: Boolean) {
        super.onFullscreenChange(full)
        // The panel shows only when the view is not fullscreen and the video has GPS.
        gpsPanel.visibility = if (full || noGps) View.GONE else View.VISIBLE
    }

    override fun onPlayStatus(play: Boolean) {
        if (play) viewModel.startGpsInfoParse() else viewModel.stopGpsInfoParse()
    }

    override fun onPrepare() {}

    override fun onPrepareComplete() {}

    override fun onSpeedChange(speed: Float) {
        // Speed is rounded to the nearest whole number, so 42.5 shows 43 and 42.4 shows 42.
        tvSpeed.text = speed.roundToInt().toString()
    }

    override fun onIsNoGpsVideo() {
        noGps = true
        gpsPanel.visibility = View.GONE
    }

    override fun onCoordinatePathReset(history: List<GpsInfo>) {
        mapDelegate.reset(history)
    }

    override fun onCoordinatePathChange(gpsInfo: GpsInfo, history: List<GpsInfo>) {
        mapDelegate.updateLocation(gpsInfo, history)
    }

    override fun onSpeedUnitChange(speedUnit: Int) {
        // Any unit other than SPEED_UNIT_MPH gets the km label.
        tvSpeedUnit.setText(if (speedUnit == SPEED_UNIT_MPH) R.string.speed_unit_mph else R.string.speed_unit_km)
    }

    companion object {
        private const val EXTRA_PATH = "extra_path"

        @JvmStatic
        fun open(context: Context, path: String) {
            // The file path travels in EXTRA_PATH, which onCreate requires.
            context.startActivity(Intent(context, GpsVideoPlayerActivity::class.java).putExtra(EXTRA_PATH, path))
        }
    }
}
