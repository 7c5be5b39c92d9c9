package com.cytavel.library.lego.core

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.helper.PatchItemAdapter
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.IRequestCommand
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.expose.ExposeUtil
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The cards of one Lego page: makes a card for each module (through the module provider), hands
 * the cards their data, keeps their adapters in module order, passes their events to the page's
 * observers and tells each card when its items have validly shown.
 */
class CardManager(
    private val recyclerView: LegoRecyclerView,
    private val moduleProvider: IModuleProvider<ICard>,
    private val layoutConfig: LayoutConfig
) : ICardHost {

    class CardHolder(val card: ICard, val adapters: List<LayoutViewAdapter>)

    private val cards = LinkedHashMap<String, CardHolder>()
    private val observers = CopyOnWriteArrayList<Observer<ActionEvent>>()
    private val exposed = HashSet<Pair<String, Int>>()
    private var preparedAdapters: List<LayoutViewAdapter> = emptyList()
    private var nextCardId = 0
    private var paused = false

    private var fragment: Fragment? = null
    private var pageKey = ""
    private var mode = 0
    private var extensionCallBack: ExtensionCallBack? = null
    private var requestCommand: IRequestCommand? = null
    private var releaseListener: (() -> Unit)? = null

    init {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkExpose()
                }
            }
        })
    }

    //<editor-fold desc="Settings">
    fun setFragment(fragment: Fragment) {
        this.fragment = fragment
    }

    fun setPageKey(pageKey: String) {
        this.pageKey = pageKey
    }

    override fun getPageKey() = pageKey

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setExtensionCallBack(extensionCallBack: ExtensionCallBack?) {
        this.extensionCallBack = extensionCallBack
    }

    fun getExtensionCallBack() = extensionCallBack

    fun setRequestCommand(requestCommand: IRequestCommand) {
        this.requestCommand = requestCommand
    }

    fun setOnReleaseListener(listener: () -> Unit) {
        releaseListener = listener
    }

    fun addObserver(observer: Observer<ActionEvent>) {
        observers.addIfAbsent(observer)
    }

    fun getRecyclerView() = recyclerView
    //</editor-fold>

    fun getCard(key: String): ICard? = cards[key]?.card

    fun forEachCard(action: (Map.Entry<String, CardHolder>) -> Unit) {
        cards.entries.forEach(action)
    }

    /** Remembers the adapters shown now, to tell after a dispatch whether the list changed. */
    fun prepareAdapters(source: LegoDataSource, notifyData: Boolean) {
        preparedAdapters = currentAdapters()
    }

    /**
     * Keeps the cards of modules that stay (by module key), makes cards for new modules, destroys
     * the cards of modules that are gone, then hands each card its module's data. [onDispatched]
     * gets true when the page's adapters changed and notifyData asks for the list to show it.
     */
    fun dispatchModules(
        modules: List<ModuleEntity>,
        source: LegoDataSource,
        notifyData: Boolean,
        onDispatched: (Boolean) -> Unit
    ) {
        val kept = LinkedHashMap<String, CardHolder>()
        val data = ArrayList<Pair<CardHolder, ModuleEntity>>()
        for (module in modules) {
            val key = module.moduleKey ?: continue
            if (kept.containsKey(key)) continue
            val holder = cards.remove(key) ?: createCard(module, key) ?: continue
            kept[key] = holder
            data.add(holder to module)
        }
        cards.values.forEach { it.card.onDestroy() }
        cards.clear()
        cards.putAll(kept)
        for ((holder, module) in data) {
            holder.card.onDataRefresh(module.moduleData, source)
            syncVisibility(holder)
        }
        onDispatched(notifyData && currentAdapters() != preparedAdapters)
    }

    fun updateAdapters(adapters: List<LayoutViewAdapter>) {
        recyclerView.setAdapters(adapters)
        recyclerView.post { checkExpose() }
    }

    //<editor-fold desc="Page lifecycle">
    fun onPause() {
        paused = true
    }

    /** Shown again: what is on screen counts as exposed again. */
    fun onResume() {
        paused = false
        exposed.clear()
        checkExpose()
    }

    fun onDestroy() {
        cards.values.forEach { it.card.onDestroy() }
        cards.clear()
        observers.clear()
        releaseListener?.invoke()
    }
    //</editor-fold>

    //<editor-fold desc="ICardHost">
    override fun getContext(): Context? = fragment?.context ?: recyclerView.context

    override fun getExtra(key: String): Any? = layoutConfig.getExtra(key)

    override fun notifyCardChanged(card: ICard) {
        val holder = cards[card.key] ?: return
        syncVisibility(holder)
        exposed.removeAll { it.first == card.key }
        recyclerView.post { checkExpose() }
    }

    override fun sendEvent(event: ActionEvent) {
        observers.forEach { it.onChanged(event) }
    }
    //</editor-fold>

    private fun createCard(module: ModuleEntity, key: String): CardHolder? {
        val card = moduleProvider.provide(module) ?: return null
        card.attach(this, key)
        card.onCreate()
        val adapter = PatchItemAdapter(
            card, nextCardId++, 0, true, layoutConfig.getLayoutEngine(), card.layout(), key
        ).apply { setPatchVisible(card.itemCount) }
        return CardHolder(card, listOf(adapter))
    }

    private fun syncVisibility(holder: CardHolder) {
        holder.adapters.forEach { adapter ->
            (adapter as? PatchItemAdapter)?.apply {
                if (holder.card is AbstractLayoutBinder && holder.card.isCustomItemCount()) {
                    notifyDataSetChanged()
                } else {
                    updatePatchVisible(holder.card.itemCount)
                    removePatch()
                }
            }
        }
    }

    private fun currentAdapters() = cards.values.flatMap { it.adapters }

    /** Tells each card, once, about its items that now show (by the page's expose strategy). */
    private fun checkExpose() {
        if (paused) return
        val strategy = layoutConfig.getExposeStrategy()
        val listLocation = IntArray(2).also { recyclerView.getLocationInWindow(it) }
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val (adapter, position) = recyclerView.findCardAdapter(recyclerView.getChildAdapterPosition(child)) ?: continue
            val card = (adapter as? ItemViewAdapter)?.layoutBinder as? ICard ?: continue
            val childLocation = IntArray(2).also { child.getLocationInWindow(it) }
            val visible = ExposeUtil.isItemVisible(
                child, childLocation, recyclerView, listLocation,
                strategy.topOffset, strategy.bottomOffset, strategy.fraction
            )
            if (visible == true && exposed.add(card.key to position)) {
                card.onValidExpose(position)
            }
        }
    }
}
