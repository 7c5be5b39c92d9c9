/*
 * Asks the A/B test service whether to open an H5 app for driver registration, suspending until
 * the service's callback returns, and opens the app through BiFrost when the answer is yes.
 * isNeedGoMPaasDriverRegisterPage checks the app id, awaits checkGrey and then calls startH5App.
 * startH5App picks the service overload by whether a result callback was given.
 */
package com.cytavel.hitch.business.main.driver

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.BiFrostServiceManager
import com.cytavel.hitch.environment.HitchComponent
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class DriverRegisterStartMPaas {

    var abTestName = "202111151153119162"
    var abTestVersion = "202111151153127750"

    /**
     * 命中灰度时打开 mPaaS 司机注册 H5 页面
     */
    suspend fun isNeedGoMPaasDriverRegisterPage(context : Context, appId : String, extraData : Bundle?, requestCode : Int = 0, callback : ActivityResultCallback?) : Boolean{
        // Any exception from the lookup or the launch returns false, the same answer as a
        // non-matching result.
        try {
            // An empty appId returns false before the A/B test is queried.
            if (TextUtils.isEmpty(appId)){
                return false
            }
            val isToMPaasPage = checkGrey()
            if (isToMPaasPage){
                startH5App(context,appId,extraData,requestCode,callback)
            }
            return isToMPaasPage
        } catch (e: Exception) {
            return  false
        }
    }

    private suspend fun checkGrey() : Boolean{
        // The coroutine stays suspended until the A/B callback calls resume; if the callback never
        // runs, it waits until it is cancelled.
        return suspendCancellableCoroutine {
            CytaVelAbTest.getInstance().getAbTestResult(abTestName,abTestVersion){result ->
                val bool = result.versionID == "202111151153128476"
                it.resume(bool)
            }
        }
    }

    private fun startH5App(context : Context,appId : String, extraData : Bundle?, requestCode : Int = 0,callback: ActivityResultCallback?){
        // Without a callback the shorter overload is used, so requestCode is not passed on.
        if (callback == null){
            BiFrostServiceManager.getBiFrostService().startHelloH5App(context, appId, extraData)
        }else{
            BiFrostServiceManager.getBiFrostService().startHelloH5App(context, appId, extraData,requestCode,callback)
        }
    }

    /**
     * 获取不同环境下对应的 appVersionId 的映射
     */
    fun getVersionIdByEnv() : String{
        // The tags fat, uat and pre each map to their own id; any other tag returns the last one.
        return when(HitchComponent.getEnvironmentTag()) {
            "fat" -> {
                "20210004"
            }
            "uat" -> {
                "20210005"
            }
            "pre" -> {
                "20210006"
            }
            else -> {
                "20210003"
            }
        }

    }


    companion object{
        fun create() : DriverRegisterStartMPaas{
            return DriverRegisterStartMPaas()
        }
    }
}
