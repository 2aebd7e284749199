/*
 * Builds one GPS point from a comma-separated record. A record with fewer than 14 fields keeps
 * every default, so its coordinates stay 0.0 and isEmpty returns true.
 */
package com.solnevo.camera.gpsparser

import com.solnevo.camera.gpsparser.map.Converter

class GpsInfo(data: String) {
    var id: String = ""
    var status: Char = ' '          //A：已定位、V：未定位
    var nSind: Char = ' '           //N北纬、S南纬
    var eWInd: Char = ' '           //E东经、W西经
    var hour: Int = 0
    var minute: Int = 0
    var second: Int = 0
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var speed: Float = 0f           //速度（海里/时）
    var angle: Float = 0f           //方位角（度）
    var latitude: Double = 0.0      // 纬度
    var longitude: Double = 0.0    // 经度
    var gsensorX: Int = 0
    var gsensorY: Int = 0
    var gsensorZ: Int = 0
    var mYear: Int = 0
    var mMonth: Int = 0
    var mDay: Int = 0
    var mHour: Int = 0
    var mMinute: Int = 0
    var mSecond: Int = 0

    init {
        // Field order is 0 id, 1 to 3 hour, minute and second, 4 to 6 year, month and day, 7
        // status, 8 and 9 hemisphere letters, 10 and 11 raw coordinates, 12 speed and 13 angle.
        // Fields past 13 are ignored.
        data.split(",").let {
            println("==================================size:$data")
            if (it.size >= 14) {
                id = it[0]
                hour = it[1].toInt()
                minute = it[2].toInt()
                second = it[3].toInt()
                year = it[4].toInt()
                month = it[5].toInt()
                day = it[6].toInt()

                status = it[7].toChar()
                nSind = it[8].toChar()
                eWInd = it[9].toChar()
                speed = it[12].toFloat()
                angle = it[13].toFloat()

                // Latitude and longitude are stored from Converter's result, not from the raw
                // text.
                val tmpBd09Xlng =
                    Converter.convert(it[10].toDouble(), it[11].toDouble())
                latitude = tmpBd09Xlng.latitude
                longitude = tmpBd09Xlng.longitude
            }
        }
    }

    fun isEmpty(): Boolean {
        // A point counts as empty when either coordinate is exactly 0.0. Such points are dropped
        // from the history path.
        return latitude == 0.0 || longitude == 0.0
    }

    override fun toString(): String {
        return "[id=$id,year=$year,month=$month,day=$day,hour=$hour,minute=$minute,second=$second,speed=$speed,angle=$angle,latitude=$latitude,longitude=$longitude,]"
    }

    /**
     * These class-local helpers take precedence over the standard ones inside this class.
     * Unparseable text becomes 0, and an empty field becomes a space, instead of throwing.
     */
    private fun String.toInt(): Int {
        return this.toIntOrNull() ?: 0
    }

    private fun String.toFloat(): Float {
        return this.toFloatOrNull() ?: 0f
    }

    private fun String.toDouble(): Double {
        return this.toDoubleOrNull() ?: 0.0
    }

    private fun String.toChar(): Char {
        return this.firstOrNull() ?: ' '
    }
}
