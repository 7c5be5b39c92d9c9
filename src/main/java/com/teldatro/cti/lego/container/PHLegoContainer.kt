/*
 * Builds and starts a Lego engine and connects it to a view model. initLego installs an extension
 * callback that adds created PHSimpleCard modules to the card list and removes destroyed ones. If
 * a caller-supplied callback exists, it is merged with this one. The module manager's action
 * events go to handleActionEvent. These events either forward a LegoAction to the view model's
 * queue or hand a snapshot of all card data to a callback. sendEvent only reaches the engine after
 * initLego has stored the started instance; before that it does nothing.
 */
package com.teldatro.cti.lego.container

import android.os.Bundle
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.DslNotifier
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.support.ModulePerformance
import com.teldatro.cti.lego.PHLegoCVIAndroidViewModel
import com.teldatro.cti.lego.legoAction.LegoAction
import com.teldatro.cti.lego.legoAction.LegoDslAction

open class PHLegoContainer(
    var mLegoBuild: Lego.Builder,
    var vm: PHLegoCVIAndroidViewModel<*, *, *>,
    var extensionCallBack: ExtensionCallBack? = null
) {
    /**
     * Filled and emptied only by the callback built in initLego; getCards hands out this same
     * mutable list.
     */
    private val cards: MutableList<PHSimpleCard> = ArrayList()
    fun getLego() = mLego
    fun getCards(): MutableList<PHSimpleCard> = cards
    private var mLego: Lego? = null

    // Keyed by the performance data key, falling back to the card key.
    fun collectCardData(): Map<String, Any?> {
        val dataMap = mutableMapOf<String, Any?>()
        cards.forEach {
            // The card key is used when dataKey is null; e.g. dataKey null and key "k" gives entry
            // "k". Cards sharing a key overwrite earlier ones, so the last card wins.
            val key = (it.performance as ModulePerformance)?.dataKey ?: it.key
            dataMap[key] = it.data
        }
        // Returns a read-only copy, so later card changes do not alter a map already handed out.
        return dataMap.toMap()
    }

    /**
     * Action names not listed are ignored; subclasses can override to add more.
     */
    open fun handleActionEvent(ae: ActionEvent) {
        when (ae.action) {
            "legoCallNative" -> {
                // The whole event data map becomes the payload of a DSL action queued on the view
                // model.
                vm.submitLegoAction(LegoDslAction(ae.data))
            }
            "getAllData" -> {
                collectCardData()
                ae.data?.get("callback")?.let {
                    // A callback value of any other type is skipped without error.
                    val c = it as? LegoGetAllDataCallback ?: return@let
                    c.onAllData(collectCardData())
                }
            }
            "sendLegoAction" -> {
                // The bundle entry must hold a LegoAction; nothing is submitted when it is absent.
                ae.bundle?.get("legoActionData")?.let {
                    vm.submitLegoAction(it as LegoAction)
                }
            }
        }
    }

    fun initLego(): PHLegoContainer {
        val cb = object : ExtensionCallBack() {
            override fun onModuleCreated(module: IModule) {
                super.onModuleCreated(module)
                (module as? PHSimpleCard)?.let { getCards().add(it) }
            }

            override fun onModuleDestroyed(module: IModule) {
                super.onModuleDestroyed(module)
                (module as? PHSimpleCard)?.let { if (getCards().contains(it)) getCards().remove(it) }
            }
        }
        // With a caller callback present, each engine callback reaches the caller's first and then
        // the card tracker.
        val mCbb = if (extensionCallBack == null) cb else MergeExtensionCallBack(extensionCallBack!!, cb)
        val call = mLegoBuild.setExtensionCallBack(mCbb).build()
        // The listener is registered on the built instance before start() is called.
        call.moduleManager.setActionEventListener { ae -> handleActionEvent(ae) }
        // Only the started instance is kept; getLego returns null until here.
        mLego = call.start()
        return this
    }

    fun sendEvent(action: String, bundle: Bundle? = null) {
        mLego?.moduleManager?.sendEvent(action, bundle)
    }

    /**
     * Fans each engine callback out in a fixed order: the base implementation, then A, then B.
     * Both receive the same arguments.
     */
    class MergeExtensionCallBack(private val extensionCallBackA: ExtensionCallBack, private val extensionCallBackB: ExtensionCallBack) : ExtensionCallBack() {
        override fun onLoadStart() {
            super.onLoadStart()
            extensionCallBackA.onLoadStart()
            extensionCallBackB.onLoadStart()
        }

        override fun onLoadFinish() {
            super.onLoadFinish()
            extensionCallBackA.onLoadFinish()
            extensionCallBackB.onLoadFinish()
        }

        override fun onModulesLoaded(modules: MutableList<ModuleEntity>?, legoDataSource: LegoDataSource) {
            super.onModulesLoaded(modules, legoDataSource)
            extensionCallBackA.onModulesLoaded(modules, legoDataSource)
            extensionCallBackB.onModulesLoaded(modules, legoDataSource)
        }

        /**
         * Both callbacks get the same notifier, so either may answer the DSL call.
         */
        override fun onDslCall(moduleKey: String?, params: Map<String, Any?>, notifier: DslNotifier) {
            super.onDslCall(moduleKey, params, notifier)
            extensionCallBackA.onDslCall(moduleKey, params, notifier)
            extensionCallBackB.onDslCall(moduleKey, params, notifier)
        }

        override fun onModuleCreated(module: IModule) {
            super.onModuleCreated(module)
            extensionCallBackA.onModuleCreated(module)
            extensionCallBackB.onModuleCreated(module)
        }

        override fun onLoadError(code: Int, msg: String?) {
            super.onLoadError(code, msg)
            extensionCallBackA.onLoadError(code, msg)
            extensionCallBackB.onLoadError(code, msg)
        }

        override fun onModuleDestroyed(module: IModule) {
            super.onModuleDestroyed(module)
            extensionCallBackA.onModuleDestroyed(module)
            extensionCallBackB.onModuleDestroyed(module)
        }

        override fun onRenderStart() {
            super.onRenderStart()
            extensionCallBackA.onRenderStart()
            extensionCallBackB.onRenderStart()
        }

        override fun onRenderFinish() {
            super.onRenderFinish()
            extensionCallBackA.onRenderFinish()
            extensionCallBackB.onRenderFinish()
        }
    }
}
