package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

/**
 * One itinerary: title line (tags, corner badge, arrow, right icon), time, start and end address,
 * then the nested cards (orders of a pool, or one recommended order).
 */
class HMUIItineraryCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * cornerTags: null hides the badge, an empty list shows a plain red dot, texts are shown in it.
     * An empty subTitle or address hides its line.
     */
    class HMUIItineraryCardViewState(
        val title: CharSequence,
        val subTitle: CharSequence = "",
        val startAddress: String = "",
        val endAddress: String = "",
        val mainTitleClick: View.OnClickListener? = null,
        val arrowClick: View.OnClickListener? = null,
        val tags: List<Drawable> = emptyList(),
        val cornerTags: List<String>? = null,
        val cardViews: List<View> = emptyList()
    )

    private val titleText: TextView
    private val subTitleText: TextView
    private val startText: TextView
    private val endText: TextView
    private val cornerTagText: TextView
    private val tagsLayout: LinearLayout
    private val arrowImage: ImageView
    private val rightIcon: ImageView
    private val cardsLayout: LinearLayout

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hmui_itinerary_card_view, this)
        titleText = findViewById(R.id.tvMainTitle)
        subTitleText = findViewById(R.id.tvSubTitle)
        startText = findViewById(R.id.tvStartAddress)
        endText = findViewById(R.id.tvEndAddress)
        cornerTagText = findViewById(R.id.tvCornerTag)
        tagsLayout = findViewById(R.id.llTags)
        arrowImage = findViewById(R.id.ivMainTitleArrow)
        rightIcon = findViewById(R.id.ivRightIcon)
        cardsLayout = findViewById(R.id.llCardViews)
        cornerTagText.background = GradientDrawable().apply {
            cornerRadius = 8 * resources.displayMetrics.density
            setColor(Color.parseColor("#FF4733"))
        }
    }

    fun refresh(state: HMUIItineraryCardViewState) {
        titleText.text = state.title
        showText(subTitleText, state.subTitle)
        showText(startText, state.startAddress)
        showText(endText, state.endAddress)
        setOnClickListener(state.mainTitleClick)
        isClickable = state.mainTitleClick != null
        rightIcon.setOnClickListener(state.arrowClick)
        tagsLayout.removeAllViews()
        state.tags.forEach { tagsLayout.addView(ImageView(context).apply { setImageDrawable(it) }) }
        cornerTagText.visibility = if (state.cornerTags == null) View.GONE else View.VISIBLE
        cornerTagText.text = state.cornerTags?.joinToString(" ")
        cardsLayout.removeAllViews()
        state.cardViews.forEach { addCard(it) }
    }

    private fun showText(textView: TextView, text: CharSequence) {
        textView.text = text
        textView.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
    }

    private fun addCard(card: View) {
        cardsLayout.addView(card, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Puts [card] in place of the recommended order shown so far. */
    fun refreshRecommendOrderInfo(card: HMUIItinerarySimilarityCardView) {
        removeRecommendView()
        addCard(card)
    }

    fun removeRecommendView() {
        for (i in cardsLayout.childCount - 1 downTo 0) {
            if (cardsLayout.getChildAt(i) is HMUIItinerarySimilarityCardView) cardsLayout.removeViewAt(i)
        }
    }

    fun mainTittleFontSize(size: Float) {
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun mainTitleArrowImage(drawable: Drawable?) {
        arrowImage.setImageDrawable(drawable)
    }

    fun rightIconVisibility(visibility: Int) {
        rightIcon.visibility = visibility
    }

    fun rightIconSrc(drawable: Drawable?) {
        rightIcon.setImageDrawable(drawable)
    }
}
