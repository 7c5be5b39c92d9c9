package com.cytavel.hitch.business.main.driver.advert

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HitchDriverCouponBannerTest {
    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    /** The task fetches the hitch coupon for the located city and shows its hint; a coupon without one stays hidden. */
    @Test
    fun fetchesTheCouponAndShowsItsHint() {
        pages.answer("driver.coupon.banner", """{"code":0,"data":{"backgroundColor":"#FFF3E0","hintContent":"领取5张券"}}""")
        val banner = HitchDriverCouponBanner(pages.host)
        var done = false
        GlobalScope.launch(Dispatchers.Main) { banner.action(banner.getData()); done = true }
        pages.idleUntil { done }

        assertEquals("1", pages.backend.sent["driver.coupon.banner"]!!.getString("journeyType"))
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals("领取5张券", banner.findViewById<TextView>(R.id.tvCouponBannerTitle).text.toString())

        pages.answer("driver.coupon.banner", """{"code":0,"data":{"backgroundColor":"#FFF3E0"}}""")
        val empty = HitchDriverCouponBanner(pages.host)
        done = false
        GlobalScope.launch(Dispatchers.Main) { empty.action(empty.getData()); done = true }
        pages.idleUntil { done }
        assertEquals(View.GONE, empty.visibility)
    }
}
