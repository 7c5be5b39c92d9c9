/*
 * Delivers the device OAID to callbacks on the main thread. loadOaid reuses the value held in
 * oaidInfo, or else a stored copy when caching is on, or else calls requestOaid. requestOaid
 * queues its callback and asks MiitHelper, and the provider's answer goes to every queued callback
 * before the queue is emptied. Non-empty provider results are saved through SPHelper, which gives
 * later cache hits.
 */
package com.cytavel.deviceinfo

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.cytavel.deviceinfo.callback.GetOAIDCallback
import com.cytavel.deviceinfo.oaid.MiitHelper
import com.cytavel.deviceinfo.oaid.OAIDInfo
import com.cytavel.deviceinfo.oaid.OAIDListener
import com.cytavel.deviceinfo.util.SPHelper

object DeviceInfoUtil {

    var isFromCache = false

    var isCacheEnabled = false

    /**
     * 当前 OAID 信息
     */
    var oaidInfo = OAIDInfo(-9182731, null)

    private val callbacks = arrayListOf<GetOAIDCallback>()

    /**
     * 入口，请求OAID
     */
    fun loadOaid(application: Application, callback: GetOAIDCallback?) {
        val oaid= oaidInfo.oaid
        // A blank held value counts as missing, so a lookup that earlier delivered null or an
        // empty string is attempted again.
        if(oaid.isNullOrBlank()){
            val localOaid = SPHelper.getOaid(application)
            if (isCacheEnabled&&!TextUtils.isEmpty(localOaid)) {
                oaidInfo.code = 0
                isFromCache = true
                dispatchOaid(callback, localOaid)
            } else {
                isFromCache = false
                requestOaid(application, callback)
            }

        }else{
            dispatchOaid(callback, oaidInfo.oaid)
        }
        // Runs on every call, whichever branch supplied the OAID.
        DeviceMeta.getInstance(application)
    }

    fun requestOaid(context: Context, callback: GetOAIDCallback?) {
        synchronized(callbacks) {
            // Callbacks are removed once a provider result has been delivered to them.
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback)
            }
        }
        // Each call starts its own provider request, even while another is pending; the first
        // answer flushes all queued callbacks.
        MiitHelper.getOaid(context, OAIDListener { oaid ->
                
                if (oaid.isNullOrEmpty()) {
                    oaidInfo.code = 1008612
                } else {
                    oaidInfo.code = 0
                    SPHelper.saveOaid(context, oaid)
                }
                
               synchronized(callbacks){
                   callbacks.forEach {
                       dispatchOaid(it, oaid)
                   }
                   callbacks.clear()
               }
                
            })
        
    }
    
    private fun dispatchOaid(callback: GetOAIDCallback?, oaid: String?) {
        // This is written before the callback is posted, so oaidInfo.oaid changes on the calling
        // thread while onGetOAID runs later on the main looper.
        oaidInfo.oaid = oaid
        callback?.let {
            Handler(Looper.getMainLooper()).post {
                it.onGetOAID(oaid)
            }
        }
    }
}
