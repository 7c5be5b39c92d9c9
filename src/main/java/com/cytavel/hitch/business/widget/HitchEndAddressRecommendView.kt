package com.cytavel.hitch.business.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.setVisibleOrGone

/**
 * The recommended end address under the start address: its name, which takes the user on with it,
 * and a close button. Hidden until an address is set.
 */
class HitchEndAddressRecommendView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tvName: TextView
    private val tvClose: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_end_address_recommend, this)
        tvName = findViewById(R.id.tvRecommendAddressName)
        tvClose = findViewById(R.id.tvRecommendAddressClose)
        showRecommendAddressNameGroup(false)
    }

    /** type is the caller's kind of recommendation; every kind is shown alike. */
    fun setRecommendAddress(name: String?, type: Int) {
        tvName.text = name
        showRecommendAddressNameGroup(!name.isNullOrEmpty())
    }

    fun showRecommendAddressNameGroup(show: Boolean) {
        setVisibleOrGone(show)
    }

    fun setCancelCallback(callback: OnClickListener) {
        tvClose.setOnClickListener(callback)
    }

    fun setSelectCallback(callback: OnClickListener) {
        tvName.setOnClickListener(callback)
    }
}
