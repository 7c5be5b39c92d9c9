package com.cytavel.magiccube.v2.configs

import android.content.Context
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback

/**
 * The card engine's global settings: the host's context, location and user that cards read
 * through their local methods, and the router that opens a card's urls.
 */
class MagicCube private constructor() {

    interface ILocationManager {
        fun getCityCode(): String?
        fun getAdCode(): String?
    }

    interface IUserManager {
        fun getUserToken(): String?
    }

    interface IRouter {
        fun navigator(url: String)
    }

    class Config {
        var context: Context? = null
            set(value) {
                field = value?.applicationContext ?: value
                if (StyleManager.context == null) StyleManager.context = field
            }
        var locationManager: ILocationManager? = null
        var userManager: IUserManager? = null
    }

    val context: Context?
        get() = config.context

    var router: IRouter? = null

    /** Downloads and parses a style ahead of its card, so that a later load hits the cache. */
    fun preloadStyle(url: String, callback: IPreloadStyleCallback?) {
        StyleManager.loadStyleWithUrlSync(object : StyleManager.IOnLoadViewModelListener {
            private val params = LoadStyleParams(url)

            override fun onLoadSuccess(styleId: String, style: StyleModel) {
                callback?.onSuccess(url)
            }

            override fun onLoadFailure(styleId: String, errorCode: Int, message: String) {
                callback?.onFailed(errorCode, message)
            }

            override fun getParams(): LoadStyleParams = params
        })
    }

    companion object {
        @JvmStatic
        val instance = MagicCube()

        @JvmStatic
        val config = Config()
    }
}
