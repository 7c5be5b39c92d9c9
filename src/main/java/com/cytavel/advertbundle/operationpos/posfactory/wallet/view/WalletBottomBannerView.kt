/*
 * Shows the two image banners at the lower right of the wallet entry card and forwards taps on
 * each to a caller-supplied listener. The layout is inflated once at construction, and each setter
 * then loads its URL into its own image view and installs a click handler. The handlers read the
 * listener fields at tap time, so listeners may be assigned before or after the setters, and a tap
 * with no listener set does nothing.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.NoDoubleClickListener
import kotlinx.android.synthetic.main.ad_view_wallet_bottom_banner.view.*

/**
 * 钱包 入口卡卷右下角banner
 *
 */
class WalletBottomBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    var leftClickListener: LifeImageClickListener? = null
    var rightClickListener: RightImageClickListener? = null
    
    init {
        LayoutInflater.from(context).inflate(R.layout.ad_view_wallet_bottom_banner, this)
    }
    
    // Calling this again reloads the image and replaces the earlier click handler.
    fun setLeftBannerInfo(leftUrl: String) {
        ImageLoaderUtils.loadImage(context, leftUrl, 8, adIvHotActImageLeft)
        adIvHotActImageLeft.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                leftClickListener?.onLifeImageClick(view)
            }
        })
    }
    
    fun setRightBannerInfo(rightUrl: String) {
        ImageLoaderUtils.loadImage(context, rightUrl, 8, adIvHotActImageRight)
        adIvHotActImageRight.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                rightClickListener?.onRightImageClick(view)
            }
        })
    }
    
    interface LifeImageClickListener {
        fun onLifeImageClick(view: View)
    }
    
    interface RightImageClickListener {
        fun onRightImageClick(view: View)
    }
}
