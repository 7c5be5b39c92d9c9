/*
 * Shows one address entry as an icon beside a bold label, filled from a display model through
 * bindData; a null model leaves the current icon and text unchanged.
 */
package com.cytavel.poi.business.search.poi.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.poi.business.search.poi.model.HLPHPOICommonAddressDisplayItemModel

class HLPHPOICommonAddressBarItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val ivIcon: ImageView
    private val tvAddress: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.poi_view_common_address_bar_item, this, true)
        ivIcon = findViewById(R.id.ivIcon)
        tvAddress = findViewById(R.id.tvAddress)
        tvAddress.paint.isFakeBoldText = true
    }

    fun bindData(data: HLPHPOICommonAddressDisplayItemModel?) {
        data?.run {
            // logo is converted with toInt and used directly as a drawable resource id; when logo
            // is null the previous icon stays.
            logo?.toInt()?.let { ivIcon.setImageResource(it) }
            // Without a commonAddress the label shows typeText; otherwise it shows shortAddr, or
            // an empty string when shortAddr is null.
            if (commonAddress == null) {
                tvAddress.text = typeText
            } else {
                tvAddress.text = commonAddress?.shortAddr ?: ""
            }
        }
    }
}
