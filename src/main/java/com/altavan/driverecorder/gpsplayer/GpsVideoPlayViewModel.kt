/*
 * Drives the live speed readout and the map path while a video plays, using the GPS points parsed
 * from that video. loadVideo2 parses the file on the IO dispatcher. startGpsInfoParse then sends
 * the path walked so far and starts a once-a-second loop that maps the player's position onto a
 * point index. Event supplies position and duration and receives every update. speedUnit is loaded
 * from or saved to shared preferences and is applied whenever a speed is converted.
 */
package com.altavan.driverecorder.gpsplayer

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LifecycleCoroutineScope
import com.solnevo.camera.gpsparser.GpsInfo
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val SPEED_UNIT_INIT = -1
/*公里/小时*/
const val SPEED_UNIT_KM = 0

/*英里/小时*/
const val SPEED_UNIT_MPH = 1

class GpsVideoPlayViewModel constructor(
    private val context: Context,
    private val scope: LifecycleCoroutineScope,
    private val event: Event
) {
    /**
     * Points are kept in file order, and a point's index is taken as proportional to playback
     * time.
     */
    var gpsModels: Array<GpsInfo> = emptyArray()

    var speedUnit = SPEED_UNIT_INIT
        private set

    private var processGpsInfoReady = false

    /**
     * The polling loop. It is cancelled before a new one is launched, so this field never leaves
     * two loops running.
     */
    private var lastExecuteJob: Job? = null

    init {
        updateSpeedUnit(SPEED_UNIT_INIT)
    }

    fun loadVideo2(videoPath: String) {
        scope.launch {
            gpsModels = withContext(Dispatchers.IO) {
                GPSParserTools.parse(videoPath) ?: emptyArray()
            }
            if (gpsModels.isEmpty()) {
                event.onIsNoGpsVideo()
            }
            // This runs even when no points were found; startGpsInfoParse then returns without
            // starting the loop.
            startGpsInfoParse()
        }
    }

    fun startGpsInfoParse() {
        if (gpsModels.isEmpty()) {
            return
        }
        // The whole path up to now is sent once here; later ticks send only the current point with
        // an empty history.
        getHistoryGps().also {
            processGpsInfoReady = it.isNotEmpty()
            if (!processGpsInfoReady) {
                event.onCoordinatePathReset(emptyList())
            } else {
                val last = it.last()
                if (last.longitude != 0.0 && last.latitude != 0.0) {
                    event.onCoordinatePathChange(last, it)
                }
            }
        }

        lastExecuteJob?.cancel()
        lastExecuteJob = scope.launch {
            while (true) {
                processGpsInfo()
                delay(1000)
            }
        }
    }

    fun stopGpsInfoParse() {
        lastExecuteJob?.cancel()
    }

    private fun getHistoryGps(): List<GpsInfo> {
        val gpsList = arrayListOf<GpsInfo>()
        // Example: position 30000 of duration 60000 with 200 points gives range 0.5 and index 100.
        // Points 0 to 99 then form the history, skipping any with a zero coordinate.
        val range = event.position * 1.0f / event.duration
        val rangIndex = (range * gpsModels.size).toInt()

        for ( i in 0 until rangIndex) {
            val gps = gpsModels[i]
            if (!gps.isEmpty()) {
                gpsList.add(gps)
            }
        }
        return gpsList
    }

    private fun processGpsInfo() {
        if (gpsModels.isEmpty()) {
            return
        }

        val range = event.position * 1.0f / event.duration
        val rangIndex = (range * gpsModels.size).toInt()
        // getOrNull covers a position equal to the duration, where the index equals the array
        // size.
        gpsModels.getOrNull(rangIndex)?.let {
            event.onSpeedChange(formatSpeed(it.speed))
            println("===info:$it")
            if (it.longitude != 0.0 && it.latitude != 0.0) {
                event.onCoordinatePathChange(it, emptyList())
            }
        }
    }

    fun updateSpeedUnit(unit: Int) {
        val preferences: SharedPreferences =
            context.getSharedPreferences("speed_unit", Context.MODE_PRIVATE)

        // Passing SPEED_UNIT_INIT loads the saved unit, defaulting to mph for America/ time zones
        // and Europe/London and to km/h elsewhere. Any other value is saved and used.
        speedUnit = if (unit == SPEED_UNIT_INIT) {
            val timeZone = TimeZone.getDefault()
            val defValue =
                if (timeZone.id.startsWith("America/") || timeZone.id == "Europe/London") SPEED_UNIT_MPH else SPEED_UNIT_KM
            preferences.getInt("speed_unit", defValue)
        } else {
            preferences.edit().apply {
                putInt("speed_unit", unit)
            }.apply()
            unit
        }
        event.onSpeedUnitChange(speedUnit)
    }

    private fun formatSpeed(speedContent: Float): Float {
        if (speedContent < 0) {
            return 0f
        }

        return when (speedUnit) {
            // Speeds arrive in knots: 10 knots becomes 18.52 km/h or 11.5078 mph. An unknown unit
            // yields 0.
            SPEED_UNIT_KM -> speedContent * 1.852f
            SPEED_UNIT_MPH -> speedContent * 1.15078f
            else -> 0f
        }
    }

    interface Event {
        val position: Long
        val duration: Long
        fun onSpeedChange(speed: Float)
        fun onIsNoGpsVideo()
        fun onCoordinatePathReset(history: List<GpsInfo>)
        fun onCoordinatePathChange(gpsInfo: GpsInfo, history: List<GpsInfo>)
        fun onSpeedUnitChange(speedUnit: Int)
    }
}
