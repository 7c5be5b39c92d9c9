/*
 * Title bar view that inflates its own layout, finishes the host screen on back, opens a fixed
 * rules page, and can pad itself below the status bar.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R

class VipTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    val url = "https://m.app.example/mf/spa/u_aexekj/latest/MA2204193038743581755965440.html?activityCode=MA2204193038743581755965440"

    var ruleClickListener: View.OnClickListener? = null
    
    
    init {
        LayoutInflater.from(context).inflate(R.layout.vip_view_title_bar, this)
        // The view's context must be an Activity; any other context throws ClassCastException when
        // back is tapped.
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            (context as Activity).finish()
        }
        findViewById<TextView>(R.id.ruleTv).setOnClickListener {
            // The optional listener runs first, and the rules page opens regardless, so the
            // listener cannot cancel it.
            ruleClickListener?.onClick(it)
            WebStarter.with(context).setUrl(url).start()
        }
    }
    
    /**
     * Overwrites all padding, so left, right and bottom become 0; top becomes 0 when the platform
     * status bar dimen is missing.
     */
    fun setPaddingTop(){
        //根据资源ID获取响应的尺寸值
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight: Int = if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else 0
        
        //添加Padding
        setPadding(0, statusBarHeight, 0, 0)
    }
}
