/*
 * Passes a call-police record and an SMS send to SCRepo in coroutines tied to the ViewModel,
 * without reading or publishing their results.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class CallPoliceVm : ViewModel() {
    val state = MutableLiveData<ApiState.State>()

    fun saveCallPolice(guid: String, type: Int, journeyType: Int) {
        viewModelScope.launch {
            SCRepo.saveCallPolice(guid, type, journeyType)
        }
    }

    /**
     * Every argument except journeyType defaults to an empty string, so callers name only what
     * they have.
     */
    fun sendSms(
        phone: String = "",
        longAddr: String = "",
        shareUrl: String = "",
        name: String = "",
        from: String = "",
        type: String = "",
        paxJourneyGuid: String = "",
        journeyType: Int,
        lon: String = "",
        lat: String = ""
    ) {
        viewModelScope.launch {
            // Arguments go positionally in declaration order, so reordering either parameter list
            // shifts values silently.
            SCRepo.sendSms(
                phone, longAddr, shareUrl, name, from, type,
                paxJourneyGuid, journeyType, lon, lat
            )
        }
    }
}
