package cn.renvofen.gpsmap.core

import android.app.Fragment
import android.content.Context
import com.solnevo.camera.gpsparser.GpsInfo

abstract class MapDelegate(
    val pathColor: Int = 0xFFFF0000.toInt(),
    val pathWidth: Float = 15.0f,
    var mapZoom: Float = 15.0f
) {
    abstract val mapFragment: Fragment

    abstract fun updateLocation(info: GpsInfo, list: List<GpsInfo>)

    abstract fun reset(history: List<GpsInfo>)

    abstract fun setMapViewType(type: Int)

    /**
     * Prepares the map and the marker icon; location updates are ignored
     * until the map is ready.
     */
    abstract fun initialize(context: Context, icon: Int)

    /**
     * Values for setMapViewType. AchieveMapDelegate throws IllegalStateException for any other
     * value.
     */
    companion object {
        const val VIEW_TYPE_NORMAL = 1
        const val VIEW_TYPE_SATELLITE = 2
        const val VIEW_TYPE_MODEL = 3
    }
}
