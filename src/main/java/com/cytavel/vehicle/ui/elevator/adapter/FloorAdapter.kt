/*
 * Shows a list of floors in three row layouts, registered under item types 1 to 3. convert picks a
 * bind method from the model's class, and each bind method fills the header and, where needed, a
 * nested product list. The header-filling methods are shared with refreshHeaderByPosition, which
 * updates the header of a visible row in place without a full rebind. Filling the nested lists is
 * handed to externally set binders. Fold clicks from normal headers are forwarded through
 * onSkuFoldingClickListener.
 */
package com.cytavel.vehicle.ui.elevator.adapter

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.elevator.api.INormalFloorContentBinder
import com.cytavel.vehicle.ui.elevator.api.IUnavailableFloorContentBinder
import com.cytavel.vehicle.ui.elevator.header.FloorHeaderView
import com.cytavel.vehicle.ui.elevator.model.FloorBaseModel
import com.cytavel.vehicle.ui.elevator.model.FloorNearbyNoCarModel
import com.cytavel.vehicle.ui.elevator.model.FloorNormalModel
import com.cytavel.vehicle.ui.elevator.model.FloorUnavailableModel
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.setUrl

/**
 * Accepts a list of any FloorBaseModel subtype and casts it to the element type the parent adapter
 * requires.
 */
