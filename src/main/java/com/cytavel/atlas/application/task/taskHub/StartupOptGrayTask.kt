/*
 * Runs as a startup task after AbTestTask: it asks the A/B SDK for one experiment result, logs it,
 * and then loads DynamicSecurityConfig. Its companion holds the preference keys for startup
 * switches. Callers reach those keys through getters, typed setters and readers, and each read or
 * write goes through getStartupOptSpHandle, so every switch lives in the single "startup_opt"
 * store. Nothing in this file reads the switches back except isOaidCacheEnabled and getUmConfig.
 */
package com.cytavel.atlas.application.task.taskHub

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.atlas.application.task.AbTestTask
import com.cytavel.atlas.config.DynamicSecurityConfig
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.task.Task
import java.util.Collections

class StartupOptGrayTask(private val context: Context) : Task() {

    /**
     * Returns an immutable one-element list, so AbTestTask is the only declared prerequisite of
     * this task.
     */
    override fun dependsOn(): List<Class<out Task>> {
        return Collections.singletonList(AbTestTask::class.java)
    }

    /**
     * The steps run in this order on the calling thread, and nothing here waits for the A/B
     * callback before the security config load starts.
     */
    override fun run() {
        cacheHomeLottieAb()
        cachePermissionAb()
        DynamicSecurityConfig().load()
    }

    private fun cacheHomeLottieAb() {
    }

    private fun cachePermissionAb() {
        // Requests the result of one experiment identified by the two id strings; the lambda
        // receives that result as it.
        CytaVelAbTest.getInstance().getAbTestResult(
            "202312181019450798",
            "202312181019450927"
        ) {
            // The logged flag is true whenever the returned versionID differs from the fixed
            // comparison id, including when versionID is null.
            HiLogger.log(
                "hbdeeplink",
                "拿到开关-是否优化${"202312181019450933" != it.versionID}"
            )

        }
    }

    /**
     * Callers outside the class reach the private key constants only through the getters below.
     */
    companion object {

        private const val KEY_STARTUP_OPTIMIZE_ON: String = "app_startup_optimize_v2_on"

        private const val KEY_ANNOTATION_SERVICE_LOADER_ON: String =
            "app_load_annotation_with_service_load"

        private const val KEY_ENVIRONMENT_OPT_ON: String = "app_environment_opt_on"

        private const val KEY_UM_ON: String = "app_um_professional_switch"

        private const val KEY_SPIT_MODULE_INIT_TASK: String =
            "app_startup_optimize_split_module_task"
        private const val KEY_670_OPT_ON: String = "app_startup_optimize_670_on"
        private const val KEY_616_OPT_ON_ = "app_startup_optimize_eco_network_on"
        private const val KEY_HOME_PRELOAD_ON = "app_home_preload_on"
        private const val KEY_OAID_CACHE_ON = "app_oaid_cache_enable"
        /**
         * KEY_680_OPT_ON is exposed only by getOpt680Key; nothing in this companion reads or
         * writes it.
         */
        private const val KEY_680_OPT_ON = "app_startup_optimize_680_on"

        fun getOpt680Key() = KEY_680_OPT_ON

        fun getEcoNetworkOptKey() = KEY_616_OPT_ON_

        fun getHomePreloadKey() = KEY_HOME_PRELOAD_ON

        fun getOaidCacheKey() = KEY_OAID_CACHE_ON

        fun getStartupOptimizeKey() = KEY_STARTUP_OPTIMIZE_ON

        fun getAnnotationServiceLoaderKey() = KEY_ANNOTATION_SERVICE_LOADER_ON

        fun getEnvironmentOptKey() = KEY_ENVIRONMENT_OPT_ON

        fun getUmKey() = KEY_UM_ON

        /**
         * Gives false when the key has never been written, for example before setOaidCacheOn has
         * run.
         */
        fun isOaidCacheEnabled(context: Context): Boolean {
            return getStartupOptSpHandle(context).getBoolean(getOaidCacheKey(), false)
        }

        /**
         * Every helper opens the store by this same name, so a value put by a setter here is the
         * one the readers here return.
         */
        fun getStartupOptSpHandle(context: Context): SPHandle {
            return SPHandle.newInstance(context, "startup_opt")
        }

        /**
         * Gives an empty string when no configuration has been saved.
         */
        fun getUmConfig(context: Context): String {
            return getStartupOptSpHandle(
                context
            ).getString(getUmKey(), "")
        }

        fun setEnvironmentOptOn(context: Context, on: Boolean) {
            getStartupOptSpHandle(
                context
            ).putBoolean(getEnvironmentOptKey(), on)
        }

        fun setEcoNetworkOn(context: Context, on: Boolean) {
            getStartupOptSpHandle(
                context
            ).putBoolean(getEcoNetworkOptKey(), on)
        }

        fun setHomePreloadOn(context: Context, on: Boolean) {
            getStartupOptSpHandle(
                context
            ).putBoolean(getHomePreloadKey(), on)
        }

        fun setOaidCacheOn(context: Context, on: Boolean) {
            getStartupOptSpHandle(
                context
            ).putBoolean(getOaidCacheKey(), on)
        }

        fun setUmConfig(context: Context, umConfig: String) {
            getStartupOptSpHandle(context).putString(getUmKey(), umConfig)
        }

        /**
         * The gray switch is stored under KEY_670_OPT_ON, and setStartupGrayEnabled is the only
         * writer of it here.
         */
        fun getStartupGraySwitchKey() = KEY_670_OPT_ON

        fun setStartupOptEnabled(context: Context, on: Boolean) {
            getStartupOptSpHandle(context).putBoolean(getStartupOptimizeKey(), on)
        }

        fun setStartupGrayEnabled(context: Context, on: Boolean) {
            getStartupOptSpHandle(context).putBoolean(getStartupGraySwitchKey(), on)
        }

        /**
         * Uses KEY_SPIT_MODULE_INIT_TASK directly because that key has no getter.
         */
        fun setStartupTaskOptEnabled(context: Context, on: Boolean) {
            getStartupOptSpHandle(context).putBoolean(KEY_SPIT_MODULE_INIT_TASK, on)
        }

    }

}
