/*
 * Backs a passenger screen for editing home and company addresses plus commute reminders, kept in
 * LiveData holders that the UI reads and writes. getCommuterAssistantDetail fills the holders from
 * the passenger repo and the POI service. applySearchResult replaces one address from a search
 * pick. addCommonAddress and updateCommonAddress then push both addresses to the POI service and
 * send the route to HitchCommonRepo. Each publishes resUpload first and resCode second, and
 * updateCommonAddress needs the loaded detail for its journeyId.
 */
package com.cytavel.hitch.business.common.passenger.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.cytavel.hitch.business.model.details.model.api.PassengerCommuterAssistantDetailRequest
import com.cytavel.hitch.business.model.details.model.entity.PassengerCommuterAssistantModel
import com.cytavel.hitch.business.model.model.api.CommuterAssistant
import com.cytavel.hitch.business.model.model.api.HitchRouteUpdateRequest
import com.cytavel.hitch.business.model.model.api.HitchWorkRouteAddRequest
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import com.cytavel.servicepoi.service.IHLPHPOIMethodService
import com.cytavel.vehicle.ext.toLongOrDefault
import kotlinx.coroutines.launch

class HitchPassengerEditCommonAddressViewModel(application: Application) :
    AndroidViewModel(application) {

    /**
     * Each holder is created on first getter call, but this one is forced at construction by
     * commuterAssistantDetailData below.
     */
    private val commuterAssistantDetailLazy = lazy { MutableLiveData<PassengerCommuterAssistantModel>() }
    private val homeAddressLazy = lazy { MutableLiveData<HLPHPOICommonAddress>() }
    private val companyAddressLazy = lazy { MutableLiveData<HLPHPOICommonAddress>() }
    private val alertWeekdaysLazy = lazy { MutableLiveData<ArrayList<Int>>() }

    private val reqHomeTimeLazy = lazy { MutableLiveData<String>() }
    private val reqWorkTimeLazy = lazy { MutableLiveData<String>() }

    private val resCodeLazy = lazy { MutableLiveData<Int>() }
    private val resUploadLazy = lazy { MutableLiveData<Boolean>() }

    private val commuterAssistantDetailData: MutableLiveData<PassengerCommuterAssistantModel> =
        commuterAssistantDetailLazy.value
    private val poiServiceLazy = lazy { HLPHPOIServiceManager.getBusinessService().getPoiMethodService() }

    fun getHomeAddr(): MutableLiveData<HLPHPOICommonAddress> {
        return homeAddressLazy.value
    }

    fun getCompanyAddr(): MutableLiveData<HLPHPOICommonAddress> {
        return companyAddressLazy.value
    }

    fun getMAlertWeekdays(): MutableLiveData<ArrayList<Int>> {
        return alertWeekdaysLazy.value
    }

    fun getReqHomeTime(): MutableLiveData<String> {
        return reqHomeTimeLazy.value
    }

    fun getReqWorkTime(): MutableLiveData<String> {
        return reqWorkTimeLazy.value
    }

    fun getResCode(): MutableLiveData<Int> {
        return resCodeLazy.value
    }

    fun getResUpload(): MutableLiveData<Boolean> {
        return resUploadLazy.value
    }

    /**
     * Resolves the POI method service through HLPHPOIServiceManager on first access and reuses it
     * afterwards.
     */
    private val poiService: IHLPHPOIMethodService
        get() {
            return poiServiceLazy.value
        }

    fun getCommuterAssistantDetailLiveData() = commuterAssistantDetailData

    /**
     * 拉取通勤助手详情及常用地址
     */
    fun getCommuterAssistantDetail() {
        // viewModelScope runs on the main dispatcher, so the LiveData setValue calls inside are
        // allowed.
        viewModelScope.launch {
            val resp = HitchPassengerRepo.passengerCommuterAssistantDetail(PassengerCommuterAssistantDetailRequest())
            if (resp.isSuccess) {
                // A failed response or null data keeps the previous detail value.
                resp.data?.let {
                    commuterAssistantDetailData.value = it
                }
            }

            // Runs even when the detail request failed; a null second component sets both
            // addresses to null, clearing earlier picks.
            val queryResult = poiService.fetchCommonAddressResult(getApplication())
            getHomeAddr().value = queryResult.second?.homeAddress
            getCompanyAddr().value = queryResult.second?.companyAddress
        }
    }

    /**
     * 同步常用地址并新增通勤路线
     */
    fun addCommonAddress(timeStatus: Boolean) {
        // An empty or unset weekday list is sent as null here, while updateCommonAddress sends an
        // empty list instead.
        val alertWeekdays =
            if (getMAlertWeekdays().value?.isEmpty() == false) getMAlertWeekdays().value else null
        // Example: home "不设置" and work "08:00" give toHomeDate null and toWorkDate "08:00". If
        // neither time was ever set, both values are null rather than "不设置", so an assistant with
        // two empty strings is sent.
        val commuterAssistant =
            if (getReqHomeTime().value == "不设置" && getReqWorkTime().value == "不设置") {
                null
            } else {
                CommuterAssistant().apply {
                    toHomeDate = if (getReqHomeTime().value == "不设置") null else getReqHomeTime().value ?: ""
                    toWorkDate = if (getReqWorkTime().value == "不设置") null else getReqWorkTime().value ?: ""
                }
            }

        // Weekdays and times are captured before launch, but the addresses are read inside the
        // coroutine after the first service call returns.
        viewModelScope.launch {
            if (timeStatus) {
                val oldEnable = poiService.queryCommonAddressEnabled(
                    getApplication(),
                    true
                )
                // A null enabled flag counts as disabled.
                val enabled = oldEnable.second == true
                val saveRequest = HLPHPOICommonAddressResult().apply {
                    this.homeAddress = getHomeAddr().value
                    this.companyAddress = getCompanyAddr().value
                }

                // 1：家，2：公司
                poiService.saveCommonAddresses(
                    getApplication(),
                    saveRequest,
                    listOf(1, 2)
                )

                // The second save runs only when the enabled query returned true, so resUpload is
                // false whenever that flag is off.
                val isHDRSuccess = if (enabled) {
                    poiService.saveCommonAddressResult(
                        getApplication(),
                        HLPHPOICommonAddressResult().apply {
                            this.homeAddress = getHomeAddr().value
                            this.companyAddress = getCompanyAddr().value
                        },
                        listOf(1, 2)
                    )
                } else false

                getResUpload().value = enabled && isHDRSuccess
            } else {
                // The fetch's success flag is passed into each submit below; its address data is
                // not used.
                val fetchSuccess = poiService.fetchCommonAddressResult(getApplication()).first

                // A missing address counts as failure, so resUpload is true only when both
                // addresses exist and both submits succeed.
                val newHomeResult = getHomeAddr().value?.let {
                    poiService.submitCommonAddress(getApplication(), fetchSuccess, 1, it).first
                } ?: false

                val newCompanyResult = getCompanyAddr().value?.let {
                    poiService.submitCommonAddress(getApplication(), fetchSuccess, 2, it).first
                } ?: false

                getResUpload().value = newHomeResult && newCompanyResult
            }

            // The route request is sent whatever the address sync produced, so resCode is set even
            // after a failed upload.
            val error = HitchCommonRepo.addCommonAddr(
                HitchWorkRouteAddRequest().apply {
                    // roleType 1 and sourceType 8 are the same fixed values that
                    // updateCommonAddress sends.
                    roleType = 1
                    startAddress = null
                    endAddress = null
                    this.alertWeekdays = alertWeekdays
                    sourceType = 8
                    this.commuterAssistant = commuterAssistant
                }
            )

            // Set after resUpload in the same coroutine, so observers receive the upload result
            // first.
            getResCode().value = error.code
        }
    }

    /**
     * 同步常用地址并更新通勤路线
     */
    fun updateCommonAddress(timeStatus: Boolean) {
        // If getCommuterAssistantDetail has not delivered yet, journeyId is "" and goes to
        // toLongOrDefault with the 0L default.
        val journeyId = commuterAssistantDetailData.value?.journeyLineId ?: ""
        // Unlike addCommonAddress, a null list becomes an empty list, and an empty list is sent as
        // it is.
        val alertWeekdays = getMAlertWeekdays().value ?: arrayListOf()
        // Same time rules as in addCommonAddress: the assistant is null only when both times are
        // "不设置".
        val commuterAssistant =
            if (getReqHomeTime().value == "不设置" && getReqWorkTime().value == "不设置") {
                null
            } else {
                CommuterAssistant().apply {
                    toHomeDate = if (getReqHomeTime().value == "不设置") null else getReqHomeTime().value ?: ""
                    toWorkDate = if (getReqWorkTime().value == "不设置") null else getReqWorkTime().value ?: ""
                }
            }

        // The address sync matches addCommonAddress step for step; only the final route call
        // differs.
        viewModelScope.launch {
            if (timeStatus) {
                val oldEnable = poiService.queryCommonAddressEnabled(
                    getApplication(),
                    true
                )
                val enabled = oldEnable.second == true
                val saveRequest = HLPHPOICommonAddressResult().apply {
                    this.homeAddress = getHomeAddr().value
                    this.companyAddress = getCompanyAddr().value
                }

                // 1：家，2：公司
                poiService.saveCommonAddresses(
                    getApplication(),
                    saveRequest,
                    listOf(1, 2)
                )

                val isHDRSuccess = if (enabled) {
                    poiService.saveCommonAddressResult(
                        getApplication(),
                        HLPHPOICommonAddressResult().apply {
                            this.homeAddress = getHomeAddr().value
                            this.companyAddress = getCompanyAddr().value
                        },
                        listOf(1, 2)
                    )
                } else false

                getResUpload().value = enabled && isHDRSuccess
            } else {
                val fetchSuccess = poiService.fetchCommonAddressResult(getApplication()).first

                val newHomeResult = getHomeAddr().value?.let {
                    poiService.submitCommonAddress(getApplication(), fetchSuccess, 1, it).first
                } ?: false

                val newCompanyResult = getCompanyAddr().value?.let {
                    poiService.submitCommonAddress(getApplication(), fetchSuccess, 2, it).first
                } ?: false

                getResUpload().value = newHomeResult && newCompanyResult
            }

            // The update request carries the numeric journeyId, so the stored route is updated
            // rather than a new one added.
            val error = HitchCommonRepo.updateHitchRoute(
                HitchRouteUpdateRequest().apply {
                    roleType = 1
                    startAddress = null
                    this.journeyId = journeyId.toLongOrDefault(0L)
                    endAddress = null
                    this.alertWeekdays = alertWeekdays
                    sourceType = 8
                    this.commuterAssistant = commuterAssistant
                }
            )

            // The code from updateHitchRoute is published whether or not the address upload
            // succeeded.
            getResCode().value = error.code
        }
    }

    /**
     * Converts a search pick into a common address and stores it in the holder chosen by
     * searchType.
     */
    fun applySearchResult(searchType: Int, result: SearchResultItem?) {
        // A null result leaves both addresses unchanged.
        if (result != null) {
            val address = HLPHPOICommonAddress().apply {
                // The result's lng, address and name map to lon, longAddr and shortAddr; the other
                // fields keep their names.
                this.lon = result.lng
                this.lat = result.lat
                this.longAddr = result.address
                this.shortAddr = result.name
                this.cityCode = result.cityCode
                this.cityName = result.cityName
                this.adCode = result.adCode
                this.poiId = result.poiId
            }
            // Search types other than HOME and COMPANY are ignored, so the built address is
            // dropped.
            when (searchType) {
                SearchType.HOME.type -> {
                    getHomeAddr().value = address
                }
                SearchType.COMPANY.type -> {
                    getCompanyAddr().value = address
                }
                else -> {
                }
            }
        }
    }
}
