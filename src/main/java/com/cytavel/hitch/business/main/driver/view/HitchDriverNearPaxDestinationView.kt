/*
 * Shows a two-level address picker: a zone list on the left and a detail list on the right. A zone
 * click stores that zone and its position, reports it through `onSelectedZone` and marks it as the
 * only checked zone. A detail click reports the stored zone together with the clicked detail
 * through `onSelected`, then marks that detail as the only checked one. Scrolling the zone list
 * reports the last visible position and the current zone data. The owner fills both lists through
 * `setZoneData` and `setHotAreaData`.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverNearPaxDetailAdapter
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverNearPaxZoneAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.utils.slideInFromAbove
import kotlinx.android.synthetic.main.hitch_view_driver_main_near_pax.view.*

class HitchDriverNearPaxDestinationView @JvmOverloads constructor(context: Context,
                                                                  attrs: AttributeSet? = null,
                                                                  defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

  // Both adapters are created lazily, on first access in `init`, where they are attached to their
  // lists.
  private val zoneAdapter by lazy { HitchDriverNearPaxZoneAdapter() }
  private val detailAdapter by lazy { HitchDriverNearPaxDetailAdapter() }

  var callback: SelectedAddressCallback? = null
  var scrolledCallback: ((Int,List<HitchDriverMainAddress>) -> Unit)? = null

  // The zone chosen last, with its position, kept so that detail clicks can report both levels.
  // These stay at null and 0 until a zone is clicked.
  private var firstFilterData: HitchDriverMainAddress? = null
  private var firstFilterPosition = 0

  init {
    LayoutInflater.from(context).inflate(R.layout.hitch_view_driver_main_near_pax, this)
    initZoneAdapter()
    initDetailAdapter()
  }

  private fun initDetailAdapter() {

    paxRecycleRight.apply {
      adapter = detailAdapter
      layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    detailAdapter.run {
      // The callback fires before the checked flags are updated. An out-of-range position passes
      // null as the detail instead of being ignored.
      setOnItemClickListener { adapter, view, position ->
        callback?.onSelected(firstFilterData, firstFilterPosition, data.getOrNull(position), position)
        data.forEach { it.isChecked = false }
        data.getOrNull(position)?.isChecked = true
        detailAdapter.notifyDataSetChanged()
      }
    }
  }

  private fun initZoneAdapter() {
    paxRecycleLeft.apply {
      adapter = zoneAdapter
      layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    zoneAdapter.apply {
      // Out-of-range positions are ignored, so the stored zone and its position always name a real
      // item.
      setOnItemClickListener  { adapter, view, position ->
        if (position >= 0 && position < zoneAdapter.data.size) run {
          firstFilterData = zoneAdapter.data.getOrNull(position)
          firstFilterPosition = position
          callback?.onSelectedZone(zoneAdapter.data.getOrNull(position))
          // Clearing every flag before setting one keeps at most one zone checked;
          // `notifyDataSetChanged` then redraws the whole list.
          this.data.forEach { it.isChecked = false }
          this.data.getOrNull(position)?.isChecked = true
          zoneAdapter.notifyDataSetChanged()
        }
      }
    }

    // Fires on every scroll step, so the callback can receive the same last-visible position
    // several times in a row.
    paxRecycleLeft?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView,
                              dx: Int,
                              dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is LinearLayoutManager) {
          val data = zoneAdapter.data
          scrolledCallback?.invoke(layoutManager.findLastVisibleItemPosition(),data)
        }
      }
    })
  }

  // Replaces both lists with new empty lists. The stored zone choice is not changed.
  fun reset() {
    setZoneData(arrayListOf())
    setHotAreaData(arrayListOf())
  }

  fun setHotAreaData(data: ArrayList<HitchDriverMainAddress>) {
    detailAdapter.setNewData(data)
  }

  fun setZoneData(data: ArrayList<HitchDriverMainAddress>) {
    zoneAdapter.setNewData(data)
  }

  fun startTranslation() {
    llData.apply {
      slideInFromAbove()
    }
  }

  // `onSelectedZone` fires on left-list clicks. `onSelected` fires on right-list clicks and
  // carries both the stored zone and the clicked detail.
  interface SelectedAddressCallback {
    fun onSelected(firstFilterData: HitchDriverMainAddress?,
                   firstPosition: Int,
                   secondFilterData: HitchDriverMainAddress?,
                   secondPosition: Int)

    fun onSelectedZone(data: HitchDriverMainAddress?)
  }
}
