package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

/**
 * A recommended order inside an itinerary card: title, how well it matches the route, time,
 * price and short tags.
 */
class HMUIItinerarySimilarityCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    class HMUIItinerarySimilarityCardViewState(
        val themeRate: String,
        val price: String,
        val time: CharSequence,
        val title: String,
        val tags: List<String> = emptyList(),
        val mainTittleClick: View.OnClickListener? = null
    )

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hmui_itinerary_similarity_card_view, this)
    }

    fun refresh(state: HMUIItinerarySimilarityCardViewState) {
        findViewById<TextView>(R.id.tvTitle).text = state.title
        findViewById<TextView>(R.id.tvThemeRate).text = state.themeRate
        findViewById<TextView>(R.id.tvTime).text = state.time
        findViewById<TextView>(R.id.tvPrice).text = state.price
        findViewById<TextView>(R.id.tvTags).text = state.tags.joinToString(" | ")
        setOnClickListener(state.mainTittleClick)
    }
}
