/*
 * Carries an optional location with GPS status (default 0) and satellite count (default -1).
 */
package com.cytavel.map.collection

class HLSystemLocactionResult(val location: HLSystemLocationInfo? = null, val gpsStatus: Int = 0, val satelliteNum: Int = -1) {

}
