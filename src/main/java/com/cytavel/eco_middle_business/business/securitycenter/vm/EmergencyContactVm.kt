package com.cytavel.eco_middle_business.business.securitycenter.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytavel.eco.data.model.ApiResult
import com.cytavel.eco_middle_business.data.business.security.EcoSafeRepo
import com.cytavel.eco_middle_business.data.business.security.model.EcoEmergencyContactRequest
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import kotlinx.coroutines.launch

/**
 * 紧急联系人Vm: the user's emergency contacts, read from the encrypted answer.
 */
class EmergencyContactVm : ViewModel() {
    private val contactList = MutableLiveData<ArrayList<EmergencyContact>>()

    fun contactList(): MutableLiveData<ArrayList<EmergencyContact>> = contactList

    fun fetchContacts() {
        viewModelScope.launch {
            val result = EcoSafeRepo.getEmergencyContacts()
            if (result is ApiResult.Success) {
                result.data?.let { contactList.value = EcoEmergencyContactRequest.getEmergencyContactList(it) }
            }
        }
    }
}
