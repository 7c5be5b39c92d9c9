package com.cytavel.userbundle.business.versionupdate.model.sp

import android.content.Context
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult

/**
 * The versions whose update screen has popped, in the app's preferences, so that an automatic
 * check offers each version once.
 */
object VersionCheckInfoUtils {

    private const val SP_NAME = "sp_version_check_info"
    private const val KEY_POP_PREFIX = "pop_"

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun hasPop(context: Context, result: VersionCheckResult): Boolean =
        preferences(context).getBoolean(KEY_POP_PREFIX + result.version, false)

    @JvmStatic
    fun markPop(context: Context, result: VersionCheckResult) {
        preferences(context).edit().putBoolean(KEY_POP_PREFIX + result.version, true).apply()
    }
}
