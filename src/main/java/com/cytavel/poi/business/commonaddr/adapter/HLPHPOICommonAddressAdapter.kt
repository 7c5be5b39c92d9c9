/*
 * Binds a mixed list of common-address entries into a RecyclerView: it picks a layout per item
 * type, fills the views according to the entity subtype, and paints rounded or split backgrounds
 * by position. setNewData checks whether the list starts with a cloud-sync row. It feeds that mode
 * both to the background logic here and to the decoration attached in bindToRecyclerView, so
 * binding to the RecyclerView must come first for the decoration to receive the mode. Toggling the
 * sync switch reports the new state to the constructor callback.
 */
package com.cytavel.poi.business.commonaddr.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.getColorRef
import com.cytavel.ads.ext.invisible
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.commonaddr.ICommonAddressActivityTheme
import com.cytavel.poi.data.business.commonaddr.model.CloudSyncItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.FavTitleItem
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.support.kotlin.extensions.hide

/**
 * Receives the switch's new checked state.
 */
typealias CloudSyncSwitchStateListener = (Boolean) -> Unit

class HLPHPOICommonAddressAdapter(
    list: List<CommonAddressRvEntity>,
    private val mTheme: ICommonAddressActivityTheme,
    // 开启、关闭同步开关回调
    private val mOnCloudSyncSwitchChecked: CloudSyncSwitchStateListener
) : BaseMultiItemQuickAdapter<CommonAddressRvEntity, BaseViewHolder>(list) {

    /**
     * Stays null until bindToRecyclerView runs, and setNewData updates its mode only when it
     * exists.
     */
    private var decoration: HLPHPOICommonAddressRvDecoration? = null

    /**
     * True when the first item is a CloudSyncItem. It starts true, so rows bound before any
     * setNewData use the cloud layout.
     */
    private var cloudSyncMode = true

    /**
     * Type 0 gets the cloud row layout, while types 1 to 3 share one address-row layout, so the
     * same view ids are looked up for all three.
     */
    init {
        addItemType(0, R.layout.poi_view_address_cloud_item)
        addItemType(1, R.layout.poi_view_freq_address_item)
        addItemType(2, R.layout.poi_view_freq_address_item)
        addItemType(3, R.layout.poi_view_freq_address_item)
    }

    /**
     * Dispatches on the entity subtype. A null holder stops binding, and subtypes not listed do
     * nothing.
     */
    protected fun bindEntity(holder: BaseViewHolder?, entity: CommonAddressRvEntity?) {
        when (entity) {
            is CloudSyncItem -> {
                val switchButton =
                    holder?.getView<SwitchButton>(R.id.sw_cloud_sync) ?: return
                switchButton.findViewById<SwitchButton>(R.id.sw_cloud_sync).setBackColorRes(mTheme.backColorRes())
                switchButton.setCheckedNoEvent(entity.cloudSyncOn)
                // The listener is set after the checked state is restored and is replaced on every
                // bind, so a recycled row reports only through this adapter's callback.
                switchButton.setOnCheckedChangeListener { buttonView, isChecked ->
                    mOnCloudSyncSwitchChecked.invoke(isChecked)
                }
            }
            is HomeCompanyAddressItem -> {
                val holderIns = holder ?: return
                holderIns.getView<ImageView>(R.id.iv_icon)?.setImageResource(entity.iconId)
                holderIns.getView<TextView>(R.id.tv_address_type)?.text = entity.label
                holderIns.getView<TextView>(R.id.tv_address)?.run {
                    text = entity.address
                    setTextColor(getColorRef(entity.addressTextColor))
                }
                holderIns.getView<FrameLayout>(R.id.fm_more_action)
                    ?.run {
                        // GONE rather than INVISIBLE, so the row gives up the button's space when
                        // there is no more-action.
                        visibility = if (entity.showMoreAction) View.VISIBLE else View.GONE
                    }
                // Registering these ids lets the library route taps on them to the adapter's
                // item-child click listener.
                holderIns.addOnClickListener(R.id.fm_more_action)
                holderIns.addOnClickListener(R.id.cl_common_address_bar)
            }
            is CommonAddressItem -> {
                val holderIns = holder ?: return
                // Plain saved addresses show only the address text; the icon and type label are
                // hidden.
                holderIns.getView<ImageView>(R.id.iv_icon)?.invisible()
                holderIns.getView<TextView>(R.id.tv_address_type)?.hide()
                holderIns.getView<TextView>(R.id.tv_address)?.run {
                    text = entity.address
                }
                holderIns.addOnClickListener(R.id.fm_more_action)
                holderIns.addOnClickListener(R.id.cl_common_address_bar)
            }
            is FavTitleItem -> {
                val holderIns = holder ?: return
                // The favourites header uses a fixed star and string and registers no click ids,
                // so it is not clickable through the child listener.
                holderIns.getView<ImageView>(R.id.iv_icon)?.setImageResource(R.drawable.poi_icon_star)
                holderIns.getView<TextView>(R.id.tv_address_type)?.run {
                    text = mContext?.getString(R.string.poi_favorite_point)
                }
                holderIns.getView<TextView>(R.id.tv_address)?.hide()
                holderIns.getView<ImageView>(R.id.iv_more_action)
                    ?.run {
                        visibility = View.GONE
                    }
            }
            else -> {
                Unit
            }
        }
    }

    /**
     * Adds the spacing decoration once and keeps it so later setNewData calls can switch its mode;
     * a null view only reaches super.
     */
    override fun bindToRecyclerView(recyclerView: RecyclerView?) {
        super.bindToRecyclerView(recyclerView)
        recyclerView ?: return
        HLPHPOICommonAddressRvDecoration(recyclerView.context).let {
            recyclerView.addItemDecoration(it)
            this.decoration = it
        }
    }

    override fun convert(holder: BaseViewHolder?, item: CommonAddressRvEntity?) {
        bindEntity(holder, item)
    }

    // Item backgrounds depend on whether the list starts with the cloud sync item
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // super runs first so convert fills the row, then the background is chosen by position.
        super.onBindViewHolder(holder, position)
        when(cloudSyncMode) {
            true -> {
                setCloudItemBackground(holder.itemView, position)
            }
            false -> {
                setFreqItemBackground(holder.itemView, position)
            }
        }
    }

    /**
     * Position 0 is the sync row and keeps its own look. Positions 1–2 form the first card, and
     * the second card runs from 3 to the end. For example, with 6 items: 1 top, 2 bottom, 3 top, 4
     * split, 5 bottom. The literal positions are matched before itemCount - 1, so with 3 items
     * position 2 takes the bottom shape from its own case.
     */
    private fun setCloudItemBackground(view: View?, position: Int) {
        when (position) {
            0 -> Unit
            1 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            2 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
            3 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            itemCount - 1 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
            else -> view?.setBackgroundResource(R.drawable.poi_bg_bottom_split_bias)
        }
    }

    /**
     * Same scheme shifted up by one without a sync row. With 5 items: 0 top, 1 bottom, 2 top, 3
     * split, 4 bottom.
     */
    private fun setFreqItemBackground(view: View?, position: Int) {
        when (position) {
            0 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            1 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
            2 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_top_white_with_split)
            itemCount - 1 -> view?.setBackgroundResource(R.drawable.poi_shape_radius_12_bottom_white)
            else -> view?.setBackgroundResource(R.drawable.poi_bg_bottom_split_bias)
        }
    }

    override fun setNewData(data: MutableList<CommonAddressRvEntity>?) {
        // The mode is set before super.setNewData so the rebind it triggers already uses it; a
        // null or empty list gives false.
        cloudSyncMode = data?.getOrNull(0) is CloudSyncItem
        decoration?.setCloudSyncMode(data?.getOrNull(0) is CloudSyncItem)
        super.setNewData(data)
    }

}
