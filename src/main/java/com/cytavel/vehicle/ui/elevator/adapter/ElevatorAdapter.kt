/*
 * Binds one ElevatorModel into an item_elevator row. The row height comes from floorHeight in dp,
 * a selected-count badge with a trailing icon appears for positive counts, and the title is shown
 * either as an image or as rich text. Each part is skipped when its model field is null, so a
 * recycled row keeps whatever that part showed before.
 */
package com.cytavel.vehicle.ui.elevator.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.visible
import com.cytavel.vehicle.ui.elevator.model.ElevatorModel
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.utils.setUrl
import com.cytavel.viewkit.util.dpToPx

class ElevatorAdapter:BaseQuickAdapter<ElevatorModel,BaseViewHolder>(R.layout.item_elevator) {
    override fun convert(helper: BaseViewHolder?, item: ElevatorModel?) {
        // A null item returns before any view is touched.
        if (item == null){
            return
        }
        // The height is changed only when floorHeight is non-null, so otherwise the row keeps its
        // current layout height.
        helper?.itemView?.let { itemView ->
            item.floorHeight?.toInt()?.let { height ->
                val layoutParams: ViewGroup.LayoutParams = itemView.layoutParams
                layoutParams.height = dpToPx(height)
                itemView.layoutParams = layoutParams
            }
        }
        // A null selectedSkuCount leaves the badge's visibility unchanged; only a non-null count
        // shows or hides it.
        item.selectedSkuCount?.toInt()?.let {
            if (it > 0) {
                helper?.getView<TextView>(R.id.tvSelectedCount)?.run {
                    this.visibility = View.VISIBLE
                    this.text = it.toString()
                    // Color.parseColor throws IllegalArgumentException for a string it cannot
                    // parse, such as one without a leading '#'.
                    item.selectedSkuCountTextColor?.let { color ->
                        this.setTextColor(Color.parseColor(color))
                    }
                    // 选中数量右侧的图标
                    var selectedDrawable = ContextCompat.getDrawable(
                        this@ElevatorAdapter.mContext, R.drawable.ug_icon_item_elevator_selected
                    )
                    // setCompoundDrawables draws using the drawable's own bounds, so the icon is
                    // given an 8×10 dp size here; without bounds it would have zero size.
                    selectedDrawable?.let { drawable ->
                        drawable.setBounds(0, 0, dpToPx(8), dpToPx(10))
                        selectedDrawable = drawable
                    }
                    this.setCompoundDrawables(null, null, selectedDrawable, null)
                }
            } else {
                helper?.getView<TextView>(R.id.tvSelectedCount)?.visibility = View.GONE
            }
        }
        val ivFloorTitle = helper?.getView<ImageView>(R.id.ivFloorTitle)
        val rtvFloorTitle = helper?.getView<RichTextView>(R.id.rtvFloorTitle)
        // A non-empty icon URL takes precedence, and the rich-text title is used only when
        // floorIco is null or empty.
        if (!item.floorIco.isNullOrEmpty()){
            // 使用ico时隐藏textView
            rtvFloorTitle?.gone()
            ivFloorTitle?.visible()
            ivFloorTitle?.setUrl(item.floorIco)
        }else{
            ivFloorTitle?.gone()
            rtvFloorTitle?.visible()
            // A null selected value counts as not selected and shows the plain title.
            if (item.selected == true){
                rtvFloorTitle?.setRichText(item.selectedTitle)
            }else{
                rtvFloorTitle?.setRichText(item.title)
            }
        }
    }

}
