/*
 * Handles three routed CTI events: closing pages, opening a web URL and showing a toast. The
 * router provider hands out this one singleton. Both page methods first either finish the top
 * activity held by CTIModule or ask CTIModule to close the listed pages. jumpPage then reads the
 * top activity again and opens the URL through WebStarter. showToast needs the application from
 * Utils and does nothing when it is unavailable.
 */
package com.teldatro.cti.common

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.ui.widget.HMUIToast
import com.sankuai.waimai.router.annotation.RouterProvider
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventParams
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.core.CTIModule
import com.teldatro.cti.handler.CTIHandlerContext

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor

object VehicleCTICommonTarget : ICTIEventTarget {

    /**
     * Returns the object itself, so every router lookup gets the same shared target.
     */
    @RouterProvider
    @JvmStatic
    fun provider(): VehicleCTICommonTarget {
        return this
    }

    @CTIEventMethod(alias = "closePages")
    fun closePages(
        @CTIEventParams(alias = "context") context: CTIHandlerContext,
        @CTIEventParams(alias = "androidPages") androidPages: List<String>?,
        @CTIEventParams(alias = "closeCurrent") closeCurrent: Boolean?
    ) {
        // Only an explicit true finishes the top activity; null or false closes the listed pages
        // instead, so the two actions never both run.
        if(closeCurrent == true){
            CTIModule.mTopActivity?.get()?.finish()
        }else{
            CTIModule.closePages(androidPages)
        }
    }

    @CTIEventMethod(alias = "jumpPage")
    fun jumpPage(
        @CTIEventParams(alias = "context") context: CTIHandlerContext,
        @CTIEventParams(alias = "androidClosePages") androidClosePages: List<String>?,
        @CTIEventParams(alias = "closeCurrent") closeCurrent: Boolean?,
        @CTIEventParams(alias = "url") url: String
    ) {
        if(closeCurrent == true){
            CTIModule.mTopActivity?.get()?.finish()
        }else{
            CTIModule.closePages(androidClosePages)
        }
        // The top activity is read again after the close step, so the URL opens on whatever
        // activity CTIModule holds at this point.
        val activity = CTIModule.mTopActivity?.get()
        if(activity != null){
            if(activity is FragmentActivity){
                // launchWhenCreated holds the launch until the lifecycle reaches at least CREATED,
                // and lifecycleScope cancels it if the activity is destroyed first.
                activity.lifecycleScope.launchWhenCreated {
                    WebStarter
                        .from(activity)
                        .setUrl(url)
                        .start()
                }
            }else{
                // A plain activity has no lifecycle scope, so the URL opens only while the
                // activity is still alive; otherwise nothing happens.
                if(!activity.isDestroyed && !activity.isFinishing){
                    WebStarter
                        .from(activity)
                        .setUrl(url)
                        .start()
                }
            }
        }
    }

    @CTIEventMethod(alias = "ShowToast")
    fun showToast(
        @CTIEventParams(alias = "context") context: CTIHandlerContext,
        @CTIEventParams(alias = "text") msg: String,
        @CTIEventParams(alias = "time") time: Int
    ) {
        // Text with no characters shows no toast.
        if (!TextUtils.isEmpty(msg)) {
            var application = try {
                Utils.getApp()
            } catch (e: Exception) {
                //没有在init中初始化
                null
            }
            application?.also {
                // The toast is posted to the main dispatcher, so this handler may be called from
                // any thread.
                Dispatchers.Main.asExecutor().execute {
                    HMUIToast.toast(it, msg)
                }
            }
        }
    }


}
