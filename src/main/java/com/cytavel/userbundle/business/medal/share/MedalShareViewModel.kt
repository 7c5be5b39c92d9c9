package com.cytavel.userbundle.business.medal.share

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.medal.model.api.MedalShareListRequest
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.service.MedalService
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The medals the list share draws; only a successful answer updates them.
 */
class MedalShareViewModel : ViewModel() {

    private val medalList = MutableLiveData<ArrayList<MedalShareListItem>?>()

    fun medalListLiveData(): MutableLiveData<ArrayList<MedalShareListItem>?> = medalList

    fun loadMedalList() {
        UserNetClient.createPlatformService(MedalService::class.java)
            .getMedalShareList(MedalShareListRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<ArrayList<MedalShareListItem>?>() {
                override fun onApiSuccess(data: ArrayList<MedalShareListItem>?) {
                    medalList.value = data
                }
            })
    }
}
