/*
 * Empty state for the card list: an image-backed text view, plus a recycler that lists recommended
 * items. The adapter is created once during init and exposed read-only. setRecommendData either
 * hides the recycler or passes the data to that adapter.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.coupon.ridecardv2.adapter.NewCardItemAdapter
import com.cytavel.userbundle.utils.ResImageUpCloudUtil

class NewCardListEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {
    private var recyclerView: RecyclerView? = null
    private var emptyTextView: TextView? = null
    /**
     * Public getter, private setter: callers may use the adapter but not swap it.
     */
    var adapter: NewCardItemAdapter? = null
        private set

   init {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.user_new_card_empty, this, true)
        initViews()
    }

    fun initViews() {
        recyclerView = findViewById(R.id.newCardEmptyRv)
        adapter = NewCardItemAdapter(context)
        recyclerView?.adapter = adapter
        emptyTextView = findViewById(R.id.emptyNewCardImgTv)
        ResImageUpCloudUtil.loadImage(emptyTextView, "https://resource.cdn.example/icon_coupon_empty_v2.png")
    }

    companion object

    /**
     * stauts is passed through unchanged; the two trailing flags are always false and true.
     */
    fun setRecommendData(data: List<HashMap<String, Any>>?, stauts: Int) {
        if (data.isNullOrEmpty()) {
            // Hiding leaves the adapter's previous data untouched.
            recyclerView?.visibility = View.GONE
        } else {
            recyclerView?.visibility = View.VISIBLE
            adapter?.refreshData(data, stauts, false, true)
        }
    }
}
