package com.cytavel.versionupdate.record

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * The grey-release test that the last update check reported, and the tests whose dialog has
 * already popped, in the app's preferences.
 */
object GraynessRecord {

    private const val SP_NAME = "app_update_grayness"
    private const val KEY_TEST_ID = "test_id"
    private const val KEY_POP_PREFIX = "pop_"

    private fun preferences(context: Context) =
        context.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** Keeps the check's test id, or forgets the last one when the check names none. */
    @JvmStatic
    fun saveTestId(context: Context?, updateInfo: UpdateInfo?) {
        context ?: return
        val testId = updateInfo?.graynessResult?.testId
        preferences(context).edit().apply {
            if (testId.isNullOrEmpty()) remove(KEY_TEST_ID) else putString(KEY_TEST_ID, testId)
        }.apply()
    }

    @JvmStatic
    fun fetchTestId(context: Context?): String? =
        context?.let { preferences(it).getString(KEY_TEST_ID, null) }

    @JvmStatic
    fun hasPop(context: Context, testId: String?): Boolean =
        preferences(context).getBoolean(KEY_POP_PREFIX + testId, false)

    @JvmStatic
    fun markPop(context: Context, testId: String?) {
        preferences(context).edit().putBoolean(KEY_POP_PREFIX + testId, true).apply()
    }
}
