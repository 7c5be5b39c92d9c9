package com.cytavel.library.lego.helper

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.helper.IMagicBoxData
import com.cytavel.library.lego.helper.grid.helper.toMagicBoxData
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * A module drawn as a list by the magic cube (module type 3): one row per entry of its data's
 * "list", each drawn with the entry's own DSL or the module's; with a header, the module's
 * "header" comes first (see ModuleEntity.withHeader).
 */
class DynamicLinearCard(private val withHeader: Boolean) : DynamicCard() {

    private var rows: List<IMagicBoxData> = emptyList()

    override fun getItemCount(): Int = rows.size

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        val data = moduleData as? Map<*, *> ?: return
        val dslUrl = data["dslUrl"] as? String
        val entries = ArrayList<Any?>()
        if (withHeader) entries.add(data["header"])
        (data["list"] as? List<*>)?.let { entries.addAll(it) }
        val newRows = entries.mapNotNull { entry ->
            entry?.toMagicBoxData()?.let { if (it.dslUrl.isNullOrEmpty()) it.copy(dslUrl = dslUrl) else it }
        }
        if (newRows == rows) return
        rows = newRows
        show()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        bindBox(holder.itemView as MagicBoxLayout, rows.getOrNull(position))
    }
}
