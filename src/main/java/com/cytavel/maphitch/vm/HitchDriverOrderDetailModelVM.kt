/*
 * ViewModel holding one nullable LiveData for driver order details, created on first request and
 * then returned to every caller.
 */
package com.cytavel.maphitch.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel

/**
 * desc   : 司机端订单详情VM
 */
class HitchDriverOrderDetailModelVM : ViewModel() {
    /**
     * 获取订单详情数据
     */
    private val hitchDriverOrderDetailLD: Lazy<MutableLiveData<HitchDriverOrderDetailModel?>> = lazy { MutableLiveData<HitchDriverOrderDetailModel?>() }

    fun getHitchDriverOrderDetailLD(): MutableLiveData<HitchDriverOrderDetailModel?> = hitchDriverOrderDetailLD.value
}
