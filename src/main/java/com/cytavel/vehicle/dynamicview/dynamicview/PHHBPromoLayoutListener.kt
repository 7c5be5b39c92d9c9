/*
 * Relays promo layout events to the dynamic-view container under the HBPromoLayout type: load
 * failure, load success, and a change of the selected promo.
 */
package com.cytavel.vehicle.dynamicview.dynamicview

import com.cytavel.promo.callbacks.IOnHBPromoLayoutLoadListener
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer

class PHHBPromoLayoutListener(private val container: HLPHDynamicViewContainer) : IOnHBPromoLayoutLoadListener {

    override fun onLoadFailed(code: Int, msg: String) {
        container.handlerFailed(
            AdViewType.HBPromoLayout.value, code, msg
        )
    }

    override fun onLoadSuccess() {
        container.handlerSuccess(
            AdViewType.HBPromoLayout.value
        )
    }

    override fun onSelectPromoChanged(data: Any?) {
        // The selection is sent as the action "selectPromoChanged", with the payload, which may be
        // null, under the key "data".
        container.handlerAction(
            "selectPromoChanged",
            AdViewType.HBPromoLayout.value,
            hashMapOf("data" to data)
        )
    }
}
