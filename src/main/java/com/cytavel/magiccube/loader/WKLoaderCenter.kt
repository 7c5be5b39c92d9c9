package com.cytavel.magiccube.loader

import android.content.Context
import com.cytavel.magiccube.loader.insert.IWKInsertLoader
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.magiccube.loader.insert.WKInsertImpl
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * Makes card dialog loaders: a load renders the card off screen and, once it has rendered, hands
 * the listener an [com.cytavel.magiccube.loader.insert.IWKInsert] to show.
 */
object WKLoaderCenter {

    @JvmStatic
    fun createInsertLoader(context: Context, listener: IWKInsertLoaderListener): IWKInsertLoader =
        object : IWKInsertLoader {
            override fun load(param: WKLoaderParam) {
                listener.onLoadStart()
                val box = MagicBoxLayout(context)
                val info = MagicInfo.Builder().apply {
                    param.callNativeListener?.let { setOnCubeCallNativeListener(it) }
                }.build()
                box.loadByUrl(param.url, param.data ?: emptyMap(), info, object : OnLoadStateListener {
                    override fun onLoadSuccess() {
                        listener.onLoadSuccess(WKInsertImpl(box, param))
                    }

                    override fun onLoadFailed(code: Int, msg: String?) {
                        listener.onLoadFailed(code, msg)
                    }
                })
            }
        }

    @JvmStatic
    fun load(context: Context, listener: IWKInsertLoaderListener): IWKInsertLoader = createInsertLoader(context, listener)
}
