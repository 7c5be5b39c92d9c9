package com.cytavel.business.hitch.driver

import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService
import com.cytavel.router.HelloRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The hitch driver service table: its DSL components and after-order cards, found by their keys. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverServiceTableTest {

    private val context = RuntimeEnvironment.getApplication()

    @Suppress("UNCHECKED_CAST")
    private fun <V> render(key: String, data: Any?): V {
        val component = HelloRouter.getService(IWKGlobalComponentService::class.java, key) as IWKGlobalComponentService<V>
        return component.createView(context).also { component.render(data, null, 0) }
    }

    @Test
    fun dslComponentsShowTheirData() {
        assertTrue(render<CompoundButton>("c_HlphSwitch", true).isChecked)
        assertEquals(12, render<SeekBar>("c_HaggleSlider", "12.0").progress)
        assertEquals("5", render<EditText>("c_KeyboardAwardEditText", 5).text.toString())
        assertTrue(HelloRouter.getService(IWKGlobalComponentService::class.java, "c_phlottie")!!.createView(context) is LottieAnimationView)
    }

    @Test
    fun afterOrderCardsDrawAModuleOnlyOnceItsDslCame() {
        for (key in listOf("HitchDriverAfterOrderBanner", "HitchDriverAfterOrderInsurance", "HitchDriverAfterOrderTitle",
                "HitchDriverAfterOrderHighWayFee", "HitchDriverAfterOrderOperation", "HitchDriverAfterOrderMap",
                "HitchDriverAfterOrderInfo", "HitchDriverAfterOrderPaxInfo")) {
            val card = HelloRouter.getService(ICard::class.java, key)!!
            assertEquals(0, card.itemCount)
            card.onDataRefresh(mapOf("title" to "t"), LegoDataSource.NET_DATA_SOURCE)
            assertEquals(0, card.itemCount)
            card.onDataRefresh(mapOf("dslUrl" to "https://dsl.test/$key"), LegoDataSource.NET_DATA_SOURCE)
            assertEquals(1, card.itemCount)
        }
    }
}
