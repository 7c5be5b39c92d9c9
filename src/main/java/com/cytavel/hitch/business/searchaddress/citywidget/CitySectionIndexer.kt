/*
 * Maps each city's index value to one of 26 letter sections by its first non-blank character, and
 * records for each section the position of the first city in it. The start table is built once in
 * init from the list passed in, and later changes to that list are not seen. The adapter uses
 * isSectionStart and getSectionLabelFor to draw headers. The SectionIndexer methods let a
 * fast-scrolling list jump between letters, and headerCount shifts positions past rows placed
 * above the cities.
 */
package com.cytavel.hitch.business.searchaddress.citywidget

import android.widget.SectionIndexer
import java.util.Locale

/**
 * 城市首字母分段索引
 */
class CitySectionIndexer(cities: List<CityItemInterface>, private var headerCount: Int = 0) : SectionIndexer {
    companion object {
        private val defaultSectionIndex = 0
        private val otherSectionLabel = "#"
        private val sectionLabels = arrayOf(
            "A",
            "B",
            "C",
            "D",
            "E",
            "F",
            "G",
            "H",
            "I",
            "J",
            "K",
            "L",
            "M",
            "N",
            "O",
            "P",
            "Q",
            "R",
            "S",
            "T",
            "U",
            "V",
            "W",
            "X",
            "Y",
            "Z"
        )
    }

    /**
     * init replaces this array with one entry per letter before any method reads it.
     */
    private var sectionStarts: IntArray = intArrayOf(4, 6)
    private val itemCount = cities.size

    init {
        buildSectionIndex(cities)
    }

    private fun buildSectionIndex(cities: List<CityItemInterface>) {
        var count = 0
        val totalSections = sectionLabels.size
        sectionStarts = IntArray(totalSections) { -1 }

        for (city in cities) {
            val i = indexForItem(city.getItemForIndex())
            // Only the first city for a letter sets its start; for example, Beijing, Baoding,
            // Chengdu give B=0 and C=2.
            if (sectionStarts[i] == -1) {
                sectionStarts[i] = count
            }
            count++
        }

        // 没有城市的分段沿用前一个分段的起始位置
        for (i in 0 until totalSections) {
            // Section 0 is skipped, so if no city maps to A its start stays -1; in the example A
            // stays -1 and D through Z all become 2.
            if (i > 0 && sectionStarts[i] == -1) {
                sectionStarts[i] = sectionStarts[i - 1]
            }
        }
    }

    fun getHeaderCount(): Int {
        return headerCount
    }

    fun getSectionLabelFor(indexableItem: String): String {
        return sectionLabels[indexForItem(indexableItem)]
    }

    fun setHeaderCount(headerCount: Int) {
        this.headerCount = headerCount
    }

    fun indexForItem(indexableItem: String?): Int {
        if (indexableItem == null) {
            return defaultSectionIndex
        }
        val i: CharSequence? = indexableItem as CharSequence

        // 去除首尾的空白字符
        var start = 0
        var end = i!!.length - 1
        var trimmed = false

        // Strips characters up to ' ' from both ends: start moves right until it reaches a
        // non-blank character, then end moves left.
        while (start <= end) {
            val trim = if (trimmed) end else start
            val isSpace = i[trim] <= ' '

            if (!trimmed) {
                if (!isSpace)
                    trimmed = true
                else
                    start++
            } else {
                if (isSpace)
                    end--
                else
                    break
            }
        }

        val firstChar = i.subSequence(start, end + 1).toString()

        // Null, empty or all-blank values fall into section 0.
        if (firstChar.isEmpty()) {
            return defaultSectionIndex
        }

        val firstCharUpper = firstChar[0].toString().uppercase(Locale.getDefault())

        val sectionCount = sectionLabels.size
        for (i in 0 until sectionCount) {
            if (sectionLabels[i] == firstCharUpper) {
                return i
            }
        }

        // Any first character outside A–Z, such as a digit or a Chinese character, also lands in
        // section 0, labelled A.
        return defaultSectionIndex
    }

    fun isSectionStart(position: Int): Boolean {
        return sectionStarts.binarySearch(position) > -1
    }

    fun getSectionLabels(): Array<String> {
        return sectionLabels
    }

    override fun getPositionForSection(section: Int): Int {
        // Adds headerCount so the result counts the rows above the cities; C starting at 2 with
        // one header returns 3.
        return if (section < 0 || section >= sectionLabels.size) {
            -1
        } else (sectionStarts[section] + headerCount)
    }

    override fun getSectionForPosition(position: Int): Int {
        if (position < 0 || position >= itemCount) {
            return -1
        }

        val item = sectionStarts.binarySearch(position)
        // A miss returns -(insertion point)-1, so -item-2 is the section just before the insertion
        // point; with starts [-1,0,2,2,…], position 1 gives section 1 (B).
        var section = if (item < 0) (-item) - 2 else item
        // binarySearch may land on any of several equal starts; stepping back returns the first,
        // so position 2 yields C rather than a later empty letter.
        while (section > 0 && sectionStarts[section - 1] == sectionStarts[section]) {
            section--
        }
        return section
    }

    override fun getSections(): Array<out Any> {
        return getSectionLabels()
    }
}
