package com.cytavel.express.business.view.marquee

import android.content.Context
import android.util.AttributeSet
import android.widget.ViewFlipper
import java.util.Observable
import java.util.Observer

/**
 * A ViewFlipper that shows the item views of its MarqueeFactory and takes them again whenever the
 * factory reports new data.
 */
open class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewFlipper(context, attrs), Observer {

    private var factory: MarqueeFactory? = null

    fun setMarqueeFactory(factory: MarqueeFactory) {
        this.factory = factory
        factory.attachedToMarqueeView(this)
        refreshChildViews()
    }

    override fun update(o: Observable?, arg: Any?) {
        if (arg == MarqueeFactory.COMMAND_UPDATE_DATA) {
            refreshChildViews()
        }
    }

    private fun refreshChildViews() {
        removeAllViews()
        factory?.marqueeViews?.forEach { addView(it) }
    }
}

/** The text marquee of the route helper bar. */
class SimpleMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MarqueeView(context, attrs)
