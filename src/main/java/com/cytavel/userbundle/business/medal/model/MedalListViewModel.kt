/*
 * Holds two independent medal queries as LiveData. initMedalDialogInfo fetches dialog info and
 * initMedalInfo fetches the medal list, each through MedalService, with results observed on the
 * main thread and written into the matching private MutableLiveData exposed by medalDialogInfo and
 * medalInfo. The two calls share no state and can run in either order.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.model.api.MedalDialogInfoRequest
import com.cytavel.userbundle.business.medal.model.api.MedalListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDialogInfo
import com.cytavel.userbundle.business.medal.model.entity.MedalList
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.android.schedulers.AndroidSchedulers

class MedalListViewModel : ViewModel() {

    private var medalListLiveData = MutableLiveData<MedalList?>()
    private var medalDialogLiveData = MutableLiveData<MedalDialogInfo?>()

    val medalDialogInfo: MutableLiveData<MedalDialogInfo?>
        get() = medalDialogLiveData

    val medalInfo: MutableLiveData<MedalList?>
        get() = medalListLiveData

    /**
     * The request takes its city and area codes from LocationManager when it is built here, and a
     * null response body is stored as null.
     */
    fun initMedalDialogInfo() {
        UserNetClient.createPlatformService(MedalService::class.java)
            .getDialogInfo(MedalDialogInfoRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MedalDialogInfo?>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalDialogInfo?>) {
                    super.onApiSuccess(hiResponse)
                    medalDialogLiveData.value = hiResponse.data
                }
            })
    }

    /**
     * customerUserId may be null and is sent as the list request's customerId. A failed call
     * leaves medalListLiveData as it was.
     */
    fun initMedalInfo(customerUserId: String?) {
        UserNetClient.createPlatformService(MedalService::class.java)
            .getMedalList(MedalListRequest(customerUserId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MedalList?>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalList?>) {
                    super.onApiSuccess(hiResponse)
                    medalListLiveData.value = hiResponse.data
                }
            })
    }

}
