/*
 * Shows the wallet entry coupon card with a title and a button label, and routes taps to a single
 * listener. The card starts hidden and becomes visible only once setWalletCardViewTitle fills in
 * its text, so a card that is never filled takes no space in the layout.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.NoDoubleClickListener
import kotlinx.android.synthetic.main.ad_view_wallet_card.view.*

/**
 * 钱包 入口卡卷
 *
 */
class WalletCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    var onClickListener: WalletCardClickListener? = null
    
    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_wallet_card, this)
        visibility = View.GONE
    }
    
    fun setWalletCardViewTitle(title: String, btnTitle: String) {
        visibility = View.VISIBLE
        adTvTitle.text = title
        adTvReceive.text = btnTitle
        adTvReceive.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
        // A tap on the card body reports the same onReceiveClick as the button, so the listener
        // can only tell the two apart by the view passed in.
        setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                onClickListener?.onReceiveClick(view)
            }
        })
    }
    
    interface WalletCardClickListener {
        fun onReceiveClick(view: View)
    }
}
