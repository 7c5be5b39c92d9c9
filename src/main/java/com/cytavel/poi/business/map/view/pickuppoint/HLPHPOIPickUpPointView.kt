package com.cytavel.poi.business.map.view.pickuppoint

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHAreaInfo
import com.cytavel.vehicle.ui.utils.dp

/**
 * 上车点区域(AOI)选择卡片: one row per area of the recommend point, the selected one marked,
 * and a confirm button.
 */
class HLPHPOIPickUpPointView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundImage: ImageView
    private val aoiListLayout: LinearLayout
    private val confirmButton: TextView
    private var onSelectedListener: ((HLPHAreaInfo) -> Unit)? = null
    private var selectedAreaId: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.poi_view_pick_up_point, this, true)
        backgroundImage = findViewById(R.id.ivPickUpPointBg)
        aoiListLayout = findViewById(R.id.llAoiList)
        confirmButton = findViewById(R.id.btnConfirm)
    }

    fun setOnSelectedListener(listener: (HLPHAreaInfo) -> Unit) {
        onSelectedListener = listener
    }

    fun setOnConfirmClickListener(listener: () -> Unit) {
        confirmButton.setOnClickListener { listener() }
    }

    fun setConfigBtEnable(enable: Boolean) {
        confirmButton.isEnabled = enable
    }

    fun setAoiList(aoiList: List<HLPHAreaInfo>) {
        aoiListLayout.removeAllViews()
        aoiList.forEach { area ->
            aoiListLayout.addView(TextView(context).apply {
                tag = area.areaId
                text = area.areaId
                textSize = 14f
                setPadding(0, 10.dp, 0, 10.dp)
                setOnClickListener { onSelectedListener?.invoke(area) }
            })
        }
        markSelected()
    }

    fun setBackgroundUrl(url: String?) {
        if (url.isNullOrEmpty()) {
            backgroundImage.setImageDrawable(null)
        } else {
            Glide.with(context).load(url).into(backgroundImage)
        }
    }

    fun setSelectPoint(areaInfo: HLPHAreaInfo) {
        selectedAreaId = areaInfo.areaId
        markSelected()
    }

    private fun markSelected() {
        for (i in 0 until aoiListLayout.childCount) {
            (aoiListLayout.getChildAt(i) as? TextView)?.let {
                val selected = selectedAreaId != null && it.tag == selectedAreaId
                it.isSelected = selected
                it.paint.isFakeBoldText = selected
                it.setTextColor(Color.parseColor(if (selected) "#FF0088FF" else "#FF242629"))
            }
        }
    }
}
