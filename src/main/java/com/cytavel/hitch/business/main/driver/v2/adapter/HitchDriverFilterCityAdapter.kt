/*
 * Binds a list of trip-filter entries into three kinds of rows: section titles, ordinary city rows
 * with a check mark, and recommended-city chips with rounded backgrounds. The list is assigned
 * through cityDataList and read by getItemCount, getItemViewType and onBindViewHolder.
 * getItemViewType turns each entry's type into a view type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills the holder and sets a click handler. City rows pass
 * a click on to onCityClickListener with the entry's type as a string key and the city item.
 */
package com.cytavel.hitch.business.main.driver.v2.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.v2.model.entity.HitchDriverFilterInterCityUIInfo
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterDistrictAndCountyItemInfo
import com.cytavel.hitch.utils.HitchShapeUtils
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil

/**
 * 数据项适配器:行程筛选-地址数据
 */
class HitchDriverFilterCityAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * View-type codes that getItemViewType returns; they differ from the entries' own type values,
     * as the mapping there shows.
     */
    companion object {
        const val TYPE_TITLE = 0    //地市标题
        const val TYPE_NORMAL = 1   //地市数据
        const val TYPE_RECOMMEND = 2   //推荐
    }
    
    //筛选地市列表
    private var cityList: List<HitchDriverFilterInterCityUIInfo>? = null
    
    /**
     * Reads never return null: an unset list reads as an empty list. Writes only swap the
     * reference and make no notify call here, so this setter does not redraw any rows.
     */
    var cityDataList: List<HitchDriverFilterInterCityUIInfo>
        get() = cityList ?: emptyList()
        set(list) {
            cityList = list
        }
    
    /**
     * Counts cityList directly, so the count is 0 until a list has been set.
     */
    override fun getItemCount(): Int {
        return cityList?.size ?: 0
    }
    
    /**
     * Entry type 0 gives TYPE_TITLE (0) and entry type 1 gives TYPE_RECOMMEND (2). Anything else,
     * including an out-of-range position, gives TYPE_NORMAL (1); for example, an entry of type 2
     * is drawn as a normal city row.
     */
    override fun getItemViewType(position: Int): Int {
        // 数据类型 0 为标题,1 为推荐地市,其余为普通地市
        return when (cityList?.getOrNull(position)?.type) {
            TYPE_TITLE -> TYPE_TITLE
            1 -> TYPE_RECOMMEND
            else -> TYPE_NORMAL
        }
    }
    
    /**
     * Each city branch sets every styled property in both the selected and the unselected case,
     * because RecyclerView reuses holders and styling left over from another row would otherwise
     * show.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Logger.d("HitchDriverFilterCityAdapter", "onBindViewHolder-position:" + position)
        when (holder) {
            is FilterCityTitleViewHolder -> {
                val data = cityList?.getOrNull(position)
                // A missing entry or title shows the fallback text 其他.
                holder.titleView?.text = data?.title ?: "其他"
                // Top padding changes only when an entry exists, so otherwise a recycled title row
                // keeps its earlier padding. titleTopPadding is in dp and is converted to pixels
                // here.
                if (data != null) {
                    holder.itemView.setPadding(
                        holder.itemView.paddingLeft,
                        DeviceUtil.dip2px(holder.itemView.context, data.titleTopPadding),
                        holder.itemView.paddingRight,
                        holder.itemView.paddingBottom
                    )
                }
            }
            is FilterNormalCityViewHolder -> {
                val data = cityList?.getOrNull(position)
                holder.cityNameView?.text = data?.interCityItem?.city?.cityName
                // A null count is shown as 0.
                holder.orderNumView?.text = "${data?.interCityItem?.city?.orderNum ?: 0}"
                val isSelect = data?.interCityItem?.city?.selected ?: false
                if (isSelect) {
                    holder.cityNameView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                    holder.cityNameView?.setTypeface(null, Typeface.BOLD)
                    holder.orderNumView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                    holder.checkView?.visibility = View.VISIBLE
                } else {
                    holder.cityNameView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_242629
                        )
                    )
                    holder.cityNameView?.setTypeface(null, Typeface.NORMAL)
                    holder.orderNumView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_879099
                        )
                    )
                    holder.checkView?.visibility = View.GONE
                }
                // The listener is replaced on every bind and captures the entry that was at this
                // position when it was bound.
                holder.itemView.setOnClickListener {
                    onNormalItemClick(data, this, it)
                }
            }
            is FilterRecommendCityViewHolder -> {
                val data = cityList?.getOrNull(position)
                holder.cityNameView?.text = data?.interCityItem?.city?.cityName
                holder.orderNumView?.text = "${data?.interCityItem?.city?.orderNum ?: 0}"
                val isSelect = data?.interCityItem?.city?.selected ?: false
                if (isSelect) {
                    // Both backgrounds use the same two dimension resources. The selected one
                    // pairs hitch_color_e6f6ff with hitch_color_0083ff, while the unselected one
                    // passes hitch_color_f0f2f5 for both colour arguments.
                    holder.itemView.background = HitchShapeUtils.createRoundRectDrawable(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_e6f6ff
                        ),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_0_5dp),
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                    holder.cityNameView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                    holder.cityNameView?.setTypeface(null, Typeface.BOLD)
                    holder.orderNumView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_0083ff
                        )
                    )
                } else {
                    holder.itemView.background = HitchShapeUtils.createRoundRectDrawable(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_f0f2f5
                        ),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_6dp),
                        holder.itemView.context.resources.getDimensionPixelSize(R.dimen.hitch_0_5dp),
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_f0f2f5
                        )
                    )
                    holder.cityNameView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_242629
                        )
                    )
                    holder.cityNameView?.setTypeface(null, Typeface.NORMAL)
                    holder.orderNumView?.setTextColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.hitch_color_879099
                        )
                    )
                }
                holder.itemView.setOnClickListener {
                    onRecommendItemClick(data, this, it)
                }
            }
        }
    }
    
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Layouts are inflated from the adapter's own context, not from parent.context.
        return when (viewType) {
            TYPE_TITLE -> {   //地市标题
                val inflate = LayoutInflater.from(context).inflate(
                    R.layout.view_hitch_driver_filter_city_item_title,
                    parent,
                    false
                )
                FilterCityTitleViewHolder(inflate)
            }
            TYPE_NORMAL -> {   // 地市数据
                val inflate = LayoutInflater.from(context).inflate(
                    R.layout.view_hitch_driver_filter_city_item_normal,
                    parent,
                    false
                )
                FilterNormalCityViewHolder(inflate)
            }
            TYPE_RECOMMEND -> {   // 推荐
                val inflate = LayoutInflater.from(context).inflate(
                    R.layout.view_hitch_driver_filter_city_item_recommend,
                    parent,
                    false
                )
                FilterRecommendCityViewHolder(inflate)
            }
            else -> {
                // getItemViewType returns only the three constants, so it never leads here. A row
                // created here would stay blank, because onBindViewHolder matches none of its
                // branches.
                object : RecyclerView.ViewHolder(View(context)) {}
            }
        }
    }
    
    /**
     * 推荐地市点击
     */
    private fun onRecommendItemClick(
        data: HitchDriverFilterInterCityUIInfo?,
        adapter: HitchDriverFilterCityAdapter,
        view: View
    ) {
        // The key is the entry's type as text, so a recommended entry of type 1 sends "1". Nothing
        // is sent when the entry, its interCityItem or its city is null, or when no listener is
        // set.
        runNoQuickClick {
            data?.let { uiData ->
                uiData.interCityItem?.city?.let { city ->
                    //调用点击事件
                    onCityClickListener?.invoke(
                        uiData.type.toString(),
                        city
                    )
                }
                
            }
        }
    }
    
    /**
     * item点击事件
     */
    private fun onNormalItemClick(
        data: HitchDriverFilterInterCityUIInfo?,
        adapter: HitchDriverFilterCityAdapter,
        view: View
    ) {
        // Forwards the click the same way as onRecommendItemClick. A normal row holds any type
        // other than 0 or 1, so an entry of type 3 sends the key "3".
        runNoQuickClick {
            data?.let { uiData ->
                uiData.interCityItem?.city?.let { city ->
                    //调用点击事件
                    onCityClickListener?.invoke(
                        uiData.type.toString(),
                        city
                    )
                }
            }
        }
    }
    
    /**
     * item-地市标题
     */
    inner class FilterCityTitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        
        /**
         * The lookup is nullable; if the layout has no tvTitle, the safe call in binding skips
         * setting the text.
         */
        var titleView: TextView? = itemView.findViewById(R.id.tvTitle)
    }
    
    /**
     * item-筛选行程-地市
     */
    inner class FilterNormalCityViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * These views are looked up once per holder and reused across binds. Selection styling
         * changes their colours, their typeface and the check mark's visibility.
         */
        var cityNameView: TextView? = itemView.findViewById(R.id.tvCityName)
        var orderNumView: TextView? = itemView.findViewById(R.id.tvOrderNum)
        var checkView: ImageView? = itemView.findViewById(R.id.ivCheck)
    }
    
    /**
     * item-筛选行程-推荐地市
     */
    inner class FilterRecommendCityViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        
        /**
         * Same lookups as the normal row but without a check mark, since a recommended row shows
         * selection through its background.
         */
        var cityNameView: TextView? = itemView.findViewById(R.id.tvCityName)
        var orderNumView: TextView? = itemView.findViewById(R.id.tvOrderNum)
    }
    
    /**
     * Set by whoever owns the adapter. key is the clicked entry's type as a string and data is its
     * city item; while this is null, clicks do nothing.
     */
    var onCityClickListener: ((key: String, data: HitchFilterDistrictAndCountyItemInfo) -> Unit)? =
        null
}
