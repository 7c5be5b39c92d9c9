package com.cytavel.ads.dataservice.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class HBMarketingAdSourcesBeanTest {

    private fun picture(impid: String, path: String?) =
        HBMarketingImageBean(path = path, adm = HBAdSourcesBean(impid = impid))

    @Test
    fun aHeaderIsValidOnlyWithAPictureForEachPlaceOfItsMode() {
        val multi = HBMarketingAdSourcesBean(
            singleImageBean = picture("single", null),
            multiMainImageBean = picture("main", "main.png"),
            multiLeftImageBean = picture("left", "left.json"),
            multiRightImageBean = picture("right", ""),
            multiType = true
        )
        val missing = mutableListOf<Pair<Boolean, String?>>()
        multi.isValidation { single, impid -> missing.add(single to impid) }
        assertEquals(listOf(false to "right"), missing)

        multi.multiType = false
        multi.isValidation { single, impid -> missing.add(single to impid) }
        assertEquals(true to "single", missing.last())

        multi.singleImageBean = picture("single", "bg.png")
        assertTrue(multi.isValidation())
    }

    @Test
    fun theRunningMarketingIdDoesNotMakeAHeaderNew() {
        val shown = HBMarketingAdSourcesBean(singleImageBean = picture("single", "bg.png"), marketingId = 3)
        assertFalse(shown.copy(marketingId = 4).isChanged(shown))
        assertTrue(shown.copy(topColor = "#FF0000").isChanged(shown))
        assertTrue(shown.isChanged(null))
    }
}
