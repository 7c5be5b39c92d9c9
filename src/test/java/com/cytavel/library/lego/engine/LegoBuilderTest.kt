package com.cytavel.library.lego.engine

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.helper.banner.AdBannerCard
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LegoBuilderTest {

    /** One row per entry of its data's "rows". */
    class RowsCard : SimpleCard() {
        var rows = 0
        override fun layout() = LayoutModel(LayoutType.SIMPLE)
        override fun getItemCount() = rows
        override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder = SimpleViewHolder(View(context))
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}
        override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
            rows = ((moduleData as? Map<*, *>)?.get("rows") as? List<*>)?.size ?: 0
            show()
        }
    }

    @Test
    fun theBuiltEngineRendersTheCardsOfTheModulesItsDataProviderSends() {
        val requested = ArrayList<String?>()
        var loaded = false
        val modules = listOf(
            ModuleEntity("assets", moduleData = mapOf("rows" to listOf("balance", "coupon"))),
            ModuleEntity("banner", moduleType = 4, moduleData = mapOf("bannerConfig" to mapOf("bannerID" to "ad_1"))),
            ModuleEntity("unknown", moduleData = mapOf("rows" to listOf("x")))
        )
        val recyclerView = LegoRecyclerView(RuntimeEnvironment.getApplication())
        val lego = Lego.Builder(recyclerView)
            .setPageKey("WALLET")
            .setSpanCount(12)
            .setModuleProvider(PrimaryCardProvider(CardProvider(), object : IModuleProvider<ICard> {
                override fun provide(entity: ModuleEntity?): ICard? = if (entity?.moduleKey == "assets") RowsCard() else null
            }))
            .setDataProvider(object : IDataProvider {
                override fun loadData(param: RequestParam?, callback: IDataProvider.DataCallback) {
                    requested.add(param?.pageKey)
                    callback.onSuccess(modules)
                }
                override fun onDestroy() {}
            })
            .build()
            .start(callback = object : LegoCallback {
                override fun onLoadSuccess() {
                    loaded = true
                }
            })

        assertEquals(listOf<String?>("WALLET"), requested)
        assertTrue(loaded)
        assertEquals(2, (lego.cardManager.getCard("assets") as RowsCard).rows)
        val banner = lego.cardManager.getCard("banner") as AdBannerCard
        assertNull(lego.cardManager.getCard("unknown"))
        // the banner card took its config; the list shows the two asset rows
        assertEquals(1, banner.itemCount)
        assertEquals(2, recyclerView.adapter!!.itemCount)
        lego.destroy()
    }
}
