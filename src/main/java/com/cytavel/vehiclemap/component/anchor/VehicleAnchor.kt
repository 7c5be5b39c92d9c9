package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TargetCenterView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.component.poi.VehiclePoi

/**
 * The map-centre anchor of the current style: the pin (bouncing while loading, as the old anchors)
 * under a bubble with the place text, an optional second line and an arrow that shows the bubble
 * can be tapped.
 */
open class VehicleAnchor : LinearLayout, IVehicleAnchor {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val bubbleView: View = View.inflate(context, R.layout.vehicle_view_anchor_bubble, null)

    private val targetCenterView = TargetCenterView(context)

    /** The flag makes start and stop idempotent, as in the old anchors. */
    private var loading = false

    private var type = "2"

    init {
        targetCenterView.initTopInfoView(bubbleView)
        addView(targetCenterView)
    }

    override val bizType: String
        get() = type

    /** Subclasses adapt the bubble to the business type ("1" or "2"). */
    open fun setBizType(type: String) {
        this.type = type
    }

    override var vehiclePoi: VehiclePoi? = null

    override val bubbleContainer: View?
        get() = bubbleView

    /** One bounce of the pin while the map moves; a running loading bounce is left alone. */
    override fun anchorMoving() {
        if (!loading) {
            targetCenterView.startAnimForTime(ANCHOR_MOVING_DURATION)
        }
    }

    /** This anchor has no guide line: the bubble shows the text and desc alone. */
    override fun showBubble(text: CharSequence, desc: CharSequence?, guideInfo: GuideInfo?) {
        showBubble(text, desc)
    }

    override fun showBubble(text: String, desc: String?) {
        // The cast picks the CharSequence overload; without it this call would recurse.
        showBubble(text as CharSequence, desc as? CharSequence)
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        bubbleView.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvBubble).text = text
        val descView = findViewById<TextView>(R.id.tvBubbleDesc)
        // The second line is hidden when desc is null or empty, so no blank row shows.
        if (desc.isNullOrEmpty()) {
            descView.visibility = View.GONE
        } else {
            descView.visibility = View.VISIBLE
            descView.text = desc
        }
    }

    override fun getBubbleMargin(): Int {
        return 10
    }

    override fun setArrowVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.ivBubbleArrow).visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun hideBubble() {
        bubbleView.visibility = View.GONE
    }

    override fun startLoading() {
        if (loading) {
            return
        }
        loading = true
        targetCenterView.startAnim()
    }

    override fun stopLoading() {
        if (!loading) {
            return
        }
        loading = false
        targetCenterView.closeAnim()
    }

    companion object {
        private const val ANCHOR_MOVING_DURATION = 600L
    }
}
