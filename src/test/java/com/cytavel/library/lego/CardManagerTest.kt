package com.cytavel.library.lego

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.Initializer
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.provider.cardprovider.CardProvider
import com.cytavel.library.lego.provider.cardprovider.PrimaryCardProvider
import com.cytavel.library.lego.support.FixModuleManager
import com.cytavel.library.lego.support.FixedModules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CardManagerTest {

    /** Shows one row once its data has a "title". */
    class TitleCard : SimpleCard() {
        var title: String? = null
        var destroyed = false

        override fun layout() = LayoutModel(LayoutType.SIMPLE)
        override fun getItemCount() = if (title == null) 0 else 1
        override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder = SimpleViewHolder(View(context))
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}
        override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
            title = (moduleData as? Map<*, *>)?.get("title") as? String
            show()
            if (title == "ping") sendEvent("pong", null)
        }
        override fun onDestroy() {
            destroyed = true
        }
    }

    private class Registry(private val cards: Map<String, () -> ICard>) : Initializer {
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any> getController(controllerClazz: Class<T>?, controllerId: String?): T? =
            if (controllerClazz == ICard::class.java) cards[controllerId]?.invoke() as T? else null
        override fun getConfig(key: String): Any? = null
        override fun getCommonParams(context: Context?): MutableMap<String, Any> = HashMap()
        override fun openUrl(context: Context?, url: String?, sourceBid: String?) {}
        override fun logDebug(tag: String, msg: String?) {}
        override fun logError(tag: String, msg: String?) {}
        override fun logInfo(tag: String, msg: String?) {}
        override fun isDebug() = false
        override fun exposeModuleParams(categoryId: String, pageId: String, moduleId: String, businessInfo: HashMap<String, String>?) {}
        override fun customPagePoint(eventID: String, categoryId: String, businessInfo: HashMap<String, String>?) {}
        override fun customBasePagePoint(pointId: String, categoryId: String, businessInfo: HashMap<String, String>?) {}
        override fun clickModulePoint(categoryId: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>?) {}
    }

    private fun module(key: String, title: String?) = ModuleEntity(key, moduleData = title?.let { mapOf("title" to it) })

    @Test
    fun modulesBecomeTheRegisteredCardsAndTheirRows() {
        setLegoInitializer(Registry(mapOf("A" to { TitleCard() }, "B" to { TitleCard() })))
        val page = object : IModuleProvider<ICard> {
            override fun provide(entity: ModuleEntity?): ICard? = if (entity?.moduleKey == "B") TitleCard() else null
        }
        val recyclerView = LegoRecyclerView(RuntimeEnvironment.getApplication())
        val layoutConfig = LayoutConfig()
        recyclerView.init(layoutConfig)
        val manager = CardManager(recyclerView, PrimaryCardProvider(CardProvider(), page), layoutConfig)
        val events = ArrayList<String?>()
        manager.addObserver(Observer { events.add(it?.action) })

        fun dispatch(vararg modules: ModuleEntity) {
            manager.prepareAdapters(LegoDataSource.NET_DATA_SOURCE, true)
            manager.dispatchModules(modules.toList(), LegoDataSource.NET_DATA_SOURCE, true) { refreshed ->
                if (refreshed) {
                    val adapters = ArrayList<com.cytavel.library.lego.core.LayoutViewAdapter>()
                    manager.forEachCard { adapters.addAll(it.value.adapters) }
                    manager.updateAdapters(adapters)
                }
            }
        }

        dispatch(module("A", "one"), module("B", null), module("C", "no card"))
        val a = manager.getCard("A") as TitleCard
        val b = manager.getCard("B") as TitleCard
        assertNull(manager.getCard("C"))
        assertEquals(1, recyclerView.adapter!!.itemCount)

        dispatch(module("B", "ping"))
        assertSame(b, manager.getCard("B"))
        assertTrue(a.destroyed)
        assertEquals(1, recyclerView.adapter!!.itemCount)
        assertEquals(listOf("pong"), events)

        dispatch(module("A", "again"), module("B", "two"))
        assertNotSame(a, manager.getCard("A"))
        assertEquals(2, recyclerView.adapter!!.itemCount)
        setLegoInitializer(null)
    }

    @Test
    fun fixedModulesStayFirstAndTakeTheDataSentUnderTheirKey() {
        val fixed = FixedModules.create(listOf(module("top", "fixed"), module("tip", "fixed")))
        val merged = FixModuleManager.mergeFixedModules(
            fixed, listOf(module("feed", "x"), module("tip", "sent")), LegoDataSource.NET_DATA_SOURCE
        )!!
        assertEquals(listOf("top", "tip", "feed"), merged.map { it.moduleKey })
        assertEquals(mapOf("title" to "sent"), merged[1].moduleData)
    }

    @Test
    fun theModuleCacheGivesBackTheLastModulesAndNothingForABrokenFile() {
        val context = RuntimeEnvironment.getApplication()
        val cache = ModuleCacheManager(context, "PAGE")
        assertNull(cache.loadModules())
        cache.saveModules(listOf(module("A", "one")))
        assertEquals("A", cache.loadModules()!!.single().moduleKey)
        File(File(context.filesDir, "lego_cache"), "PAGE.json").writeText("{broken")
        assertNull(cache.loadModules())
    }
}
