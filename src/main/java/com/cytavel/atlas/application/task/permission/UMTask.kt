/*
 * Sets up Umeng analytics and crash reporting once per process, after the user has accepted the
 * privacy terms. run checks consent and the shared isInitialized flag. It configures crash
 * collection from the gray-release Umeng config, calls UMConfigure.init and updates the CrashApi
 * custom info. It then sets the flag, signs the user in and notifies HuskyAPM. Exceptions are
 * printed, not rethrown. If one occurs before the flag is set, a later run tries the whole setup
 * again.
 */
package com.cytavel.atlas.application.task.permission

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.blankj.utilcode.util.MetaDataUtils
import com.google.gson.Gson
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask
import com.cytavel.atlas.config.UmProfessionalConfig
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.umcrash.UMCrash

class UMTask(val context: Context) : Runnable {
    companion object {
        /**
         * Shared by every UMTask instance; it becomes true only after UMConfigure.init and the
         * CrashApi update have succeeded.
         */
        var isInitialized: Boolean = false
    }

    override fun run() {
        if (PrivacyUtils.isPrivacyAgreed(context) && !isInitialized) {
            try {
                // Legacy auto page mode is set before init; initMobclickAgent switches to manual
                // mode afterwards.
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO)
                initCrashConfig()
                UMConfigure.init(
                    context, MetaDataUtils.getMetaDataInApp("UM_APP_KEY"),
                    AppUtils.getChannel(context), 1, null
                )
                val bundle = Bundle()
                bundle.putBoolean("mCallNativeDefaultHandler", true)
                CrashApi.getInstance().updateCustomInfo(bundle)
                // The flag is set before initMobclickAgent and HuskyAPM run, so a failure in
                // either does not cause the setup to run again.
                isInitialized = true
                initMobclickAgent()
                HuskyAPM.onUmengApmReady()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun initMobclickAgent() {
        try {
            val userId = DBAccessor.getInstance().getUserAccessor().getUserId()
            // Users whose id is null or empty are not signed in, but the page mode is still
            // switched to manual.
            if (!userId.isNullOrEmpty()) {
                MobclickAgent.onProfileSignIn(userId)
            }
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCrashConfig() {
        // Defaults stay in place when the gray config is empty or cannot be parsed; the parse
        // exception is swallowed.
        var umProfessionalConfig = UmProfessionalConfig()
        val umProfessional = StartupOptGrayTask.getUmConfig(context)
        if (!TextUtils.isEmpty(umProfessional)) {
            try {
                umProfessionalConfig =
                    Gson().fromJson(umProfessional, UmProfessionalConfig::class.java)
            } catch (e: Exception) {
            }
        }
        val bundle = Bundle()
        // Each switch left null falls back to true. For example, a config of {"anrSwitch":false}
        // turns off only ANR logging. crashSwitch controls both Java and native logs, and H5 page
        // logging is always off.
        bundle.putBoolean("enableJavaLog", umProfessionalConfig.crashSwitch ?: true)
        bundle.putBoolean("enableNativeLog", umProfessionalConfig.crashSwitch ?: true)
        bundle.putBoolean("enableANRLog", umProfessionalConfig.anrSwitch ?: true)
        bundle.putBoolean("enablePaLog", umProfessionalConfig.pageSwitch ?: true)
        bundle.putBoolean("enableLaunchLog", umProfessionalConfig.launchSwitch ?: true)
        bundle.putBoolean("enableMemLog", umProfessionalConfig.memorySwitch ?: true)
        bundle.putBoolean("enableH5PageLog", false)
        bundle.putBoolean("enableNetLog", umProfessionalConfig.netSwitch ?: true)
        bundle.putBoolean("enablePowerLog", umProfessionalConfig.powerSwitch ?: true)
        UMCrash.initConfig(bundle)
    }


}
