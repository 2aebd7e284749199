package com.altavan.driverecorder.gpsplayer

const val SPEED_UNIT_INIT = -1
/*公里/小时*/
const val SPEED_UNIT_KM = 0

/*英里/小时*/
const val SPEED_UNIT_MPH = 1
