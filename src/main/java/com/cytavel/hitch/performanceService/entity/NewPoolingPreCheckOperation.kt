/*
 * Runs a pre-check before opening pooling: it fetches the location address with retry enabled,
 * reports ERROR_CODE_NO_ADDRESS_INFO if no address comes back, and then either succeeds at once or
 * first awaits the optional phone verification task. Each step runs in launchWhenCreated blocks on
 * param.coroutine, so a null coroutine means nothing runs. A loading indicator is shown around
 * both the address fetch and the phone check.
 */
package com.cytavel.hitch.performanceService.entity

import android.annotation.SuppressLint
import android.content.Context
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading
import kotlin.Pair

/**
 * Describe 新的拼车打开预校验流程 （1）检查是否有位置信息 （2）按需校验手机号码
 */
class NewPoolingPreCheckOperation(override var param: NewPoolingPreCheckServiceParam) :
    IBaseAtomicService<Pair<Boolean, HitchRouteAddr>, NewPoolingPreCheckServiceParam> {

    val context = param.context
    /**
     * Built lazily, so it is only created the first time a phone check is needed.
     */
    internal val mPhoneVerification by lazy { PhoneVerification(context).setSourceType(2) }

    companion object {
        /**
         * 定位信息为空
         */
        const val ERROR_CODE_NO_ADDRESS_INFO = -1

        const val ERROR_CODE_2 = -2

        const val ERROR_CODE_3 = -3
    }

    @SuppressLint("AutoDispose")
    override fun execute(callback: (Resource<Pair<Boolean, HitchRouteAddr>>) -> Unit) {
        param.coroutine?.launchWhenCreated {
            showActivityLoading(context)
            LocationAddrOperation(LocationAddrServiceParam(context).apply {
                needRetry = true
            }).execute {
                // Handles the location result in a new lifecycle block, since the suspending await
                // below needs a coroutine.
                param.coroutine?.launchWhenCreated {
                    hideActivityLoading(context)
                    if (it is Resource.Success) {
                        // A missing address ends the flow with error -1.
                        it.data?.first ?: run {
                            callback(Resource.newError(what = ERROR_CODE_NO_ADDRESS_INFO))
                            return@launchWhenCreated
                        }
                        // When no phone check is asked for, the address is returned as soon as it
                        // is known.
                        if (!param.needCheckPhone) {
                            callback.invoke(Resource.newSuccess(Pair(true, it.data!!.first!!)))
                            return@launchWhenCreated
                        }
                        showActivityLoading(context)
                        // 没有校验任务时按已通过处理
                        if (mPhoneVerification.dealVerificationResult(param.phoneVerificationTask?.await()
                                ?: true)) {
                            callback.invoke(Resource.newSuccess(Pair(true, it.data!!.first!!)))
                        }
                        // Hides the loading shown before the phone check, whatever the
                        // verification result was.
                        hideActivityLoading(context)
                    }
                }
            }
        }
    }

}
