/*
 * Shows the sub-addresses of one city in a three-column grid where only one can be chosen.
 * refreshData must run first: it sets the city name on tvCity and stores the city and its
 * first-level position. A tap reports those stored values together with the tapped entry and its
 * position. Tapping tvCity calls backCallback.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossPaxAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll

class HitchDriverAcrossPaxDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val acrossPaxAdapter by lazy { HitchDriverAcrossPaxAdapter() }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_driver_across_pax_detail, this)
        initView()
        initListener()
    }

    var backCallback: (() -> Unit)? = null
    var selectedCallback: ((cityData: HitchDriverMainAddress?, firstLevelPos: Int, addressData: HitchDriverMainAddress, secondLevelPos: Int) -> Unit)? =
        null
    /**
     * Holds 0 and null until refreshData is called, so a selection made before then reports those
     * values.
     */
    private var firstPosition = 0
    private var cityData: HitchDriverMainAddress? = null

    private fun initListener() {
        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            backCallback?.invoke()
        }
        acrossPaxAdapter.setOnItemClickListener { adapter, view, position ->
            if (position >= 0 && position < acrossPaxAdapter.data.size) {
                acrossPaxAdapter.data.forEach { it.isChecked = false }
                acrossPaxAdapter.data[position]?.isChecked = true
                acrossPaxAdapter.notifyDataSetChanged()
                // The city and its first-level position are passed back along with the selection,
                // so the caller can tell which city the second-level entry belongs to.
                selectedCallback?.invoke(cityData, firstPosition, acrossPaxAdapter.data[position], position)
            }
        }
    }

    private fun initView() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestinationDetail).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = acrossPaxAdapter
            addItemDecoration(ItemSpaceDecoration(9))
        }
    }

    fun refreshData(firstPosition: Int, cityData: HitchDriverMainAddress, data: ArrayList<HitchDriverMainAddress>) {
        // The header shows the parent city's name, and tapping it leads back to the first level.
        findViewById<TextView>(R.id.tvCity).text = cityData.address
        this.firstPosition = firstPosition
        this.cityData = cityData
        acrossPaxAdapter.setNewData(data)
    }
}
