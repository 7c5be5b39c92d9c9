package com.cytavel.userbundle.business.coupon.mycoupon

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.coupon.mycoupon.adapter.NewCouponItemAdapterV2
import com.cytavel.userbundle.config.WalletGlobalConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

/** The expired coupon page: the invalid coupons first, the used ones on their tab. */
@RunWith(RobolectricTestRunner::class)
class ExpiredCouponCardActivityTest {

    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("42", "tok-1")
        // The page asks only while the device has internet.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun theInvalidCouponsShowFirstAndTheUsedTabAsksForUsedOnes() {
        File(backend.folder, "user.my.coupon.list.json").writeText("""{"code":0,"msg":"ok","data":{"curPageIndex":1,"lastPage":true,
            "myUserCouponDTOListV2":[{"guid":"c1","name":"Ride 2 off"},{"guid":"c2","name":"Hitch 5 off"}]}}""")
        val page = Robolectric.buildActivity(ExpiredCouponCardActivity::class.java).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.expiredCouponLayout)
        val coupons = { (list.adapter as NewCouponItemAdapterV2).data.size }
        backend.idleUntil { coupons() == 2 }

        assertEquals(2, coupons())
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(WalletGlobalConfig.invalidCouponStatus, backend.sent.getValue("user.my.coupon.list").getInt("couponStatus"))

        backend.sent.clear()
        page.findViewById<View>(R.id.usedCouponBtn).performClick()
        backend.idleUntil { backend.sent.containsKey("user.my.coupon.list") }
        assertEquals(WalletGlobalConfig.usedCouponStatus, backend.sent.getValue("user.my.coupon.list").getInt("couponStatus"))
        assertEquals(1, backend.sent.getValue("user.my.coupon.list").getInt("pageIndex"))
    }
}
