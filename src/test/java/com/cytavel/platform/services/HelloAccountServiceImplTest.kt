package com.cytavel.platform.services

import android.app.Activity
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.business.login.LoginActivity
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.generated.UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The router's account service as the wallet route's LoginInterceptor asks for it: a signed-out
 * user is sent to the login page and the route waits for what the service's observers hear.
 */
@RunWith(RobolectricTestRunner::class)
class HelloAccountServiceImplTest {

    private val app = RuntimeEnvironment.getApplication()
    private val account get() = HelloRouter.getService(IAccountService::class.java)!!

    @Before
    fun setUp() {
        DBHelper.init(app)
        DBAccessor.getInstance().userAccessor.clearLoginInfo()
        // other tests put their own account service under this key; the service table's is put back
        ServiceLoader.put(IAccountService::class.java, HelloAccountServiceImpl::class.java.name, HelloAccountServiceImpl::class.java, true)
        ServiceLoader.put(IUriAnnotationInit::class.java, "userRoutes", UriAnnotationInit_99f6acc6356d89afb3a0742da9d8b3c7::class.java, false)
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @Test
    fun aSignedOutUserLogsInFirstAndASignedInOneGoesStraightThrough() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(activity, "/home/wallet")

        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertNull(shadowOf(activity).nextStartedActivity)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        account.notifyLoginSuccess()
        assertEquals("wallet", shadowOf(activity).nextStartedActivity.getStringExtra("bottomTab"))

        HelloRouter.navigate(activity, "/home/wallet")
        assertEquals("wallet", shadowOf(activity).nextStartedActivity.getStringExtra("bottomTab"))
    }

    @Test
    fun aLogoutWhileTheLoginIsOpenStopsTheRoute() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(activity, "/home/wallet")
        shadowOf(activity).nextStartedActivity

        account.notifyLogout()
        account.notifyLoginSuccess()
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
