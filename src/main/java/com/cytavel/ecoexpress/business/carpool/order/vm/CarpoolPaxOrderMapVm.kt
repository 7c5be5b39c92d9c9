/*
 * Holds two observable values, an untyped map state and a map padding, for observers to read and
 * set.
 */
package com.cytavel.ecoexpress.business.carpool.order.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.ecoexpress.business.common.base.EcoViewModel
import com.cytavel.vehiclemap.component.map.IVehicleMap

class CarpoolPaxOrderMapVm : EcoViewModel() {
    /**
     * Typed as Any?, so any object or null can be posted.
     */
    val mapState = MutableLiveData<Any?>()
    val padding = MutableLiveData<IVehicleMap.Padding>()
}
