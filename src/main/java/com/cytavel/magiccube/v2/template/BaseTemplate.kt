package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.configs.Constants
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.data.ScopeData
import com.cytavel.magiccube.v2.js.IJsEngine

/**
 * Holds the values a template's view model binds. collectField and its kin note each "${...}"
 * expression and resolve it once against the data in scope: a plain path is read from the item
 * scope or the root data, any other expression is evaluated by the card's JS engine. bind then
 * returns the resolved value, or the text itself when it is no expression.
 */
open class BaseTemplate {

    var engine: IJsEngine? = null

    var rootData: Data? = null

    /** The root data, under the name the custom component widgets read. */
    val data: Data?
        get() = rootData

    var scopeData: ScopeData? = null

    private val values = HashMap<String, SafeMap>()

    private var prepared = false

    fun setPrepared(prepared: Boolean) {
        this.prepared = prepared
        if (!prepared) values.clear()
    }

    fun isPrepared(): Boolean = prepared

    fun collectField(field: String?) {
        if (field == null || !Grammar.isExpression(field)) return
        values[field] = evaluate(field)
    }

    /** Each value of the map that is an expression is collected. */
    fun collectParams(params: Map<String, Any?>?) {
        params?.values?.forEach {
            if (it is String) collectField(it)
        }
    }

    /** A key is a path in the data; a bare key is read as "${key}". */
    fun collectKey(key: String?) {
        if (key.isNullOrBlank()) return
        collectField(if (Grammar.isExpression(key)) key else "\${$key}")
    }

    /** A condition resolves to a flag: a path by its value, any other expression through the engine. */
    fun collectCondition(condition: String?) {
        collectField(condition)
    }

    fun bind(field: String?): SafeMap {
        if (field == null) return Constants.emptySafeMap
        if (!Grammar.isExpression(field)) return SafeMap(field)
        return values[field] ?: evaluate(field).also { values[field] = it }
    }

    fun resolve(field: String?): SafeMap = bind(field)

    /** A list template has items when its list data resolves to a list that is not empty. */
    fun hasItems(): Boolean {
        val model = (this as? Template)?.viewModel as? LayoutViewModel ?: return false
        return resolveList(model.listData).listItems()?.isNotEmpty() == true
    }

    fun resolveList(field: String?): SafeMap = bind(field)

    private fun evaluate(expression: String): SafeMap {
        if (Grammar.isValid(expression)) {
            val scope = scopeData
            return if (scope != null && scope.isScoped(expression)) {
                scope.lookup(expression)
            } else {
                rootData?.lookup(expression) ?: Constants.emptySafeMap
            }
        }
        val js = engine ?: return Constants.emptySafeMap
        return try {
            SafeMap(js.evaluate(Grammar.extractExpression(expression)))
        } catch (e: Throwable) {
            e.printStackTrace()
            Constants.emptySafeMap
        }
    }
}
