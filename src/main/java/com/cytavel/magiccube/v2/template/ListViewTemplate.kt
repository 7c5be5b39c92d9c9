/*
 * Builds what a list view needs from its layout model: scope data for each list item, and a lookup
 * of the item layouts. collectFields collects the list-data field. When there are items, it
 * resolves the list, wraps each entry with its index, item key and the enclosing root and scope
 * data, and keys each child layout by its item type.
 */
package com.cytavel.magiccube.v2.template

import android.util.SparseArray
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.v2.data.ListItemScopeData

class ListViewTemplate(private val layoutModel: LayoutViewModel) : Template(layoutModel) {

    val items: ArrayList<ListItemScopeData> = ArrayList()
    val itemTypes = SparseArray<LayoutViewModel>()

    override fun collectFields() {
        super.collectFields()
        collectField(layoutModel.listData)
        if (hasItems()) {
            val template = layoutModel.childList
            val data = resolveList(layoutModel.listData)
            val list = data.listItems()
            // An empty list or missing child layouts leaves both collections empty, so items from
            // an earlier pass are dropped.
            if (list.isNullOrEmpty() || template.isNullOrEmpty()) {
                items.clear()
                itemTypes.clear()
                return
            }

            items.clear()
            itemTypes.clear()

            list.forEachIndexed { index, item ->
                val itemScopeData = ListItemScopeData(
                    item,
                    index,
                    layoutModel.itemKey,
                    rootData,
                    scopeData,
                    layoutModel.listData
                ).also {
                    it.setNames(layoutModel.scopePrefixName, layoutModel.scopeIndexPrefixName)
                }
                items.add(itemScopeData)
            }

            // item layouts keyed by the hash of their item type
            template.apply {
                forEach {
                    if (it is LayoutViewModel) {
                        // Layouts with a null item type all share the empty string's hash, and
                        // SparseArray.put replaces entries, so the last such layout wins.
                        itemTypes.put(it.itemType.orEmpty().hashCode(), it)
                    }
                }
            }
        }
     }
}
