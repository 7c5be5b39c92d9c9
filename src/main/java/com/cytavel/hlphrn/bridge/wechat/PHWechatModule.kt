/*
 * Lets JavaScript open a WeChat mini program from the page identified by pageId. launchMiniProgram
 * reads the program id, redirect path and type from the map. It then checks through the package
 * manager whether the expected package is installed. If it is, it hands off to the IWXService from
 * HelloRouter; otherwise it shows a toast on the UI thread.
 */
package com.cytavel.hlphrn.bridge.wechat

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.rn.middle.common.ext.optInt
import com.cytavel.router.HelloRouter
import com.cytavel.vehicleplatform.utils.showToast

class PHWechatModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {

    override fun getName() = "PHWechatModule"

    @ReactMethod
    fun launchMiniProgram(pageId: String, data: ReadableMap) {
        val activity = RNContainerUtil.getActivity(pageId)
            ?: return
        // A missing path or id becomes an empty string, but a null type from optInt ends the call
        // before anything is launched.
        val redirectMiniProgramPath = data.getString("redirectMiniProgramPath") ?: ""
        val miniProgramId = data.getString("miniProgramId") ?: ""
        val miniProgramType = data.optInt("miniProgramType") ?: return
        val context = activity.application
        val isWxInstalled =
            isWeixinAvilible(context)

        if (isWxInstalled) {
            HelloRouter.getService(IWXService::class.java)
                ?.launchMiniProgram(
                    activity,
                    miniProgramId,
                    redirectMiniProgramPath,
                    miniProgramType
                )
        } else {
            // The toast is posted to the UI thread because this method may run off it.
            activity.runOnUiThread {
                activity.showToast("请先安装微信")
            }
        }
    }

    /**
     * Fetches the full installed-package list and returns true on the first entry whose name
     * matches the checked package name, or false after the whole list is scanned.
     */
    private fun isWeixinAvilible(context: Context): Boolean {
        val pm = context.packageManager
        val pinfo = pm.getInstalledPackages(0)
        for (i in pinfo.indices) {
            val pn = pinfo[i].packageName
            if (pn == "com.tencent.mm") {
                return true
            }
        }
        return false
    }
}
