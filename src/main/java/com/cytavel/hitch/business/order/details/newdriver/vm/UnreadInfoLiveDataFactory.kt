package com.cytavel.hitch.business.order.details.newdriver.vm

import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.main.driver.model.entity.UnreadMessageBean
import java.util.HashMap

internal object UnreadInfoLiveDataFactory: () -> MutableLiveData<HashMap<String, UnreadMessageBean>>{
    override fun invoke(): MutableLiveData<HashMap<String, UnreadMessageBean>> {
        return MutableLiveData()
    }
}
