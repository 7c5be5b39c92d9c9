package com.cytavel.userbundle.remote.service.account

import android.content.Context
import com.cytavel.user.service.services.account.check.IUserAccountCheckService
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener
import com.cytavel.userbundle.business.userinfoverify.phoneverify.checksimcard.CheckUserPhoneUtils

/**
 * The user module's account checks for other modules: the SIM card check compares the phone with
 * the number the quick-login platform reads from the SIM.
 */
class UserAccountCheckServiceImpl : IUserAccountCheckService {

    override fun checkPhoneBySimCard(context: Context, phone: String, listener: ICheckPhoneBySimCardListener) {
        CheckUserPhoneUtils.checkPhoneBySimCard(context, phone, listener)
    }
}
