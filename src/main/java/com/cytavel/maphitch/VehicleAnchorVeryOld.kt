/*
 * Builds the same anchor structure as VehicleAnchorOld with a different bubble layout. Here
 * showBubble only makes the bubble visible and writes neither text nor desc into any view.
 * hideBubble sets it to GONE. A loading flag makes repeated startLoading or stopLoading calls do
 * nothing after the first, so startAnim and closeAnim alternate. The String and GuideInfo
 * overloads route to the CharSequence showBubble.
 */
package com.cytavel.maphitch

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.cytavel.bundlelibrary.business.view.TargetCenterView
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.component.anchor.GuideInfo
import com.cytavel.vehiclemap.component.anchor.IVehicleAnchor
import com.cytavel.vehiclemap.component.poi.VehiclePoi

class VehicleAnchorVeryOld : LinearLayout,IVehicleAnchor {
    override var bizType: String = "2"

    private fun getMapCenterBubbleView(): View {
        return mapCenterBubbleView
    }

    /**
     * Declared before the init block, because initializers run in declaration order and init
     * passes this view to targetCenterView.
     */
    private var mapCenterBubbleView: View = View.inflate(context, R.layout.hitch_view_pax_old_anchor_info, null)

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
        // The casts select the CharSequence overload. Passing Strings as they are would call this
        // method again without end.
        showBubble(text as CharSequence, desc as? CharSequence)
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        getMapCenterBubbleView().visibility = View.VISIBLE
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
     * Each start is paired with at most one closeAnim in stopLoading, since both methods check and
     * flip the same flag.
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
