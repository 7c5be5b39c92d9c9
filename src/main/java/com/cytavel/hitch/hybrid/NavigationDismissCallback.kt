/*
 * Reports the navigation choice back to the web page when the selection dialog closes.
 */
package com.cytavel.hitch.hybrid

import com.dalbelio.hybrid.JsCallProto
import com.cytavel.hitch.hybrid.model.DefaultNavigationParam
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import kotlin.jvm.internal.Ref

internal class NavigationDismissCallback(
    val isBtnChecked: Ref.BooleanRef,
    val param: DefaultNavigationParam,
    val service: HybridHitchService,
    val jsCallProto: JsCallProto
) :
    VehicleNaviCategoryManager.ISelectNaviDialogDismissCallback {
    override fun onDismiss() {
        // isBtnChecked is a shared reference read at dismiss time; if it is unset, type is cleared
        // to "" before param is serialized and sent.
        if (!isBtnChecked.element) {
            param.type = ""
        }
        service.jsCallbackHandler.callbackOk(JsonWrapper.toJsonOrNull(param) ?: "", jsCallProto.callbackId)
    }

}
