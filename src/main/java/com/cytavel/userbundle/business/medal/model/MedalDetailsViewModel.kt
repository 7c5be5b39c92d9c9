/*
 * Loads one medal's details and exposes them as LiveData. init sends a MedalDetailRequest through
 * the platform MedalService, moves the result to the main thread, and writes the response data
 * into medalLiveData, which medalDetail hands to observers.
 */
package com.cytavel.userbundle.business.medal.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.model.api.MedalDetailRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.net.UserNetClient

import io.reactivex.android.schedulers.AndroidSchedulers

class MedalDetailsViewModel : ViewModel() {

    private var medalLiveData = MutableLiveData<MedalDetails?>()

    val medalDetail: MutableLiveData<MedalDetails?>
        get() = medalLiveData

    /**
     * userNewId is sent as the request's customerId. Each call fires a new request, and whichever
     * response arrives last sets the value; a failed call leaves the value as it was.
     */
    fun init(userNewId: String?, medalId: String) {
        UserNetClient.createPlatformService(MedalService::class.java)
            .getMedalDetail(MedalDetailRequest(userNewId, medalId))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<MedalDetails?>() {
                override fun onApiSuccess(hiResponse: HiResponse<MedalDetails?>) {
                    super.onApiSuccess(hiResponse)
                    medalLiveData.value = hiResponse.data
                }
            })
    }

}
