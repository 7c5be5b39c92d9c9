/*
 * A view model that turns one passenger order's blame, appeal and platform-join requests into cold
 * flows. Each flow wraps a single repository call and maps its success flag to Resource success or
 * error, or to a raw value or Boolean. Every flow keyed to the order reads passengerOrderGuid when
 * it is collected. That guid is taken from the parent order view model at construction, which also
 * supplies the detail and status references.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplyPopupsReq
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplySubmitReq
import com.cytavel.hitch.business.model.blame.model.api.PassengerCancelBlameRequest
import com.cytavel.hitch.business.model.blame.model.entity.HitchBlameBeforeApplyPopupsResponse
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.model.details.model.entity.PassengerPlatformJoinContent
import com.cytavel.hitch.business.model.details.model.entity.PassengerVerifyPlatformJoin
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.vehicle.aac.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

class OrderDetailBlameViewModel constructor(vmOrder: HitchOrderDetailPassengerViewModel) : ViewModel() {

    /**
     * Read once from vmOrder at construction, so a later change to the parent's guid is not seen
     * here unless this var is reassigned.
     */
    var passengerOrderGuid: String = vmOrder.passengerOrderGuid
    val passengerOrderDetail = vmOrder.passengerOrderDetail
    val passengerOrderStatus = vmOrder.passengerOrderStatus

    /**
     * Every flow here is cold: each collect sends a fresh request and emits exactly one value,
     * except doBlameFlow.
     */
    fun verifyByJourney(roleType: Int, paxJourneyGuid: String): Flow<Resource<Any>> = flow {
        val req = HitchBlameBeforeApplySubmitReq().apply {
            this.paxJourneyGuid = paxJourneyGuid
            this.roleType = roleType
        }
        val result = HitchCommonRepo.hitchBlameBeforeApplySubmit(req)
        // On failure only the message is kept and the data is replaced with null.
        if (result.isSuccess) {
            emit(Resource.newSuccess(data = result.data, msg = result.msg))
        } else {
            emit(Resource.newError(data = null, msg = result.msg))
        }
    }

    fun claimResponsibility() = flow {
        // Emits the repository result as it is, with no mapping to Resource.
        emit(HitchPassengerRepo.getPassengerBlame(passengerOrderGuid))
    }


    /**
     * 举报文案
     *
     *  Pair.first 文案
     *  Pair.second 推减数量
     */
    fun doBlameFlow(): Flow<Pair<Resource<PassengerApplyPlatformJoin>, Int>> = flow {
        val resAmount = HitchPassengerRepo.getPassengerAmount(passengerOrderGuid)
        // If the amount lookup fails, the flow completes without emitting, so the collector
        // receives nothing and no dialog content is requested.
        if (!resAmount.isSuccess) {
            return@flow
        }
        // A null body or a null blameAmount falls back to 0, so a successful but empty amount
        // response still pairs the dialog content with 0.
        val amount = resAmount.data?.blameAmount ?: 0
        val result = HitchPassengerRepo.paxBlameDialogContent(passengerOrderGuid)
        if (result.isSuccess) {
            emit(Pair(Resource.newSuccess(data = result.data, msg = result.msg), amount))
        } else {
            // Unlike the other error branches, this one keeps result.data.
            emit(Pair(Resource.newError(data = result.data, msg = result.msg), amount))
        }
    }

    /***
     * 撤销申诉
     */
    fun cancelBlameDriverFlow() = flow {
        val req = PassengerCancelBlameRequest()
        req.passengerJourneyGuid = passengerOrderGuid
        // Only the success flag reaches the collector; the response message and data are dropped.
        emit(
            HitchPassengerRepo
                .passengerCancelBlame(req)
                .isSuccess
        )
    }

    fun blameBeforeApplyPopups(): Flow<Resource<HitchBlameBeforeApplyPopupsResponse>> = flow {
        val req = HitchBlameBeforeApplyPopupsReq()
        // The local user id is read on the IO dispatcher, and a missing id is sent as an empty
        // string. Using withContext here keeps the emit calls in the collector's context.
        req.userNewId = withContext(Dispatchers.IO){
            DBAccessor.getInstance().userDBAccessor.userNewId ?: ""
        }
        req.paxJourneyGuid = passengerOrderGuid
        // The role is fixed at 1 here, whereas verifyByJourney takes it as a parameter.
        req.roleType = 1
        val result = HitchCommonRepo.hitchBlameBeforeApplyPopups(req)
        if (result.isSuccess) {
            emit(Resource.newSuccess(data = result.data, msg = result.msg))
        } else {
            emit(Resource.newError(data = null, msg = result.msg))
        }
    }

    fun applyPlatformJoin(): Flow<Resource<PassengerApplyPlatformJoin>> = flow {
        val result = HitchPassengerRepo.paxApplyPlatformJoin(passengerOrderGuid)
        if (result.isSuccess) {
            emit(Resource.newSuccess(data = result.data, msg = result.msg))
        } else {
            emit(Resource.newError(data = null, msg = result.msg))
        }
    }

    fun verifyPlatformJoin(): Flow<Resource<PassengerVerifyPlatformJoin>> = flow {
        val result = HitchPassengerRepo.paxVerifyPlatformJoin(passengerOrderGuid)
        if (result.isSuccess) {
            emit(Resource.newSuccess(data = result.data, msg = result.msg))
        } else {
            emit(Resource.newError(data = null, msg = result.msg))
        }
    }

    /**
     * The success data type is nullable, so a successful Resource can still carry no content.
     */
    fun platformJoinContent(): Flow<Resource<PassengerPlatformJoinContent?>> = flow {
        val result = HitchPassengerRepo.paxPlatformJoinContent(passengerOrderGuid)
        if (result.isSuccess) {
            emit(Resource.newSuccess(data = result.data, msg = result.msg))
        } else {
            emit(Resource.newError(data = null, msg = result.msg))
        }
    }

    fun cancelApplyPlatformJoinFlow(): Flow<Resource<PassengerVerifyPlatformJoin?>> = flow {
        val result = HitchPassengerRepo.paxCancelPlatformJoin(passengerOrderGuid)
        if (result.isSuccess) {
            emit(Resource.newSuccess(data = result.data, msg = result.msg))
        } else {
            emit(Resource.newError(data = null, msg = result.msg))
        }
    }
}
