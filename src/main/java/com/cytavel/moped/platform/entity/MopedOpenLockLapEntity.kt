/*
 * Keeps the GPS flag, bike number and battery text as process-wide mutable state in a singleton.
 */
package com.cytavel.moped.platform.entity

import androidx.annotation.Keep

@Keep
object MopedOpenLockLapEntity {

    var isOpenGps: Boolean = false
    var bikeNo: String = ""
    var bikeElectricity: String = ""
}
