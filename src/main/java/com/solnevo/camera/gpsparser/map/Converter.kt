/*
 * Shifts a WGS-84 position into GCJ-02 when it lies in mainland China and returns it unchanged
 * elsewhere. A point counts as inside only if it falls in some REGION box and in no EXCLUDE box.
 * The offset is a sum of polynomial and sine terms in the distance from 105°E, 35°N, computed in
 * metres and turned into degrees with the ellipsoid's radii of curvature at that latitude.
 */
package com.solnevo.camera.gpsparser.map

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * WGS-84 -> GCJ-02 (谷歌地图在中国大陆使用的坐标系), 大陆以外不变
 */
object Converter {
    private const val A = 6378245.0
    private const val EE = 0.00669342162296594323

    // 中国大陆的大致范围与其中要排除的区域: 西经度, 北纬度, 东经度, 南纬度
    private val REGION = arrayOf(
        doubleArrayOf(79.446200, 49.220400, 96.330000, 42.889900),
        doubleArrayOf(109.687200, 54.141500, 135.000200, 39.374200),
        doubleArrayOf(73.124600, 42.889900, 124.143255, 29.529700),
        doubleArrayOf(82.968400, 29.529700, 97.035200, 26.718600),
        doubleArrayOf(97.025300, 29.529700, 124.367395, 20.414096),
        doubleArrayOf(107.975793, 20.414096, 111.744104, 17.871542)
    )
    private val EXCLUDE = arrayOf(
        doubleArrayOf(119.921265, 25.398623, 122.497559, 21.785006),
        doubleArrayOf(101.865200, 22.284000, 106.665000, 20.098800),
        doubleArrayOf(106.452500, 21.542200, 108.051000, 20.487800),
        doubleArrayOf(109.032300, 55.817500, 119.127000, 50.325700),
        doubleArrayOf(127.456800, 55.817500, 137.022700, 49.557400),
        doubleArrayOf(131.266200, 44.892200, 137.022700, 42.569200)
    )

    @JvmStatic
    fun convert(lat: Double, lng: Double): LatLng {
        // Bounds are inclusive, and each box is west, north, east, south, so latitude is checked
        // from the fourth value up to the second.
        val inRegion = { r: DoubleArray -> lng in r[0]..r[2] && lat in r[3]..r[1] }
        if (REGION.none(inRegion) || EXCLUDE.any(inRegion)) {
            return LatLng(lat, lng)
        }
        val x = lng - 105.0
        val y = lat - 35.0
        // Terms shared by both offsets; at x = 0 and y = 0 every one of them is zero.
        val common = 0.1 * x * y + (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0
        var dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.2 * sqrt(abs(x)) + common +
                (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0 +
                (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y / 30.0 * PI)) * 2.0 / 3.0
        var dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * sqrt(abs(x)) + common +
                (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0 +
                (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0
        val radLat = lat / 180.0 * PI
        val magic = 1 - EE * sin(radLat) * sin(radLat)
        val sqrtMagic = sqrt(magic)
        // Divides by the meridian radius of curvature to turn the metre offset into degrees; the
        // next line does the same with the parallel radius, which shrinks with the cosine of
        // latitude.
        dLat = dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * PI)
        dLng = dLng * 180.0 / (A / sqrtMagic * cos(radLat) * PI)
        return LatLng(lat + dLat, lng + dLng)
    }
}
