/*
 * Binds the same HitchSelectCountBean to a date RadioButton, showing the count as plain text
 * colored by its state. Unlike the count adapter, it adds no size or weight spans. Its background
 * has only two looks: highlighted when selected and enabled, plain otherwise.
 */
package com.cytavel.hitch.business.publish.adapter

import android.text.style.ForegroundColorSpan
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny

class HitchSelectDateAdapter :
    BaseQuickAdapter<HitchSelectCountBean, BaseViewHolder>(R.layout.hitch_select_date_item) {

    private fun getText(
        count: String,
        select: Boolean,
        enableSelect: Boolean
    ): Spanny {
        val spanny = Spanny()
        // Disabled wins over select here too, so a disabled item gets the disabled color even if
        // select is true.
        val color = getContextColor(
            mContext, when {
                select && enableSelect -> {
                    R.color.hitch_color_0b82f1
                }
                !select && enableSelect -> {
                    R.color.hitch_color_999999
                }
                else -> {
                    R.color.hitch_color_cccccc
                }
            }
        )
        spanny.append(
            count,
            ForegroundColorSpan(color)
        )
        return spanny
    }

    override fun convert(helper: BaseViewHolder?, item: HitchSelectCountBean?) {
        // The rbDate view is held in rbCount, and a null holder or item skips all binding.
        val rbCount = helper?.getView<RadioButton>(R.id.rbDate)
        item?.let {
            rbCount?.text = getText(item.count, item.select, item.enableSelect)
            // Disabled and unselected items share the plain background, so only the text color
            // tells them apart.
            if (item.select && item.enableSelect) {
                rbCount?.setBackgroundResource(R.drawable.hitch_shape_bg_radius_18_solid_ffeaf5ff_stroke_ffeaf5ff)
            } else {
                rbCount?.setBackgroundResource(R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_eaeaea)
            }
        }
    }
}
