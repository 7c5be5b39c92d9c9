/*
 * Binds evaluation tags into list rows, setting each row's text from the tag's content, then
 * styling it by the adapter's evaluate type. convert hands each row to bindTag, which reads
 * evaluateType at bind time.
 */
package com.cytavel.express.business.order.evaluate.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.evaluate.model.entity.EvaluateTag
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType

/**
 * Because evaluateType is read only while binding, changing it restyles only rows bound
 * afterwards.
 */
class ExpressEvaluateAdapter(
    var evaluateType: EvaluateType = EvaluateType.EDIT
) : BaseQuickAdapter<EvaluateTag, BaseViewHolder>(R.layout.express_view_item_evaluate_tag) {

    override fun convert(helper: BaseViewHolder?, item: EvaluateTag?) {
        helper.bindTag(item)
    }

    protected open fun BaseViewHolder?.bindTag(item: EvaluateTag?) {
        val tagView = this?.getView<TextView>(R.id.tagTv)
        tagView?.text = item?.content
        when (evaluateType) {
            EvaluateType.EDIT -> {
                // A null item or check counts as unselected.
                tagView?.isSelected = item?.check ?: false
            }
            // Read mode leaves selection untouched and only swaps the row background; any other
            // type changes nothing beyond the text.
            EvaluateType.READ -> {
                this?.itemView?.setBackgroundResource(R.drawable.hitch_shape_gray2_radis_4_bg)
            }
            else -> {
            }
        }
    }
}
