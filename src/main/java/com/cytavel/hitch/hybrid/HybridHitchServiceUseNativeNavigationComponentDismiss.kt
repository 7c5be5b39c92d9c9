/*
 * When the navigation picker closes, this serializes the navigation param and sends it to
 * JavaScript by callback id.
 */
package com.cytavel.hitch.hybrid

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.hitch.hybrid.model.DefaultNavigationParam
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager

internal class HybridHitchServiceUseNativeNavigationComponentDismiss(
    private val param: DefaultNavigationParam,
    private val service: HybridHitchService,
    private val jsCallProto: JsCallProto
) : VehicleNaviCategoryManager.ISelectNaviDialogDismissCallback {
    override fun onDismiss() {
        // If serialization yields null, orEmpty sends an empty string, so the callback still
        // fires.
        service.jsCallbackHandler
            .callbackOk(JsonWrapper.toJsonOrNull(param).orEmpty(), jsCallProto.callbackId)
    }

}
