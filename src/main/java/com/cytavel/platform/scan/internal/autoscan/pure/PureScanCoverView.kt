/*
 * Draws the overlay on top of the scan page with close and light controls. Taps are passed through
 * runDelayed to whichever PureViewClickCallBack is set in viewClickCallback. The callback is read
 * inside the delayed block, so it must be set by the time that block runs; if it is null then, the
 * tap does nothing. The host calls showLightStyle to switch the light button between its on and
 * off look.
 */
package com.cytavel.platform.scan.internal.autoscan.pure

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.runDelayed

class PureScanCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var closeIv: ImageView? = null
    private var lightLayout: LinearLayout? = null

    private var lightTv: TextView? = null
    private var lightIv: ImageView? = null

    init {
        // Inflating with this view as root attaches the layout to this FrameLayout, so the view
        // returned is this one, and the lookups in initView search the inflated children.
        val view = View.inflate(context, R.layout.scan_pure_cover_view, this)
        initView(view)
    }

    private fun initView(view: View) {
        closeIv = view.findViewById(R.id.scanPureCloseIv)
        lightLayout = view.findViewById(R.id.openPureLightLL)
        lightIv = view.findViewById(R.id.openPureLightIv)
        lightTv = view.findViewById(R.id.openPureLightTv)
        closeIv?.setOnClickListener(::onCloseClick)
        lightLayout?.setOnClickListener(::onLightClick)
    }

    private fun onCloseClick(view: View) {
        runDelayed {
            viewClickCallback?.onClickClose()
        }
    }

    private fun onLightClick(view: View) {
        runDelayed {
            viewClickCallback?.onClickLight()
        }
    }

    /**
     * Sets both the icon and the label from one flag, so the two always show the same state; the
     * host must call this after every torch change.
     */
    fun showLightStyle(lightOn: Boolean) {
        if (lightOn) {
            lightIv?.apply {
                setBackgroundResource(R.drawable.scan_shape_circle_button_ccffffff_bg)
                setImageResource(R.drawable.scan_light_on)
            }
            lightTv?.apply {
                text = context.getString(R.string.scan_close_light)
            }
        } else {
            lightIv?.apply {
                setBackgroundResource(R.drawable.scan_shape_circle_button_bg)
                setImageResource(R.drawable.scan_light_regular)
            }
            lightTv?.apply {
                text = context.getString(R.string.scan_open_light)
            }
        }
    }

    interface PureViewClickCallBack {
        fun onClickClose()
        fun onClickLight()
    }

    /**
     * Set by the host after the view is built; while it is null, close and light taps are ignored.
     */
    var viewClickCallback: PureViewClickCallBack? = null
}
