package com.cytavel.apm.matrix.bean

/**
 * The launch timestamps of one session, in epoch milliseconds.
 */
data class LaunchInfo(
    var applicationBeginMillis: Long = 0,
    var applicationEndMillis: Long = 0,
    var firstActivityCreateMillis: Long = 0,
    var firstActivityEndMillis: Long = 0,
    var launchEndMillis: Long = 0
)
