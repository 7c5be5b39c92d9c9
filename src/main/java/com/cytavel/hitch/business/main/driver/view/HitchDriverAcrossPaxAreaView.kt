/*
 * Shows area addresses in a three-column grid where several can be checked at once, then reports
 * the checked ones when the confirm button is tapped. Tapping an item flips its isChecked flag on
 * the adapter's own entries, and the entry whose address equals the hitch_all string excludes
 * every other checked item. Confirming copies the checked entries into the shared list field and
 * passes that list to selectedCallback. Callers supply entries through updateData, and onMeasure
 * keeps the view's height inside bounds read from styled attributes.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossAreaAdapter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.widget.rv.HitchGridSpaceDecoration
import com.cytavel.publicbundle.utils.DeviceUtil

class HitchDriverAcrossPaxAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val areaAdapter by lazy { HitchDriverAcrossAreaAdapter() }
    /**
     * The defaults leave the height unbounded, so the clamp in onMeasure does nothing unless the
     * layout sets the attributes.
     */
    private var maxHeight = Int.MAX_VALUE
    private var minHeight = Int.MIN_VALUE
    /**
     * This one instance is cleared and refilled on every confirm, so a list kept by
     * selectedCallback changes on the next confirm.
     */
    private val list = arrayListOf<HitchDriverMainAddress>()

    init {
        // The bounds are read before the layout is inflated, so they are set before the first
        // measure pass.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HitchDriverAcrossPaxAreaView)
        maxHeight = ta.getDimensionPixelSize(R.styleable.HitchDriverAcrossPaxAreaView_scrollViewMaxHeight, Int.MAX_VALUE)
        minHeight = ta.getDimensionPixelSize(R.styleable.HitchDriverAcrossPaxAreaView_scrollViewMinHeight, Int.MIN_VALUE)
        ta.recycle()
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_driver_across_area, this)
        initView()
        initListener()
    }

    var selectedCallback: ((arrayList: ArrayList<HitchDriverMainAddress>) -> Unit)? = null

    private fun initListener() {
        areaAdapter.setOnItemClickListener { adapter, view, position ->
            areaAdapter.data[position]?.apply {
                // The flag is flipped first, and the exclusivity rule below runs only when the
                // item becomes checked; unchecking leaves other items as they are.
                isChecked = !isChecked
                if (isChecked) {
                    // Selecting "all" clears every other item; selecting any other item clears "all"
                    if (this.address == this@HitchDriverAcrossPaxAreaView.getStringRes(R.string.hitch_all)) {
                        // Every index except the tapped one is cleared; with five items and
                        // position 0, indices 1 to 4 become unchecked.
                        for (index in (0..areaAdapter.data.size - 1)) {
                            if (index != position) {
                                areaAdapter.data[index]?.isChecked = false
                            }
                        }
                    } else {
                        areaAdapter.data.forEach {
                            if (it.address == this@HitchDriverAcrossPaxAreaView.getStringRes(R.string.hitch_all)) {
                                it.isChecked = false
                            }
                        }
                    }
                }
                // The tracking call runs on every tap, whether the item was checked or unchecked.
                HitchV1DriverFilterUbtHelper.intercityCityCountyFilterClick("", this.address)
                // A full refresh is used because a single tap can change many items at once.
                areaAdapter.notifyDataSetChanged()
            }
        }
        // Only entries checked at the moment of confirming are sent; an empty selection invokes
        // the callback with an empty list.
        findViewById<TextView>(R.id.tvSure).setOnClickListener {
            list.clear()
            areaAdapter.data.forEach {
                if (it.isChecked) {
                    list.add(it)
                }
            }
            selectedCallback?.invoke(list)
        }
    }

    private fun initView() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcArea).apply {
            layoutManager = GridLayoutManager(this.context, 3)
            areaAdapter.showStatus = true
            adapter = areaAdapter
            // Adds 8dp gaps between the three columns and no space on the outer edges.
            addItemDecoration(
                HitchGridSpaceDecoration.Builder()
                    .setIncludeEdge(false)
                    .setSpanCount(3)
                    .setSpace(DeviceUtil.dp2px(this.context, 8f))
                    .build()
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Keep the measured height between minHeight and maxHeight
        if (measuredHeight < minHeight || measuredHeight > maxHeight) {
            // With minHeight 200 and a measured height of 150, the view is measured again at
            // exactly 200. With maxHeight 600 and a measured height of 900, it is measured again
            // with a limit of at most 600.
            val realSpec = if (measuredHeight < minHeight) {
                MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
            } else {
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            }
            super.onMeasure(widthMeasureSpec, realSpec)
        }
    }

    fun updateData(data: ArrayList<HitchDriverMainAddress>) {
        // Checked state comes from the supplied entries, and the click handler changes those same
        // objects.
        areaAdapter.setNewData(data)
    }
}
