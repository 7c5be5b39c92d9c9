package com.cytavel.hitch.business.main.driver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.formatScaled
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * Tells the driver that the discussed fare waits for the passenger's confirmation, with the fees
 * (in fen) it is made of: the fare difference, bounty plus driver discount, and the pooling
 * difference. A fee of 0 is not shown.
 */
class HitchDriverWaitPaxConfirmDiscussDialog : HitchBaseDialog() {

    private var discussDiffPrice = 0
    private var bounty = 0
    private var poolDiffPrice = 0

    fun setFees(discussDiffPrice: Int, bounty: Int, poolDiffPrice: Int) {
        this.discussDiffPrice = discussDiffPrice
        this.bounty = bounty
        this.poolDiffPrice = poolDiffPrice
    }

    override fun getContentViewId(): Int = R.layout.hitch_driver_dialog_wait_pax_confirm_discuss

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        showFee(R.id.tvDiscussDiffPrice, "协商加价", discussDiffPrice)
        showFee(R.id.tvBounty, "感谢费", bounty)
        showFee(R.id.tvPoolDiffPrice, "拼座差价", poolDiffPrice)
        this.view?.findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener { dismiss() }
    }

    private fun showFee(id: Int, label: String, fen: Int) {
        this.view?.findViewById<TextView>(id)?.apply {
            visibility = if (fen != 0) View.VISIBLE else View.GONE
            text = "$label ${fen.formatScaled()}元"
        }
    }
}
