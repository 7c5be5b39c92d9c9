/*
 * Turns the parent view model's passenger order detail into trip perception lists and an
 * operations banner for the screen. Each order detail emission starts a perception fetch. It also
 * starts a banner fetch when the status is -1. The fetched perceptions go into one internal
 * LiveData, which two mediators split by modelType into the primary (0 and 1) and type 2 streams.
 * Because the chain is built from MediatorLiveData, the parent source is only observed, and
 * fetches only start, while something observes the primary or type 2 output.
 */
package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.entity.HitchOrderPerceptionEntity
import com.cytavel.hitch.business.model.driver.HitchDriverBannerMsgRequest
import com.cytavel.hitch.business.model.driver.ProblemQueryRequest
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo
import kotlinx.coroutines.launch

class OrderPerceptionViewModel (val vm: HitchOrderDetailPassengerViewModel) : ViewModel() {

    /**
     * Holds the raw fetch result. It has no outside observers and only feeds the two splitting
     * mediators below.
     */
    private val perceptions = MediatorLiveData<HitchOrderPerceptionEntity>()
    private val primaryPerceptions = MediatorLiveData<HitchOrderPerceptionEntity>()
    private val type2Perceptions = MediatorLiveData<HitchOrderPerceptionEntity>()
    /**
     * Has no sources. Only loadBannerMsg sets it, after a successful response.
     */
    private val bannerInfo = MediatorLiveData<MagicBannerInfo>()


    init {
        // Fires on every order detail value, including null, so each one starts a new perception
        // request. The banner loads only for a non-null detail with status -1.
        perceptions.addSource(vm.passengerOrderDetail){
            loadOrderPerception()
            val status = it?.status
            if(it != null && status == -1) {
                loadBannerMsg(it.orderGuid)
            }
        }

        primaryPerceptions.addSource(perceptions){
            // Writes bizType onto the shared item objects, so items reaching type2Perceptions are
            // the same objects and also carry it once this runs.
            it?.forEach { item ->
                item?.extra?.bizType = "hitch"
            }
            // A null fetch result keeps the last split value. An empty list posts an empty entity.
            if (it != null) {
                val result = it.filter {
                    // 0 和 1 标识primaryPerceptions， 2 是 type2Perceptions
                    it?.modelType == 0 || it?.modelType == 1
                }
                // A new entity is posted rather than filtering in place, so perceptions keeps all
                // model types for the other mediator. Example: items with modelType 0, 2, 1 give
                // [0, 1] here and [2] below.
                primaryPerceptions.value = HitchOrderPerceptionEntity().apply {
                    addAll(result)
                }
            }
        }


        type2Perceptions.addSource(perceptions){
            if (it != null) {
                val result = it.filter {
                    // 0 和 1 标识primaryPerceptions， 2 是 type2Perceptions
                    it?.modelType == 2
                }
                type2Perceptions.value = HitchOrderPerceptionEntity().apply {
                    addAll(result)
                }
            }
        }
    }

    fun getPrimaryPerceptions(): MediatorLiveData<HitchOrderPerceptionEntity> {
        return primaryPerceptions
    }
    fun getType2Perceptions(): MediatorLiveData<HitchOrderPerceptionEntity> {
        return type2Perceptions
    }

    fun getBannerInfo(): MediatorLiveData<MagicBannerInfo>{
        return bannerInfo
    }

    /**
     *获取运营banner位
     */
    private fun loadBannerMsg(orderGuid: String) {
        viewModelScope.launch {
            val bannerMsgRequest = HitchDriverBannerMsgRequest().apply {
                this.problemQueryRequest = ProblemQueryRequest().apply {
                    this.orderGuid = orderGuid
                    positionCode = 8
                    userType = 1
                }
            }

            val bannerMsgResponse = HitchDriverRepo.getBannerMsg(bannerMsgRequest)
            if (bannerMsgResponse.isSuccess) {
                val magicBannerInfo = MagicBannerInfo().apply {
                    // A null data list leaves magicBanners null instead of empty.
                    magicBanners = bannerMsgResponse.data?.map {
                        MagicViewInfo(
                            it.businessType,
                            it.dslUrl,
                            DslData().apply {
                                it?.dslInfo?.let { it1 -> putAll(it1) }
                                // These puts run after dslInfo is copied, so they overwrite any
                                // same-named keys from the server.
                                put("msgType", it.msgType)
                                put("orderGuid", orderGuid)
                                put("userType", "1")
                            },
                            it.magicCode,
                            it.msgType,
                            it.index
                        )
                    }
                }
                // A failed response leaves the previous banner in place.
                bannerInfo.value = magicBannerInfo
            }
        }
    }

    /**
     * Reads the order guid and driver info from the parent view model when the coroutine runs, not
     * from the emitted detail.
     */
    private fun loadOrderPerception() {
        viewModelScope.launch {
            //行程感知参数
            val perceptionModelTypes = listOf(0, 1, 2)
            val orderGuid = vm.passengerOrderGuid
            val driverInfo = vm.passengerOrderDetailValue?.driverInfo
            val driverGuid = driverInfo?.driverGuid ?: ""
            val response = HitchCommonRepo.getOrderPerception(perceptionModelTypes, orderGuid, driverGuid, 1)
            if (response.isSuccess) {
                // Only a success replaces perceptions. viewModelScope runs on the main thread,
                // which setting value requires.
                perceptions.value = response.data
            }
        }
    }
}
