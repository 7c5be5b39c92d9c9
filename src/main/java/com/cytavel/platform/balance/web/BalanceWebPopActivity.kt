package com.cytavel.platform.balance.web

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.cytavel.allpay.utils.createRoundCornerDrawable
import com.cytavel.hellobikeatlas.R

/**
 * The balance web page as a pop-up from the bottom: containerHeight (px, 0 = full height) and a
 * top cornerRadius (dp) from BalanceBaseWebStart; a tap outside the container or on close ends it.
 */
class BalanceWebPopActivity : BalanceBaseWebActivity() {

    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.pay_base_dialog_exit)
    }

    override fun initView() {
        overridePendingTransition(R.anim.pay_base_dialog_enter, 0)
        rootView.setBackgroundResource(android.R.color.transparent)
        val containerHeight = intent.getIntExtra("containerHeight", 0)
        containerLayer.layoutParams.height =
            if (containerHeight <= 0) ViewGroup.LayoutParams.MATCH_PARENT else containerHeight
        val radius = intent.getFloatExtra("cornerRadius", 12f).toInt().coerceAtLeast(0)
        containerLayer.background =
            createRoundCornerDrawable(this, Color.parseColor("#f7f9fa"), radius, radius, 0, 0)
        backIv.visibility = View.GONE
        closeIv.visibility = View.VISIBLE
        closeIv.setOnClickListener { finish() }
        rootView.setOnClickListener { finish() }
    }
}
