/*
 * Declares one method receiving a RecyclerView and an Int index to bind.
 */
package com.cytavel.vehicle.ui.elevator.api

import androidx.recyclerview.widget.RecyclerView

interface INormalFloorContentBinder {

    fun bindNormalFloorList(rv: RecyclerView, index: Int)
}
