/*
 * Entry point that launches HLCarNaviBaseActivity with the navigation parameters as an intent
 * extra. It keeps the caller's callback in a field shared across the process.
 */
package com.cytavel.map.navigator.drive

import android.content.Context
import android.content.Intent
import com.cytavel.map.navigator.callback.HelloMapNaviCallback
import com.cytavel.map.navigator.model.HLNaviParams

/**
 * 车辆导航开放跳转页
 */
object HLCarNaviPage {
    /**
     * The receiving activity has to read the parameters under this same key.
     */
    private const val naviParamsKey = "navi_params"
    /**
     * Each start call overwrites this, including with null, so only the latest caller's callback
     * is kept.
     */
    var callback: HelloMapNaviCallback? = null

    /**
     * 启动车辆导航模块
     *
     * @param context Context
     * @param naviParams HLNaviParams
     * @param callback HelloMapNaviCallback?
     */
    fun start(context: Context, naviParams: HLNaviParams, callback: HelloMapNaviCallback?) {
        val intent = Intent(context, HLCarNaviBaseActivity::class.java)
        // This putExtra overload compiles only because HLNaviParams is Parcelable or Serializable.
        intent.putExtra(naviParamsKey, naviParams)
        this.callback = callback
        context.startActivity(intent)
    }
}
