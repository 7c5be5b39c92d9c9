/*
 * Renders each HitchSelectCountBean as a RadioButton showing a large bold count followed by a
 * small fixed suffix. The text color and background come from one of three states: selected and
 * enabled, enabled but not selected, or disabled whatever its select flag. getText builds the
 * styled text, and convert, called by BaseQuickAdapter for each bound row, applies the text,
 * typeface and background. Both methods test the same flag pairs, so a new state must be added in
 * both places.
 */
package com.cytavel.hitch.business.publish.adapter

import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.RadioButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.publish.bean.HitchSelectCountBean
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny

class HitchSelectCountAdapter : BaseQuickAdapter<HitchSelectCountBean, BaseViewHolder>(R.layout.hitch_select_count_item) {

    private fun getText(
        count: String,
        select: Boolean,
        enableSelect: Boolean
    ): Spanny {
        val spanny = Spanny()
        // A false enableSelect overrides select, so a disabled item is greyed out even when it is
        // flagged as selected.
        val color = getContextColor(
            mContext, when {
                select && enableSelect -> {
                    R.color.hitch_color_0b82f1
                }
                !select && enableSelect -> {
                    R.color.hitch_color_666666
                }
                else -> {
                    R.color.hitch_color_cccccc
                }
            }
        )
        // The count is 30dp because the true flag makes the size density-independent, and it is
        // bold; the suffix below is 12dp in the same color but not bold.
        spanny.append(
            count,
            AbsoluteSizeSpan(30, true),
            ForegroundColorSpan(color),
            StyleSpan(Typeface.BOLD)
        )
        spanny.append(
            "人",
            AbsoluteSizeSpan(12, true),
            ForegroundColorSpan(color)
        )
        return spanny
    }

    /**
     * Nothing is bound when item is null, and a null holder leaves rbCount null, so every setter
     * is skipped.
     */
    override fun convert(helper: BaseViewHolder?, item: HitchSelectCountBean?) {
        val rbCount = helper?.getView<RadioButton>(R.id.rbCount)
        item?.let {
            rbCount?.text = getText(item.count, item.select, item.enableSelect)
            rbCount?.typeface = TypefacesTools.getDefaultTypeface(mContext)
            rbCount?.run {
                // The background follows the same three states as the text color, so both always
                // change together.
                val drawable = when{
                    item.select && item.enableSelect ->{
                         R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_0088ff
                    }
                    !item.select && item.enableSelect ->{
                         R.drawable.hitch_shape_bg_radius_4_solid_ffffff_stroke_e3e3e3
                    }
                    else ->{
                        R.drawable.hitch_shape_radius_4dp_f8f8f8
                    }
                }
                this.setBackgroundResource(drawable)
            }
        }
    }
}
