/*
 * Works out an icon URL for a payment channel item and shows it in an ImageView, or hides the view
 * when no URL results. Both public setters build the URL from the item's fields and pass it to
 * loadIcon. loadIcon hands the loading to the listener held in InitDataHolder's config, inside
 * runInBlock.
 */
package com.cytavel.allpay.base.view.paysign

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.utils.runInBlock

abstract class BasePaySignView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IPaySignView {
    /**
     * An empty URL sets the view to GONE. Otherwise the view is made visible first, so it stays
     * visible even when the config or listener is null and nothing loads.
     */
    private fun loadIcon(iconIv: ImageView, iconUrl: String) {
        if (iconUrl.isNotEmpty()) {
            iconIv.visibility = View.VISIBLE
            runInBlock { InitDataHolder.config?.loadIconListener?.loadIconInto(context, iconUrl, iconIv) }
        } else iconIv.visibility = View.GONE
    }

    /**
     * A null item leaves the icon empty, so the view is hidden. When supportWxpayScore is true it
     * wins over any channelCode.
     */
    fun setDoubleSignIcon(payChannelItem: PayTypeBean?, iconIv: ImageView) {
        var icon = ""
        payChannelItem?.let {
            if (payChannelItem.supportWxpayScore) {
                icon = "https://resource.assets.example/wxpay_score_white.png"
            } else {
                icon = payChannelItem.icon ?: ""
                // Only DY_PAY can keep the item's own icon. Every other code, listed or not, is
                // overwritten with a fixed URL.
                when {
                    payChannelItem.channelCode == PayTypeEnum.CMB_PAY.channelCode -> icon = "https://resource.assets.example/channel_007_white.png"
                    payChannelItem.channelCode == PayTypeEnum.CUQ_PAY.channelCode ||
                    payChannelItem.channelCode == PayTypeEnum.UPCQP_PAY.channelCode -> icon = "https://resource.assets.example/channel_1205_v2.png"
                    payChannelItem.channelCode == PayTypeEnum.DY_PAY.channelCode -> {
                        if (icon.isEmpty()) icon = "https://resource.assets.example/channel_2302_v2.png"
                    }
                    else -> icon = "https://resource.assets.example/alipay_zhima_credit_white.png"
                }
            }
        }
        loadIcon(iconIv, icon)
    }

    /**
     * The item's own icon is kept unless supportWxpayScore is true or the code is CUQ_PAY. So
     * UPCQP_PAY keeps its own icon here, unlike in setDoubleSignIcon.
     */
    fun setSingleSignIcon(item: PayTypeBean?, iconIv: ImageView) {
        var icon = item?.icon ?: ""
        when {
            item?.supportWxpayScore == true -> icon = "https://resource.assets.example/wxpay_score_icon.png"
            item?.channelCode == PayTypeEnum.CUQ_PAY.channelCode -> icon = "https://resource.assets.example/channel_1205_v2.png"
        }
        loadIcon(iconIv, icon)
    }
}
