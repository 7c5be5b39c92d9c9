package com.cytavel.hitch.homepage.coupon

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapterV2
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.config.WalletGlobalConfig
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The hitch coupon page (/hitch/my/coupon, where the app's start also sends /coupon): its valid hitch coupons. */
@RunWith(RobolectricTestRunner::class)
class VehicleCouponActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend
    private val d = "$"
    private val styleUrl = "https://cards.invalid/hitch-coupon.json"

    @Before
    fun setUp() {
        backend = RecordedBackend("42", "tok-1")
        // The route tables load first, so the test account stands in place of the app's one they list.
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        (HelloRouter.getService(IAccountService::class.java) as TestAccountService).loggedIn = true
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        StyleManager.context = app
        StyleManager.saveStyleToCache(styleUrl, StyleModel().apply {
            styleString = """{"type":"layout","children":[{"type":"text","id":"name","text":[{"content":"${d}{name}"}]}]}"""
        })
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun answer(json: String) = File(backend.folder, "user.my.coupon.list.json").writeText(json)

    private fun openCoupons(): VehicleCouponActivity {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.build(caller, "/hitch/my/coupon").start()
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(VehicleCouponActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(VehicleCouponActivity::class.java, intent).setup().get()
    }

    /** The coupons the page's list holds (its adapter also counts the load-more footer). */
    private fun coupons(page: Activity) = (page.findViewById<RecyclerView>(R.id.newCouponListRv)?.adapter as? NewCouponItemAdapterV2)?.data?.size

    private fun layOut(list: RecyclerView) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
    }

    @Test
    fun theRouteShowsTheHitchCouponsAndTheStoreEntry() {
        answer("""{"code":0,"msg":"ok","data":{"styleUrl":"$styleUrl","curPageIndex":1,"lastPage":true,
            "myUserCouponDTOListV2":[{"guid":"c1","name":"Hitch 5 off"}],"couponStore":{"buttonText":"Buy coupons","url":"https://store.invalid"}}}""")
        val page = openCoupons()
        backend.idleUntil { coupons(page) == 1 }

        val list = page.findViewById<RecyclerView>(R.id.newCouponListRv)
        assertEquals(1, coupons(page))
        layOut(list)
        val row = list.getChildAt(0).findViewById<MagicBoxLayout>(R.id.newCouponItemDslContainer)
        backend.idleUntil { row.findViewByNodeId("name") != null }
        assertEquals("Hitch 5 off", (row.findViewByNodeId("name") as TextView).text.toString())
        val sent = backend.sent.getValue("user.my.coupon.list")
        assertEquals(WalletGlobalConfig.VALID_COUPON_STATUS, sent.getInt("couponStatus"))
        assertEquals(5, sent.getInt("couponTabCode"))
        val buy = page.findViewById<TextView>(R.id.buyNewCouponView)
        assertEquals(View.VISIBLE, buy.visibility)
        assertEquals("Buy coupons", buy.text.toString())
    }

    @Test
    fun anEmptyListShowsTheEmptyViewAndAStoreWithoutLinkNoBuyEntry() {
        answer("""{"code":0,"msg":"ok","data":{"curPageIndex":1,"lastPage":true,"myUserCouponDTOListV2":[],"couponStore":{"buttonText":"Buy coupons"}}}""")
        val page = openCoupons()
        backend.idleUntil { backend.sent.containsKey("user.my.coupon.list") && page.findViewById<View>(R.id.newCouponEmptyView)?.visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.newCouponEmptyView).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.buyNewCouponView).visibility)
    }

    @Test
    fun aFailedLoadShowsTheErrorViewWhichReloads() {
        answer("""{"code":1,"msg":"busy"}""")
        val page = openCoupons()
        val error = { page.findViewById<View>(R.id.newCouponErrorView)?.visibility }
        backend.idleUntil { error() == View.VISIBLE }
        assertEquals(View.VISIBLE, error())

        answer("""{"code":0,"msg":"ok","data":{"styleUrl":"$styleUrl","curPageIndex":1,"lastPage":true,"myUserCouponDTOListV2":[{"name":"Hitch 5 off"}]}}""")
        page.findViewById<View>(R.id.newCouponErrorView).performClick()
        backend.idleUntil { error() == View.GONE }
        assertEquals(1, coupons(page))
    }
}
