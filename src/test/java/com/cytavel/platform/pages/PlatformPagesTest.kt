package com.cytavel.platform.pages

import android.app.Activity
import android.content.Context
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.support.router.intercepter.LoginInterceptor
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler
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

/** The tab pages as UriAnnotationInit_99f6... registers them; /app/home is the start's own table (PortalActivity). */
class PlatformPageRoutes : IUriAnnotationInit {
    override fun init(handler: UriAnnotationHandler) {
        handler.register("", "", "/home/travel", TravelPage(), false)
        handler.register("", "", "/home/me", MePage(), false)
        handler.register("", "", "/home/wallet", WalletPage(), false, LoginInterceptor())
    }
}

/** Test account service: login state set by the test, login starts counted; put under HelloAccountServiceImpl's key once the service tables have loaded (ServiceLoader.lazyInit), it stands in for it. */
class TestAccountService : IAccountService {
    var loggedIn = false
    var loginStarts = 0
    var logouts = 0
    val observers = mutableListOf<IAccountService.Observer>()
    override fun isLogin() = loggedIn
    override fun startLogin(context: Context) { loginStarts++ }
    override fun startLogout(context: Context) { logouts++ }
    override fun registerObserver(observer: IAccountService.Observer) { observers.add(observer) }
    override fun unregisterObserver(observer: IAccountService.Observer) { observers.remove(observer) }
    override fun notifyLoginSuccess() = observers.toList().forEach { it.onLoginSuccess() }
    override fun notifyLoginCancel() = observers.toList().forEach { it.onLoginCancel() }
    override fun notifyLogout() = observers.toList().forEach { it.onLogout() }
}

@RunWith(RobolectricTestRunner::class)
class PlatformPagesTest {

    private val app = RuntimeEnvironment.getApplication()
    private val results = mutableListOf<Pair<String, Int>>()
    private lateinit var account: TestAccountService

    @Before
    fun register() {
        ServiceLoader.put(IUriAnnotationInit::class.java, "platformPages", PlatformPageRoutes::class.java, false)
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        account = HelloRouter.getService(IAccountService::class.java) as TestAccountService
        account.loggedIn = false
        account.loginStarts = 0
        account.observers.clear()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
            completeListener = object : OnCompleteListener {
                override fun onSuccess(request: HelloUriRequest) {
                    results.add(request.uri.path!! to 200)
                }

                override fun onFailure(request: HelloUriRequest, code: Int) {
                    results.add(request.uri.path!! to code)
                }
            }
        })
    }

    @Test
    fun mePageOpensHomeOnItsTabWithTheCallersExtras() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(activity, "/home/me").putExtra("from", "push").start()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", intent.component!!.className)
        assertEquals("me", intent.getStringExtra("bottomTab"))
        assertEquals("push", intent.getStringExtra("from"))
    }

    @Test
    fun walletPageOpensOnlyForALoggedInUser() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account.loggedIn = true
        HelloRouter.navigate(activity, "/home/wallet?toTop=1")

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("wallet", intent.getStringExtra("bottomTab"))
        assertEquals("1", intent.getStringExtra("toTop"))
        assertEquals(0, account.loginStarts)
    }

    @Test
    fun walletPageWaitsForTheLoginAndStopsOnLogout() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(activity, "/home/wallet")

        assertEquals(1, account.loginStarts)
        assertNull(shadowOf(activity).nextStartedActivity)
        account.notifyLoginSuccess()
        assertEquals("wallet", shadowOf(activity).nextStartedActivity.getStringExtra("bottomTab"))

        HelloRouter.navigate(activity, "/home/wallet")
        account.notifyLogout()
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(403, results.last { it.first == "/home/wallet" }.second)
        assertEquals(0, account.observers.size)
    }
}
