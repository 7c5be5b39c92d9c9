/*
 * Binds city items to list rows and shows a letter header above each row that starts a section.
 * getView reuses or inflates a row, then updateSectionHeader asks the CitySectionIndexer whether
 * the position begins a section and, if so, writes that item's letter label; bindCityName then
 * fills in the name. The indexer is built from items and headerCount only when
 * rebuildSectionIndexer or refreshData runs, so changes to either take effect after one of those
 * calls.
 */
package com.cytavel.hitch.business.searchaddress.citywidget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R

/**
 * 城市列表适配器
 */
open class CityListAdapter(
    context: Context, private val itemLayoutResource: Int, cities: List<CityItemInterface>,
    private var headerCount: Int = 0
) :
    ArrayAdapter<CityItemInterface>(context, itemLayoutResource, cities) {
    /**
     * Only the section index is built from this list; getView reads rows through ArrayAdapter's
     * own list, so setItems does not change what is drawn.
     */
    private var items: List<CityItemInterface> = cities
    private var sectionsEnabled = true
    private var sectionIndexer: CitySectionIndexer? = null

    private fun findSectionTextView(view: View): TextView {
        return view.findViewById(R.id.sectionTextView) as TextView
    }

    private fun updateSectionHeader(view: View, cii: CityItemInterface?, position: Int) {
        val sectionTextView = findSectionTextView(view)
        if (isSectionsEnabled()) {
            // 没有索引器时保持当前的显示状态
            val indexer = getSectionIndexer() ?: return
            // For example, with section starts B=0 and C=2, positions 0 and 2 get headers B and C,
            // and position 1 has its header hidden.
            if (indexer.isSectionStart(position)) {
                val itemForIndex = if (cii == null) "" else cii.getItemForIndex() ?: ""
                val label = indexer.getSectionLabelFor(itemForIndex)
                sectionTextView.text = label
                sectionTextView.visibility = View.VISIBLE
                return
            }
        }
        // Reached when sections are disabled or the position does not start a section; recycled
        // rows need the header hidden explicitly.
        sectionTextView.visibility = View.GONE
    }


    fun getItems(): List<CityItemInterface> {
        return items
    }

    fun setItems(items: List<CityItemInterface>) {
        this.items = items
    }

    fun setHeaderCount(headerCount: Int) {
        this.headerCount = headerCount
    }

    fun getHeaderCount(): Int {
        return headerCount
    }

    fun isSectionsEnabled(): Boolean {
        return this.sectionsEnabled
    }

    fun setSectionsEnabled(sectionsEnabled: Boolean) {
        this.sectionsEnabled = sectionsEnabled
    }

    fun getSectionIndexer(): CitySectionIndexer? {
        return this.sectionIndexer
    }

    fun setSectionIndexer(sectionIndexer: CitySectionIndexer?) {
        this.sectionIndexer = sectionIndexer
    }

    fun rebuildSectionIndexer() {
        setSectionIndexer(CitySectionIndexer(items, getHeaderCount()))
    }

    /** Rebuilds the section index for the current items and redraws the list. */
    fun refreshData() {
        rebuildSectionIndexer()
        // The indexer is rebuilt before the redraw so that getView reads the new section starts.
        notifyDataSetChanged()
    }

    open fun bindCityName(parentView: View, cii: CityItemInterface?) {
        val infoRowContainer = parentView.findViewById(R.id.infoRowContainer) as View
        val name = infoRowContainer.findViewById(R.id.cityName) as TextView
        // Shows the item's index value, not getDisplayInfo, and an empty string for a null item.
        name.text = cii?.getItemForIndex() ?: ""
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val cii = getItem(position)
        // A new row wraps the inflated layout in a LinearLayout, because inflate with attachToRoot
        // true adds the layout to that parent.
        val itemView = convertView ?: LinearLayout(context).apply {
            LayoutInflater.from(context).inflate(itemLayoutResource, this, true)
        }
        updateSectionHeader(itemView, cii, position)
        bindCityName(itemView, cii)
        return itemView
    }
}
