/*
 * Sends a driver's request to accept a matched passenger order together with one selected pooled
 * order, as a single batch. execute launches a coroutine on the activity's lifecycleScope and
 * calls receiverOrder, which notifies receiverCallback, shows a loading indicator and reads the
 * default-vehicle flag from shared preferences. It then builds one request holding both orders,
 * attaches a planned arrival time to one of them, and sends it through HitchDriverRepo. The
 * response goes to the listener, which execute wraps as a success Resource, and then loading is
 * hidden. All values come from the param object, which is read once at construction.
 */
package com.cytavel.hitch.performanceService.entity

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.api.DriverBatchReceiveOrderRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverBatchReceiveOrderInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading
import org.joda.time.DateTime

class NewPoolingReceiverOrderOperation(override var param: NewPoolingReceiverOrderServiceParam) :
    IBaseAtomicService<HiResponse<DriverBatchReceiveOrderInfo>, NewPoolingReceiverOrderServiceParam> {

    private val context = param.context

    private val fragmentManager: FragmentManager by lazy { (context as AppCompatActivity).supportFragmentManager }

    /**
     * Safe cast: if the context is not an AppCompatActivity, this is null, so execute and
     * receiverOrder launch nothing and the callback never runs.
     */
    private val coroutine by lazy { (context as? AppCompatActivity)?.lifecycleScope }

    private val info = param.driverMatchInfo

    private val selectedPoolOrder = param.selectedPoolOrder
    /**
     * Receives the driver start address and arrival timestamp when a receive begins.
     */
    var receiverCallback: ((HitchRouteAddr?, Long?) -> Unit)? = null


    private fun receiverOrder(
        timeStamp: Long?,
        extraAddress: HitchRouteAddr?,
        listener: (HiResponse<DriverBatchReceiveOrderInfo>) -> Unit
    ) {
        // This runs before the coroutine null check, so the callback fires even when no request is
        // sent.
        receiverCallback?.invoke(extraAddress, timeStamp)
        coroutine?.launchWhenCreated {
            showActivityLoading(context)
            var useDefaultCar = false
            context?.let {
                // Defaults to false when the key is absent. It also stays false when the context
                // is null.
                useDefaultCar = HitchSPConfig.getSpHandle(it)
                    .getBoolean(HitchSPConfig.driverUseDefaultCarKey(), false)
            }

            val batchReceiveRequest = DriverBatchReceiveOrderRequest().apply {
                // Falls back to 10 when either info or its receiveSourceType is null.
                receiveSourceType = info?.receiveSourceType ?: 10
                driverJourneyGuid = info?.driverGuid
                journeyLineId = info?.journeyLineId
                driverStartAddress = extraAddress

                // 1 when the journey line id is null or empty, otherwise 3.
                sourceType =
                    if (info?.journeyLineId.isNullOrEmpty()) {
                        1
                    } else {
                        3
                    }

            }

            val recommendOrder = DriverBatchReceiveOrderRequest.PaxJourneyBatch().apply {
                paxJourneyGuid = info?.matchOrder?.journeyId
                hitchPercent = info?.matchOrder?.hitchPercent?.toString() ?: "0.0"
                totalBounty = info?.matchOrder?.totalBounty ?: 0
                bountyGuid = info?.matchOrder?.bountyGuid ?: ""
                bounty = info?.matchOrder?.bounty ?: 0
            }
            val recommendPoolOrder = DriverBatchReceiveOrderRequest.PaxJourneyBatch().apply {
                paxJourneyGuid = selectedPoolOrder?.journeyId
                hitchPercent = selectedPoolOrder?.hitchPercent?.toString() ?: "0.0"
                totalBounty = selectedPoolOrder?.totalBounty ?: 0
                bountyGuid = selectedPoolOrder?.bountyGuid ?: ""
                bounty = selectedPoolOrder?.bounty ?: 0
            }

            // The matched order comes first and the pooled order second. Both entries are always
            // present, even when their journey guids are null.
            val paxJourneyList = listOf(recommendOrder, recommendPoolOrder)
            if (timeStamp != null) {
                // The first entry of the pooled sequence names the journey that gets the arrival
                // time. For example, with sequence [B, A] where the pooled order's journeyId is B,
                // only recommendPoolOrder gets a time, formatted as yyyy-MM-dd HH:mm:ss. find
                // stops at the first match, so if both guids are equal, only the matched order
                // gets it.
                val paxJourneyGuid = selectedPoolOrder?.sequence?.getOrNull(0)
                paxJourneyList.find { it.paxJourneyGuid == paxJourneyGuid }?.planArriveTime =
                    DateTime(timeStamp).toString("yyyy-MM-dd HH:mm:ss")
            }
            batchReceiveRequest.paxJourneyList = paxJourneyList
            val plantNum = info?.vehiclePlateNum

            // 车牌非空时才设置
            if (!plantNum.isNullOrEmpty()) batchReceiveRequest.vehiclePlateNum = info?.vehiclePlateNum
            batchReceiveRequest.useDefaultVehicle = useDefaultCar
            batchReceiveRequest.batchReceive = 2
            batchReceiveRequest.sequence = selectedPoolOrder?.sequence
            batchReceiveRequest.detailPagePaxJourneyGuid = info?.matchOrder?.journeyId
            // Suspends inside the coroutine. The listener receives the response whatever its
            // status, and loading is hidden only afterwards.
            val batchReceiveOrderInfo = HitchDriverRepo.batchReceiveOrder(batchReceiveRequest)
            listener.invoke(batchReceiveOrderInfo)
            hideActivityLoading(context)
        }
    }

    /**
     * Every response is wrapped with Resource.newSuccess without checking its content.
     * receiverOrder starts a second coroutine inside this one.
     */
    override fun execute(callback: (Resource<HiResponse<DriverBatchReceiveOrderInfo>>) -> Unit) {
        coroutine?.launchWhenCreated {
            receiverOrder(param.timeStamp, param.hitchRouteAddr) {
                callback.invoke(Resource.newSuccess(it))
            }
        }
    }
}
