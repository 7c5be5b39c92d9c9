/*
 * Binds a RecyclerView of mixed address-picker rows: search-result addresses with optional
 * sub-POIs, a bar of common addresses, and a coloured tip row. The init block registers one layout
 * per row type, and convert then sends each item by its itemType to a binder that copies the state
 * object into that row's views. Taps are forwarded to optional lambdas that callers install
 * through the setters. The click handlers read these fields when the tap happens, so a listener
 * set after binding still applies. Each bind of the common-address bar also sends an exposure
 * event with the search arg's ubt params and the city from setCityName.
 */
package com.cytavel.poi.business.search.poi.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemCommonAddressState
import com.cytavel.poi.business.search.poi.model.HLPHPOIItemTipState
import com.cytavel.poi.business.search.poi.model.IHLPHPOIAddressListItemBaseState
import com.cytavel.poi.business.search.poi.view.HLPHPOICommonAddressBarItemView
import com.cytavel.poi.business.search.poi.view.HLPHPOISubPoiView
import com.cytavel.poi.business.ubt.HLPHPOIAddressListUbt
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOIAddressStatusBadge
import com.cytavel.service.productcenter.model.IPredictDestinationViewFactory
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.utils.dp

/**
 *@Description 地址选择列表适配器
 */

class HLPHPOIAddressListAdapter(
    val searchArg: HLPHPOISearchArg,
    data: List<IHLPHPOIAddressListItemBaseState>?,
    private val predictDestinationViewFactory: IPredictDestinationViewFactory? = null,
) :
    BaseMultiItemQuickAdapter<IHLPHPOIAddressListItemBaseState, BaseViewHolder>(data) {

    /**
     * Each row type gets its own layout here. The when in convert has no branch for any other
     * type, so such rows are left unbound.
     */
    init {
        addItemType(TYPE_ADDRESS_ITEM, R.layout.poi_view_search_address_item)
        addItemType(TYPE_COMMON_ADDRESS, R.layout.poi_view_common_address_bar)
        addItemType(TYPE_TIP_STATUS, R.layout.poi_view_tip_item)
    }

    private var moreClickListener: (() -> Unit)? = null
    private var commonAddressListener: ((HLPHPOICommonAddressDisplayItemModel) -> Unit)? = null
    private var subPoiClickListener: ((HLPHPOIAddress, Int) -> Unit)? = null
    private var onClearHistoryClickListener: (() -> Unit)? = null
    private var onExpandCityGroupListener: ((String?) -> Unit)? = null
    private var onSuggestPoiClickListener: ((HLPHPOIAddress, Int) -> Unit)? = null
    private var cityName: String? = null

    /**
     * Returns the saved address's short text when an address exists, and the hint when it does
     * not; either becomes "" if null. An entry that has an address but no shortAddr therefore
     * yields "" rather than the hint.
     */
    private fun getAddressText(com: HLPHPOICommonAddressDisplayItemModel) =
        if (com.commonAddress != null) com.commonAddress?.shortAddr ?: "" else com.hint ?: ""

    @SuppressLint("SetTextI18n")
    private fun bindStatusBadge(view: TextView?, badge: HLPHPOIAddressStatusBadge?) {
        if (badge != null) {
            view?.show()
            view?.text = badge.text
            view?.setTextColor(Color.parseColor(badge.textColor))
            view?.background = GradientDrawable().apply {
                setColor(Color.parseColor(badge.backgroundColor))
                cornerRadius = 4.dp.toFloat()
            }
        } else {
            view?.hide()
        }
    }

    private fun bindAddressItem(
        helper: BaseViewHolder?,
        state: HLPHPOIItemAddressState?
    ) {
        helper?.apply {
            // When the logo fails to load, the grey address icon is shown instead.
            Glide.with(mContext)
                .load(state?.logo)
                .error(R.drawable.poi_icon_address_grey)
                .into(getView<ImageView>(R.id.ivIcon))

            getView<TextView>(R.id.tvAddress).paint.isFakeBoldText = true
            getView<TextView>(R.id.tvAddress).text = state?.displayShortAddress
            bindStatusBadge(getView(R.id.tvLabel), state?.statusBadge)
            getView<TextView>(R.id.tvDesAddress).text = state?.longAddress
            // Both branches set visibility, so a recycled row never keeps the previous row's
            // distance.
            getView<TextView>(R.id.tvDistance)?.apply {
                if (state?.distanceText.isNullOrEmpty()) {
                    hide()
                } else {
                    show()
                    text = state?.distanceText
                }
            }

            // Background and top margin are assigned on every bind, and a null marginTop becomes
            // 0, so values from a recycled row are cleared.
            itemView.background = state?.itemViewBackground
            (itemView.layoutParams as? RecyclerView.LayoutParams)?.let {
                it.topMargin = state?.marginTop ?: 0
                itemView.layoutParams = it
            }

            // paddingTop and paddingBottom are applied as margins of the content inside its
            // FrameLayout parent, with 12dp when null. If the parent uses other layout params, the
            // margins stay as they were.
            val contentView = getView<ConstraintLayout>(R.id.clContent)
            (contentView.layoutParams as? FrameLayout.LayoutParams)?.let {
                it.topMargin = state?.paddingTop ?: 12.dp
                it.bottomMargin = state?.paddingBottom ?: 12.dp
                contentView.layoutParams = it
            }

            val subPoiView = getView<HLPHPOISubPoiView>(R.id.flSubPoiView)
            val subPois = state?.subPois
            // Visibility depends on the subPois list, but the view is given the whole poiAddress.
            if (subPois.isNullOrEmpty()) {
                subPoiView.hide()
            } else {
                subPoiView.show()
                subPoiView.bindData(state?.poiAddress)
            }
            // The listener is set even while the view is hidden. It reports the tapped address
            // together with the holder's layoutPosition at tap time.
            subPoiView.setOnItemClickListener {
                subPoiClickListener?.invoke(it, layoutPosition)
            }
        }
    }

    private fun bindCommonAddressItem(
        helper: BaseViewHolder?,
        state: HLPHPOIItemCommonAddressState?
    ) {
        helper?.apply {
            // The bar has two fixed slots, filled from indexes 0 and 1. getOrNull gives null when
            // the list is shorter, and tapping an empty slot does nothing. The exposure tracking
            // still reads index 2, which no slot shows.
            val firstItem = state?.data?.getOrNull(0)
            getView<HLPHPOICommonAddressBarItemView>(R.id.commonAddressBarFirstItem)?.let {
                it.bindData(firstItem)
                it.setOnClickListener {
                    firstItem?.let {
                        commonAddressListener?.invoke(firstItem)
                    }
                }
            }
        }
        helper?.apply {
            val secondItem = state?.data?.getOrNull(1)
            getView<HLPHPOICommonAddressBarItemView>(R.id.commonAddressBarSecondItem)?.let {
                it.bindData(secondItem)
                it.setOnClickListener {
                    secondItem?.let {
                        commonAddressListener?.invoke(secondItem)
                    }
                }
            }
        }
        helper?.apply {
            getView<ImageView>(R.id.ivMore)?.let {
                it.setOnClickListener { moreClickListener?.invoke() }
            }
        }
        // The event fires on every bind of this row, so scrolling it back into view or refreshing
        // it reports it again.
        trackCommonAddressExpose(state?.data)
    }

    @SuppressLint("SetTextI18n")
    private fun bindTipItem(helper: BaseViewHolder?, state: HLPHPOIItemTipState?) {
        // A null state binds nothing, so a recycled view keeps its earlier tip.
        state?.also {
            val radius = 12.dp.toFloat()
            // cornerRadii holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. These eight values round only the top two corners by 12dp and
            // leave the bottom square.
            val radiusArray = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
            //设置圆角
            helper?.itemView?.background = GradientDrawable().apply {
                setColor(Color.parseColor(it.backgroundColor))
                cornerRadii = radiusArray
            }
            val logoView = helper?.getView<ImageView>(R.id.ivTipLogo)
            // An empty or null logo hides the image instead of loading it.
            if (it.logo.isNullOrEmpty()) {
                logoView?.hide()
            } else {
                logoView?.let { view ->
                    view.show()
                    Glide.with(mContext).load(it.logo).into(view)
                }
            }
            helper?.getView<TextView>(R.id.tvTipText)?.let { tipView ->
                tipView.text = it.text
                // textColor must be parseable by Color.parseColor, as in the badge.
                tipView.setTextColor(Color.parseColor(it.textColor))
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: IHLPHPOIAddressListItemBaseState?) {
        // The casts are safe casts, so an item whose class does not match its type reaches the
        // binder as null.
        when (item?.itemType) {
            TYPE_ADDRESS_ITEM -> bindAddressItem(helper, item as? HLPHPOIItemAddressState)
            TYPE_COMMON_ADDRESS -> bindCommonAddressItem(
                helper,
                item as? HLPHPOIItemCommonAddressState
            )
            TYPE_TIP_STATUS -> bindTipItem(helper, item as? HLPHPOIItemTipState)
        }
    }

    /**
     * The city of the current search; passed along with the common address exposure event.
     */
    fun setCityName(cityName: String?) {
        this.cityName = cityName
    }

    fun setOnClearHistoryClickListener(listener: (() -> Unit)?) {
        onClearHistoryClickListener = listener
    }

    fun setOnExpandCityGroupListener(listener: ((String?) -> Unit)?) {
        onExpandCityGroupListener = listener
    }

    fun setOnSuggestPoiClickListener(listener: ((HLPHPOIAddress, Int) -> Unit)?) {
        onSuggestPoiClickListener = listener
    }

    fun setMoreClickListener(listener: (() -> Unit)?) {
        moreClickListener = listener
    }

    fun setCommonAddressListener(listener: ((HLPHPOICommonAddressDisplayItemModel) -> Unit)?) {
        commonAddressListener = listener
    }

    fun setSubPoiClickListener(listener: ((HLPHPOIAddress, Int) -> Unit)?) {
        subPoiClickListener = listener
    }

    /**
     * Only entries at index 0 to 2 are read. Type 1 fills the home title and type 2 fills the
     * company title, so a later entry of the same type overwrites an earlier one. Type 4 keeps
     * only the first non-empty text. Other types are ignored. Example: types [4, 4, 1] give
     * compTitle from index 0, homeTitle from index 2 and companyTitle "". The event is sent even
     * for null data, with all three titles "".
     */
    private fun trackCommonAddressExpose(data: List<HLPHPOICommonAddressDisplayItemModel>?) {
        var homeTitle = ""
        var companyTitle = ""
        var compTitle = ""
        data?.forEachIndexed { index, item ->
            if (index <= 2) {
                when (item.type) {
                    1 -> {
                        homeTitle = getAddressText(item)
                    }
                    2 -> {
                        companyTitle = getAddressText(item)
                    }
                    4 -> {
                        if (compTitle.isEmpty()) {
                            compTitle = getAddressText(item)
                        }
                    }
                }
            }
        }

        HLPHPOIAddressListUbt.trackCommonAddressInPoiListExposeEvent(
            searchArg.ubtParams,
            cityName,
            homeTitle,
            companyTitle,
            compTitle
        )
    }

    companion object {
        /**
         * These values must equal the itemType reported by the state items for convert to reach
         * the matching binder.
         */
        private const val TYPE_ADDRESS_ITEM = 0
        private const val TYPE_COMMON_ADDRESS = 1
        private const val TYPE_TIP_STATUS = 2
    }
}
