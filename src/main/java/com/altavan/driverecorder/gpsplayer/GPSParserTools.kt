/*
 * Reads the GPS track string that GPSParser.parserGPS returns for a video file and turns it into
 * GpsInfo records. Any exception from the parser is swallowed, so the result is false or null.
 */
package com.altavan.driverecorder.gpsplayer

import com.solnevo.camera.gpsparser.GpsInfo
import com.altavan.driverecorder.gpsparser.GPSParser

object GPSParserTools {

    @JvmStatic
    fun hasGps(path: String): Boolean {
        return try {
            val gpsList = GPSParser.parserGPS(path)
            (gpsList?.length ?: 0) >= 100
        } catch (e: Exception) {
            false
        }
    }

    fun parse(path: String): Array<GpsInfo>? {
        val gpsList = try {
            GPSParser.parserGPS(path)
        } catch (e: Exception) {
            return null
        }
        if (gpsList.isNullOrEmpty()) {
            return null
        }
        val gpsStrings = gpsList.split(Regex("\\|"))
        if (gpsStrings.isEmpty()) {
            return null
        }
        val result = arrayOfNulls<GpsInfo>(gpsStrings.size)
        for (i in gpsStrings.indices) {
            result[i] = GpsInfo(gpsStrings[i])
        }
        println("==gps:${result.joinToString()}")
        return result as Array<GpsInfo>
    }
}
