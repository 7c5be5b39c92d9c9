package com.cytavel.hitch.business.main.driver.advert

import android.text.Spanned
import android.text.style.ForegroundColorSpan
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

    /** In a hint with a count and an amount, the amount alone is highlighted, not the count and "张" with it. */
    @Test
    fun highlightsTheAmountApartFromTheCount() {
        pages.answer("driver.coupon.banner", """{"code":0,"data":{"hintContent":"领取5张10元券"}}""")
        val banner = HitchDriverCouponBanner(pages.host)
        var done = false
        GlobalScope.launch(Dispatchers.Main) { banner.action(banner.getData()); done = true }
        pages.idleUntil { done }

        val text = banner.findViewById<TextView>(R.id.tvCouponBannerTitle).text as Spanned
        val spans = text.getSpans(0, text.length, ForegroundColorSpan::class.java).map { text.getSpanStart(it) to text.getSpanEnd(it) }
        assertEquals(listOf(2 to 3, 4 to 7), spans.sortedBy { it.first })
    }
}
