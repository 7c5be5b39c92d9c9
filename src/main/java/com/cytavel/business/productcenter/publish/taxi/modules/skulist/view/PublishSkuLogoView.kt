/*
 * A FrameLayout that inflates a layout holding one RoundedImageView, sizes and styles that image
 * by logo style, then loads the logo into it with Glide. setSkuLogo picks the size, side padding,
 * optional round background and this view's own left margin from logoStyle, thirdPartySku and
 * inRecommend. It then starts the image load. This view must already have MarginLayoutParams from
 * its parent before setSkuLogo is called.
 */
package com.cytavel.business.productcenter.publish.taxi.modules.skulist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.getDp
import com.makeramen.roundedimageview.RoundedImageView

/**
 *@description 服务的logo View
 */
class PublishSkuLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val ivSkuLogo: RoundedImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.pc_agg_publish_new_card_sku_logo_view, this)
        ivSkuLogo = findViewById(R.id.ivSkuLogo)
    }

    private fun setSkuLogoLayoutParams(
        size: Int, leftPadding: Int, rightPadding: Int, bgDrawable: Int? = null
    ) {
        // 增加背景
        val params = ivSkuLogo.layoutParams
        params.width = size
        params.height = size
        // Padding goes on the FrameLayout itself, so it surrounds the image rather than shrinking
        // it.
        setPadding(leftPadding, 0, rightPadding, 0)
        // The image is drawn as an oval only when a background drawable is given, which here means
        // third-party logos.
        ivSkuLogo.setOval(bgDrawable != null)
        val drawable = bgDrawable?.run { ContextCompat.getDrawable(context, bgDrawable) }
        ivSkuLogo.background = drawable
        // Assigning the params back makes the new width and height take effect.
        ivSkuLogo.layoutParams = params
    }

    private fun setSkuLogoLeftMargin(leftMargin: Int) {
        // This cast fails if the view has no layout params yet or its parent's params are not
        // MarginLayoutParams.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = leftMargin
        this.layoutParams = layoutParams
    }

    fun setSkuLogo(skuLogoInfo: SkuLogoInfo) {
        // Any other logoStyle keeps the earlier size, padding and margin but still loads the
        // image. For example, style 1 with a third-party SKU gives a 32dp square with 4dp left and
        // 12dp right padding, and a 6dp margin if recommended, otherwise 16dp.
        when (skuLogoInfo.logoStyle) {
            1 -> {
                if (skuLogoInfo.thirdPartySku) {
                    setSkuLogoLayoutParams(
                        getDp(32), getDp(4), getDp(12), R.drawable.pc_agg_taxi_publish_third_service_bg_w_32
                    )
                } else {
                    setSkuLogoLayoutParams(getDp(48), 0, 0, null)
                }
                setSkuLogoLeftMargin(getDp(if (skuLogoInfo.inRecommend) 6 else 16))
            }
            2 -> {
                if (skuLogoInfo.thirdPartySku) {
                    setSkuLogoLayoutParams(
                        getDp(28), getDp(6), getDp(6), R.drawable.pc_agg_taxi_publish_third_service_bg_w_28
                    )
                } else {
                    setSkuLogoLayoutParams(getDp(40), 0, 0, null)
                }
                setSkuLogoLeftMargin(getDp(if (skuLogoInfo.inRecommend) 4 else 6))
            }
        }
        Glide.with(context).load(
            skuLogoInfo.logo
        ).asBitmap().O(R.drawable.pc_publish_new_fail_sku_logo)
            .K(R.drawable.pc_publish_new_fail_sku_logo)
            .into(ivSkuLogo)
    }


}
