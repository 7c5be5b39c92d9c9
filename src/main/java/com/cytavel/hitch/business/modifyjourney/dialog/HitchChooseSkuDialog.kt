package com.cytavel.hitch.business.modifyjourney.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.modifyjourney.ui.state.ModifyJourneySku
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/** The seat types to choose from, and the one the journey has now. */
data class HitchChooseSkuArgs(val skuList: List<ModifyJourneySku>, val selectedSkuCode: String)

/** Picks another seat type for the journey: tapping one other than the current one chooses it. */
class HitchChooseSkuDialog : HitchBaseDialog() {

    companion object {
        fun newInstance(skuArgs: HitchChooseSkuArgs) = HitchChooseSkuDialog().apply { args = skuArgs }
    }

    private var args: HitchChooseSkuArgs? = null
    private var callback: ((String, String) -> Unit)? = null

    /** Called with the chosen seat type's code and description. */
    fun setCallback(callback: (skuCode: String, skuDesc: String) -> Unit) {
        this.callback = callback
    }

    override fun useBottomSheet(): Boolean = true

    override fun getContentViewId(): Int = R.layout.hitch_choose_sku_dialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = args ?: return dismissAllowingStateLoss()
        val list = view.findViewById<LinearLayout>(R.id.llSkuList)
        args.skuList.forEach { sku ->
            val item = LayoutInflater.from(view.context).inflate(R.layout.hitch_choose_sku_item, list, false) as TextView
            item.text = sku.skuDesc
            item.isSelected = sku.skuCode == args.selectedSkuCode
            item.setOnClickListener {
                if (sku.skuCode != args.selectedSkuCode) callback?.invoke(sku.skuCode, sku.skuDesc)
                dismissAllowingStateLoss()
            }
            list.addView(item)
        }
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
    }
}
