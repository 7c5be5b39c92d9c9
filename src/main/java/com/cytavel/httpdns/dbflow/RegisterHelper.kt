/*
 * Sets up the disk cache at startup. init installs a DataBaseHelper as BeaconConfig's disk helper
 * and starts DBFlow with the generated holder so the dns database opens at once. It then checks
 * the database's integrity. A failed init is only logged, while a failed or throwing integrity
 * check removes dns.db from the app's database directory.
 */
package com.cytavel.httpdns.dbflow

import android.content.Context
import android.util.Log
import com.cytavel.httpdns.cache.BeaconConfig
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.dnsGeneratedDatabaseHolder

object RegisterHelper {

    private const val LOG_TAG = "DBHelper"

    private fun verifyDatabase(context: Context) {
        // Delete local db file when integrity is corrupt
        try {
            if (!FlowManager.isDatabaseIntegrityOk("dns")) {
                deleteDatabaseFile(context)
            }
        } catch (e: Exception) {
            // Any exception from the check is handled the same as a failed integrity result.
            deleteDatabaseFile(context)
        }
    }

    private fun deleteDatabaseFile(context: Context) {
        val dbFile = context.getDatabasePath("dns.db")
        // A missing file needs no action. Only a failed delete of an existing file is logged.
        if (dbFile != null && dbFile.exists() && !dbFile.delete()) {
            Log.e(LOG_TAG, "delete db failed!")
        }
    }

    fun init(context: Context) {
        BeaconConfig.diskHelper = DataBaseHelper()
        val builder = FlowConfig.Builder(context.applicationContext)
            .addDatabaseHolder(dnsGeneratedDatabaseHolder::class.java)
            .openDatabasesOnInit(true)
        try {
            // Errors are logged, not rethrown, so the integrity check below still runs and the
            // helper set above stays installed.
            FlowManager.init(builder.build())
        } catch (ex: Exception) {
            Log.e(LOG_TAG, "db init error", ex)
        }
        verifyDatabase(context)
    }
}
