/*
 * Declares one method receiving a RecyclerView and an Int index to bind.
 */
package com.cytavel.vehicle.ui.elevator.api

import androidx.recyclerview.widget.RecyclerView

interface IUnavailableFloorContentBinder {

    fun bindUnavailableFloorList(rv: RecyclerView, index: Int)
}
