package com.cytavel.user.service.services.account.check.listener

import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState

/** Told whether the user's phone number is the SIM card's. */
interface ICheckPhoneBySimCardListener {
    fun onCheckResult(state: PhoneMatchState?)
}
