/*
 * Shows address items in a three-column grid and reports the tapped item to selectAddressCallBack.
 * Any tap, whether on the background or on an item, first hides the view. setData sets both the
 * list and the highlighted item, and it caps the grid height for long lists. setSelectedData
 * changes only the highlight.
 */
package com.cytavel.hitch.business.match.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchAddressAdapter
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.android.synthetic.main.hitch_view_match_address_list.view.*

class HitchMatchAddressListView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    // Created lazily on first access, which happens in init when it is attached to recyclerView.
    val adapter by lazy { HitchMatchAddressAdapter(R.layout.hitch_item_match_address) }

    var selectAddressCallBack: SelectAddressCallBack? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_address_list, this)

        // This default listener only hides the view; rootClick replaces it.
        setOnClickListener {
            makeGone()
        }
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            makeGone()
            // The cast assumes every adapter row holds a HitchDiscoveryItem. The callback runs
            // after the view is already hidden.
            selectAddressCallBack?.selectAddress(adapter.data[position] as HitchDiscoveryItem)
        }
    }

    // Replaces the init listener. A background tap still hides the view, then runs the lambda.
    // Returns this so calls can be chained.
    fun rootClick(view: () -> Unit): HitchMatchAddressListView {
        setOnClickListener {
            this.makeGone()
            view.invoke()
        }
        return this
    }

    fun setData(datas: ArrayList<HitchDiscoveryItem>, selectedAddressItem: HitchDiscoveryItem?) {
        // The height is fixed only above 18 items. For example, 19 items set the height from 340
        // via DeviceUtil.a. A later call with 18 or fewer items leaves whatever height was set
        // before.
        if (datas.size > HITCH_DISCOVERY_ITEM_NUM) {
            val layoutParams = recyclerView.layoutParams
            layoutParams.height = DeviceUtil.a(context, HITCH_DISCOVERY_MAX_HEIGHT)
            recyclerView.layoutParams = layoutParams
        }
        // The selected item is handed over before the new list, so it is already in place when the
        // list refreshes.
        adapter.setItem(selectedAddressItem)
        adapter.setNewData(datas)
    }

    fun setSelectedData(selectedAddressItem: HitchDiscoveryItem?) {
        adapter.setItem(selectedAddressItem)
        // A full refresh is needed because every row may have to redraw its selected state.
        adapter.notifyDataSetChanged()
    }

    interface SelectAddressCallBack {
        fun selectAddress(item: HitchDiscoveryItem)
    }

    companion object {
        const val HITCH_DISCOVERY_ITEM_NUM = 18
        const val HITCH_DISCOVERY_MAX_HEIGHT = 340F
    }
}
