/*
 * Provides a cached loader for a typed network response. A load call either hands back the last
 * successful data while it is younger than the subclass's cache time, or launches a coroutine that
 * calls connect. Every shorter load overload forwards to the four-argument version, and
 * ignoreCache defaults to true. A successful response updates cacheData and loadTime before
 * notifying the success listener. API failures and exceptions go to the failure listener, and a
 * token error starts logout through the account service.
 */
package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.SystemClock

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter

import kotlinx.coroutines.launch

/**
 * 此类封装如下能力
 * 1. 检验token是否过期，过期则走踢出登录逻辑
 * 2. 异常处理
 */
abstract class BaseCacheUserInfo<T> {

    //上次更新返回的数据
    private var cacheData: T? = null
    //上次更新数据的时间
    private var loadTime: Long = 0

    /**
     * 缓存有效时长(毫秒)
     */
    abstract fun getCacheTime(): Int

    /**
     * 网络请求
     */
    abstract suspend fun connect(context: Context): HiResponse<T>

    fun load(context: Context, onLoadArrivedListener: OnLoadSuccessListener<T>?) {
        load(context, true, onLoadArrivedListener)
    }

    fun load(context: Context, onLoadError: OnLoadFailListener?) {
        load(context, true, onLoadError)
    }

    fun load(context: Context, ignoreCache: Boolean, onLoadArrivedListener: OnLoadSuccessListener<T>?) {
        load(context, ignoreCache, onLoadArrivedListener, null)
    }

    fun load(context: Context, ignoreCache: Boolean, onLoadError: OnLoadFailListener?) {
        load(context, ignoreCache, null, onLoadError)
    }

    fun load(context: Context, onLoadArrivedListener: OnLoadSuccessListener<T>?, onLoadError: OnLoadFailListener?) {
        load(context, true, onLoadArrivedListener, onLoadError)
    }

    /**
     * ignoreCache : 为true时，若缓存数据未过期则直接返回缓存，否则进行网络请求
     */
    fun load(
        context: Context,
        ignoreCache: Boolean = true,
        onLoadArrivedListener: OnLoadSuccessListener<T>? = null,
        onLoadError: OnLoadFailListener? = null
    ) {
        // elapsedRealtime counts from boot and ignores wall-clock changes, so the age check is not
        // skewed by the user changing the time.
        val now = SystemClock.elapsedRealtime()
        Logger.log("fwc", "diff time is ${now - loadTime}")
        // The cache is used only when ignoreCache is true, data exists and it is fresh. For
        // example, with a cache time of 60000 and data loaded 30000 ms ago, the cached data is
        // returned with no request. Because cacheData starts null, the first call always goes to
        // the network.
        if (ignoreCache && cacheData != null && now - loadTime < getCacheTime()) {
            Logger.log("fwc", "user cache,cacheTime is ${getCacheTime()} diff time is ${now - loadTime}")
            onLoadArrivedListener?.onLoadSuccess(cacheData!!)
            return
        }

        //开启协程请求网络
        CoroutineSupport().launch {
            // The four status checks below are independent ifs, so each flag that is set on the
            // response fires its own branch.
            val report = connect(context)
            if (report.isSuccess) {
                // Only a success refreshes the timestamp, so failures never extend the life of
                // older cached data.
                loadTime = SystemClock.elapsedRealtime()
                cacheData = report.data
                onLoadArrivedListener?.onLoadSuccess(report.data)
            }
            if (report.isApiFailed) {
                //持有通知
                onLoadError?.onLoadFail(report.code, report.msg)
            }
            // A token error does not reach onLoadError through this branch; it only triggers
            // logout.
            if (report.isTokenError) {
                // Token错误,直接踢出登录
                logout(context)
            }
            if (report.isException) {
                onLoadError?.onLoadFail(report.code, report.msg)
            }
        }
    }

    private fun logout(context: Context) {
        // If no account service is registered, the safe call skips logout silently.
        HelloRouter.getService(IAccountService::class.java)?.startLogout(context)
    }

}
