/*
 * A concrete grid card. Every override only calls the AbsGridCard version, so it parses data,
 * counts items, creates and binds holders exactly as the base does.
 */
package com.cytavel.library.lego.helper.grid

import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.library.lego.protocol.LegoDataSource

class DefaultGridCard : AbsGridCard() {

    /**
     * Returns null, as in the base class.
     */
    override fun getGridListEntity(): GridListEntity? {
        return super.getGridListEntity()
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return super.onCreateViewHolder(viewType)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
    }
}
