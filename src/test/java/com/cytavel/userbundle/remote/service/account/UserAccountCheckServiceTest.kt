package com.cytavel.userbundle.remote.service.account

import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.account.check.IUserAccountCheckService
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener
import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The router's account-check service compares a phone with the SIM number that quick login cached (masked in the middle). */
@RunWith(RobolectricTestRunner::class)
class UserAccountCheckServiceTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun check(simNumber: String?, phone: String): PhoneMatchState? {
        simNumber?.let { SPHandle.getInstance(app, "sp_user_login_quick_login").putString("user_login_quick_login_phone", it) }
        var state: PhoneMatchState? = null
        HelloRouter.getService(IUserAccountCheckService::class.java)!!.checkPhoneBySimCard(app, phone, object : ICheckPhoneBySimCardListener {
            override fun onCheckResult(state1: PhoneMatchState?) {
                state = state1
            }
        })
        return state
    }

    @Test
    fun aPhoneMatchesTheSimWhenBothUnmaskedEndsAgree() {
        assertEquals(PhoneMatchState.MATCH, check("138****5678", "13812345678"))
        assertEquals(PhoneMatchState.UNMATCH, check("138****5678", "13912345678"))
    }

    @Test
    fun theCheckCannotDecideWithoutAMaskedSimNumberOrAFullPhone() {
        // No cached number and no quick-login platform on this device.
        assertEquals(PhoneMatchState.FAIL, check(null, "13812345678"))
        assertEquals(PhoneMatchState.FAIL, check("138****5678", "1381234"))
        assertEquals(PhoneMatchState.FAIL, check("13812345678", "13812345678"))
    }
}
