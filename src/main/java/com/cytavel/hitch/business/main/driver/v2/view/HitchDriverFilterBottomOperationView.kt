/*
 * Bottom bar of the driver filter with reset and confirm buttons, plus an optional explanation
 * text. Both clicks go through runNoQuickClick and then invoke the matching callback, which is
 * read at click time, so it can be set after construction. setConfirmBtnNum restyles the confirm
 * button and writes the order count into its label, and setContentInfo shows or hides the
 * explanation.
 */
package com.cytavel.hitch.business.main.driver.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchDriverFilterBottomOperationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * 重置按钮回调
     */
    var resetClickCallBack: (() -> Unit)? = null

    /**
     * 确定按钮回调
     */
    var confirmClickCallBack: (() -> Unit)? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_hitch_driver_filter_bottom_operation, this)
        findViewById<TextView>(R.id.tvReset)?.setOnClickListener {
            runNoQuickClick {
                resetClickCallBack?.invoke()
            }
        }
        findViewById<TextView>(R.id.tvConfirm)?.setOnClickListener {
            runNoQuickClick {
                confirmClickCallBack?.invoke()
            }
        }
    }

    /**
     * 设置 确定按钮数量
     */
    fun setConfirmBtnNum(num: Int) {
        // A positive count gets one background, and zero or a negative count gets the other.
        if (num > 0) {
            findViewById<TextView>(R.id.tvConfirm)?.background =
                ContextCompat.getDrawable(context, R.drawable.hitch_bg_driver_filter_bottom_operation)
        } else {
            findViewById<TextView>(R.id.tvConfirm)?.background =
                ContextCompat.getDrawable(context, R.drawable.hitch_shape_radius_12_solid_bcc4cc)
        }
        // Counts from 10000 up are capped in the label: 12345 gives "查看9999+个订单", while 9999 gives
        // "查看9999个订单".
        val countStr = if (num >= 10000) {
            9999.toString() + "+"
        } else {
            num
        }
        findViewById<TextView>(R.id.tvConfirm)?.text = "查看${countStr.toString()}个订单"
    }

    /**
     * 设置 解释文案
     */
    fun setContentInfo(contentInfo: String?) {
        findViewById<TextView>(R.id.tvContent)?.text = contentInfo
        // The text is set first, so a null or empty value also clears it before the view is
        // hidden.
        if (contentInfo.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvContent)?.makeGone()
        } else {
            findViewById<TextView>(R.id.tvContent)?.makeVisible()
        }
    }
}
