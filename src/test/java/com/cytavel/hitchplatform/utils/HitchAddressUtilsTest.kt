package com.cytavel.hitchplatform.utils

import android.text.TextUtils
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HitchAddressUtilsTest {

    @Test
    fun theCityIsShownOnlyWhenAskedAndGivenAndChangesWhereTheTextIsCut() {
        val view = TextView(RuntimeEnvironment.getApplication())
        view.setCityAddress(true, "Hangzhou", " West Lake ")
        assertEquals("Hangzhou · West Lake", view.text.toString())
        assertEquals(TextUtils.TruncateAt.MIDDLE, view.ellipsize)

        view.setCityAddress(true, "", " West Lake ")
        assertEquals("West Lake", view.text.toString())
        assertEquals(TextUtils.TruncateAt.START, view.ellipsize)

        view.setCityAddressEnd(false, "Hangzhou", " West Lake ")
        assertEquals(" West Lake ", view.text.toString())
        assertEquals(TextUtils.TruncateAt.END, view.ellipsize)
    }
}
