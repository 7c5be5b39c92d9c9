package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.click.IOnCubeJSEngineHandler
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.bridges.wk.BaseCardWKBridge
import com.cytavel.magiccube.v2.js.bridges.wk.WKBridges

/**
 * Builds a card's JS engine: its logic script and the card's data; the engine's WK bridges are
 * bound to the card and the load's config.
 */
class JSEngineInitializer(private val context: Context) {

    private var card: MagicCard? = null

    private var config: MagicConfig? = null

    private var data: Data? = null

    private var logic: String? = null

    fun bindCard(card: MagicCard) = apply { this.card = card }

    fun bindConfig(config: MagicConfig) = apply { this.config = config }

    fun bindData(data: Data) = apply { this.data = data }

    fun setData(data: Data) {
        this.data = data
    }

    fun setLogic(logic: String?) {
        this.logic = logic
    }

    /**
     * A new engine with the bridges added; with [loadLogic] its logic script (when there is one)
     * is loaded at once, so that its globals can be read.
     */
    fun build(loadLogic: Boolean): IJsEngine {
        val engine = MagicCardJsEngine(context)
        WKBridges.bridges.forEach { engine.addBridge(it) }
        @Suppress("UNCHECKED_CAST")
        val map = data?.data as? HashMap<String, Any>
        val script = logic
        if (!script.isNullOrBlank()) {
            engine.callFunction(script, map, loadLogic)
        }
        val card = card
        val config = config
        if (card != null && config != null) bindEngine(engine, config, card)
        return engine
    }

    companion object {
        /**
         * Binds each of the engine's card bridges to [card] and the load's [config], and hands the
         * host's JS engine listener a handler over the engine.
         */
        @JvmStatic
        fun bindEngine(jsEngine: IJsEngine, config: MagicConfig, card: MagicCard) {
            jsEngine.getBridges().values.forEach { (it as? BaseCardWKBridge)?.bind(card, config) }
            config.magicInfo?.jsEngineListener?.onJSEngineLoaded(IOnCubeJSEngineHandler.EngineHandler(jsEngine))
        }
    }
}
