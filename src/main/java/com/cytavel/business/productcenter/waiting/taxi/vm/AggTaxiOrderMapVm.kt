/*
 * Holds the taxi order map's observable state: the padding applied to the vehicle map and an
 * untyped map payload.
 */
package com.cytavel.business.productcenter.waiting.taxi.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.business.productcenter.common.EcoViewModel
import com.cytavel.vehiclemap.component.map.IVehicleMap

class AggTaxiOrderMapVm : EcoViewModel() {

    val paddingLiveData = MutableLiveData<IVehicleMap.Padding>()

    val mapLiveData = MutableLiveData<Any?>()
}
