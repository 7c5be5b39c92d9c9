package com.cytavel.advertbundle.ads.homepage.marketing

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.cytavel.ads.widget.HBMarketingAdView
import com.cytavel.atlas.business.portal.presenter.initLegoConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home page's "adv_big_sale" module, made into its card through the router as the ads table
 * registers it: without a sale picture to show, the header stays the plain one and the page is
 * told there is no promotion.
 */
@RunWith(RobolectricTestRunner::class)
class HomePageMarketingCardTest {

    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val events = ArrayList<ActionEvent?>()

    private fun show(moduleData: Any?): LegoRecyclerView {
        initLegoConfig()
        val recyclerView = LegoRecyclerView(activity)
        val layoutConfig = LayoutConfig()
        recyclerView.init(layoutConfig)
        activity.setContentView(recyclerView)
        val none = object : IModuleProvider<ICard> { override fun provide(entity: ModuleEntity?): ICard? = null }
        val manager = CardManager(recyclerView, PrimaryCardProvider(CardProvider(), none), layoutConfig)
        manager.addObserver(Observer { events.add(it) })
        manager.prepareAdapters(LegoDataSource.NET_DATA_SOURCE, true)
        manager.dispatchModules(listOf(ModuleEntity("adv_big_sale", moduleData = moduleData)), LegoDataSource.NET_DATA_SOURCE, true) { refreshed ->
            if (refreshed) {
                val adapters = ArrayList<com.cytavel.library.lego.core.LayoutViewAdapter>()
                manager.forEachCard { adapters.addAll(it.value.adapters) }
                manager.updateAdapters(adapters)
            }
        }
        val end = System.currentTimeMillis() + 30_000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return recyclerView
    }

    @Test
    fun aSalePictureThatCannotBeFetchedKeepsThePlainHeader() {
        val view = show(mapOf("adm" to listOf(mapOf("impid" to HomePageMarketingConstants.adIdFourth, "creative" to listOf(mapOf(
            "id" to "c1", "templateId" to "temp_img", "segment" to mapOf("img" to "missing.png"),
            "ext" to mapOf("headBackgroundImage" to "missing.png", "topSlideColor" to "#FF3300")))))))

        val event = events.last()!!
        assertEquals("homepage_marketing_event", event.action)
        assertFalse(event.bundle!!.getBoolean("withPromotion"))
        assertEquals(View.GONE, view.findViewById<HBMarketingAdView>(R.id.container_ad_view).visibility)
    }
}
