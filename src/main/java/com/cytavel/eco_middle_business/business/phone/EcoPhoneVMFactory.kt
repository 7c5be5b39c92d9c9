package com.cytavel.eco_middle_business.business.phone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.cytavel.eco_middle_business.business.phone.verify.EcoVerifyCodeVm

/** Builds the phone pages' view models. */
class EcoPhoneVMFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(EcoVerifyCodeVm::class.java) -> EcoVerifyCodeVm() as T
        else -> throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
