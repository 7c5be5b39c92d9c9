/*
 * Shows a vertical city list with section decorations, a side index bar and a letter overlay,
 * keeping its height within bounds read from XML attributes. updateCityInfo feeds one list to both
 * the decoration and the adapter, and updateSideIndexBar fills the index bar. Touching an index
 * shows its letter and scrolls to the first entry with that index. Tapping any entry clears all
 * check marks; an entry of type 2 or 3 is then checked and passed to the selected callback.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.adapter.CityListAdapter
import com.cytavel.hitch.business.main.driver.adapter.decoration.HitchSectionDecoration
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerViewInScroll
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchDriverAcrossCityView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Without the max_height attribute this stays Int.MAX_VALUE, so no upper bound applies.
     */
    private var maxHeight = Int.MAX_VALUE
    /**
     * Without the min_height attribute this stays Int.MIN_VALUE, so no lower bound applies.
     */
    private var minHeight = Int.MIN_VALUE
    private val dataAdapter by lazy { CityListAdapter(arrayListOf()) }
    private var sectionDivider: HitchSectionDecoration? = null

    private var selectedCallback: ((driverAddress: HitchDriverMainAddress?, pos: Int) -> Unit)? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.HitchDriverAcrossCityView).also {
            maxHeight = it.getDimensionPixelSize(
                R.styleable.HitchDriverAcrossCityView_max_height,
                Int.MAX_VALUE
            )
            minHeight = it.getDimensionPixelSize(
                R.styleable.HitchDriverAcrossCityView_min_height,
                Int.MIN_VALUE
            )
        }.recycle()
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_across_city, this)
        initView()
    }

    private fun initView() {
        findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcAcrossCity).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = dataAdapter
            sectionDivider = HitchSectionDecoration(context).apply {
                addItemDecoration(this, 0)
            }
        }

        findViewById<SideIndexBar>(R.id.indexBar).setOnIndexChangedListener(object :
            SideIndexBar.OnIndexTouchedChangedListener {
            override fun onIndexChanged(index: String?, position: Int) {
                // A position of -1 hides the overlay; any other position shows the touched index
                // and scrolls to its section.
                if (position == -1) {
                    findViewById<TextView>(R.id.tvOverlay).makeGone()
                } else {
                    findViewById<TextView>(R.id.tvOverlay).makeVisible()
                    findViewById<TextView>(R.id.tvOverlay).text = index
                    // A null index becomes an empty string, which scrollToSection ignores.
                    scrollToSection(index ?: "")
                }
            }
        })

        dataAdapter.setOnItemClickListener { adapter, view, position ->
            dataAdapter.data.forEach {
                it.driverAddress?.run { isChecked = false }
            }
            dataAdapter.data[position]?.let {
                if(it.type==2 || it.type==3){
                    //设置当前item选中状态，通知回调
                    it.driverAddress?.isChecked = true
                    // The entry's type, not the tapped position, is passed as the callback's
                    // second argument.
                    selectedCallback?.invoke(it.driverAddress, it.type)
                }
            }

        }
    }


    /**
     * Measures normally, then measures again only if the height falls outside the bounds: below
     * the minimum it is forced to exactly the minimum, and above the maximum it is capped at the
     * maximum. With min 200, max 600 and a natural height of 800, the second pass uses AT_MOST
     * 600.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (measuredHeight < minHeight || measuredHeight > maxHeight) {
            super.onMeasure(
                widthMeasureSpec,
                if (measuredHeight < minHeight)
                    MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
                else MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            )
        }
    }

    fun scrollToSection(index: String) {
        // Does nothing if the data is null or empty or the index is empty. It scans from the top
        // and stops at the first match, putting that row at the top. For indices A, A, B and index
        // "B", row 2 is scrolled to the top.
        dataAdapter.data.takeIf { !it.isNullOrEmpty() && index.isNotEmpty() }?.run {
            for (i in indices) {
                val sectionName = get(i).index
                if (index == sectionName) {
                    val recyclerView = findViewById<HitchNewHomeRecyclerViewInScroll>(R.id.rcAcrossCity)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    layoutManager?.scrollToPositionWithOffset(i, 0)
                    return
                }
            }
        }
    }

    fun setSelectedCallback(selectedCallback: ((driverAddress: HitchDriverMainAddress?, pos: Int) -> Unit)?) {
        this.selectedCallback = selectedCallback
        // The adapter receives the same callback, so both hold the current one.
        this.dataAdapter.itemClickListener = selectedCallback
    }

    fun updateCityInfo(data: List<HitchCityEntity>) {
        // The section decoration and the adapter get the same list.
        sectionDivider?.setCities(data)
        dataAdapter.setNewData(data)
    }

    fun updateSideIndexBar(data: List<String>) {
        findViewById<SideIndexBar>(R.id.indexBar).updateIndexBar(data)
    }
}
