package com.cytavel.user.service.services.account.check

import android.content.Context
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener

/**
 * The user module's account checks, reached through the router.
 */
interface IUserAccountCheckService {

    /** Compares phone with the number of the SIM card in the device and tells listener the outcome. */
    fun checkPhoneBySimCard(context: Context, phone: String, listener: ICheckPhoneBySimCardListener)
}
