package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext
import kotlinx.coroutines.Deferred

/**
 * Describe:新的拼车打开预校验流程需要的参数
 */
class NewPoolingPreCheckServiceParam(override var context: Context): BaseAtomicContext() {
    /**
     * 是否需要校验手机号码
     */
    var needCheckPhone = false
    //手机号码绑定信息
    var phoneVerificationTask: Deferred<Boolean>? = null
}
