package com.cytavel.platform.scan.kernal.manager

import android.app.Activity
import android.content.Context
import com.cytavel.platform.scan.kernal.whatcher.AbstractScanObserver

/**
 * The observers of each scan page (by its scan id, the launch extra "scan_id_k"), each for a bike
 * type; a page's observers go when it unregisters.
 */
object ScanManager {

    private val observers = HashMap<String, HashMap<String, AbstractScanObserver>>()

    /** The observer of the page for the bike type, or null. */
    @JvmStatic
    fun getObserver(bikeType: String?, context: Context): AbstractScanObserver? {
        val scanId = (context as? Activity)?.intent?.getStringExtra("scan_id_k") ?: return null
        return observers[scanId]?.get(bikeType)
    }

    @JvmStatic
    fun unregister(scanId: String?) {
        observers.remove(scanId)
    }
}
