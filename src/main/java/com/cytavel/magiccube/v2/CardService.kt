package com.cytavel.magiccube.v2

import com.cytavel.magiccube.LoadStyleParams
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.IJsEngine
import com.cytavel.magiccube.v2.js.JSEngineInitializer
import com.cytavel.magiccube.v2.reports.session.SessionResult

/**
 * Loads a card's style (memory, disk or network, through [StyleManager]) and builds its JS
 * engine; success gets the style, the engine and the data the card's script set up (or null).
 */
class CardService(private val cardContext: CardContext?) {

    fun getCachedStyle(styleUrl: String): StyleModel? = StyleModelCache.getStyleModel(styleUrl)

    fun cacheStyle(styleUrl: String, style: StyleModel) {
        StyleModelCache.cacheStyleModel(styleUrl, style)
    }

    fun loadStyle(
        styleUrl: String,
        sessionResult: SessionResult?,
        engineInitializer: JSEngineInitializer,
        success: (StyleModel, IJsEngine, HashMap<String, Any>?) -> Unit,
        fail: (String, Int, String?) -> Unit
    ) {
        val params = LoadStyleParams(styleUrl).apply { session = sessionResult }
        StyleManager.loadStyleWithUrlSync(object : StyleManager.IOnLoadViewModelListener {
            override fun onLoadSuccess(styleId: String, style: StyleModel) {
                sessionResult?.markStyleLoaded()
                val engine = try {
                    engineInitializer.build(true)
                } catch (t: Throwable) {
                    fail(styleId, com.cytavel.magiccube.parser.DSLParser.ErrorCode.jsLoadFailed, t.toString())
                    return
                }
                // The data the script's beforeCreate set up; null values are left out.
                val globals = if (engine.isReady()) null else runCatching { engine.getGlobals() }.getOrNull()
                success(style, engine, globals?.let { g -> HashMap<String, Any>().apply { g.forEach { (k, v) -> if (v != null) put(k, v) } } })
            }

            override fun onLoadFailure(styleId: String, errorCode: Int, message: String) {
                fail(styleId, errorCode, message)
            }

            override fun getParams(): LoadStyleParams = params
        })
    }

    /** Loads the card at [cardUrl] without showing it (a preload); [data] joins the script's data. */
    fun loadCard(
        cardUrl: String,
        data: Map<String, Any>?,
        engineInitializer: JSEngineInitializer,
        success: (StyleModel, IJsEngine, HashMap<String, Any>?) -> Unit,
        failed: (String, Int, String?) -> Unit
    ) {
        loadStyle(cardUrl, null, engineInitializer, { style, engine, globals ->
            val merged = if (data == null) globals else HashMap(data).apply { globals?.let { putAll(it) } }
            success(style, engine, merged)
        }, failed)
    }
}
