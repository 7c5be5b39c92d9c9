package com.cytavel.hiubt

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.hiubt.event.BasePointUbtEvent

/**
 * Traces the packages installed on the device, once a process, when the config center turns the
 * trace on (Platform's appList_enable). init comes before getInstance.
 */
class AppListUBT private constructor(private val context: Context) {

    private var traced = false

    fun setEnable(enable: Boolean) {
        if (!enable || traced) return
        traced = true
        val packages = context.packageManager.getInstalledPackages(0).map { it.packageName }
        HiUBT.getInstance().track(
            BasePointUbtEvent("triggerExpose_app_list", "platform").putParam("app_list", packages.joinToString(","))
        )
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: AppListUBT? = null

        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            if (instance == null) instance = AppListUBT(context.applicationContext)
        }

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppListUBT {
            init(context)
            return instance!!
        }
    }
}
