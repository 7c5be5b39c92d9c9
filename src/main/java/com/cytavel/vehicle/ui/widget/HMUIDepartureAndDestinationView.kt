package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.hellobikeatlas.R

/**
 * Departure row above destination row. State 0 shows the text as a grey hint, state 1 as a filled
 * address; a refresh touches only the sides its data carries.
 */
class HMUIDepartureAndDestinationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface DepartureAndDestinationCallback {
        fun clickDeparture()
        fun clickDestination()
    }

    class DepartureAndDestinationData {
        class State(val state: Int, val text: String)

        var departureState: State? = null
            private set
        var destinationState: State? = null
            private set

        fun setDepartureState(state: State) {
            departureState = state
        }

        fun setDestinationState(state: State) {
            destinationState = state
        }
    }

    private val startRow: View
    private val endRow: View
    private val startText: TextView
    private val endText: TextView
    private val departureImage: ImageView
    private val destinationImage: LottieAnimationView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.hmui_departure_and_destination_view, this)
        startRow = findViewById(R.id.clStartAddress)
        endRow = findViewById(R.id.clEndAddress)
        startText = findViewById(R.id.tvStartAddress)
        endText = findViewById(R.id.tvEndAddress)
        departureImage = findViewById(R.id.ivDeparture)
        destinationImage = findViewById(R.id.lavDestination)
    }

    fun setCallback(callback: DepartureAndDestinationCallback?) {
        startRow.setOnClickListener { callback?.clickDeparture() }
        endRow.setOnClickListener { callback?.clickDestination() }
    }

    fun setBgDrawable(resId: Int) {
        setBackgroundResource(resId)
    }

    fun setDestinationBgDrawable(drawable: Drawable?) {
        endRow.background = drawable
    }

    fun setDepartureImage(resId: Int, width: Int, height: Int, marginEnd: Int) {
        departureImage.setImageResource(resId)
        sizeIcon(departureImage, width, height, marginEnd)
    }

    /** A looping Lottie animation from a raw resource, its images under [imageAssetsFolder]. */
    fun setDestinationImage(rawRes: Int, imageAssetsFolder: String, width: Int, height: Int, marginStart: Int) {
        destinationImage.imageAssetsFolder = imageAssetsFolder
        destinationImage.setAnimation(rawRes)
        destinationImage.repeatCount = LottieDrawable.INFINITE
        sizeIcon(destinationImage, width, height, null, marginStart)
        destinationImage.playAnimation()
    }

    private fun sizeIcon(icon: View, width: Int, height: Int, marginEnd: Int?, marginStart: Int? = null) {
        (icon.layoutParams as MarginLayoutParams).let {
            it.width = width
            it.height = height
            marginEnd?.let { m -> it.marginEnd = m }
            marginStart?.let { m -> it.marginStart = m }
            icon.layoutParams = it
        }
    }

    fun refresh(data: DepartureAndDestinationData) {
        data.departureState?.let { show(startText, it) }
        data.destinationState?.let { show(endText, it) }
    }

    private fun show(textView: TextView, state: DepartureAndDestinationData.State) {
        textView.text = state.text
        textView.setTextColor(Color.parseColor(if (state.state == 1) "#242629" else "#A0A4AD"))
    }
}
