/*
 * Draws a GPS track on a Google Maps fragment. initialize obtains the GoogleMap asynchronously and
 * prepares the marker icon. After that, updateLocation rebuilds the point list, recenters the
 * camera, and replaces the previous marker and polyline. reset clears the track and replays
 * history through updateLocation. View type and location calls made before the map arrives are
 * ignored.
 */
package cn.renvofen.gpsmap.delegate

import android.app.Fragment
import android.content.Context
import android.graphics.BitmapFactory
import cn.renvofen.gpsmap.core.MapDelegate
import com.solnevo.camera.gpsparser.GpsInfo
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap

class AchieveMapDelegate(
    pathColor: Int = 0xFFFF0000.toInt(),
    pathWidth: Float = 15.0f,
    mapZoom: Float = 15.0f
) : MapDelegate(pathColor, pathWidth, mapZoom) {
    private val fragment = MapFragment()

    override val mapFragment: Fragment get() = fragment

    /**
     * Assigned only in the getMapAsync callback; the isInitialized checks skip work until then.
     */
    internal lateinit var mapConfig: GoogleMap
    /**
     * Track points, replaced from the list given to updateLocation when that list is non-empty,
     * and otherwise only appended to.
     */
    private val latLngList = mutableListOf<LatLng>()
    private var lastMark: Marker? = null
    private val markerOption = MarkerOptions()
    private var lasPolyLine: Polyline? = null

    override fun setMapViewType(type: Int) {
        if (!this::mapConfig.isInitialized) {
            return
        }
        // Any value other than the three MapDelegate constants throws; VIEW_TYPE_MODEL maps to the
        // hybrid type.
        val mapType = when(type) {
            MapDelegate.VIEW_TYPE_SATELLITE -> GoogleMap.MAP_TYPE_SATELLITE
            MapDelegate.VIEW_TYPE_MODEL -> GoogleMap.MAP_TYPE_HYBRID
            MapDelegate.VIEW_TYPE_NORMAL -> GoogleMap.MAP_TYPE_NORMAL
            else -> throw IllegalStateException()
        }

        mapConfig.mapType = mapType
    }

    override fun initialize(context: Context, icon: Int) {
        fragment.getMapAsync { map ->
            mapConfig = map
            map.moveCamera(CameraUpdateFactory.zoomTo(mapZoom))
            val settings = map.uiSettings
            settings.isZoomControlsEnabled = false
            // Stores user zoom changes so that the next recentering in updateLocation keeps the
            // zoom instead of snapping back.
            map.setOnCameraChangeListener { position: CameraPosition -> this.mapZoom = position.zoom }
            markerOption.draggable(false)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.resources, icon)))
        }
    }


    override fun reset(history: List<GpsInfo>) {
        latLngList.clear()
        lasPolyLine?.remove()
        if (history.isNotEmpty()) {
            updateLocation(history.last(), history)
        } else {
            updateLocation(GpsInfo(""), emptyList())
        }
    }

    override fun updateLocation(info: GpsInfo, list: List<GpsInfo>) {
        if (!this::mapConfig.isInitialized) {
            return
        }
        val map = mapConfig

        // An empty list keeps the accumulated track, so passing only the newest fix grows the path
        // by one point; empty entries in a list are dropped.
        if (list.isNotEmpty()) {
            latLngList.clear()
            latLngList.addAll(list
                .filter { !it.isEmpty() }
                .map { LatLng(it.latitude, it.longitude) })
        }
        val currLocation = LatLng(info.latitude, info.longitude)
        if (!info.isEmpty()) {
            latLngList.add(currLocation)
        }

        if (!info.isEmpty()) {
            map.moveCamera(CameraUpdateFactory
                .newCameraPosition(CameraPosition(currLocation, mapZoom, 0f, 0f)))
        }

        markerOption.position(currLocation)
        lastMark?.remove()
        markerOption.rotation(info.angle)
        // The old marker is removed first, so an empty fix leaves no marker shown.
        lastMark = if (info.isEmpty()) null else map.addMarker(markerOption)

        // The polyline is redrawn whole from latLngList on each call; an empty fix returns here
        // with no path drawn, while latLngList keeps its points.
        lasPolyLine?.remove()
        if (info.isEmpty()) {
            return
        }
        val option = PolylineOptions()
            .addAll(latLngList)
            .geodesic(true)
            .endCap(RoundCap()).startCap(RoundCap())
            .width(pathWidth)
            .color(pathColor)
        lasPolyLine = map.addPolyline(option)
    }
}
