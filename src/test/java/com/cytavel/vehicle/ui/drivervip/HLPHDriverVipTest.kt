package com.cytavel.vehicle.ui.drivervip

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.vehicle.ui.drivervip.data.HLPHDriverVipBizType
import com.cytavel.vehicle.ui.drivervip.repo.DriverVipRepositoryImpl
import com.cytavel.vehicle.ui.drivervip.view.TieSalePriceContainerView
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewInterface
import com.sankuai.waimai.router.service.ServiceLoader
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The driver VIP service as the driver home reaches it (HelloRouter.getService): the expire reminder asks the
 * taxi gateway, shows the DSL bottom dialog with the answer, closes on its "close" action, and shows once.
 */
@RunWith(RobolectricTestRunner::class)
class HLPHDriverVipTest {

    /** Stands for the DSL renderer (key "4"): keeps what the dialog hands it and loads at once. */
    class SeenDslView : HLPHDynamicViewInterface {
        override fun getType() = 4
        override fun getView(
            context: Context, container: HLPHDynamicViewContainer,
            data: HashMap<String, Any>?, coroutine: LifecycleCoroutineScope
        ): View {
            seen = data
            lastContainer = container
            container.handlerSuccess(getType())
            return TextView(context)
        }
        override fun callCustomMethod(methodName: String, params: List<Any>?) {}
    }

    companion object {
        var seen: HashMap<String, Any>? = null
        var lastContainer: HLPHDynamicViewContainer? = null
    }

    private lateinit var backend: RecordedBackend
    private var dslView: Class<HLPHDynamicViewInterface>? = null

    @Before
    fun setUp() {
        backend = RecordedBackend("user-1", "token-1")
        Fetch.getRetrofits().remove(BizTypeEnum.ECOTAXI.bizType)
        // Earlier tests leave the hitch client with their (maybe empty) token and the driver home's once-a-process hitch mark.
        Fetch.getRetrofits().remove(BizTypeEnum.HITCH.bizType)
        (HLPHDriverVipExpireManager::class.java.getDeclaredField("vipExpireCheckCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun tearDown() {
        dslView?.let { ServiceLoader.put(HLPHDynamicViewInterface::class.java, "4", it, false) }
        Fetch.getRetrofits().remove(BizTypeEnum.ECOTAXI.bizType)
        backend.stop()
    }

    @Test
    fun expireReminderShowsTheServersDialogOnceAndClosesOnItsAction() {
        File(backend.folder, "taxi.driver.getDriverVipExpireResult.json").writeText(
            """{"code":0,"msg":"ok","data":{"dslUrl":"https://dsl.example/expire","data":{"title":"Card ends in 3 days"},
              "popType":2,"vipExpireTime":1900000000000,"intervalTime":3600,"popTimesOneDay":2,"totalPopTimes":3,"ifPopWindow":true}}"""
        )
        val vip = HelloRouter.getService(IHLPHDriverVip::class.java)!!
        dslView = ServiceLoader.load(HLPHDynamicViewInterface::class.java).getClass("4")
        ServiceLoader.put(HLPHDynamicViewInterface::class.java, "4", SeenDslView::class.java, false)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        assertTrue(runBlocking { vip.attemptShowVipExpireDialog(activity, HLPHDriverVipBizType.HITCH) })
        assertEquals("hitch", backend.sent.getValue("taxi.driver.getDriverVipExpireResult").getString("bizType"))
        backend.idleUntil { activity.supportFragmentManager.findFragmentByTag("PHDslBottomDialog") != null }
        assertEquals("https://dsl.example/expire", seen!!["dslUrl"])
        val dslData = seen!!["dslData"] as Map<*, *>
        assertEquals("Card ends in 3 days", dslData["title"])
        assertEquals(2, dslData["popType"])

        lastContainer!!.handlerAction("close", 4)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(activity.supportFragmentManager.findFragmentByTag("PHDslBottomDialog"))

        // once a process per business: a second check asks nothing
        backend.sent.clear()
        assertFalse(runBlocking { vip.attemptShowVipExpireDialog(activity, HLPHDriverVipBizType.HITCH) })
        assertTrue(backend.sent.isEmpty())
    }

    private fun answer(expireTime: Long, ifPopWindow: Boolean = true) = File(backend.folder, "taxi.driver.getDriverVipExpireResult.json").writeText(
        """{"code":0,"msg":"ok","data":{"popType":1,"vipExpireTime":$expireTime,"intervalTime":3600,"popTimesOneDay":2,
          "totalPopTimes":3,"ifPopWindow":$ifPopWindow}}"""
    )

    @Test
    fun reminderWaitsItsIntervalUnlessTheCardsExpireTimeChanges() {
        val app = RuntimeEnvironment.getApplication()
        answer(1900000000000)
        val first = DriverVipRepositoryImpl(app)
        assertTrue(runBlocking { first.loadVipExpireDataWithStatus(HLPHDriverVipBizType.TAXI) })
        assertTrue(first.shouldShowVipExpireDialog())
        first.recordVipExpireDialogShown()

        val again = DriverVipRepositoryImpl(app)
        runBlocking { again.loadVipExpireDataWithStatus(HLPHDriverVipBizType.TAXI) }
        assertFalse(again.shouldShowVipExpireDialog())

        answer(1900086400000)
        val renewed = DriverVipRepositoryImpl(app)
        runBlocking { renewed.loadVipExpireDataWithStatus(HLPHDriverVipBizType.TAXI) }
        assertTrue(renewed.shouldShowVipExpireDialog())

        answer(1900086400000, ifPopWindow = false)
        val off = DriverVipRepositoryImpl(app)
        runBlocking { off.loadVipExpireDataWithStatus(HLPHDriverVipBizType.TAXI) }
        assertFalse(off.shouldShowVipExpireDialog())
    }

    @Test
    fun tieSalePriceRowMeasuresToItsWidthAndItsTallerPrice() {
        val context = RuntimeEnvironment.getApplication()
        val row = TieSalePriceContainerView(context)
        row.addView(View(context), ViewGroup.LayoutParams(100, 40))
        row.addView(View(context), ViewGroup.LayoutParams(60, 30))
        row.measure(
            MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        assertEquals(300, row.measuredWidthAndState)
        assertEquals(40, row.measuredHeightAndState)
    }
}
