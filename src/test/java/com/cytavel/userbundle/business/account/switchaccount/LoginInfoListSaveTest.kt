package com.cytavel.userbundle.business.account.switchaccount

import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginInfoListSaveTest {

    private fun login(guid: String, loginType: Int = 0) = LoginInfo().also {
        it.guid = guid
        it.loginType = loginType
    }

    /** The login page picks its strategy from the account that logged in last. */
    @Test
    fun keepsThreeAccountsNewestFirstAndALoginAgainMovesToTheFront() {
        val app = RuntimeEnvironment.getApplication()
        assertNull(LoginInfoListSave.getLastUserDetailInfo(app))

        listOf("a", "b", "c", "d").forEach { LoginInfoListSave.addLoginInfo(app, login(it), null) }
        LoginInfoListSave.addLoginInfo(app, login("c", 3), null)

        val guids = LoginInfoListSave.loadAccountInfo(app).loginInfoList!!.map { it.loginInfo?.guid }
        assertEquals(listOf("c", "d", "b"), guids)
        assertEquals(3, LoginInfoListSave.getLastUserDetailInfo(app)!!.loginInfo!!.loginType)

        LoginInfoListSave.removeLoginInfo(app, login("c"))
        assertEquals("d", LoginInfoListSave.getLastUserDetailInfo(app)!!.loginInfo!!.guid)
    }
}
