package com.cytavel.library.lego.helper

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.helper.grid.helper.IMagicBoxData
import com.cytavel.library.lego.helper.grid.helper.toMagicBoxData
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.magiccube.widget.MagicBoxLayout

/**
 * A module drawn by the magic cube (module type 2): its data is a map that names its DSL
 * ("dslUrl") and fills it. One row; none until data with a DSL has come.
 */
open class DynamicCard : SimpleCard() {

    private var boxData: IMagicBoxData? = null

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = if (boxData?.dslUrl.isNullOrEmpty()) 0 else 1

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        val data = moduleData?.toMagicBoxData() ?: return
        if (data == boxData) return
        boxData = data
        show()
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder =
        SimpleViewHolder(createBox())

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        bindBox(holder.itemView as MagicBoxLayout, boxData)
    }

    protected fun createBox() = MagicBoxLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** Draws [data]'s DSL with its values; a click url goes to the host's router. */
    @Suppress("UNCHECKED_CAST")
    protected fun bindBox(box: MagicBoxLayout, data: IMagicBoxData?) {
        box.loadByUrl(data?.dslUrl, data?.data as? Map<String, Any?>, onClickUrl = { url: String ->
            getInitializer()?.openUrl(box.context, url, key)
        })
    }
}
