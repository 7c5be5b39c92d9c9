/*
 * Resolves key paths for one item of a repeated template. Paths that begin with this scope's root
 * name are rewritten onto the for-template's path at this item's index. The result is passed up to
 * the parent scope when it starts with that parent's root name, so nested scopes expand one level
 * per step. Both public checks reject blank or Grammar-invalid input before calling
 * Grammar.getPath.
 */
package com.cytavel.magiccube.v2.data

import com.cytavel.magiccube.v2.template.Grammar

open class ScopeData(
    data: Any?,
    private val index: Int,
    private val wholeData: Data?,
    private val parentScopeData: ScopeData?,
    private val forTemplate: String?
) : Data(data) {

    /**
     * Returns keyPath unchanged unless it starts with "<rootName>." and this scope has a non-blank
     * for-template path; a null forTemplate is read as an empty template.
     */
    private fun expandIndexes(keyPath: String): String {
        var newKeyPath: String = keyPath
        val forTemplatePath = Grammar.getPath(this.forTemplate ?: "")
        if (newKeyPath.startsWith("$rootName.") && forTemplatePath.isNotBlank()) {
            // startsWith above guarantees the first match is the leading root name. Example:
            // rootName "item", template path "list", index 2 turns "item.name" into
            // "list[2].name".
            newKeyPath = newKeyPath.replaceFirst(rootName.toString(), "$forTemplatePath[$index]")
            // A scope without a parent stops expansion after its own rewrite.
            val parentScopeData = parentScopeData ?: return newKeyPath
            if (newKeyPath.startsWith("${parentScopeData.rootName}.")) {
                newKeyPath = parentScopeData.expandIndexes(newKeyPath)
            }
        }
        return newKeyPath
    }

    override fun normalizeKeyPath(keyPath: String?): String {
        // Blank or Grammar-invalid paths both normalise to "" instead of throwing.
        return if (keyPath.isNullOrBlank()) {
            ""
        } else if (!Grammar.isValid(keyPath)) {
            ""
        } else {
            val path = Grammar.getPath(keyPath)
            expandIndexes(path)
        }
    }

    /**
     * The default index is this item's position in its repeated template.
     */
    override fun getDefaultIndex(): Int = index

    fun isScoped(keyPath: String?): Boolean {
        return if (keyPath.isNullOrBlank()) {
            false
        } else if (!Grammar.isValid(keyPath)) {
            false
        } else {
            val path = Grammar.getPath(keyPath)
            val rootName = rootName
            // Without a root name no path counts as scoped, because "." alone would match too
            // widely.
            if (rootName.isNullOrBlank()) false else path.startsWith("$rootName.")
        }
    }

    fun getItemIndex(): Int = index

    fun getWholeData(): Data? = wholeData

}
