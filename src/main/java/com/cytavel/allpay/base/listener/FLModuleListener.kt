package com.cytavel.allpay.base.listener

import com.cytavel.allpay.base.model.entity.FLResultInfo

/** Hears how a pay or sign module's flow ended. */
interface FLModuleListener {
    fun onResult(info: FLResultInfo)
}
