/*
 * Header row for a floor: it inflates its layout once, and bindData then fills the title, the
 * optional subtitle label, the selection underline and the optional folding tip from a
 * FloorNormalModel. The folding tip's click is wrapped in throttleRun and passes the most recently
 * bound item to the listener given to setOnSkuFoldingClickListener. modifySelectStatus changes
 * only the underline, without rebinding.
 */
package com.cytavel.vehicle.ui.elevator.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.throttleRun
import com.cytavel.support.kotlin.extensions.showIf
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.vehicle.ui.elevator.model.FloorNormalModel
import com.cytavel.vehicle.ui.richtextview.RichTextView

/**
 * 楼层头
 */
class FloorHeaderView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var llSkuFoldingTips: LinearLayout
    private lateinit var rtvFloorTitle: RichTextView
    private lateinit var vUnderLine: View
    private lateinit var rtvLabel: RichTextView
    private lateinit var tvSkuFolding: TextView

    private var currentItem:FloorNormalModel?=null
    private var onSkuFoldingClickListener:((item:FloorNormalModel)->Unit)?=null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_floor_header, this, true)
        llSkuFoldingTips=findViewById(R.id.llSkuFoldingTips)
        rtvFloorTitle=findViewById(R.id.rtvFloorTitle)
        rtvLabel=findViewById(R.id.rtvLabel)
        tvSkuFolding=findViewById(R.id.tvSkuFolding)
        vUnderLine=findViewById(R.id.vUnderLine)
    }

    fun bindData(item:FloorNormalModel){
        // Hides the whole header when the title is null, but the child views below are still
        // bound.
        showIf(item.title!=null)
        currentItem=item
        rtvFloorTitle.setRichText(item.title)
        if (item.subTitle!=null){
            rtvLabel.visibility= View.VISIBLE
            rtvLabel.setRichText(item.subTitle)
        }else{
            rtvLabel.visibility= View.GONE
        }
        //选中反馈
        vUnderLine.showIf(item.selected == true)
        //SKU折叠文案
        if (item.skuFoldingText.isNullOrEmpty()){
            llSkuFoldingTips.hide()
        }else{
            llSkuFoldingTips.show()
            tvSkuFolding.text=item.skuFoldingText
            // The lambda reads currentItem and the listener field at click time, not the item
            // passed in here, so a rebound view reports its newest model and a listener set after
            // binding still fires.
            llSkuFoldingTips.setOnClickListener {
                throttleRun(){
                    currentItem?.apply {
                        onSkuFoldingClickListener?.invoke(this)
                    }
                }
            }
        }
    }

    /**
     * 修改选中状态
     */
    fun modifySelectStatus(selected:Boolean?=null){
        // Both null and false hide the underline, and only true shows it.
        vUnderLine.showIf(selected == true)
    }

    /**
     * 设置sku折叠点击
     */
    fun setOnSkuFoldingClickListener(listener:(item:FloorNormalModel)->Unit){
        // Replaces any earlier listener and applies to tips that are already bound, because the
        // click lambda reads this field on each click.
        onSkuFoldingClickListener=listener
    }
}
