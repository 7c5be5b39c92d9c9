/*
 * Provides a map-center anchor view that wraps a TargetCenterView and places an inflated info
 * bubble above it. showBubble writes the address line and shows the recommendation line only for a
 * non-empty desc. hideBubble hides the whole bubble. A loading flag makes repeated startLoading or
 * stopLoading calls do nothing after the first. The String and GuideInfo overloads all route to
 * the CharSequence showBubble.
 */
package com.cytavel.maphitch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.bundlelibrary.business.view.TargetCenterView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.component.anchor.GuideInfo
import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.poi.VehiclePoi

class VehicleAnchorOld : LinearLayout,IVehicleAnchor {
    override var bizType: String = "2"

    private fun getMapCenterBubbleView(): View {
        return mapCenterBubbleView
    }

    /**
     * Declared before the init block, because initializers run in declaration order and init hands
     * this view to targetCenterView.
     */
    private var mapCenterBubbleView: View = View.inflate(context, R.layout.hitch_view_pax_anchor_info, null)

    private val targetCenterView: TargetCenterView

    init {
        targetCenterView = TargetCenterView(context)
        targetCenterView.initTopInfoView(mapCenterBubbleView)
        addView(targetCenterView)
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val bubbleContainer: View
        get() = getMapCenterBubbleView()
    override var vehiclePoi: VehiclePoi? = null

    override fun showBubble(text: String, desc: String?) {
        // The casts select the CharSequence overload. Plain Strings would resolve back to this
        // method and recurse.
        showBubble(text as CharSequence, desc as? CharSequence)
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        getMapCenterBubbleView().visibility = View.VISIBLE
        getMapCenterBubbleView().findViewById<TextView>(R.id.tvAddress).text = text
        // A null or empty desc sets the recommendation line to GONE, so it takes no layout space.
        if (desc == null || desc.isEmpty()) {
            getMapCenterBubbleView().findViewById<TextView>(R.id.tvRecommend).visibility = View.GONE
        } else {
            getMapCenterBubbleView().findViewById<TextView>(R.id.tvRecommend).visibility = View.VISIBLE
            getMapCenterBubbleView().findViewById<TextView>(R.id.tvRecommend).text = desc
        }
    }

    /** This anchor has no guide line: the bubble shows the text and desc alone. */
    override fun showBubble(text: CharSequence, desc: CharSequence?, guideInfo: GuideInfo?) {
        showBubble(text, desc)
    }

    override fun anchorMoving() {
    }

    override fun getBubbleMargin(): Int {
        return 10
    }

    override fun setArrowVisible(visible: Boolean) {

    }

    override fun hideBubble() {
        getMapCenterBubbleView().visibility = View.GONE
    }

    private var loading = false
    /**
     * The guard keeps a second start from restarting the animation. stopLoading mirrors it, so
     * closeAnim only runs after a start.
     */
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
}
