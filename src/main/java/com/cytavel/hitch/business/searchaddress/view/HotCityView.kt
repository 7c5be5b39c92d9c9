/*
 * Builds a vertical list of hot cities: a grey heading, then horizontal rows of fixed-size city
 * labels. Each label reports a tap through the callback. The city passed to setCurCity decides
 * which label is shown as selected. That call must come before setContent, because labels are only
 * marked while they are being built.
 */
package com.cytavel.hitch.business.searchaddress.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.CityInfo
import com.cytavel.hitch.utils.inflateDetached
import com.cytavel.hitchplatform.utils.getColorValue
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.publicbundle.utils.DeviceUtil

class HotCityView@JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var curCity: CityInfo? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Clears and rebuilds the whole view on every call. An empty list leaves no children at all,
     * not even the heading.
     */
    fun setContent(cityInfos: List<CityInfo>, onSelectCallback: ((CityInfo) -> Unit)?) {
        removeAllViews()
        if (cityInfos.isEmpty()) return
        addView(TextView(context).apply {
            text = getStringRes(R.string.hitch_hot_city)
            setTextColor(getColorValue(R.color.hitch_color_9b9b9b))
            textSize = 15F
        })

        val hotRowContainerParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        hotRowContainerParams.topMargin = DeviceUtil.dp2px(context, 10f)

        var hotRowContainer: LinearLayout? = null
        cityInfos.forEachIndexed { index, cityInfo ->
            // three cities per row
            if (index % 3 == 0) {
                hotRowContainer = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = hotRowContainerParams
                }
                addView(hotRowContainer)
            }

            val hotView = context.inflateDetached(R.layout.hitch_view_hotcity) as TextView
            hotView.text = cityInfo.cityName
            val hotViewParams = LinearLayout.LayoutParams(
                    DeviceUtil.dp2px(hotView.context, 98F),
                    DeviceUtil.dp2px(hotView.context, 31F)
            )
            // Only the second and third label in a row get a 12dp left gap. For example, index 4
            // is the middle label of the second row, so it gets the gap.
            if (index % 3 != 0) {
                hotViewParams.leftMargin = DeviceUtil.dp2px(hotView.context, 12F)
            }
            hotView.layoutParams = hotViewParams
            hotView.setOnClickListener { onSelectCallback?.invoke(cityInfo) }
            val cityCode = cityInfo.cityCode

            // Selection is decided once, here. A later setCurCity call does not update labels that
            // were already built until setContent runs again.
            hotView.isSelected = cityCode == (curCity?.cityCode ?: "")
            hotRowContainer?.addView(hotView)
        }
    }

    fun setCurCity(curCity: CityInfo) {
        this.curCity = curCity
    }
}
