package com.cytavel.hitch.business.order.details.newdriver.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail

internal object OrderDetailLiveDataFactory: () -> MutableLiveData<DriverOrderDetail>{
    override fun invoke(): MutableLiveData<DriverOrderDetail> {
        return MutableLiveData()
    }
}
