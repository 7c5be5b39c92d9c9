package com.cytavel.mapbundle

import com.cytavel.apm.matrix.HuskyAPM

/** Logs the background-location events (whitelist changes, config, failures) to APM, like the location timings. */
object LocationConsumeTimeUtil {
    fun addEventItem(key: String, value: String) {
        HuskyAPM.saveCustomLog(hashMapOf("categoryId" to "AlgorithmMap", "eventId" to "algorithmMap.location.event", key to value))
    }
}
