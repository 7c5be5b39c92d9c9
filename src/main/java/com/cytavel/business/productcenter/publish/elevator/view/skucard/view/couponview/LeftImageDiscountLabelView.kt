/*
 * Inflates discount_label_image into this LinearLayout and, in setData, styles three children
 * found by id. They are a rounded, bordered background, an image sized and loaded from
 * couponInfo.image, and bold highlighted text. Each child is looked up again on every call and
 * skipped if it is not found.
 */
package com.cytavel.business.productcenter.publish.elevator.view.skucard.view.couponview

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.biztoolkit.basis.obj.string.parseColorInt
import com.cytavel.business.productcenter.publish.elevator.view.skucard.ui.state.CouponInfo
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.vehicle.ui.utils.dpFloat
import com.cytavel.vehicleplatform.utils.toHighlightHtml

/**
 * 左侧图片的自定义View
 * 布局结构：
 * * discount_label_image.xml
 * */
class LeftImageDiscountLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context)?.inflate(R.layout.discount_label_image, this, true)
    }

    /**
     * 设置优惠信息数据
     * @param couponInfo 优惠信息对象
     */
    fun setData(couponInfo: CouponInfo){
        findViewById<LinearLayout>(R.id.ll_bg)?.let {
            // 设置默认背景（圆角、边框、透明度）
            val gradientDrawable = GradientDrawable().apply {
                // A new drawable is built on each call. The stroke is always 0.5 dp and is added
                // only when borderColor is set; borderWidth is not read here.
                cornerRadius = 3.dp.toFloat()
                setColor(ContextCompat.getColor(context, R.color.hitch_color_transparent))
                couponInfo.borderColor?.let {
                    setStroke(0.5.dpFloat, it.parseColorInt())
                }
            }
            it.background = gradientDrawable
        }
        findViewById<ImageView>(R.id.iv_discount_label)?.let {
            val layoutParams = it.layoutParams
            val imageInfo = couponInfo.image
            // Width and height fall back separately, so an image with width 30 and no height gives
            // 30 dp by 14 dp. If layoutParams is null, sizing is skipped but the image still
            // loads.
            layoutParams?.width = imageInfo?.width?.dp ?: 43.dp
            layoutParams?.height = imageInfo?.height?.dp ?: 14.dp
            // Assigning layoutParams again requests a layout so the new size applies.
            it.layoutParams = layoutParams

            // The url is passed as is, including when it is null.
            ImageLoaderManager.loadImage(imageInfo?.url,it)
        }

        findViewById<TextView>(R.id.tv_discount_label)?.let {
            // 设置文字大小，默认10sp
            couponInfo.fontSize?.let { fontSize ->
                it.textSize = fontSize.toFloat()
            } ?: run {
                // Font size is in sp; a null fontSize gives 10sp.
                it.textSize = 10f
            }
            // Only horizontal padding and font size are set here; no text color is set, so the
            // color from the layout stays.
            it.setPadding(2.dp, 0, 2.dp, 0)

            // 高亮文字颜色
            val text = couponInfo.text ?: ""
            val highlightTextColor = couponInfo.highlightTextColor ?: "#FE5D00"
            // A null text becomes ""; the highlight color defaults to "#FE5D00" and is passed to
            // toHighlightHtml with '<' and '>' before Html.fromHtml parses it.
            it.text = Html.fromHtml(text.toHighlightHtml(highlightTextColor, '<', '>'))
            it.typeface = Typeface.DEFAULT_BOLD
        }
    }
}