class FloorAdapter(data: MutableList<out FloorBaseModel> = mutableListOf()) :
    BaseMultiItemQuickAdapter<FloorBaseModel, BaseViewHolder>(data as MutableList<FloorBaseModel>) {

    /**
     * 正常楼层绑定器 业务绑定Item内容使用
     */
    private var normalFloorListBinder: INormalFloorContentBinder? = null

    /**
     * 失效楼层绑定器 业务绑定Item内容使用
     */
    private var unavailableFloorListBinder: IUnavailableFloorContentBinder? = null

    /**
     * Called with the clicked floor's model. The header's click lambda reads this property each
     * time it runs, so replacing the listener after binding still takes effect.
     */
    var onSkuFoldingClickListener: ((floorNormalModel: FloorNormalModel) -> Unit)? = null

    init {
        // 1: 正常楼层 2: 附近无车楼层 3: 失效楼层
        addItemType(1, R.layout.item_floor_normal)
        addItemType(2, R.layout.item_floor_nearby_no_car)
        addItemType(3, R.layout.item_floor_unavailable)
    }

    /**
     * The binder is read at bind time, so rows bound before it is set get no product list until
     * they are bound again.
     */
    fun setNormalFloorListBinder(binder: INormalFloorContentBinder) {
        normalFloorListBinder = binder
    }

    fun setUnavailableFloorListBinder(binder: IUnavailableFloorContentBinder) {
        unavailableFloorListBinder = binder
    }

    /**
     * 刷新指定位置的Header视图
     *
     * @param position 楼层位置
     * @param recyclerView [position]所在的rv（父rv） 用于找到对应的holder
     */
    fun refreshHeaderByPosition(position: Int, recyclerView: RecyclerView) {
        // An out-of-range position is silently ignored.
        if (position < 0 || position >= data.size) {
            return
        }
        val floorModel = data[position]
        // Returns when the row is not currently laid out, for example when it is scrolled off
        // screen; it picks up the model on its next normal bind.
        val floorViewHolder = recyclerView.findViewHolderForAdapterPosition(position) as? BaseViewHolder
            ?: return
        // Models of any other class are left untouched.
        if (floorModel is FloorNormalModel) {
            refreshNormalHeaderView(floorViewHolder, floorModel)
        } else if (floorModel is FloorNearbyNoCarModel) {
            refreshNearByHeaderView(floorViewHolder, floorModel)
        } else if (floorModel is FloorUnavailableModel) {
            refreshUnavailableHeaderView(floorViewHolder, floorModel)
        }
    }

    /**
     * Used by both bindNormal and refreshHeaderByPosition, so the header's data and fold listener
     * are always set together.
     */
    private fun refreshNormalHeaderView(holder: BaseViewHolder, floorNormalModel: FloorNormalModel) {
        holder.getView<FloorHeaderView>(R.id.headerView)?.let { headerView ->
            headerView.bindData(floorNormalModel)
            headerView.setOnSkuFoldingClickListener { clickFloorNormalModel ->
                onSkuFoldingClickListener?.invoke(clickFloorNormalModel)
            }
        }
    }

    private fun refreshNearByHeaderView(
        holder: BaseViewHolder, floorNearByNoCarModel: FloorNearbyNoCarModel
    ) {
        holder.getView<RichTextView>(R.id.rtvFloorTitle)?.let { richText ->
            val floorTitle = floorNearByNoCarModel.title ?: RichTextEntity()
            richText.setRichText(
                createNearbyNoCarRichTitle(
                    floorTitle,
                    floorNearByNoCarModel.selectedCount?.toInt() ?: 0,
                    floorNearByNoCarModel.totalCount?.toInt() ?: 0
                )
            )
        }
    }

    private fun refreshUnavailableHeaderView(
        holder: BaseViewHolder, floorUnavailableModel: FloorUnavailableModel
    ) {
        holder.getView<RichTextView>(R.id.rtvFloorTitle)
            ?.setRichText(floorUnavailableModel.title)
    }

    private fun bindNormal(holder: BaseViewHolder, floorNormalModel: FloorNormalModel) {
        // Only the RecyclerView and adapter position are passed to the binder, so the binder must
        // look up the floor's content itself.
        refreshNormalHeaderView(holder, floorNormalModel)
        // 商品列表容器
        holder.getView<RecyclerView?>(R.id.rvContentList)
            ?.let { normalFloorListBinder?.bindNormalFloorList(it, holder.adapterPosition) }
    }

    private fun bindUnavailable(
        holder: BaseViewHolder?, floorUnavailableModel: FloorUnavailableModel?
    ) {
        // If either argument is null, nothing is bound.
        holder?.let { _ ->
            floorUnavailableModel?.let { unavailableModel ->
                refreshUnavailableHeaderView(holder, floorUnavailableModel)
                // 展开/收起按钮
                holder.getView<ImageView>(R.id.ivExpandSwitcher)?.setUrl(
                    if (unavailableModel.expandStatus == true) {
                        // A missing arrow URL is passed to setUrl as an empty string.
                        unavailableModel.expandArrowUrl ?: ""
                    } else {
                        unavailableModel.foldArrowUrl ?: ""
                    }
                )
                // 商品列表容器
                holder.getView<RecyclerView?>(R.id.rvContentList)?.let { contentList ->
                    if (unavailableModel.expandStatus == true) {
                        // The nested list is bound only while the floor is expanded. When
                        // collapsed, it is hidden without being bound.
                        contentList.visibility = View.VISIBLE
                        unavailableFloorListBinder?.bindUnavailableFloorList(
                            contentList,
                            holder.adapterPosition
                        )
                    } else {
                        contentList.visibility = View.GONE
                    }
                }

                // Registers the header as a child-click target, so its taps reach the adapter's
                // item-child click listener.
                holder.addOnClickListener(R.id.llFloorUnavailableHeader)
            }
        }
    }

    private fun bindNearbyNoCar(holder: BaseViewHolder?, floorNearbyNoCarModel: FloorNearbyNoCarModel?) {
        holder?.let { _ ->
            floorNearbyNoCarModel?.let {
                refreshNearByHeaderView(holder, floorNearbyNoCarModel)
                // The detail title is set only during a full bind; refreshHeaderByPosition updates
                // only the title.
                holder.getView<RichTextView>(R.id.rtvDetailTitle)
                    ?.setRichText(floorNearbyNoCarModel.detailTitle)
            }
        }
    }

    /**
     * 已选数量在 0 到总数之间时，在标题后追加"已选/总数"角标
     */
    private fun createNearbyNoCarRichTitle(
        floorTitle: RichTextEntity,
        selectedCount: Int,
        totalCount: Int
    ): RichTextEntity {
        // Works on a copy, so the caller's title entity is not modified.
        val richTextDetailList = floorTitle.richTextDetailList.toMutableList()
        // For example, 2 selected of 5 appends a grey 10sp "2/5". A selected count of 6 of 5, or
        // any negative count, appends nothing.
        if (selectedCount >= 0 && selectedCount <= totalCount) {
            val selectedCountText = "$selectedCount/$totalCount"
            richTextDetailList.add(
                RichTextDetail(text = selectedCountText, textColor = "#879099", textFontSize = 10f)
            )
        }

        // Only the detail list is passed on; any other properties of floorTitle take the
        // constructor defaults.
        return RichTextEntity(richTextDetailList = richTextDetailList)
    }

    override fun convert(helper: BaseViewHolder, item: FloorBaseModel?) {
        // A null item, or a model of any other class, binds nothing.
        when (item) {
            is FloorNormalModel -> {
                bindNormal(helper, item)
            }
            is FloorNearbyNoCarModel -> {
                bindNearbyNoCar(helper, item)
            }
            is FloorUnavailableModel -> {
                bindUnavailable(helper, item)
            }
        }
    }
}
