/*
 * Builds the set of script bridges for a card. Fixed bridges are constructed directly. Each named
 * ICardJSBridge class in the map is wrapped in a WKBridgeWrapper under its map key.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

object WKBridges {

    /**
     * Keys are the names script calls by. A repeated key would replace the earlier class, so there
     * is one class per name.
     */
    private val wkJSBridges: HashMap<String, Class<out ICardJSBridge>> by lazy {
        val map = HashMap<String, Class<out ICardJSBridge>>()
        map[WKCopyTextBridge.NAME] = WKCopyTextBridge::class.java
        map["getDatePickerSelectOption"] = WKGetDatePickerSelectOption::class.java
        map["focus"] = WKFocusBridge::class.java
        map["unFocus"] = WKUnFocusBridge::class.java
        map["getNodeAttrById"] = WKGetNodeAttrByIdBridge::class.java
        map[WKCallComponentBridge.NAME] = WKCallComponentBridge::class.java
        map[WKCallNativeProBridge.NAME] = WKCallNativeProBridge::class.java
        map["payAndSign"] = WKPayAndSignBridge::class.java
        map[WKSetNodeAttrByIdBridge.API_NAME] = WKSetNodeAttrByIdBridge::class.java
        map
    }

    /**
     * The getter runs on every read and returns new instances, so two reads share no bridge state.
     * Wrapped bridges come after the 12 fixed ones in HashMap order, which is not fixed.
     */
    val bridges: List<IWKVoidBridge>
        get() {
            val data = ArrayList<IWKVoidBridge>()
            data.add(WKAjaxBridge())
            data.add(WKHideLoadingBridge())
            data.add(WKShowLoadingBridge())
            data.add(WKSetStateBridge())
            data.add(WKCallNativeBridge())
            data.add(WKAlert())
            data.add(WKPaymentBridge())
            data.add(WKShareBridge())
            data.add(WKSetTimeoutBridge())
            data.add(WKShowWukongDialogBridge())
            data.add(WKDismissBridge())
            data.add(WKCloseAndRouterBridge())
            wkJSBridges.forEach {
                data.add(WKBridgeWrapper(it.key, it.value))
            }

            return data
        }
}
