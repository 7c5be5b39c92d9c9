/*
 * Keeps the driver order detail in a ViewModel, so that one LiveData survives configuration
 * changes.
 */
package com.cytavel.hlph.map.order.driver

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel

class HitchDriverOrderDetailModelVM : ViewModel() {

    private val mHitchDriverOrderDetailLD by lazy {
        MutableLiveData<HitchDriverOrderDetailModel>()
    }

    /**
     * Returns the same lazily created mutable holder on every call, so callers can both set values
     * and observe them.
     */
    fun getDetailLiveData(): MutableLiveData<HitchDriverOrderDetailModel> {
        return mHitchDriverOrderDetailLD
    }
}
