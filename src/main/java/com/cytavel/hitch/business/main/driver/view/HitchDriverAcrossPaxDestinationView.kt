/*
 * Shows destination cities in a three-column grid where only one can be chosen. A tap clears every
 * entry's isChecked flag, checks the tapped one and passes its position and entry to
 * selectedCallback. setCityData replaces the list, reset empties it, and startTranslation runs a
 * slide-in on the llData container.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.adapter.compose.widget.ItemSpaceDecoration
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossPaxAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitch.utils.slideInFromAbove

class HitchDriverAcrossPaxDestinationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {
    private val acrossPaxAdapter by lazy { HitchDriverAcrossPaxAdapter() }

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_driver_across_pax_destination, this)
        initView()
    }

    var selectedCallback: ((pos: Int, addressData: HitchDriverMainAddress?) -> Unit)? = null

    private fun initView() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcDestination).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = acrossPaxAdapter
            addItemDecoration(ItemSpaceDecoration(9))
        }
        // Clearing every flag before checking the tapped one keeps at most one entry checked.
        acrossPaxAdapter.setOnItemClickListener { adapter, view, position ->
            acrossPaxAdapter.data.forEach { it.isChecked = false }
            // getOrNull skips the check for an out-of-range position instead of throwing.
            acrossPaxAdapter.data.getOrNull(position)?.isChecked = true
            acrossPaxAdapter.notifyDataSetChanged()
            // The callback still fires for an out-of-range position, and then it receives null.
            selectedCallback?.invoke(position, acrossPaxAdapter.data.getOrNull(position))
        }
    }

    fun reset() {
        // Resetting replaces the adapter data with an empty list, which drops any checked entry.
        setCityData(arrayListOf())
    }

    fun setCityData(listData: ArrayList<HitchDriverMainAddress>) {
        acrossPaxAdapter.setNewData(listData)
    }

    fun startTranslation() {
        findViewById<LinearLayout>(R.id.llData).slideInFromAbove()
    }
}
