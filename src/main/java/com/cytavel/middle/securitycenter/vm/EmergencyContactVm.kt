/*
 * Loads and saves emergency contacts through SCRepo in viewModelScope coroutines. Each request
 * sets state to loading before the call and to loaded as soon as it returns. Any error or token
 * error then follows in state, so observers see loaded before the failure. The contact list and
 * the update outcome are exposed through getContactList and getUpdateResult.
 */
package com.cytavel.middle.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.SCRepo
import com.cytavel.middle.securitycenter.net.request.EmergencyContactRequest
import com.cytavel.middle.securitycenter.net.result.ApiResult
import com.cytavel.middle.securitycenter.net.state.ApiState
import kotlinx.coroutines.launch

class EmergencyContactVm : ViewModel() {
    val state = MutableLiveData<ApiState.State>()
    private val contactList = MutableLiveData<ArrayList<EmergencyContact>>()
    private val updateResult = MutableLiveData<Boolean>()

    fun loadEmergencyContacts() {
        viewModelScope.launch {
            state.value = ApiState.loading()
            val result = SCRepo.getEmergencyContacts()
            state.value = ApiState.loaded()
            // Error publishes an empty list, so observers still receive a list. A token error
            // leaves the last list in place, and a success with null data posts nothing.
            when (result) {
                is ApiResult.Success -> {
                    result.data?.let { data ->
                        getContactList().value = EmergencyContactRequest.getEmergencyContactList(data)
                    }
                }
                is ApiResult.Error -> {
                    state.value = ApiState.error(result.code, result.msg)
                    getContactList().value = ArrayList<EmergencyContact>()
                }
                is ApiResult.TokenError -> {
                    state.value = ApiState.tokenError()
                }
            }
        }
    }

    fun getContactList(): MutableLiveData<ArrayList<EmergencyContact>> = contactList

    fun getUpdateResult(): MutableLiveData<Boolean> = updateResult

    /**
     * contacts is handed to the repository unchanged, null included. Success writes true, and
     * either failure writes false plus an error state.
     */
    fun updateEmergencyContacts(contacts: String?) {
        viewModelScope.launch {
            state.value = ApiState.loading()
            val result = SCRepo.updateEmergencyContacts(contacts)
            state.value = ApiState.loaded()
            when (result) {
                is ApiResult.Success -> getUpdateResult().value = true
                is ApiResult.Error -> {
                    getUpdateResult().value = false
                    state.value = ApiState.error(result.code, result.msg)
                }
                is ApiResult.TokenError -> {
                    getUpdateResult().value = false
                    state.value = ApiState.tokenError()
                }
            }
        }
    }
}
