/*
 * Turns a list of helper items into clickable TextViews for one MarqueeView and tells that view
 * when the list changes. It uses java.util.Observable: attachedToMarqueeView registers the view as
 * the single observer. setData rebuilds the views and then broadcasts COMMAND_UPDATE_DATA, but
 * only once a view is attached. Each view's click hands its own item to clickAction.
 */
package com.cytavel.express.business.view.marquee

import android.content.Context
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DeliverAidHelperInfo
import java.util.Observable

class MarqueeFactory(var context: Context, var clickAction: (DeliverAidHelperInfo) -> Unit) :
    Observable() {
    private var dataList = emptyList<DeliverAidHelperInfo>()
    /**
     * This is set once by attachedToMarqueeView. While it is null, new data is stored but not
     * broadcast.
     */
    var mMarqueeView: MarqueeView? = null
    var mViews = arrayListOf<TextView>()

    val data: List<DeliverAidHelperInfo>
        get() = dataList

    /**
     * Returns the mViews list object itself, so callers see the views that later setData calls
     * rebuild.
     */
    val marqueeViews: List<TextView>
        get() = mViews

    companion object {
        const val COMMAND_UPDATE_DATA = "UPDATE_DATA"
    }

    fun setData(dataList: List<DeliverAidHelperInfo>) {
        // An empty list is ignored, so the previous items and views stay in place and no
        // notification goes out.
        if (dataList.isEmpty()) return
        this.dataList = dataList
        // Views are rebuilt from scratch. Each listener captures its own item, so tapping the
        // second view passes the second item to clickAction.
        mViews.clear()
        dataList.forEach { info ->
            val view = generateMarqueeItemView(info)
            view.setOnClickListener {
                clickAction(info)
            }
            mViews.add(view)
        }
        notifyDataChanged()
    }

    private fun generateMarqueeItemView(data: DeliverAidHelperInfo) =
        TextView(context).apply {
            text = data.aidText
            // Only items with a non-empty aidUrl get an arrow on the right, placed 18 pixels from
            // the text.
            if (!data.aidUrl.isNullOrEmpty()) {
                compoundDrawablePadding = 18
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    context.getDrawable(R.drawable.hitch_icon_pax_recommend_arrow),
                    null
                )
            }
        }

    private fun isAttachedToMarqueeView(): Boolean {
        return mMarqueeView != null
    }

    private fun notifyDataChanged() {
        if (isAttachedToMarqueeView()) {
            // Observable only notifies observers after setChanged, so without this line the update
            // would never reach the view.
            setChanged()
            notifyObservers(COMMAND_UPDATE_DATA)
        }
    }

    /**
     * Registers one MarqueeView as the observer. A second call throws, even with the same view,
     * because mMarqueeView is never cleared.
     */
    fun attachedToMarqueeView(marqueeView: MarqueeView) {
        if (isAttachedToMarqueeView()) {
            throw IllegalStateException(
                String.format(
                    "The %s has been attached to the %s!",
                    toString(),
                    mMarqueeView.toString()
                )
            )
        }
        this.mMarqueeView = marqueeView
        addObserver(marqueeView)
    }
}
