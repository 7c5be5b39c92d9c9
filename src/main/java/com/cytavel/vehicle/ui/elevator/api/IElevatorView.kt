/*
 * Declares what a view with an elevator list and a floor list offers its callers. It has setters
 * for list data and layout, nullable callbacks for selection, item clicks and finished floor
 * scrolls, and getters for visible positions in both RecyclerViews. It also has hooks for two
 * content binders that fill floor items. Callers push data and callbacks in, read positions back,
 * and may reach both RecyclerViews directly; the interface itself sets no call order.
 */
package com.cytavel.vehicle.ui.elevator.api

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.vehicle.ui.elevator.model.ElevatorModel
import com.cytavel.vehicle.ui.elevator.model.EstimatedAcceptOrderModel
import com.cytavel.vehicle.ui.elevator.model.FloorBaseModel
import com.cytavel.vehicle.ui.elevator.model.FloorUnavailableModel

interface IElevatorView {

    fun enableDropDown(enable: Boolean)

    fun enableFloorSlideUp(enable: Boolean)

    /**
     * Each callback setter here takes a nullable function type, so null is accepted as a value.
     */
    fun setElevatorSelectedChangeCallback(callback: ((index: Int) -> Unit)?)

    fun setFloorUnavailableHeaderClickCallback(callback: ((index: Int, data: FloorUnavailableModel) -> Unit)?)

    fun setFloorItemClickCallback(callback: ((index: Int, data: FloorBaseModel) -> Unit)?)

    fun setFloorScrollFirstDownward(value: Boolean)

    fun setFloorScrollFirstUpward(value: Boolean)

    fun setFloorScrollFinishCallback(callback: ((scrollUpward: Boolean) -> Unit)?)

    fun setFloorData(data: List<FloorBaseModel>)

    /**
     * Same as the one-argument form but also carries a defaultDisplayIndex alongside the list.
     */
    fun setFloorData(data: List<FloorBaseModel>, defaultDisplayIndex: Int)

    fun setElevatorData(data: List<ElevatorModel>)

    fun scrollFloorToTargetPosition(index: Int)

    /**
     * Positions inside the floor list use two indexes, a floor index and a child index within it,
     * as getTargetChildItemVisibility does too.
     */
    fun scrollToLastVisibleChildPosition(floorIndex: Int, childIndex: Int)

    /**
     * Takes a limiting Rect and a Float threshold and returns a list of pairs whose second element
     * is a nullable List<Int>, so callers must handle null there.
     */
    fun getVisibleFloorIndex(limitationArea: Rect, threshold: Float): List<Pair<Int, List<Int>?>>

    fun getFloorFirstVisibleItemView(): View?

    fun getFloorFirstVisibleChildItemIndex(): Int

    fun getFloorLastVisibleChildItemIndex(): Int

    fun getFloorFirstVisibleItemIndex(): Int

    fun getFloorLastVisibleItemIndex(): Int

    fun getFloorMeasuredHeight(): Int

    /**
     * 不可用楼层绑定回调
     */
    fun setUnavailableFloorContentBinder(binder: IUnavailableFloorContentBinder)

    /**
     * 可用楼层绑定回调
     */
    fun setNormalFloorContentBinder(binder: INormalFloorContentBinder)

    fun getTargetChildItemVisibility(floorIndex: Int, childIndex: Int): Boolean

    fun getElevatorFirstVisibleItemIndex(): Int

    fun getElevatorLastVisibleItemIndex(): Int

    fun getElevatorRecyclerView(): RecyclerView

    fun getFloorRecyclerView(): RecyclerView

    fun getElevatorCurrentSelectIndex(): Int

    fun setElevatorPaddingTopAndBottom(paddingTop: Int, paddingBottom: Int)

    fun setElevatorVisible(value: Boolean)

    fun setElevatorWidth(width: Int)

    fun refreshFloorItemDate(data:FloorBaseModel,pos:Int)

    fun refreshElevatorItem(data:ElevatorModel,index:Int)

    fun getEstimatedAcceptHeight():Int

    fun updateEstimatedAcceptOrderView(model: EstimatedAcceptOrderModel)


}
