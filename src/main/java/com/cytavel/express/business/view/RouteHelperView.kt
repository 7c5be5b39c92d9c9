/*
 * Shows a shadowed panel with a marquee of helper items. setFlipperStart feeds the items into
 * SimpleMarqueeView through a MarqueeFactory, and tapping an item that has an aidUrl opens it
 * through HitchWebStarter. setFlipperStop halts the rotation.
 */
package com.cytavel.express.business.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.cytavel.express.business.view.marquee.MarqueeFactory
import com.cytavel.express.business.view.marquee.SimpleMarqueeView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowLinearLayout

class RouteHelperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ShadowLinearLayout(context, attrs, defStyleAttr){

    init {
        // Inflates the layout into this view itself, so it must contain the marqueeView id that
        // both methods look up.
        LayoutInflater.from(context).inflate(R.layout.express_route_helper_view, this)
    }

    fun setFlipperStart(data: List<DeliverAidHelperInfo>) {
        // Each call builds a new factory. Its click action ignores items whose aidUrl is null or
        // empty and runs taps through runNoQuickClick.
        val marqueeFactory = MarqueeFactory(context) { info ->
            runNoQuickClick {
                if (!info.aidUrl.isNullOrEmpty()) {
                    HitchWebStarter.startUrl(context, info.aidUrl)
                }
            }
        }
        // The factory has no marquee view attached yet, so setData builds the views without
        // sending an update notification.
        marqueeFactory.setData(data)

        findViewById<SimpleMarqueeView>(R.id.marqueeView).setMarqueeFactory(marqueeFactory)
        findViewById<SimpleMarqueeView>(R.id.marqueeView).setFlipInterval(10000)
        // A single item has nothing to rotate, so flipping starts only for two or more items. An
        // empty list leaves the factory with no views at all.
        if (data.size > 1) {
            findViewById<SimpleMarqueeView>(R.id.marqueeView).startFlipping()
        }
    }

    fun setFlipperStop() {
        // Calls stopFlipping only while isFlipping reports true, so calling this on a marquee that
        // never started does nothing.
        if (findViewById<SimpleMarqueeView>(R.id.marqueeView).isFlipping()) {
            findViewById<SimpleMarqueeView>(R.id.marqueeView).stopFlipping()
        }
    }
}
