/*
 * Renders a multi-type city list. Type 1 rows hold a nested three-column grid of recommended
 * addresses, type 2 is the all-cities row, and type 3 shows one other city. Rows of types 2 and 3
 * show an order count and switch to a bold blue style when their address is checked. The nested
 * grid reuses one lazily built layout manager and one HitchDriverAcrossAreaAdapter across binds.
 * Tapping a grid cell makes it the only checked item in that inner list and reports it through
 * itemClickListener with type 1; types 2 and 3 only read the checked flag here.
 */
package com.cytavel.hitch.business.main.driver.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil

class CityListAdapter(data: MutableList<HitchCityEntity>) : BaseMultiItemQuickAdapter<HitchCityEntity, BaseViewHolder>(data) {

    /**
     * One instance serves every recommend row, and a RecyclerView LayoutManager can be attached to
     * only one RecyclerView at a time, so at most one type 1 row can be on screen.
     */
    private val layoutManager by lazy { GridLayoutManager(mContext, 3) }

    /**
     * Invoked only from the recommend grid click below, always with the tapped address and the
     * value 1.
     */
    var itemClickListener: ((address: HitchDriverMainAddress, type: Int) -> Unit)? = null

    private val innerAdapter by lazy {
        HitchDriverAcrossAreaAdapter().apply {
            // Clearing every flag before setting the tapped one keeps exactly one checked address
            // in the inner list; position indexes that inner list.
            setOnItemClickListener { _, _, position ->
                this.data.forEach {
                    it.isChecked = false
                }
                this.data[position]?.let {
                    it.isChecked = true
                    itemClickListener?.invoke(it, 1)
                }
            }
        }
    }

    /**
     * Adapter-wide flag, because item decorations accumulate: adding the 8dp spacing on every
     * rebind would widen the gaps each time.
     */
    private var decorationAdded = false

    init {
        // These type values match the cases in convertItem, which reads item.type.
        addItemType(1, R.layout.hitch_driver_across_city_recommend)
        addItemType(2, R.layout.hitch_driver_all_across_city)
        addItemType(3, R.layout.hitch_driver_other_across_city)
    }

    override fun convert(helper: BaseViewHolder?, item: HitchCityEntity?) {
        convertItem(helper, item)
    }

    private fun convertItem(helper: BaseViewHolder?, item: HitchCityEntity?) {
        // A null item maps to -1, which matches no branch, so the holder is left unbound.
        when (item?.type ?: -1) {
            1 -> bindRecommend(helper, item)
            2 -> bindAllCity(helper, item)
            3 -> bindOtherCity(helper, item)
        }
    }

    private fun bindRecommend(helper: BaseViewHolder?, item: HitchCityEntity?) {
        val rcRecommendCity: RecyclerView?
        rcRecommendCity = helper?.getView(R.id.rcRecommendCity)
        if (rcRecommendCity == null || item == null) {
            return
        }
        rcRecommendCity.layoutManager = layoutManager
        rcRecommendCity.adapter = innerAdapter.apply {
            // Cells in the recommend grid never show the status icon.
            showStatus = false
            setNewData(item.recommendData)
        }
        // Spacing is 8dp converted to pixels, spread over the shared manager's 3 spans, with no
        // outer edge gap.
        if (!decorationAdded) {
            rcRecommendCity.addItemDecoration(
                HitchGridSpaceDecoration.Builder()
                    .setIncludeEdge(false)
                    .setSpanCount(layoutManager.spanCount)
                    .setSpace(DeviceUtil.dp2px(rcRecommendCity.context, 8f))
                    .build()
            )
            decorationAdded = true
        }
    }

    private fun bindAllCity(helper: BaseViewHolder?, item: HitchCityEntity?) {
        val tvNum: TextView? = helper?.getView(R.id.tvNum)
        val tvAll: TextView? = helper?.getView(R.id.tvAll)
        // Without driverAddress the recycled views keep whatever text and style they last had.
        val driverAddress = item?.driverAddress ?: return
        tvNum?.text = driverAddress.orderNum.toString()
        // Checked shows both texts bold in 0C9CFF; unchecked shows both regular, with the label in
        // 242729 and the count in 879099.
        if (driverAddress.isChecked) {
            tvAll?.typeface = Typeface.DEFAULT_BOLD
            tvAll?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_0C9CFF))
            tvNum?.typeface = Typeface.DEFAULT_BOLD
            tvNum?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_0C9CFF))
        } else {
            tvAll?.typeface = Typeface.DEFAULT
            tvAll?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_242729))
            tvNum?.typeface = Typeface.DEFAULT
            tvNum?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_879099))
        }
    }

    private fun bindOtherCity(helper: BaseViewHolder?, item: HitchCityEntity?) {
        val tvOtherCityName: TextView? = helper?.getView(R.id.tvOtherCityName)
        val tvOtherCityNum: TextView? = helper?.getView(R.id.tvOtherCityNum)
        val driverAddress = item?.driverAddress ?: return
        tvOtherCityName?.text = driverAddress.address
        tvOtherCityNum?.text = driverAddress.orderNum.toString()
        // Same checked and unchecked styling as the all-cities row, applied to the city name and
        // its count.
        if (driverAddress.isChecked) {
            tvOtherCityName?.typeface = Typeface.DEFAULT_BOLD
            tvOtherCityName?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_0C9CFF))
            tvOtherCityNum?.typeface = Typeface.DEFAULT_BOLD
            tvOtherCityNum?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_0C9CFF))
        } else {
            tvOtherCityName?.typeface = Typeface.DEFAULT
            tvOtherCityName?.setTextColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.text_color_242729
                )
            )
            tvOtherCityNum?.typeface = Typeface.DEFAULT
            tvOtherCityNum?.setTextColor(ContextCompat.getColor(mContext, R.color.hitch_color_879099))
        }
    }
}
