/*
 * Implements showLoading for card scripts. It takes the first argument as the text when it is a
 * String, or an empty string otherwise. It then posts a call to the configured loading handler on
 * the card context, checking the bridge call again before showing.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/*
* 展示正在加载的界面
* */
internal class WKShowLoadingBridge : BaseCardWKBridge(), IWKVoidBridge {
    override fun getName() = "showLoading"

    override fun invoke(main: MainJsObject, that: IWKJSObject?, args: IWKJSArray?) {
        val config = getMagicConfig()
        val loadingHandler = config?.loading ?: return

        if (!isValidBridgeCall()) {
            return
        }

        val content = if (args != null && args.getSize() > 0 && args.getValue(0) is String) args.getValue(0).toString() else ""

        val action = Runnable loop@{
            if (!isValidBridgeCall()) {
                return@loop
            }
            loadingHandler.showLoading(content)
        }

        getMainCard()?.cardContext?.post(action)
    }
}
