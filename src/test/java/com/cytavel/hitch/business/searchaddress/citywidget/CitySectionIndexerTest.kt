package com.cytavel.hitch.business.searchaddress.citywidget

import com.cytavel.hitch.business.model.model.entity.CityListResult
import com.cytavel.publicbundle.utils.JsonUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The city list as the backend sends it, parsed into CityListResult and indexed by initial the way
 * the city list's adapter does: sections, positions and the fallbacks of unknown initials.
 */
@RunWith(RobolectricTestRunner::class)
class CitySectionIndexerTest {

    private val answer = """{"cities":[
        {"cityCode":"010","cityName":"Beijing","spelling":"b","extra":1},
        {"cityCode":"0731","cityName":"Changsha","spelling":"C"},
        {"cityCode":"028","cityName":"Chengdu","spelling":" c "},
        {"cityCode":"0571","cityName":"Hangzhou","spelling":"H"}],"openCities":[]}"""

    @Test
    fun citiesFromTheBackendAreIndexedByInitialAfterTheHeaders() {
        val cities = JsonUtils.fromJson(answer, CityListResult::class.java).cities!!
        val indexer = CitySectionIndexer(cities, 2)

        // B starts at 0, C at 1, H at 3; the headers shift every position by two.
        assertEquals(2, indexer.getPositionForSection(1))
        assertEquals(3, indexer.getPositionForSection(2))
        assertEquals(5, indexer.getPositionForSection(7))
        // Sections without a city take the start of the one before; A has none before it.
        assertEquals(3, indexer.getPositionForSection(5))
        assertEquals(1, indexer.getPositionForSection(0))
        assertEquals(-1, indexer.getPositionForSection(26))

        assertEquals(1, indexer.getSectionForPosition(0))
        // Changsha is in C, not in one of the empty sections D to G that share its start.
        assertEquals(2, indexer.getSectionForPosition(1))
        assertEquals(-1, indexer.getSectionForPosition(4))
        assertTrue(indexer.isSectionStart(3))
        assertFalse(indexer.isSectionStart(2))
    }

    @Test
    fun blankDigitsAndOtherScriptsFallIntoTheFirstSection() {
        val indexer = CitySectionIndexer(emptyList())
        assertEquals("A", indexer.getSectionLabelFor("   "))
        assertEquals("A", indexer.getSectionLabelFor("9"))
        assertEquals("A", indexer.getSectionLabelFor("北"))
        assertEquals("Z", indexer.getSectionLabelFor(" zhuhai"))
        assertEquals(0, indexer.indexForItem(null))
    }
}
