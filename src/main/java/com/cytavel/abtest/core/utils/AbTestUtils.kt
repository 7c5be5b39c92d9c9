package com.cytavel.abtest.core.utils

import android.content.Context
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.publicbundle.utils.VersionUtils
import java.util.Calendar

object AbTestUtils {

    @JvmStatic
    fun getDeviceId(context: Context): String? = ClientIdUtils.getClientId(context)

    @JvmStatic
    fun getAppVersion(context: Context): String = VersionUtils.getVersionName(context) ?: ""

    /** Whether time falls on today's date. */
    @JvmStatic
    fun checkIsToday(time: Long): Boolean {
        val now = Calendar.getInstance()
        val then = Calendar.getInstance().apply { timeInMillis = time }
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR) &&
            now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)
    }

    /** Which fetch a feedback is about: the sync of all experiments, or one experiment's. */
    @JvmStatic
    fun getAssignment(experimentId: String?): String =
        if (experimentId.isNullOrEmpty()) "sync" else "single"

    /** A timeout that the backend set for the experiment wins over the caller's; never below 0. */
    @JvmStatic
    fun getRealTimeout(timeout: Long, experiment: Experiment?): Long {
        val serverTimeout = experiment?.timeout ?: -1L
        return if (serverTimeout >= 0) serverTimeout else maxOf(timeout, 0L)
    }
}
