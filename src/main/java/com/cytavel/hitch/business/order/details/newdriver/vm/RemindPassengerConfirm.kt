/*
 * Asks the repository to remind the passenger to confirm, then emits the outcome as a Resource to
 * the collector. A failed response, or one without data, emits an error with the response code and
 * message. Otherwise remindResultType picks the branch.
 */
package com.cytavel.hitch.business.order.details.newdriver.vm

import com.cytavel.hitch.business.model.details.model.entity.RemindPassengerConfirmEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Resource<RemindPassengerConfirmEntity>>.remindPassengerConfirm(
    paxJourneyGuid: String,
    orderStatus: Int,
    needPushMsgType: String
) {
    val response = HitchDriverRepo.remindPassengerConfirm(paxJourneyGuid, orderStatus, needPushMsgType)
    if(response.isSuccess && response.data != null){
        // remindResultType: 0 reminded, 1/2 toast as error, 3 error carrying the data
        when(response.data?.remindResultType){
            // Emits success only when remindToast is non-empty. A null or empty toast emits
            // nothing, so the collector gets no value for this call.
            0 ->{
                response.data?.remindToast?.takeIf { it.isNotEmpty() }?.let {
                    emit(Resource.newSuccess(toastMsg = it))
                }

            }
            1, 2 ->{
                response.data?.remindToast?.takeIf { it.isNotEmpty() }?.let {
                    emit(Resource.newError(errorCode = response.data?.remindResultType, errorMsg = it))
                }

            }
            3 ->{
                // Passes the whole entity as data, with no toast check, so the collector can build
                // its own prompt.
                emit(Resource.newError(data = response.data, errorCode = response.data?.remindResultType))
            }
            else ->{
                // Any other type, including null, is treated the same as 1 and 2.
                response.data?.remindToast?.takeIf { it.isNotEmpty() }?.let {
                    emit(Resource.newError(errorCode = response.data?.remindResultType, errorMsg = it))
                }
            }
        }
    }else{
        emit(Resource.newError(errorCode = response.code, errorMsg = response.msg))
    }
}
