/*
 * Closes the loading indicator held in the bridge's MagicConfig when JS calls "hideLoading".
 * invoke returns silently if the config, its loading handler, the card or the card's CardContext
 * is missing. Otherwise it posts the dismissal through the CardContext rather than running it
 * directly. Because dismissLoading runs later, it checks isAlive first and skips the dismissal if
 * the bridge is no longer alive.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * <pre>
 *     desc : [WK]关闭loading框
 * </pre>
 */
class WKHideLoadingBridge : BaseCardWKBridge(), IWKVoidBridge {

    private fun dismissLoading(
        bridge: WKHideLoadingBridge,
        loadingHandler: ILoading,
    ) {
        if (!bridge.isAlive()) {
            return
        }
        loadingHandler.dismissLoading()
    }

    override fun invoke(
        main: MainJsObject,
        jsObject: IWKJSObject?,
        jsArray: IWKJSArray?,
    ) {
        val btnConfig: MagicConfig = config ?: return
        val loadingHandler: ILoading = btnConfig.loading ?: return
        val cardView: MagicCard? = card
        val cubeContext: CardContext = cardView?.cardContext ?: return
        cubeContext.post {
            dismissLoading(
                this, loadingHandler
            )
        }
    }

    override fun getName(): String {
        return "hideLoading"
    }


}
