package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * showWukongDialog({url, data}): loads the card at url with data and shows it as a dialog over
 * the card's page.
 */
class WKShowWukongDialogBridge : BaseCardWKBridge(), IWKVoidBridge {

    override fun getName() = "showWukongDialog"

    override fun invoke(main: MainJsObject, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isActive()) return
        val context = context ?: return
        val arg = array?.getObjectAt(0) ?: return
        val url = arg.getString("url")
        if (url.isNullOrBlank()) return
        val param = WKLoaderParam.Builder().setUrl(url).setData(arg.getHashMap("data")).build()
        post {
            WKLoaderCenter.createInsertLoader(context, object : IWKInsertLoaderListener {
                override fun onLoadStart() = Unit

                override fun onLoadFailed(code: Int, message: String?) = Unit

                override fun onLoadSuccess(wkInsert: IWKInsert) {
                    if (isActive()) wkInsert.show()
                }
            }).load(param)
        }
    }
}
